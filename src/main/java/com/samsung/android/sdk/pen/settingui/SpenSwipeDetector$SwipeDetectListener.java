package com.samsung.android.sdk.pen.settingui;

/**
 * direction is one of the SpenSwipeDetector SWIPE_* constants.
 */
public interface SpenSwipeDetector$SwipeDetectListener {
    void onSwipe(int direction);
}
