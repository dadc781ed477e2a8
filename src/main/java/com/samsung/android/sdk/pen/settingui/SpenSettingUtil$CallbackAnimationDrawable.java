package com.samsung.android.sdk.pen.settingui;

import android.graphics.drawable.AnimationDrawable;

/**
 * AnimationDrawable that reports when its last frame is shown.
 */
class SpenSettingUtil$CallbackAnimationDrawable extends AnimationDrawable {
    private boolean finished;

    private SpenSettingUtil$CallbackAnimationDrawable$IAnimationFinishListener animationFinishListener;

    @SuppressWarnings("WeakerAccess")
    public SpenSettingUtil$CallbackAnimationDrawable$IAnimationFinishListener getAnimationFinishListener() {
        return this.animationFinishListener;
    }

    @SuppressWarnings("WeakerAccess")
    public void setAnimationFinishListener(
            SpenSettingUtil$CallbackAnimationDrawable$IAnimationFinishListener animationFinishListener) {
        this.animationFinishListener = animationFinishListener;
    }

    public SpenSettingUtil$CallbackAnimationDrawable() {
        this.finished = false;
    }

    @Override
    public boolean selectDrawable(int idx) {
        boolean frameChanged = super.selectDrawable(idx);
        // notify once when the last frame is reached
        if (idx != 0 || getNumberOfFrames() == 1) {
            if (idx == getNumberOfFrames() - 1 && !finished) {
                finished = true;
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationFinished();
                }
            }
        }
        return (frameChanged);
    }
}
