/*
 * Cancel handler for the password dialog, which closes the PdfView by calling close(true).
 */
package com.pelveno.core;

import android.content.DialogInterface;

import com.b.a.print.PdfView;

final class PasswordCancelListener
    implements DialogInterface.OnClickListener
{

    private PdfView view;

    PasswordCancelListener(PdfView pdfview)
    {
        view = pdfview;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        view.close(true);
    }
}
