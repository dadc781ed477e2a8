package com.samsung.android.sdk.pen.settingui;

import android.view.View;

class SpenTextFontColorPopup$3 implements View.OnClickListener {

    final SpenTextFontColorPopup this$0;

    SpenTextFontColorPopup$3(SpenTextFontColorPopup popup) {
        this.this$0 = popup;
    }

    public void onClick(View view)
    {
        // dismiss() also releases the popup's views and listeners.
        this$0.dismiss();
    }
}
