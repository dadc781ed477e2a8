package lanrelia.control.core.note.action;

import android.graphics.Bitmap;

import lanrelia.control.core.note.cache.BaseAction;

/** pdf 문서의 페이지를 읽어서 bitmap 그림을 만드는 인터페이스. */
public interface PdfImageRenderer {
    /** pdf 문서에서 해당 페이지를 bitmap 그림을 만드는 메서드.
     * @param pageIndex 페이지 번호.
     * @param bitmap 만들고자 하는 bitmap 그림.
     * @param canceler 작업 중단 클래스.
     * @return 생성된 비트맵 그림. */
    Bitmap renderPage(int pageIndex, Bitmap bitmap, BaseAction canceler);

    /** @param pageIndex 페이지 번호.
     * @param bitmap pdf 페이지 그림.
     * @param pageDocId 페이지별 고유 아이디 값. */
    void saveBitmap(int pageIndex, Bitmap bitmap, String pageDocId);

    /** 페이지 이미지 생성 여부를 설정.
     * @param pageIndex 페이지 번호.
     * @param isAvailable 유효 플래그. */
    void setPageLoaded(int pageIndex, boolean isAvailable);

    /** @param pageIndex 문서 페이지 번호.
     * @return 작업 취소 여부. */
    boolean isCancelled(int pageIndex);
}
