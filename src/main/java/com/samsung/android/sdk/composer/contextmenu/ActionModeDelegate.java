/*
 * Wraps an optional ActionMode and forwards finish, invalidate, invalidateContentRect and hide
 * only when one is set and the device runs API 23 or later. Otherwise each call does nothing.
 */
package com.samsung.android.sdk.composer.contextmenu;

import android.os.Build;
import android.view.ActionMode;

class ActionModeDelegate {

    /**
     * Set by the owning code; while null, every method is a no-op.
     */
    ActionMode mActionMode;

    void finish() {
        if(mActionMode!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            mActionMode.finish();
        }
    }

    void invalidate(){
        if(mActionMode!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            mActionMode.invalidate();
        }
    }

    void invalidateContentRect(){
        if(mActionMode!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActionMode.invalidateContentRect();
        }
    }

    void hide(int duration){
        if(mActionMode!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActionMode.hide(duration);
        }
    }
}
