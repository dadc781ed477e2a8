/*
 * Jumps the tab strip to its far end, clamped by the scroll view, then smooth-scrolls back to 0 so
 * the strip visibly slides to its start.
 */
package lanrelia.control.ui.insert.image.size;

final class ScrollHomeRunnable implements Runnable {

    final InsertObjectPropertyDialog dialog;

    ScrollHomeRunnable(InsertObjectPropertyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.scrollView.scrollTo(dialog.tabWidget.getWidth(), 0);
        dialog.scrollView.smoothScrollTo(0, 0);
    }
}
