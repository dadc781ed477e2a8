/*
 * Alert dialog asking for a document password: it inflates a layout with an edit field, sends OK
 * to reload the document with the typed text and Cancel to close the view, lets a key listener map
 * Enter and Back onto those buttons, and shows the soft keyboard after the dialog appears.
 */
package com.pelveno.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.b.a.print.PdfView;

public final class PasswordDialog extends AlertDialog
{
    EditText passwordField;

    protected PasswordDialog(Context context, PdfView pdfview)
    {
        super(context);
        Resources resources = context.getResources();
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View view = layoutinflater.inflate(ResourceIds.getLayout("pdflib_password"), null);
        passwordField = (EditText)view.findViewById(ResourceIds.getId("pdflib_password_edit"));
        setView(view);
        // -1 and -2 are the positive and negative button slots; PasswordKeyListener clicks the
        // buttons by these same numbers.
        setButton(-1, resources.getString(ResourceIds.getString("pdflib_misc_ok")), new PasswordOkListener(this, pdfview));
        setButton(-2, resources.getString(ResourceIds.getString("pdflib_misc_cancel")), new PasswordCancelListener(pdfview));
        passwordField.setOnKeyListener(new PasswordKeyListener(this));
        setCanceledOnTouchOutside(false);
    }

    public final void show()
    {
        super.show();
        if(passwordField != null)
            passwordField.postDelayed(new ShowKeyboardTask(this), 100L);
    }
}
