/*
 * Runnable posted to the main looper so the maximum-pages toast is shown on the main thread.
 */
package lanrelia.control.core.note;

final class MaxPagesToastTask implements Runnable {
    final PdfBaseHelper owner;

    MaxPagesToastTask(PdfBaseHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.showMaxPagesToast();
    }
}
