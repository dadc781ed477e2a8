/*
 * Builds an alert dialog around an inflated layout holding one message text view and an OK button
 * that dismisses it. The builder keeps the dialog from its latest create or show call, so
 * isShowing and dismiss act on that dialog. setText writes straight into the inflated text view,
 * and the OK button's text color is applied each time the dialog is shown.
 */
package com.samsung.android.sdk.composer.holder;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.spen.R;

public class WritingTextBoxPopupDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    int mTextColor;
    private TextView mMainTextView;
    AlertDialog mDialog;

    public WritingTextBoxPopupDialogBuilder(Context context) {
        super(context);
        initLayout(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WritingTextBoxPopupDialogBuilder(Context context, int theme) {
        super(context, theme);
        initLayout(context);
    }

    @Override
    public AlertDialog create() {
        // Stores the dialog so isShowing and dismiss act on it; a later create or show replaces
        // the reference.
        mDialog = super.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if(mDialog != null) {
                    // The positive button exists only once the dialog has been shown, so its color
                    // is set in the show listener rather than here.
                    Button okbutton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okbutton.setTextColor(mTextColor);
                }
            }
        });
        return mDialog;
    }

    public AlertDialog.Builder setText(String text) {
        // A no-op when no inflater was available in initLayout, because the text view was never
        // found.
        if(mMainTextView != null) {
            mMainTextView.setText(text);
        }
        return this;
    }

    @Override
    public AlertDialog show() {
        // AlertDialog.Builder.show calls create, so the overridden create also installs the color
        // listener on this path.
        mDialog = super.show();
        return mDialog;
    }

    public boolean isShowing() {
        if(mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    public void dismiss() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dismiss();
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if(inflater == null) {
            return;
        }
        final View layout = inflater.inflate(R.layout.composer_writing_textbox_popup_dialog, null);
        this.setView(layout);
        this.setCancelable(true);
        // Passing this builder as the listener routes the OK click to onClick, which dismisses the
        // tracked dialog.
        this.setPositiveButton(R.string.stroke_string_ok, this);

        mMainTextView = (TextView) layout.findViewById(R.id.composer_writing_textbox_popup_dialog_textview);
        mMainTextView.setTextColor(Color.BLACK);

        // Read once here and applied to the OK button by the show listener in create.
        mTextColor = context.getResources().getColor(R.color.composer_writing_textbox_popup_dialog_color);
    }
}
