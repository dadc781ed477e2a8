/*
 * Runs the print layout step for PdfPrintAdapter on a background thread. If the document is not
 * yet open, it opens it through the adapter's editor and then sets the adapter's cancelled flag to
 * true, which marks a successful open. After that it checks the cancellation signal, reads the
 * page count into the adapter and reports through the layout callback. The report is a
 * PrintDocumentInfo when there are pages, a cancel when the signal fired, or a failure. A failed
 * open goes to the finally block, which reports the failure and ends the run.
 */
package lanrelia.control.core.print;

import android.os.CancellationSignal;
import android.os.Process;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.pelveno.core.PdfReader;
import com.b.a.a.error.PageController;
import com.b.a.print.PdfEditor;

import lanrelia.a.log.Logger;

final class LayoutThread implements Runnable
{
    final PdfPrintAdapter adapter;
    final PrintDocumentAdapter.LayoutResultCallback callback;
    final CancellationSignal cancellationSignal;

    LayoutThread(PdfPrintAdapter adapter, PrintDocumentAdapter.LayoutResultCallback callback, CancellationSignal cancellationSignal)
    {
        this.adapter = adapter;
        this.callback = callback;
        this.cancellationSignal = cancellationSignal;
    }

    @Override
    public final void run()
    {
        Logger.logDebug("PrintPdfAdapter", "onLayout Thread begins");
        // Background priority keeps opening and parsing the PDF from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // The flag is already true when an earlier layout opened the document, so the open step is
        // skipped and the run goes straight to the cancellation check.
        if (!this.adapter.cancelled)
        {
            try
            {
                // Any exception from opening goes to the catch, leaving the opened flag clear.
                this.adapter.editor.openDocument(this.adapter.uri, this.adapter.password);
                PdfEditor editor = this.adapter.editor;
                // These explicit null checks send a missing document or reader down the same
                // failure path as a failed open.
                if (editor.pdfDocument == null)
                    throw new NullPointerException("PDF file is not yet opened");
                PageController controller = editor.pdfDocument;
                if (controller.document == null)
                    throw new NullPointerException();
                PdfReader reader = controller.document.objectStore;
                // The document counts as printable when fullAccess is set or the permissions value
                // has the bit of value 4 set; the result is only logged.
                Logger.logDebug("PrintPdfAdapter", "onLayout isPrintable " + (reader.fullAccess || (reader.permissions & 4) != 0));
                // Set only after every step above succeeded; the finally block tests it to tell
                // success from failure.
                this.adapter.cancelled = true;
            }
            catch (Exception e)
            {
                // The finally block reports the failure, since the opened flag is still clear here.
                Logger.logDebug("PrintPdfAdapter", "onLayout open failed " + e);
                return;
            }
            finally
            {
                // After a successful open the flag is true, so this block does nothing and the run
                // continues to the cancellation check.
                if (!this.adapter.cancelled)
                {
                    this.callback.onLayoutFailed("Failed to open a pdf");
                    Logger.logDebug("PrintPdfAdapter", "onLayout Thread ends failed");
                    return;
                }
            }
        }
        // Checked after opening, so a cancel that arrives during the open is reported as cancelled
        // instead of a layout.
        if (this.cancellationSignal.isCanceled())
        {
            this.callback.onLayoutCancelled();
            Logger.logDebug("PrintPdfAdapter", "onLayout Thread ends - cancelled");
            return;
        }
        // WriteThread compares the requested ranges against this stored count, and countPages
        // clamps range ends to it.
        this.adapter.pageCount = this.adapter.editor.getPageCount();
        if (this.adapter.pageCount > 0)
        {
            // The job name is the URI's last path segment; for example, a URI ending in
            // /docs/report.pdf gives report.pdf.
            this.adapter.documentInfo = new PrintDocumentInfo.Builder(this.adapter.uri.getLastPathSegment())
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(this.adapter.pageCount).build();
            // The false argument tells the framework the content has not changed since an earlier
            // layout.
            this.callback.onLayoutFinished(this.adapter.documentInfo, false);
        }
        else
        {
            // A page count of zero or less is reported as a layout failure.
            this.callback.onLayoutFailed("Wrong page count");
        }
        Logger.logDebug("PrintPdfAdapter", "onLayout Thread ends " + (this.adapter.pageCount > 0));
    }
}
