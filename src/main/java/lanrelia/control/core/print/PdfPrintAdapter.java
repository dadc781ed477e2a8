/*
 * Supplies a PDF at a URI to the Android print framework. onLayout and onWrite each hand their
 * work to a fresh background thread, LayoutThread or WriteThread. Those threads read and write
 * this adapter's package-private fields: editor, uri, password, pageCount and documentInfo. The
 * volatile cancelled flag becomes true once LayoutThread has opened the document. The framework
 * calls layout first, then write, then onFinish; onFinish drops the thread references, closes the
 * document if it was opened and clears the fields.
 */
package lanrelia.control.core.print;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.b.a.print.PageRange2;
import com.b.a.print.PdfEditor;

import lanrelia.a.log.Logger;

public final class PdfPrintAdapter extends PrintDocumentAdapter
{
    PdfEditor editor;
    Uri uri;
    String password;

    /**
     * True once LayoutThread has opened the document, and reset by onFinish after closing. It is
     * volatile because the worker thread writes it and the framework's thread reads it.
     */
    volatile boolean cancelled = false;

    /**
     * The last worker threads are kept so that a new request can interrupt a run that is still
     * going.
     */
    private Thread layoutThread;
    private Thread writeThread;

    PrintDocumentInfo documentInfo;
    /**
     * Zero until LayoutThread stores the editor's count.
     */
    int pageCount;

    protected PdfPrintAdapter(Context context, Uri uri, String password)
    {
        this.uri = uri;
        // The editor gets the application context instead of the caller's context.
        Context appContext = context.getApplicationContext();
        this.editor = new PdfEditor(appContext);
        this.password = password;
    }

    // Sums the number of pages covered by the given ranges
    int countPages(PageRange[] ranges)
    {
        // Ranges are inclusive: [0..2] and [5..5] give 3 + 1 = 4. An end counts at most to the last
        // page, so ALL_PAGES [0..Integer.MAX_VALUE] gives pageCount.
        int count = 0;
        for (PageRange range : ranges)
            count += Math.min(range.getEnd(), this.pageCount - 1) - range.getStart() + 1;
        Logger.logDebug("PrintPdfAdapter", "getPageCount " + count);
        return count;
    }

    // Converts the zero-based print ranges to one-based editor ranges
    PageRange2[] toPageRanges(PageRange[] ranges)
    {
        PageRange2[] pages;
        // A null array gives null, which WriteThread takes as nothing to print.
        if (ranges == null)
        {
            pages = null;
        }
        else
        {
            pages = new PageRange2[ranges.length];
            for (int i = 0; i < ranges.length; i++)
            {
                PageRange range = ranges[i];
                // For example, the print range [0..2] becomes the editor range (1, 3).
                pages[i] = new PageRange2(range.getStart() + 1, range.getEnd() + 1);
            }
        }
        return pages;
    }

    /**
     * The framework calls this once printing ends. Running threads are only logged, not stopped,
     * and their references are dropped either way.
     */
    @Override
    public final void onFinish()
    {
        Logger.logInfo("PrintPdfAdapter", "onFinish");

        if (this.layoutThread != null)
        {
            if (layoutThread.isAlive())
                Logger.logWarning("PrintPdfAdapter", "onFinish layoutThread" + " is alive.");
            this.layoutThread = null;
        }

        if (this.writeThread != null)
        {
            if (writeThread.isAlive())
                Logger.logWarning("PrintPdfAdapter", "onFinish writeThread" + " is alive");
            this.writeThread = null;
        }

        this.documentInfo = null;

        this.uri = null;
        if (this.editor != null)
        {
            // The flag marks a document opened by LayoutThread, so only that document is closed;
            // the flag is then reset.
            if (this.cancelled)
            {
                this.editor.closeDocument(true);
                this.cancelled = false;
            }
            this.editor = null;
        }
        this.uri = null;
        this.password = null;
    }

    @Override
    public final void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes, final CancellationSignal cancellationSignal, final LayoutResultCallback callback, final Bundle extras)
    {
        Logger.logDebug("PrintPdfAdapter", "onLayout");
        // A layout thread still running from an earlier request is interrupted before this one is
        // handled.
        if ((this.layoutThread != null) && (this.layoutThread.isAlive()))
            this.layoutThread.interrupt();
        // A signal that is already cancelled is reported at once. An unopened document starts a
        // LayoutThread, which reports later. An opened document reuses documentInfo from the
        // earlier layout. An opened document with no info is reported as failed.
        if (cancellationSignal.isCanceled())
        {
            Logger.logDebug("PrintPdfAdapter", "onLayout cancellationSignal was caught");
            callback.onLayoutCancelled();
        }
        else if (!this.cancelled)
        {
            this.layoutThread = new Thread(new LayoutThread(this, callback, cancellationSignal));
            this.layoutThread.start();
            return;
        }
        else if (this.documentInfo != null)
            callback.onLayoutFinished(this.documentInfo, false);
        else
            callback.onLayoutFailed("Abnormal condition");
    }

    @Override
    public final void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback)
    {
        Logger.logDebug("PrintPdfAdapter", "onWrite");
        // A write thread still running from an earlier request is interrupted first.
        if ((this.writeThread != null) && (this.writeThread.isAlive()))
            this.writeThread.interrupt();
        // A cancelled signal is reported at once, without starting a thread.
        if (cancellationSignal.isCanceled())
        {
            Logger.logDebug("PrintPdfAdapter", "onWrite cancellationSignal was caught");
            callback.onWriteCancelled();
        }
        else
        {
            // Each write gets its own WriteThread, which carries this call's ranges, destination,
            // signal and callback.
            this.writeThread = new Thread(new WriteThread(this, pageRanges, destination, cancellationSignal, callback));
            this.writeThread.start();
        }
    }
}
