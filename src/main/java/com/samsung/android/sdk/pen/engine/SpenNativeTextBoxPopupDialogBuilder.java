/*
 * Builds a cancelable AlertDialog from an inflated layout with one message text view and an OK
 * button that dismisses it. The builder keeps the last dialog from create or show, so isShowing
 * and dismiss act on that dialog. When the dialog appears, the positive button is recolored from a
 * color resource.
 */
package com.samsung.android.sdk.pen.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.spen.R;

public class SpenNativeTextBoxPopupDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    AlertDialog mDialog;
    private TextView mMainTextView;
    int mTextColor;

    public SpenNativeTextBoxPopupDialogBuilder(Context context) {
        super(context);
        initLayout(context);
    }

    public SpenNativeTextBoxPopupDialogBuilder(Context context, int theme) {
        super(context, theme);
        initLayout(context);
    }

    /**
     * The positive button is only available once the dialog is shown, so it is recolored in the
     * show listener. The listener reads the most recent dialog when it runs.
     */
    @Override
    public AlertDialog create() {
        mDialog = super.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mDialog != null) {
                    Button button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setTextColor(mTextColor);
                }
            }
        });
        return mDialog;
    }
    
    /**
     * Has no effect if inflation was skipped. Returns this so calls can be chained.
     */
    public AlertDialog.Builder setText(String text) {
        if (mMainTextView != null) {
            mMainTextView.setText(text);
        }
        return this;
    }

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        return mDialog;
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }
    
    
    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dismiss();
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // When no inflater is returned, the dialog has no custom view, no OK button, and a text
        // color of 0.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.composer_writing_textbox_popup_dialog, null);
            this.setView(view);

            this.setCancelable(true);
            this.setPositiveButton(R.string.stroke_string_ok, this);
 
            mMainTextView = (TextView) view.findViewById(R.id.composer_writing_textbox_popup_dialog_textview);
            mMainTextView.setTextColor(Color.BLACK);

            Resources res = context.getResources();
            mTextColor = res.getColor(R.color.composer_writing_textbox_popup_dialog_color);
        }
    }
}
