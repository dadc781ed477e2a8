package lanrelia.control.core.note.action;

import android.graphics.Bitmap;

/** 페더 문서 그림을 디스크에 저장하기 위한 클래스. */
public final class SaveImageArgs implements TaskResult {
    /** 대상 페이지 번호. */
    public int pageIndex;

    /** 처리할 그림. */
    Bitmap bitmap;

    /** 그림포멧. */
    Bitmap.CompressFormat format;

    /** 품질. */
    int quality;

    /** 디스크 경로. */
    String path;

    /** 저장 후 결과 전달 여부. */
    boolean shouldSave;

    public SaveImageArgs(int pageIndex, Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path, boolean shouldSave) {
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.format = format;
        this.quality = quality; // 100 is qualiy max value.
        this.path = path;
        this.shouldSave = shouldSave;
    }

    @Override
    public final void clear() {
        this.bitmap = null;
        this.format = null;
        this.path = null;
    }
}
