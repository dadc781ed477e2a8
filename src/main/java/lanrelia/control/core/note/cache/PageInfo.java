package lanrelia.control.core.note.cache;

/** pdf 문서 페이지별 저장 및 작업용 데이터 클래스. */
public final class PageInfo {
    /** 페이지 문서 아이디. */
    String pageDocId;

    String thumbnailPath;
    String stampPath;

    /** 페이지 번호. */
    public int pageIndex;

    public int sliceIndex;

    /** 이 페이지가 편집이 있는 페이지인지. */
    boolean edited;

    /** 작업 중단 대상인지. */
    public boolean cancelable;

    /** 페이지 변경 여부. */
    public boolean changed;

    /**
     * The byte argument only picks this overload; its value is not read.
     */
    public PageInfo(String pageDocId, int pageIndex, int sliceIndex, byte unused) {
        this(pageDocId, pageIndex, sliceIndex);
    }

    PageInfo(String pageDocId, boolean edited, byte unused) {
        this(pageDocId, edited);
    }

    /**
     * Clears id, flags and paths; edited, pageIndex and sliceIndex are left as they are.
     */
    private void reset() {
        pageDocId = null;
        cancelable = false;
        changed = false;
        thumbnailPath = null;
        stampPath = null;
    }

    /**
     * reset runs first so the assignments after it are not wiped.
     */
    private PageInfo(String pageDocId, boolean edited) {
        reset();
        this.pageDocId = pageDocId;
        this.edited = edited;
    }

    private PageInfo(String pageDocId, int pageIndex, int sliceIndex) {
        reset();
        this.pageDocId = pageDocId;
        this.pageIndex = pageIndex;
        this.sliceIndex = sliceIndex;
    }
}
