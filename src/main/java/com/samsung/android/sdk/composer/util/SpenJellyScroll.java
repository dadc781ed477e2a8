/*
 * Bends a view with a device image filter while a vertical touch drag scrolls it, turning raw-Y
 * finger motion into a velocity handed to that filter through reflection. When mSupport holds, the
 * constructor loads the filter class, its setVelocity method and one filter instance.
 * setScrollValues records the scroll state that later moves are checked against. applyJellyFilter
 * takes touch events: on down it attaches the filter, on move it feeds a velocity, and on up or
 * cancel it zeroes the velocity and detaches the filter. The class and method are static, shared
 * by every instance, while the filter object belongs to each instance.
 */
package com.samsung.android.sdk.composer.util;

import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.graphics.SemImageFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpenJellyScroll {
    
    private static final String TAG = "SpenJellyScroll";

    private View mView;
    private boolean mEnabled;
    private boolean mSupport;
    private long mLastTimeStamp;
    /**
     * Holds the negation of the offset given to setScrollValues, so a positive value here means
     * the caller passed a negative offset.
     */
    private int mScrollOffset;
    private int mScrollExtent;
    private int mScrollRange;
    /**
     * Raw screen Y of the last accepted sample, so velocity is measured between accepted samples
     * only.
     */
    private float mLastScrollY;
    private int mScrollHeightPixels;
    
    //For JellyFilter
    private static Class<?> mSemJellyFilterClazz;
    private Object mSemJellyObject;
    private static Method mSetVelocityMethod;

    /**
     * Velocity is finger travel divided by scroll extent per sample; with an extent of 1000, a 20
     * px step gives 0.02 and is kept, while 30 px gives 0.03 and is dropped to zero.
     */
    private static final float JELLY_MAX_SLOP = 0.026f;
    private static final float JELLY_MIN_SLOP = 0.0005f;

    // TODO To use other time stamp instead of using System.currentTimeMillis() directly
    public SpenJellyScroll(View view) {
        mEnabled = false;
        mLastTimeStamp = 0;
        mScrollOffset = 0;
        mScrollExtent = 0;
        mScrollRange = 0;
        mLastScrollY = 0;
        mScrollHeightPixels = 0;
        mSemJellyObject = null;

        mView = view;
        mSupport = false;
        // Any reflection failure is only printed and leaves its field null, and the null checks in
        // applyJellyFilter then skip the filter entirely.
        if (mSupport) { // check the device support this filer
            try {
                mSemJellyFilterClazz = Class.forName("com.samsung.android.graphics.SemJellyFilter");
                mSetVelocityMethod = mSemJellyFilterClazz.getMethod("setVelocity", float.class);
                // The filter is built through its boolean constructor, passed true.
                mSemJellyObject = mSemJellyFilterClazz.getConstructor(
                        new Class[] { boolean.class }).newInstance(new Boolean(true));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void setScrollValues(int scrollOffset, int scrollRange, int scrollExtent) {
        if (mSupport) {
            // Stored negated to match the sign the move-direction check reads.
            mScrollOffset = -scrollOffset;
            mScrollExtent = scrollExtent;
            mScrollRange = scrollRange;
        }
    }

    public void applyJellyFilter(MotionEvent event) {
        if (mSupport) {
            // Masking removes the pointer-index bits, so multi-touch actions compare as their base
            // action.
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            // Orientation is read only on down, so the whole gesture keeps the decision made at
            // its start.
            if (action == MotionEvent.ACTION_DOWN) {
                int orientation = mView.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mEnabled = true;
                } else {
                    mEnabled = false;
                }
            }

            if (mEnabled && mSemJellyFilterClazz != null && mSetVelocityMethod != null
                    && mSemJellyObject != null) {
                if (action == MotionEvent.ACTION_DOWN) {
                    mScrollHeightPixels = mView.getResources().getDisplayMetrics().heightPixels;
                    mLastTimeStamp = System.currentTimeMillis();
                    mLastScrollY = event.getRawY();
                }

                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The reflected object must be a SemImageFilter for this cast to succeed.
                    mView.semSetImageFilter((SemImageFilter) mSemJellyObject);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Velocity is reset before detaching so the filter is left at rest for the
                    // next gesture.
                    setVelocity(0);
                    mView.semSetImageFilter(null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long currentTimeStamp = System.currentTimeMillis();
                    long timeStampOffset = currentTimeStamp - mLastTimeStamp;

                    // Samples under 10 ms apart are skipped without touching the stored time or Y,
                    // so the next sample measures from the older one.
                    if (timeStampOffset >= 10) {
                        mLastTimeStamp = currentTimeStamp;
                        float currenetScrollY = event.getRawY();
                        int currentScrollOffset = mScrollOffset;
                        boolean needEffect = false;

                        int scrollExtent = mScrollExtent;
                        int scrollRange = mScrollRange;
                        float moveOffset = mLastScrollY - currenetScrollY;
                        float velocity = 0f;
                        // Moves of 2 px or less never trigger the effect; a downward finger move
                        // needs mScrollOffset above zero, and an upward one needs room left
                        // between extent plus offset plus move and the range.
                        if (Math.abs(moveOffset) > 2.0f) {
                            if (moveOffset < 0) {
                                if (mScrollOffset > 0) {
                                    needEffect = true;
                                }
                            } else if (scrollRange > (scrollExtent + currentScrollOffset
                                    + moveOffset)) {
                                needEffect = true;
                            }
                        }
                        if (mScrollExtent != 0) {
                            velocity = (currenetScrollY - mLastScrollY) / mScrollExtent;
                            float absVelocity = Math.abs(velocity);
                            // Gaps above 40 ms also zero the velocity, so a slow drag produces no
                            // deformation.
                            if (absVelocity < JELLY_MIN_SLOP || absVelocity > JELLY_MAX_SLOP
                                    || timeStampOffset > 40) {
                                velocity = 0f;
                            }
                            Log.d(TAG, "need effect ? " + needEffect);
                            // Even with a valid velocity, zero is sent unless the direction check
                            // allowed the effect.
                            setVelocity(needEffect ? velocity : 0);
                        }
                        mLastScrollY = currenetScrollY;
                        mScrollOffset = currentScrollOffset;
                    }

                    break;
                }
            }
        }
    }

    private void setVelocity(float value) {
        if (mSupport) {
            try {
                // The float is boxed to match the reflected setVelocity(float) signature.
                mSetVelocityMethod.invoke(mSemJellyObject, value);
                Log.d(TAG, "setVelocity " + value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
