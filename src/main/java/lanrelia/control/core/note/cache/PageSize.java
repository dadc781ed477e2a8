package lanrelia.control.core.note.cache;

/** 문서 페이지별 크기를 저장하고 관리하는 클래스. */
public final class PageSize {
    /** 원본 pdf 문서에서 해당 페이지의 크기 값. */
    int originWidth, originHeight;

    /** 페이지별 이미지 파일 경로. */
    String imagePath;

    String thumbnailPath;

    /** 페이지 문서 크기. */
    public int pageDocHeight;
    /** 페이지 문서 크기. */
    public int pageDocWidth;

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
        imagePath = null;
        thumbnailPath = null;

        // Page document size stays 0 and both paths stay null until set from outside.
        pageDocHeight = 0;
        pageDocWidth = 0;
    }

    @Override
    public final String toString() {
        return String.format("originWH[%d/%d], pageDocWH[%d/%d]", originWidth, originHeight, pageDocWidth, pageDocHeight);
    }


}
