package lanrelia.control.core.note.action;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

/** 페이지를 확대할 때 보여주어야 할 섹션 그림을 만들기 위한 인자 클래스. */
public final class SlicedImageArgs implements TaskResult {
    public Bitmap.Config config;

    /** 원본 페이지 번호. */
    public int pageIndex;

    /** 그림의 슬라이스. */
    public int sliceIndex;

    /** 유효 여부. */
    public boolean valid;

    /** 확대 값. */
    public float scale;

    /** 오프셋. */
    public PointF offset;

    /** PDF 문서 페이지를 렌더링하여 이미지를 생성할 때 클리핑되는 영역. */
    public Rect clipRect;

    /** 줌 비율. */
    public float zoom;

    /** 줌 되었을 때 너비, 높이를 가진 크기. */
    public Point sliceSize;

    /** 결과로 반환해야 할 이미지. */
    public Bitmap bitmap;

    /**
     * scale is what cancellation compares against, while mScale becomes zoom for the renderer.
     * offset, area and slicePageSize are kept by reference, not copied.
     */
    public SlicedImageArgs(int sliceIndex, int pageIndex, boolean zoom, float scale, PointF offset, Rect area, float mScale, Point slicePageSize, Bitmap.Config visibleConfig) {
        this.valid = true;
        this.sliceIndex = sliceIndex;
        this.pageIndex = pageIndex;
        this.scale = scale;
        this.offset = offset;
        this.clipRect = area;
        this.zoom = mScale;
        this.sliceSize = slicePageSize;
        this.config = visibleConfig;
        this.bitmap = null;
    }

    /**
     * pageIndex, sliceIndex, scale and zoom survive clear for logging; offset becomes null, so the
     * task's isCancelled can no longer run.
     */
    @Override
    public final void clear() {
        this.bitmap = null;
        this.config = null;
        this.clipRect = null;
        this.sliceSize = null;
        this.offset = null;
    }
}
