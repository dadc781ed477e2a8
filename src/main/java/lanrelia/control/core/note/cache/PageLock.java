package lanrelia.control.core.note.cache;

/** 처리하고자 하는 페이지 번호와 식별자, 상태를 함께 보관하는 클래스.
 * 상태가 0 이면 유휴 상태로 본다. */
final class PageLock {
    /** 처리하고자 하는 페이지 번호. */
    int pageNumber;

    /** 식별자. */
    long token;

    /** 현재 상태. */
    int state;

    /**
     * The byte argument only picks this overload; its value is not read.
     */
    PageLock(int pageNumber, long token, byte unused) {
        this(pageNumber, token);
    }

    private PageLock(int pageNumber, long token) {
        this.pageNumber = pageNumber;
        this.token = token;
        // A new lock starts idle, since state 0 counts as idle.
        this.state = 0;
    }

    /**
     * Reads state under this object's lock, so writers must lock the same object.
     */
    boolean isIdle() {
        synchronized (this) {
            return (this.state == 0);
        }
    }
}
