/*
 * Runs the print write step for PdfPrintAdapter on a background thread. When the requested ranges
 * cover as many pages as the document has, the source file is copied to the destination with
 * FileUtils.copyToDescriptor. Otherwise the editor prints only the selected pages, converted to
 * one-based ranges. Cancellation is checked only after writing. The callback then reports a
 * cancel, a finish with the requested ranges, or a failure.
 */
package lanrelia.control.core.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import com.b.a.print.PageRange2;

import java.io.File;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.FileUtils;

final class WriteThread implements Runnable
{
    final PdfPrintAdapter adapter;
    final PageRange[] ranges;
    final ParcelFileDescriptor descriptor;
    final CancellationSignal signal;
    final PrintDocumentAdapter.WriteResultCallback callback;

    WriteThread(PdfPrintAdapter adapter, PageRange[] ranges, ParcelFileDescriptor descriptor, CancellationSignal signal, PrintDocumentAdapter.WriteResultCallback callback)
    {
        this.adapter = adapter;
        this.ranges = ranges;
        this.descriptor = descriptor;
        this.signal = signal;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        Logger.logDebug("PrintPdfAdapter", "onWrite Thread begins");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Stays true unless the copy returns false or printPages throws.
        boolean written = true;
        // For example, with pageCount 5, ALL_PAGES counts 5 and takes the copy path, while [0..1]
        // counts 2 and takes the editor path.
        if (this.adapter.pageCount == this.adapter.countPages(this.ranges))
        {
            // The URI's path is used directly as a local file path.
            written = FileUtils.copyToDescriptor(new File(this.adapter.uri.getPath()), this.descriptor.getFileDescriptor());
        }
        else
        {
            PageRange2[] pages = this.adapter.toPageRanges(this.ranges);
            if (pages != null)
            {
                try
                {
                    this.adapter.editor.printPages(pages, this.descriptor.getFileDescriptor());
                }
                catch (Exception e)
                {
                    written = false;
                }
            }
        }
        // Because this check comes after the write, work that is already done is discarded when
        // the job was cancelled meanwhile.
        if (this.signal.isCanceled())
        {
            this.callback.onWriteCancelled();
            Logger.logDebug("PrintPdfAdapter", "onWrite Thread ends - cancelled");
            return;
        }
        if (written)
            this.callback.onWriteFinished(this.ranges);
        else
            this.callback.onWriteFailed("Failed to create a pdf file.");
        Logger.logDebug("PrintPdfAdapter", "onWrite Thread ends " + written);
    }
}
