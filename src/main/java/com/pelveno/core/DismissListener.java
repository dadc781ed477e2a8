/*
 * Dismissal callback for a popup window that hands its owning PdfView to
 * PdfView.clearContextPopup.
 */
package com.pelveno.core;

import android.widget.PopupWindow;

import com.b.a.print.PdfView;

public final class DismissListener implements PopupWindow.OnDismissListener {
    private PdfView owner;

    public DismissListener(PdfView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        PdfView.clearContextPopup(owner);
    }
}
