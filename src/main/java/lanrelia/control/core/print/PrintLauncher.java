/*
 * Starts printing a PDF. It looks up the print service from the activity, wraps the URI and
 * password in a PdfPrintAdapter, and names the print job after the URI's last path segment.
 */
package lanrelia.control.core.print;

import android.app.Activity;
import android.net.Uri;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

public final class PrintLauncher
{
    private Activity activity;
    private Uri uri;
    private String password;

    public PrintLauncher(Activity activity, Uri uri, String password)
    {
        this.activity = activity;
        this.uri = uri;
        this.password = password;
    }

    public final void print()
    {
        PrintManager printManager = (PrintManager) this.activity.getSystemService("print");
        // Without a print service, nothing is printed and no error is reported.
        if (printManager != null)
        {
            PrintDocumentAdapter adapter = new PdfPrintAdapter(this.activity.getApplicationContext(), this.uri, this.password);
            // Passing null attributes lets the print dialog start from its default attributes.
            printManager.print(this.uri.getLastPathSegment(), adapter, null);
        }
    }
}
