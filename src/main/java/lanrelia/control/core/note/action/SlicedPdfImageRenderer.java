package lanrelia.control.core.note.action;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import lanrelia.control.core.note.cache.BaseAction;

/** SlicedPdfImageTask 클래스를 구현하기 위한 인터페이스. */
public interface SlicedPdfImageRenderer {
    /** 슬라이스 작업을 취소해야 하는지 판단. */
    boolean isCancelled(int pageIndex, float zoom, float offsetX, float offsetY);

    /** 페이지를 확대했을 때 보여주어야 할 섹션 그림을 만들기 위함.
     * @param bitmap 만들고자 하는 그림.
     * @param pageIndex 페이지 번호.
     * @param selectedData 영역.
     * @param zoom 줌 값.
     * @param sliceSize 슬라이스 크기.
     * @param canceler 작업 중단.
     * @return 성공 여부. */
    boolean renderSlice(Bitmap bitmap, int pageIndex, Rect selectedData, float zoom, Point sliceSize, final BaseAction canceler);
}
