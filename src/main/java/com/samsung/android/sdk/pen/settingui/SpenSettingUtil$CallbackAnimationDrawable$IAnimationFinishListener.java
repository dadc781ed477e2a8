package com.samsung.android.sdk.pen.settingui;

/**
 * Called when CallbackAnimationDrawable selects its last frame.
 */
public interface SpenSettingUtil$CallbackAnimationDrawable$IAnimationFinishListener {
    void onAnimationFinished();
}
