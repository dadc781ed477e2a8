package lanrelia.control.core.note.cache;

/** 문서 페이지별 크기를 저장하고 관리하는 클래스. */
public final class PageSize {
    /** 원본 pdf 문서에서 해당 페이지의 크기 값. */
    int originWidth, originHeight;

    /** 페이지별 문서 아이디. */
    String docId;

    String docName;

    /** 페이지 문서 크기. */
    public int pageDocWidth;
    /** 페이지 문서 크기. */
    public int pageDocHeight;

    /**
     * The byte argument only picks this overload; its value is not read.
     */
    PageSize(int width, int height, byte unused) {
        this(width, height);
    }

    private PageSize() {}

    /** 원본 크기로 생성. */
    public PageSize(int width, int height) {
        originWidth = width;
        originHeight = height;
        docId = null;
        docName = null;

        // Page document size stays 0 and docId and docName stay null until set from outside.
        pageDocWidth = 0;
        pageDocHeight = 0;
    }

    @Override
    public final String toString() {
        return String.format("originWH[%d/%d], pageDocWH[%d/%d]", originWidth, originHeight, pageDocHeight, pageDocWidth);
    }


}
