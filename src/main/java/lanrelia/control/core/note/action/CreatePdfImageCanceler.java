/*
 * Lets a page render that is already running check whether its page has been cancelled, by asking
 * the task's renderer about the page index fixed at construction.
 */
package lanrelia.control.core.note.action;

import lanrelia.control.core.note.cache.BaseAction;

final class CreatePdfImageCanceler extends BaseAction {
    /** 페이지 그림을 만드는 작업 클래스. */
    final CreatePdfImageTask task;

    /** 처리하고자 하는 페이지 번호.  */
    final int pageIndex;

    CreatePdfImageCanceler(CreatePdfImageTask action, int pageIndex) {
        this.task = action;
        this.pageIndex = pageIndex;
    }

    @Override
    public final boolean isEmpty() {
        // This is asked fresh on every call, so the answer can change while rendering goes on.
        return this.task.renderer.isCancelled(this.pageIndex);
    }
}
