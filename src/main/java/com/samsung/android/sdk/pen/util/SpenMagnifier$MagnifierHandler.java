package com.samsung.android.sdk.pen.util;

import android.os.Handler;
import android.os.Message;

class SpenMagnifier$MagnifierHandler extends Handler {
    private SpenMagnifier mMagnifier = null;

    SpenMagnifier$MagnifierHandler(SpenMagnifier magnifier) {
        mMagnifier = magnifier;
    }

    @Override
    public void handleMessage(Message msg) {
        // what == 1 shows the magnifier, and any other value hides it.
        mMagnifier.setVisible(msg.what == 1);
        super.handleMessage(msg);
    }
}
