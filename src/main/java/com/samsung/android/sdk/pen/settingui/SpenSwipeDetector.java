/*
 * Touch listener that turns a down-up pair into one of four swipe directions and reports it
 * through SwipeDetectListener. onTouch stores the down point; on release it compares the
 * displacement along the dominant axis with MIN_DISTANCE. An up that arrives within
 * DOUBLE_CLICK_TIME_DELTA of the previous up counts as a double click and is not checked.
 */
package com.samsung.android.sdk.pen.settingui;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class SpenSwipeDetector implements View.OnTouchListener {

    static final String TAG = "SpenSwipeDetector";

    static final int MIN_DISTANCE = 100;

    /**
     * Milliseconds; up events closer together than this are not checked for swipes.
     */
    private static final long DOUBLE_CLICK_TIME_DELTA = 400;

    private float downX, downY, upX, upY;

    private SwipeDetectListener mSwipeListener;

    public static final int SWIPE_LEFT_TO_RIGHT = 0;
    public static final int SWIPE_RIGHT_TO_LEFT = 1;
    public static final int SWIPE_UP_TO_DOWN = 2;
    public static final int SWIPE_DOWN_TO_UP = 3;

    private long lastClickTime = 0;

    public SpenSwipeDetector() {

    }

    public SpenSwipeDetector(Activity activity) {

    }

    /**
     * Must be set before any swipe is detected, because the on*Swipe methods call the listener
     * without a null check.
     */
    public void setSwipeDetectListener(SwipeDetectListener mListener) {
        mSwipeListener = mListener;
    }

    public void onRightSwipe() {
        Log.i(TAG, "RightToLeftSwipe!");
        mSwipeListener.onSwipe(SWIPE_RIGHT_TO_LEFT);
    }

    public void onLeftSwipe() {
        Log.i(TAG, "LeftToRightSwipe!");
        mSwipeListener.onSwipe(SWIPE_LEFT_TO_RIGHT);
    }

    public void onDownSwipe() {
        Log.i(TAG, "onTopToBottomSwipe!");
        mSwipeListener.onSwipe(SWIPE_UP_TO_DOWN);
    }

    public void onUpSwipe() {
        Log.i(TAG, "onBottomToTopSwipe!");
        mSwipeListener.onSwipe(SWIPE_DOWN_TO_UP);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                long clickTime = System.currentTimeMillis();
                // The time is still updated in this branch, so a fast series of taps stays ignored
                // as long as each tap comes within 400 ms of the previous one.
                if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                    Log.i(TAG, "onTouch double click!");
                    lastClickTime = clickTime;
                    break;
                }
                lastClickTime = clickTime;
                upX = event.getX();
                upY = event.getY();

                // Deltas are down minus up, so a positive value means the finger moved left or up.
                // For down x = 300 and up x = 150, deltaX = 150 is above 100 on the dominant axis
                // and reports SWIPE_RIGHT_TO_LEFT.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        consume = true;
                        if (deltaX > 0) {
                            this.onRightSwipe();
                        } else if (deltaX < 0) {
                            this.onLeftSwipe();
                        }
                    }
                } else { // swipe vertical?
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        consume = true;
                        // top or down
                        if (deltaY < 0) {
                            this.onDownSwipe();
                        }
                        if (deltaY > 0) {
                            this.onUpSwipe();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        // True only when a swipe was reported; down events and short moves are left for the view
        // to handle.
        return consume;
    }

    public interface SwipeDetectListener {
        void onSwipe(int direction);
    }
}
