package lanrelia.control.core.note.action;

import android.graphics.Bitmap;

/** pdf 문서에서 해당 페이지를 그림으로 변환할 때 CreatePdfImageTask에 전달하기 위한 인자 클래스. */
public final class ImageCreateArgs implements TaskResult {
    /** 그림 생성을 원하는 페이지 번호. */
    public int pageIndex;

    /** 페이지별 고유 아이디. */
    String pageDocId;

    /** 생성된 그림 데이터. */
    public Bitmap bitmap;

    public ImageCreateArgs(int pageIndex, String pageDocId, Bitmap bitmap) {
        this.pageIndex = pageIndex;
        this.pageDocId = pageDocId;
        this.bitmap = bitmap;
    }

    /**
     * Drops the id and bitmap references without recycling; pageIndex is kept, so later logging
     * still reports it.
     */
    @Override
    public final void clear() {
        this.pageDocId = null;
        this.bitmap = null;
    }
}
