/*
 * Animates a zoom value from a start to a last value over mDuration ms with a ValueAnimator,
 * passing each value with the pivot captured at start. The listener's onCompleted is called once
 * per run, whether the run ends normally or is cancelled. A start request is ignored while
 * double-tap zoom is disabled or while a run is still going. close cancels and drops the animator.
 */
package com.samsung.android.sdk.pen.engineimpl.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class SpenZoomAnimation {
    public interface Listener {
        void onChangeScale(float pivotX, float pivotY, float zoom);
        void onCompleted();
    }

    private static final String TAG = "SpenZoomAnimation";
    Listener mListener;
    private ValueAnimator mZoomAnimator = null;
    private long mDuration = 200;
    private boolean mDoubleTapZoomable = true;
    float mPivotX, mPivotY;
    public SpenZoomAnimation(Listener listener){
        mListener = listener;
    }
    public void close() {
        if (mZoomAnimator != null) {
            // Cancelling a running animator reports onCompleted through the cancel callback below
            // before the reference is cleared.
            mZoomAnimator.cancel();
            mZoomAnimator = null;
        }
    }
    public boolean isWorking () {
        return mZoomAnimator != null && mZoomAnimator.isRunning();
    }
    public void startAnimation(final float pivotX, final float pivotY, final float startZoom, final float lastZoom) {
        if (mDoubleTapZoomable) {
            // A request during a run is dropped entirely, so the running pivot and target stay
            // unchanged.
            if (!isWorking()) {
                mPivotX = pivotX;
                mPivotY = pivotY;
                // The duration is read here, so setDuration affects only later runs.
                mZoomAnimator = ValueAnimator.ofFloat(startZoom, lastZoom).setDuration(mDuration);
                mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mListener != null) {
                            // ofFloat yields a boxed Float, unboxed for the listener.
                            mListener.onChangeScale(mPivotX, mPivotY, (Float) animation.getAnimatedValue());
                        }
                    }
                });
                mZoomAnimator.addListener(new Animator.AnimatorListener() {
                    // Each run gets its own listener, so this flag never carries over between
                    // runs.
                    private boolean mCancelled = false;

                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mListener != null && !mCancelled) {
                            mListener.onCompleted();
                        }
                    }

                    // ValueAnimator.cancel() calls onAnimationCancel and then onAnimationEnd, so
                    // onAnimationEnd skips onCompleted once a cancel has delivered it.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mCancelled = true;
                        if (mListener != null) {
                            mListener.onCompleted();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                mZoomAnimator.start();
            }
        }
    }

    public void setDoubleTapEnable(boolean enable) {
        mDoubleTapZoomable = enable;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
