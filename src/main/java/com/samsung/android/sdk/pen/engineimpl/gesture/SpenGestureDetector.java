package com.samsung.android.sdk.pen.engineimpl.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.samsung.android.sdk.pen.engineimpl.animation.SpenZoomAnimation;
import com.samsung.android.sdk.pen.engineimpl.viewCommon.SpenViewCommon;
import com.samsung.android.sdk.pen.util.SpenDvfsManager;

/**
 * Turns touch and hover events into tap, scroll, fling, flick, pinch zoom, double tap zoom and
 * stylus smart scroll on a SpenViewCommon.
 */
public class SpenGestureDetector {
    private static final String TAG = "SpenGestureDetector";
    public interface Listener {
        /**
         * Listen OnZoomAnimationCompleted
         */
        public void onZoomAnimationCompleted();

        /**
         * Check do scroll
         * @param e1 The first down motion event that started the scrolling.
         * @param e2 The move motion event that triggered the current onScroll.
         * @param distanceX The distance along the X axis that has been scrolled since the last call to onScroll. This is the delta X of motion.
         * @param distanceY The distance along the Y axis that has been scrolled since the last call to onScroll. This is the delta Y of motion.
         * @return True if the scrolling scrolling is allowable. False if not
         */
        public boolean onCheckScrollCondition(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        /**
         * Flick Left or Right event
         * @param direction Flick type 0 is left to right, 1 is right to left
         * @return True when the onFlick event consumed. False if not
         */
        public boolean onFlick(int direction);

        /**
         * Notified of a fling event when it occurs with the initial {@link MotionEvent} and the event that triggers the fling
         * @param e1 The first down motion event that started the fling.
         * @param e2 The move motion event that triggered the current onFling.
         * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
         * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
         * @return True when the onFling event consumed. False if not
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Notified of a tap event when it occurs
         * @param e The up motion event that completed the tap
         * @return True when the onSingleTapUp event consumed. False if not
         */
        public boolean onSingleTapUp(MotionEvent e);

        /**
         * Notified of a long press event when it occurs
         * @param e The down motion event of the long press
         */
        public void onLongPress(MotionEvent e);

        /**
         * Notified of a double-tap event when it occurs
         * @param e The down motion event of the double-tap
         * @return True when the onDoubleTap event consumed. False if not
         */
        public boolean onDoubleTap(MotionEvent e);
    }

    private final long SCROLL_FLING_ALLOWED_TIME_MSEC = 100;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private float mDPI;
    private float m1CMPixel;

    private final int SMART_SCROLL_DIRECTION_LEFT = 0;
    private final int SMART_SCROLL_DIRECTION_UP = 1;
    private final int SMART_SCROLL_DIRECTION_RIGHT = 2;
    private final int SMART_SCROLL_DIRECTION_DOWN = 3;

    private final float DEFAULT_ZOOM_ANIMATION_SCALE = 1.5f;

    /**
     * Holds per-direction smart scroll state: the screen area that triggers it, how long the pen
     * must hover before it starts, the speed, and the animator while it runs.
     */
    private class SmartScrollInfo {
        public Rect mRegion;
        public boolean mIsScrollEnabled;
        public int mResponseTime;
        public int mVelocity;
        public long mEnterTime;
        public boolean mIsPointerInRegion;
        public ValueAnimator mScrollAnimator;

        SmartScrollInfo() {
            mIsScrollEnabled = false;
            mIsPointerInRegion = false;
            mScrollAnimator = null;
        }
    }

    private SmartScrollInfo[] mSmartScrollInfo;

    SpenZoomAnimation mSpenZoomAnimation;
    SpenViewCommon mViewCommon;

    SpenDvfsManager mDvfsManager;

