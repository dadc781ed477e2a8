/*
 * Re-renders the current page's PDF image through the note reached via the SlicedPdfImageRunnable
 * that posted this runnable with a delay.
 */
package lanrelia.control.ui.note;

final class DelayedPdfImageRunnable implements Runnable {

    final SlicedPdfImageRunnable parent;

    DelayedPdfImageRunnable(final SlicedPdfImageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Any NullPointerException along the chain of references is swallowed, and the run then
        // ends quietly.
        try {
            parent.note.note.updateCurrentPagePdfImage();
        } catch (NullPointerException npe) {
        }
    }
}
