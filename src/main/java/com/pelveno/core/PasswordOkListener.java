/*
 * OK handler for the password dialog, which reloads the view's current document path with the text
 * typed in the dialog's field.
 */
package com.pelveno.core;

import android.content.DialogInterface;

import com.b.a.print.PdfView;

final class PasswordOkListener
    implements DialogInterface.OnClickListener
{
    private PasswordDialog dialog;
    private PdfView view;

    PasswordOkListener(PasswordDialog passworddialog, PdfView pdfview)
    {
        dialog = passworddialog;
        view = pdfview;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        view.loadDocument(view.getRenderState().path, dialog.passwordField.getText().toString());
    }
}
