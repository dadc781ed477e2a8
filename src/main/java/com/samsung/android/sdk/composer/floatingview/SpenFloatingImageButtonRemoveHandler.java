/*
 * A Handler that is also its own Runnable and, when run, closes a floating image button held only
 * through a weak reference, so a pending post does not keep the button alive; if the button has
 * been collected, run does nothing.
 */
package com.samsung.android.sdk.composer.floatingview;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

class SpenFloatingImageButtonRemoveHandler extends Handler implements Runnable {
    private final WeakReference<SpenFloatingImageButton> mImageButton;

    SpenFloatingImageButtonRemoveHandler(SpenFloatingImageButton imageButton) {
        this.mImageButton = new WeakReference<>(imageButton);
    }

    @Override
    public void run() {
        Log.d("SpenFloatingImageButton", "RemoveHandler run!!");
        SpenFloatingImageButton imageButton;
        if (this.mImageButton != null && (imageButton = this.mImageButton.get()) != null) {
            imageButton.close();
            removeCallbacks(this);
        }
    }
}