    private class OnZoomAnimationListener implements SpenZoomAnimation.Listener {
        @Override
        public void onChangeScale(float zoomCenterX, float zoomCenterY, float scale) {
            // The animation reports an absolute scale, but zoom takes a factor relative to the
            // current scale. Going from 1.2 to 1.5 applies 1.5 / 1.2 = 1.25.
            float relativeScale = scale / mViewCommon.getZoomScale();
            mViewCommon.zoom(relativeScale, zoomCenterX, zoomCenterY);
        }

        @Override
        public void onCompleted() {
            if (mGestureListener != null) {
                mGestureListener.onZoomAnimationCompleted();
            }
        }
    }

    ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = null;

    private class OnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (mScaleGestureListener != null) {
                mScaleGestureListener.onScaleBegin(detector);
            }
            return true;
        }
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // While the double tap zoom animation runs, pinch scale is not applied, but the
            // outside listener is still notified.
            if (!mSpenZoomAnimation.isWorking()) {
                mViewCommon.zoom(
                        detector.getScaleFactor(),
                        detector.getFocusX(),
                        detector.getFocusY()
                );
            }
            if (mScaleGestureListener != null) {
                mScaleGestureListener.onScale(detector);
            }
            // Returning true makes ScaleGestureDetector measure the next scale factor from this
            // event, so each zoom call gets an incremental factor.
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (mScaleGestureListener != null) {
                mScaleGestureListener.onScaleEnd(detector);
            }
        }
    }

    Listener mGestureListener = null;
    private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Forwards the single tap to the gesture listener
         * @param e up motion event
         * @return result of the gesture listener, false if there is none
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean bResult = false;
            if (mGestureListener != null) {
                bResult = mGestureListener.onSingleTapUp(e);
            }
            return bResult;
        }
        @Override
        public void onLongPress(MotionEvent e) {
            if (mGestureListener != null) {
                mGestureListener.onLongPress(e);
            }
        }

        /**
         * Scroll
         * @param e1 first access MotionEvent
         * @param e2 last access MotionEvent
         * @param distanceX Scrolling x
         * @param distanceY Scrolling y
         * @return Always True
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolling is ignored while the zoom animation runs, and the event counts as handled
            // either way.
            if (!mSpenZoomAnimation.isWorking() && mGestureListener != null) {
                if (mGestureListener.onCheckScrollCondition(e1, e2, distanceX, distanceY)) {
                    mViewCommon.scroll(
                            distanceX,
                            distanceY
                    );
                    mPrevScrollTime = System.currentTimeMillis();
                }
            }
            return true;
        }

        /**
         * Forwards the fling to the gesture listener, otherwise starts a fling or reports a flick
         * @param e1 first access MotionEvent
         * @param e2 last access MotionEvent
         * @param velocityX Scrolling x
         * @param velocityY Scrolling y
         * @return false if the tool is not a stroke tool or the fling was cancelled, true otherwise
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mGestureListener != null && mGestureListener.onFling(e1, e2, velocityX, velocityY)) {
                return true;
            }

            int toolType;

            if (e1 != null) {
                toolType = e1.getToolType(0);
                int type = mViewCommon.getToolTypeAction(toolType);
                // Only tool type action 1 may fling. When e1 is null the check is skipped.
                if (type != 1) return false;
            }
            // This flag is set by ACTION_POINTER_DOWN, so a gesture that ever had a second finger
            // never ends in a fling or flick. It is cleared on the next ACTION_DOWN.
            if (mIsCancelFling)  return false;

            // Only LEFT and RIGHT are reported to the listener. TOP and BOTTOM are still not NONE,
            // so for them neither a fling nor a flick happens.
            if (mFlickDirection == Direction.NONE) {
                if (mFlingEnabled && !mSpenZoomAnimation.isWorking()) {
                    // A fling starts only if a scroll was actually applied within the last
                    // SCROLL_FLING_ALLOWED_TIME_MSEC. Scrolls refused by onCheckScrollCondition do
                    // not update mPrevScrollTime.
                    if (checkTouchScrolled()) {
                        startFling(velocityX, velocityY);
                    }
                }
            } else {
                if (mGestureListener != null) {
                    if (mFlickDirection == Direction.LEFT) {
                        mGestureListener.onFlick(0);
                    } else if (mFlickDirection == Direction.RIGHT) {
                        mGestureListener.onFlick(1);
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mGestureListener != null) {
                boolean bResult = mGestureListener.onDoubleTap(e);
                // When the listener consumed the double tap, this returns false and no zoom
                // animation starts.
                if (bResult) {
                    return false;
                }
            }

            int toolType = e.getToolType(0);
            int toolTypeAction = mViewCommon.getToolTypeAction(toolType);
            Log.d(TAG, "onDoubleTap tooltypeAction = " + toolTypeAction);

            // These tool actions do not zoom on double tap
            if (toolTypeAction != 2 &&
                    toolTypeAction != 3 &&
                    toolTypeAction != 4 &&
                    toolTypeAction != 5 &&
                    toolTypeAction != 8 &&
                    toolTypeAction != 0) {
                float currentZoomScale = mViewCommon.getZoomScale();
                float nextZoomScale = 1.f;

                // This is an exact comparison. Only a scale of exactly 1 zooms in to
                // mZoomAnimationScale; any other scale, above or below 1, animates back to 1. For
                // example, 2.3 goes to 1, and 1 goes to 1.5 by default.
                if (currentZoomScale == 1.f) {
                    nextZoomScale = mZoomAnimationScale;
                }

                mSpenZoomAnimation.startAnimation(e.getX(), e.getY(), currentZoomScale, nextZoomScale);
            }
            return true;
        }
    }

    /**
     * A rightward swipe yields LEFT, which is reported as onFlick(0), and a leftward swipe yields
     * RIGHT, reported as onFlick(1).
     */
    enum Direction {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    };

    long mPrevScrollTime;
    Scroller mScroller;

    private ValueAnimator mFlingAnimator;

    public SpenGestureDetector(Context context, SpenViewCommon viewCommon) {
        mFlingAnimator = null;
        mPrevScrollTime = 0;

        mFlickDirection = Direction.NONE;
        mDownTime = 0;
        mDownX = 0;
        mDownY = 0;
        mDeltaX = 0;
        mDeltaY = 0;
        mMaxDeltaX = 0;
        mMaxDeltaY = 0;
        mIsCancelFling = false;

        mViewCommon = viewCommon;

        mDvfsManager = new SpenDvfsManager(context);
        mDvfsManager.createAsyncThread();

        mSpenZoomAnimation = new SpenZoomAnimation(new OnZoomAnimationListener());
        mGestureDetector = new GestureDetector(context, new OnGestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new OnScaleGestureListener());
        // Quick scale is off. The scale detector is fed only multi-pointer events, so it could not
        // see a one finger double tap drag anyway, and double taps are left to onDoubleTap.
        mScaleGestureDetector.setQuickScaleEnabled(false);

        // There is one entry per SMART_SCROLL_DIRECTION_ constant. The fixed count 4 in the loops
        // depends on these indices 0 to 3.
        mSmartScrollInfo = new SmartScrollInfo[4];
        for (int i = 0; i < 4; i++) {
            mSmartScrollInfo[i] = new SmartScrollInfo();
        }

        mScroller = new Scroller(context);
    }

    /**
     * Close GestureDetector
     */
    public void close() {
        mDvfsManager.close();

        for (int i = 0; i < 4; i++) {
            stopSmartScroll(i);
        }

        if (mFlingAnimator != null) {
            mFlingAnimator.cancel();
            mFlingAnimator = null;
        }

        mSpenZoomAnimation.close();
    }

    /**
     * Send touch event to GestureDetector.
     *
     * @param event touch event
     * @return If true, Touch event consumed
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event stops a running fling, so a finger down halts the content where it is.
        stopFling();
        mDvfsManager.onPreTouchEvent(event);

        // This must run before mGestureDetector sees the event. GestureDetector calls onFling
        // while handling ACTION_UP, and onFling reads the mFlickDirection set here for that same
        // ACTION_UP.
        onTouchFlickGesture(event);

        mGestureDetector.onTouchEvent(event);

        int pointerCount = event.getPointerCount();
        // The scale detector sees only events with two or more pointers.
        if (pointerCount > 1) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        return true;
    }

    private long mDownTime;
    private float mDownX;
    private float mDownY;
    private float mDiffX;
    private float mDiffY;
    private float mDeltaX;
    private float mDeltaY;
    private float mMaxDeltaX;
    private float mMaxDeltaY;
    boolean mIsCancelFling;
    private void onTouchFlickGesture(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsCancelFling = false;
                mDownTime = event.getEventTime();
                mDownX = event.getX();
                mDownY = event.getY();
                mFlickDirection = Direction.NONE;
                break;

            case MotionEvent.ACTION_UP:
                // After ACTION_POINTER_UP sets mDownTime to 0, upTime becomes the whole event
                // timestamp. The velocities below then come out near zero, so a multi-touch
                // gesture yields no flick.
                long upTime = event.getEventTime() - mDownTime;
                mDiffX = event.getX() - mDownX;
                mDiffY = event.getY() - mDownY;
                // Velocity here is not pixels per second but 200 * pixels / (milliseconds * dpi).
                // At 400 dpi, a 400 px swipe in 100 ms gives 400*200/(100*400) = 2, which passes
                // the threshold of 1 below. The same swipe over 300 ms gives about 0.67 and is no
                // flick.
                float velX = (mDiffX * 200.f) / (((float)upTime) * mDPI);
                float velY = (mDiffY * 200.f) / (((float)upTime) * mDPI);
                // Moves shorter than half a centimetre on both axes are never a flick. At 400 dpi
                // m1CMPixel is about 157.5 px, so the cut-off is about 78.7 px.
                if(Math.abs(mDiffX) < m1CMPixel / 2.f && Math.abs(mDiffY) < m1CMPixel / 2.f) {
                    mFlickDirection = Direction.NONE;
                } else if (Math.abs(velX) < 1 && Math.abs(velY) < 1) {
                    mFlickDirection = Direction.NONE;
                } else {
                    // A flick is only recognised at the matching limit of the offset. A rightward
                    // swipe needs mDeltaX at or below 0, and a leftward swipe needs mDeltaX at or
                    // above mMaxDeltaX. Otherwise the direction stays NONE from ACTION_DOWN, and
                    // onFling may start a normal fling.
                    if (Math.abs(velX) > Math.abs(velY)) {
                        if (velX > 0 && 0.0 >= mDeltaX) {
                            mFlickDirection = Direction.LEFT;
                        } else if (velX < 0 && mDeltaX >= mMaxDeltaX) {
                            mFlickDirection = Direction.RIGHT;
                        }
                    } else {
                        if (velY > 0 && 0 >= mDeltaY) {
                            mFlickDirection = Direction.TOP;
                        } else if (velY < 0 && mDeltaY >= mMaxDeltaY) {
                            mFlickDirection =  Direction.BOTTOM;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mIsCancelFling = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mDownTime = 0;
                break;
        }
    }

    /**
     * There are 0.393701 inches per centimetre. Until this is called, mDPI and m1CMPixel are 0,
     * and the flick thresholds depend on them.
     */
    public void setDensityDpi(float dpi) {
        mDPI = dpi;
        m1CMPixel = mDPI * 0.393701f;
    }

    public void onZoom(float deltaX, float deltaY, float scale) {
        // Stores the pan offset negated and divided by scale, which is what gets compared with 0
        // and mMaxDeltaX. A deltaX of -300 at scale 2 gives 150.
        mDeltaX = (deltaX / scale) * -1;
        mDeltaY = (deltaY / scale) * -1;
    }

    /**
     * These are the upper limits for mDeltaX and mDeltaY. A RIGHT or BOTTOM flick needs the offset
     * at or beyond them.
     */
    public void setLimitHeight(float maxDeltaX, float maxDeltaY) {
        mMaxDeltaX = maxDeltaX;
        mMaxDeltaY = maxDeltaY;
    }

    public boolean isPointInScrollRegion(int x, int y) {
        for (int i = 0; i < 4; i++) {
            if (mSmartScrollInfo[i].mIsScrollEnabled && mSmartScrollInfo[i].mRegion != null
                    && mSmartScrollInfo[i].mRegion.contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Send hover event to GestureDetector.
     * Only works with stylus hover
     *
     * @param event hover event
     * @return Always false
     */
    public boolean onHoverEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int toolType;
        int action = event.getAction();
        toolType = event.getToolType(0);
        // Only stylus hover drives smart scroll; other tool types are ignored.
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            if (action == MotionEvent.ACTION_HOVER_EXIT) {
                // Hover exit clears every region and stops every smart scroll.
                for (int i = 0; i < 4; i++) {
                    mSmartScrollInfo[i].mIsPointerInRegion = false;
                    stopSmartScroll(i);
                }
            } else {
                float hoverX = event.getX();
                float hoverY = event.getY();

                for (int i = 0; i < 4; i++) {
                    if (mSmartScrollInfo[i].mIsScrollEnabled) {
                        if (mSmartScrollInfo[i].mRegion != null && mSmartScrollInfo[i].mRegion.contains((int)hoverX, (int)hoverY)) {
                            // The enter time is recorded only when the pointer first enters, so
                            // the dwell measured below keeps growing while the pen stays inside.
                            if (!mSmartScrollInfo[i].mIsPointerInRegion) {
                                mSmartScrollInfo[i].mEnterTime = event.getEventTime();
                                mSmartScrollInfo[i].mIsPointerInRegion = true;
                            }
                        } else {
                            mSmartScrollInfo[i].mIsPointerInRegion = false;
                            stopSmartScroll(i);
                        }
                    }
                }
            }

            // A region starts scrolling only once the pen has stayed in it longer than
            // mResponseTime, measured in event time milliseconds.
            for (int i = 0; i < 4; i++) {
                if (mSmartScrollInfo[i].mIsScrollEnabled
                        && mSmartScrollInfo[i].mIsPointerInRegion
                        && (event.getEventTime() - mSmartScrollInfo[i].mEnterTime > mSmartScrollInfo[i].mResponseTime)) {
                    startSmartScroll(i);
                }
            }
        }
        // Hover is never consumed, so the event still goes on to other handlers.
        return false;
    }

    public void setFlingEnabled(boolean enabled) {
        mFlingEnabled = enabled;

        if (!enabled) {
            stopFling();
        }
    }

    /**
     * Enables or disables zooming by double tap.
     *
     * @param enable Enable double tap zoom if true
     */
    public void setDoubleTapZoomable(boolean enable) {
        mSpenZoomAnimation.setDoubleTapEnable(enable);
    }

    /**
     * set Zoom Animation Scale. Default is 1.5f
     *
     * @param scale Zoom scale reached by double tap
     */
    public void setDoubleTapZoomScale(float scale) {
        mZoomAnimationScale = scale;
    }

    /**
     * set Horizontal SmartScroll
     *
     * @param enable Enable SmartScroll if true
     * @param leftScreenRegion Left SmartScroll near Area to view
     * @param rightScreenRegion Right SmartScroll near Area to view
     * @param responsetime Necessary time for the pen to be near SmartScroll
     * @param velocity SmartScroll speed
     */
    public void setHorizontalSmartScrollEnabled(boolean enable, Rect leftScreenRegion, Rect rightScreenRegion, int responsetime, int velocity) {
        // Disabling keeps the previous regions, response time and velocity; only the enable flags
        // change.
        mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mIsScrollEnabled = enable;
        mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mIsScrollEnabled = enable;

        if (enable) {
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mRegion = leftScreenRegion;
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mResponseTime = responsetime;
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mVelocity = velocity;

            mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mRegion = rightScreenRegion;
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mResponseTime = responsetime;
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mVelocity = velocity;
        }
    }

    public boolean isHorizontalSmartScrollEnabled() {
        // Left and right are always switched together, so the left flag stands for both.
        return mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mIsScrollEnabled;
    }

    /**
     * set Vertical SmartScroll
     *
     * @param enable Enable SmartScroll if true
     * @param upScreenRegion Top SmartScroll near Area to view
     * @param downScreenRegion Bottom SmartScroll near Area to view
     * @param responsetime Necessary time for the pen to be near SmartScroll
     * @param velocity SmartScroll speed
     */
    public void setVerticalSmartScrollEnabled(boolean enable, Rect upScreenRegion, Rect downScreenRegion, int responsetime, int velocity) {
        mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mIsScrollEnabled = enable;
        mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mIsScrollEnabled = enable;

        if (enable) {
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mRegion = upScreenRegion;
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mResponseTime = responsetime;
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mVelocity = velocity;

            mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mRegion = downScreenRegion;
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mResponseTime = responsetime;
            mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mVelocity = velocity;
        }
    }

    public boolean isVerticalSmartScrollEnabled() {
        return mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mIsScrollEnabled;
    }

    public int getSmartScrollDirection(MotionEvent event) {
        int direction = -1;

        for (int i = 0 ; i < 4; i++) {
            // Returns the first running direction in index order left, up, right, down, or -1 when
            // none runs.
            if (mSmartScrollInfo[i].mIsScrollEnabled && mSmartScrollInfo[i].mScrollAnimator != null) {
                if (mSmartScrollInfo[i].mScrollAnimator.isRunning()) {
                    direction = i;
                    break;
                }
            }
        }
        return direction;
    }

    private void startSmartScroll(int direction) {
        // Repeated hover events keep calling this; a running animator is left alone instead of
        // being restarted.
        if (mSmartScrollInfo[direction].mScrollAnimator != null) {
            if (mSmartScrollInfo[direction].mScrollAnimator.isRunning()) {
                return;
            }
        }

        PointF delta = mViewCommon.getDelta();

        if (direction == SMART_SCROLL_DIRECTION_LEFT) {
            if (delta.x < 0) {
                // Duration in milliseconds is distance divided by mVelocity, taken as pixels per
                // second. With delta.x at -600 and velocity 300, the scroll back to 0 takes 2000
                // ms. Nothing starts when the offset is already at this limit.
                long duration = (long)(Math.abs((0 - delta.x) / mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mVelocity * 1000));
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mScrollAnimator = ValueAnimator.ofFloat(delta.x, 0).setDuration(duration);
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mScrollAnimator.setInterpolator(new LinearInterpolator());
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The other axis is read again on each frame, so a horizontal and a
                        // vertical smart scroll running together do not overwrite each other.
                        mViewCommon.setDelta((float)valueAnimator.getAnimatedValue(), mViewCommon.getDelta().y);
                    }
                });
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_LEFT].mScrollAnimator.start();
            }
        }

        if (direction == SMART_SCROLL_DIRECTION_RIGHT) {
            // This is the smallest x offset. Content 1000 wide at scale 2 on a 1080 screen gives
            // -(2000 - 1080) = -920.
            float limitX = -(mViewCommon.getContentsWidth() * mViewCommon.getScaleX() - mViewCommon.getScreenWidth());

            if (delta.x > limitX) {
                long duration = (long)(Math.abs((limitX - delta.x) / mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mVelocity * 1000));
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mScrollAnimator = ValueAnimator.ofFloat(delta.x, limitX).setDuration(duration);
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mScrollAnimator.setInterpolator(new LinearInterpolator());
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mViewCommon.setDelta((float)valueAnimator.getAnimatedValue(), mViewCommon.getDelta().y);
                    }
                });
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_RIGHT].mScrollAnimator.start();
            }
        }

        if (direction == SMART_SCROLL_DIRECTION_UP) {
            if (delta.y < 0) {
                long duration = (long)(Math.abs((0 - delta.y) / mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mVelocity * 1000));
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mScrollAnimator = ValueAnimator.ofFloat(delta.y, 0).setDuration(duration);
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mScrollAnimator.setInterpolator(new LinearInterpolator());
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mViewCommon.setDelta(mViewCommon.getDelta().x, (float)valueAnimator.getAnimatedValue());
                    }
                });
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_UP].mScrollAnimator.start();
            }
        }

        if (direction == SMART_SCROLL_DIRECTION_DOWN) {
            float limitY = -(mViewCommon.getContentsHeight() * mViewCommon.getScaleY() - mViewCommon.getScreenHeight());

            if (delta.y > limitY) {
                long duration = (long)(Math.abs((limitY - delta.y) / mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mVelocity * 1000));
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mScrollAnimator = ValueAnimator.ofFloat(delta.y, limitY).setDuration(duration);
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mScrollAnimator.setInterpolator(new LinearInterpolator());
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mViewCommon.setDelta(mViewCommon.getDelta().x, (float)valueAnimator.getAnimatedValue());
                    }
                });
                mSmartScrollInfo[SMART_SCROLL_DIRECTION_DOWN].mScrollAnimator.start();
            }
        }
    }

    private void stopSmartScroll(int direction) {
        if (mSmartScrollInfo[direction].mScrollAnimator != null) {
            mSmartScrollInfo[direction].mScrollAnimator.cancel();
            mSmartScrollInfo[direction].mScrollAnimator = null;
        }
    }

    final void startFling(float velX, float velY) {
        PointF delta = mViewCommon.getDelta();
        // The bounds are unlimited, so the fling itself is not clamped to the content here.
        mScroller.fling((int)delta.x, (int)delta.y, (int)velX, (int)velY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

        // The animated 0 to 1 value is not read. The animator only ticks frames for the Scroller's
        // duration, and each frame copies the Scroller position into the view delta.
        mFlingAnimator = ValueAnimator.ofFloat(0, 1).setDuration(mScroller.getDuration());
        mFlingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mScroller.computeScrollOffset();
                mViewCommon.setDelta((float)mScroller.getCurrX(), (float)mScroller.getCurrY());
            }
        });
        mFlingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (mDvfsManager != null) {
                    // The DVFS level raised on start is released on both end and cancel, so
                    // stopFling also drops it.
                    mDvfsManager.setDvfsValue(2);
                    mDvfsManager.acquire(2);
                }
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                if (mDvfsManager != null) {
                    mDvfsManager.release();
                    mDvfsManager.setDvfsValue(1);
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                if (mDvfsManager != null) {
                    mDvfsManager.release();
                    mDvfsManager.setDvfsValue(1);
                }
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mFlingAnimator.start();
    }

    public void stopFling() {
        if (mFlingAnimator != null) {
            mFlingAnimator.cancel();
            mFlingAnimator = null;
        }
    }

    final boolean checkTouchScrolled() {
        long curSec = System.currentTimeMillis();
        long term = curSec - mPrevScrollTime;

        // Returns true only if the last accepted scroll was at most 100 ms ago.
        if (term > SCROLL_FLING_ALLOWED_TIME_MSEC) {
            return false;
        }

        return true;
    }

    boolean mFlingEnabled = true;
    float mZoomAnimationScale = DEFAULT_ZOOM_ANIMATION_SCALE;
    Direction mFlickDirection;

    public void setGestureListener(Listener listener) {
        mGestureListener = listener;
    }

    public void setScaleGestureListener(ScaleGestureDetector.SimpleOnScaleGestureListener listener) {
        mScaleGestureListener = listener;
    }
}
