/*
 * Runs a sideways page-turn drag for a pen canvas. Touch events move an offset measured from an
 * anchor x, and that offset becomes source and destination rectangles that show the current page's
 * bitmap layers next to the previous or next page's layers. Callers set the screen size, the
 * canvas geometry and the three pages through the setters, pass MotionEvents to onTouch, and call
 * drawAnimation when the listener reports a drag or an animation frame. On release, getDirection
 * decides whether the page turns, snaps back or stops at once; a ValueAnimator may finish the
 * motion by rerunning calculateRect on each frame. The listener hears when the direction is known
 * and again when the turn ends, along with the vertical pan the shown page should take.
 */
package com.samsung.android.sdk.pen.engineimpl.pageDrag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

public class SpenPageDragHandler {
    private static final String TAG = "SpenPageTurn";

    /**
     * getDirection returns LEFT for a rightward offset, which brings in the previous page, and
     * RIGHT for a leftward offset, which brings in the next page; NONE keeps the current page.
     */
    public static final int PAGE_TRANSITION_EFFECT_LEFT = 0;
    public static final int PAGE_TRANSITION_EFFECT_RIGHT = 1;
    public static final int PAGE_TRANSITION_EFFECT_NONE = 2;

    /**
     * Tolerance used when calculateRect compares the anchor with the canvas right edge while the
     * offset is zero.
     */
    private static final float EPSILON = 0.0000001f;

    /**
     * Offset of the latest touch or animated x from mDownX; finish() turns it into a direction.
     */
    float mDx = 0;
    /**
     * Anchor x that offsets are measured from. It is moved when a drag runs past a missing
     * neighbour page, and it is set to a canvas edge for programmatic turns.
     */
    float mDownX;
    /**
     * Total absolute horizontal path of the gesture. Because it adds up every step, a
     * back-and-forth wiggle ends tap mode even when the net offset stays small.
     */
    private float mMoveSumX = 0;
    private float mPrevX;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mCanvasWidth;
    private int mCanvasHeight;

    /**
     * True from touch down, or from a programmatic turn, until the gesture or its animation ends.
     */
    boolean mWorking = false;
    private boolean mTap = false;
    /**
     * Set by the animator's start callback and cleared on cancel or end. onAnimationEnd reports a
     * finish only while this is still set.
     */
    boolean mAnimating = false;

    /**
     * Written by getDirection as a side effect and read straight after it on touch up.
     */
    private boolean mNeedAnimation;

    private ValueAnimator mAnimator = null;

    private PageInfo mPageInfo;
    private PageInfo mPrevPageInfo;
    private PageInfo mNextPageInfo;
    private Screenshot mLeftScreen;
    private Screenshot mRightScreen;
    private Paint mBackPaint;
    private Drawable mDrawableShadow;
    Listener mListener = null;

    /**
     * Smallest offset, in pixels, that gets an animated snap-back when the offset is below one
     * eighth of the canvas width.
     */
    private static final float PAGE_TURN_ANIMATION_THRESHOLD = 50.0f;
    /**
     * Limit on the path length in mMoveSumX, not on the net offset, below which the gesture still
     * counts as a tap.
     */
    private static final float PAGE_TURN_TAP_THRESHOLD = 50.0f;

    private static final int PAGE_TURN_ANIMATION_DURATION = 200;
    private static final int PAGE_ADD_ANIMATION_DURATION = 300;

    /**
     * Set during a programmatic turn. While it is set, onTouch and finish() ignore input until the
     * animation ends.
     */
    boolean mForceWorking = false;

    /**
     * interface for SpenPageDragHandler.
     *
     */
    public interface Listener {
        /**
         * Called on each move once the gesture has left the tap range, before the rectangles are
         * recomputed.
         */
        void onDrag();

        /**
         * Called on each animation frame after the rectangles and mDx are updated.
         */
        void onUpdate();

        /**
         * Called once the direction is known, before any release animation starts.
         */
        void onRelease(int direction);

        /**
         * Called when the turn completes, with the direction and the pan that getPanY picks for
         * the page now shown.
         */
        void onFinish(int direction, float toPanY);
    }

    /**
     * Geometry of one page: its size in page units, the screen rectangle it fills, and its
     * vertical pan.
     */
    static class PageInfo {
        SpenPageDoc pageDoc;
        ArrayList<Bitmap> canvasLayer;
        public int width;
        public int height;
        /**
         * Screen pixels per page unit, found as the canvas width divided by the page width.
         */
        public float ratio;
        public int startX;
        public int endX;
        public int startY;
        public int endY;
        public float panY;

        public void clean() {
            this.pageDoc = null;
            this.canvasLayer = null;
            this.width = 0;
            this.height = 0;
            this.ratio = 1f;
            this.startX = 0;
            this.endX = 0;
            this.startY = 0;
            this.endY = 0;
            this.panY = 0f;
        }
    }

    /**
     * One half of the split view: which part of the page to read (src), where to draw it (dst),
     * and the bitmap layers to draw.
     */
    static class Screenshot {
        public Rect src = new Rect();
        public Rect dst = new Rect();
        public ArrayList<Bitmap> layer;

        public void clean() {
            this.src.setEmpty();
            this.dst.setEmpty();
            this.layer = null;
        }
    }

    /**
     * Constructor.
     *
     * @param listener
     *            Listener.
     */
    public SpenPageDragHandler(Listener listener) {
        mListener = listener;
        mPageInfo = new PageInfo();
        mPrevPageInfo = new PageInfo();
        mNextPageInfo = new PageInfo();
        mLeftScreen = new Screenshot();
        mRightScreen = new Screenshot();
    }

    public void setScreenResolution(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    /**
     * Must run before setPageDoc, which takes the scale and the right edge from the origin and
     * width stored here.
     */
    public void setCanvasInfo(int x, int y, int w, int h) {
        Log.d(TAG, "page drag: setCanvasInfo: x = " + x + ", y = " + y + ", w = " + w + ", h = " + h);
        mPageInfo.startX = x;
        mPageInfo.startY = y;
        mCanvasWidth = w;
        mCanvasHeight = h;
    }

    public void setPanY(float panY) {
        // The cast to int drops any fraction of the pan.
        mPageInfo.panY = (int) panY;
    }

    /**
     * Needs a non-null current page, and must follow setCanvasInfo and setScreenResolution. A
     * neighbour may be null; its geometry is then left as it was.
     */
    public void setPageDoc(SpenPageDoc prevPageDoc, SpenPageDoc pageDoc, SpenPageDoc nextPageDoc,
            ArrayList<Bitmap> prevCanvasLayer, ArrayList<Bitmap> canvasLayer,
            ArrayList<Bitmap> nextCanvasLayer) {
        mPageInfo.pageDoc = pageDoc;
        mPageInfo.canvasLayer = canvasLayer;
        mPageInfo.width = pageDoc.getWidth();
        mPageInfo.height = pageDoc.getHeight();
        // Example: a canvas 1000 px wide and a page 2000 units wide give a ratio of 0.5, so a page
        // 3000 units high ends 1500 px below startY.
        mPageInfo.ratio = (float) mCanvasWidth / (float) mPageInfo.width;
        mPageInfo.endX = mPageInfo.startX + mCanvasWidth;
        mPageInfo.endY = (int) (mPageInfo.startY + (float) mPageInfo.height * mPageInfo.ratio);

        mPrevPageInfo.pageDoc = prevPageDoc;
        mPrevPageInfo.canvasLayer = prevCanvasLayer;
        if (prevPageDoc != null) {
            mPrevPageInfo.width = prevPageDoc.getWidth();
            mPrevPageInfo.height = prevPageDoc.getHeight();
            mPrevPageInfo.startX = mPageInfo.startX;
            mPrevPageInfo.endX = mPageInfo.endX;
            // A neighbour of the same size reuses the current page's geometry, so both pages line
            // up during the drag.
            if (mPrevPageInfo.width == mPageInfo.width && mPrevPageInfo.height == mPageInfo.height) {
                mPrevPageInfo.ratio = mPageInfo.ratio;
                mPrevPageInfo.startY = mPageInfo.startY;
                mPrevPageInfo.endY = mPageInfo.endY;
            } else {
                mPrevPageInfo.ratio = (float) mCanvasWidth / (float) mPrevPageInfo.width;
                // A neighbour of another size is centred vertically when it is shorter than the
                // screen. Example: screen height 2000, canvas width 1000, a 500x600 page gives a
                // ratio of 2 and a scaled height of 1200, so startY is 400 and endY is 1600. A
                // taller page starts at 0.
                if ((float) mPrevPageInfo.height * mPrevPageInfo.ratio > mScreenHeight) {
                    mPrevPageInfo.startY = 0;
                } else {
                    mPrevPageInfo.startY = (int) ((mScreenHeight - (float) mPrevPageInfo.height * mPrevPageInfo.ratio) / 2);
                }
                mPrevPageInfo.endY = (int) (mPrevPageInfo.startY + (float) mPrevPageInfo.height * mPrevPageInfo.ratio);
            }
        }

        mNextPageInfo.pageDoc = nextPageDoc;
        mNextPageInfo.canvasLayer = nextCanvasLayer;
        if (nextPageDoc != null) {
            mNextPageInfo.width = nextPageDoc.getWidth();
            mNextPageInfo.height = nextPageDoc.getHeight();
            mNextPageInfo.startX = mPageInfo.startX;
            mNextPageInfo.endX = mPageInfo.endX;
            if (mNextPageInfo.width == mPageInfo.width && mNextPageInfo.height == mPageInfo.height) {
                mNextPageInfo.ratio = mPageInfo.ratio;
                mNextPageInfo.startY = mPageInfo.startY;
                mNextPageInfo.endY = mPageInfo.endY;
            } else {
                mNextPageInfo.ratio = (float) mCanvasWidth / (float) mNextPageInfo.width;
                if ((float) mNextPageInfo.height * mNextPageInfo.ratio > mScreenHeight) {
                    mNextPageInfo.startY = 0;
                } else {
                    mNextPageInfo.startY = (int) ((mScreenHeight - (float) mNextPageInfo.height * mNextPageInfo.ratio) / 2);
                }
                mNextPageInfo.endY = (int) (mNextPageInfo.startY + (float) mNextPageInfo.height * mNextPageInfo.ratio);
            }
        }

        // Grows the stored canvas height when the scaled page is more than 1 px taller, so endY
        // matches the page's full drawn height.
        int tempCanvasHeight = (int) ((float) mPageInfo.height * mPageInfo.ratio);
        if ((tempCanvasHeight - mCanvasHeight) > 1) {
            mCanvasHeight = tempCanvasHeight;
            mPageInfo.endY = mPageInfo.startY + mCanvasHeight;
        }

        Log.d(TAG, "page drag: pageWidth = " + mPageInfo.width + ", pageHeight = " + mPageInfo.height
                + ", ratio = " + mPageInfo.ratio);
    }

    public void setPaint(Paint paint) {
        mBackPaint = paint;
    }

    public void setDrawableShadow(Drawable drawable) {
        mDrawableShadow = drawable;
    }

    public boolean isWorking() {
        return mWorking;
    }

    public boolean isForceWorking() {
        return mForceWorking;
    }

    public boolean isTap() {
        return mTap;
    }

    /**
     * Does nothing during a programmatic turn. When release is true, the direction comes from the
     * current mDx, and both listener callbacks fire at once without any animation.
     */
    public void finish(boolean release) {
        if (!mForceWorking) {
            if (mAnimating)
                mAnimator.cancel();
            mWorking = false;

            if (release && mListener != null) {
                int direction = getDirection(mDx);
                mListener.onRelease(direction);
                mListener.onFinish(direction, getPanY(direction));
            }
            mDx = 0;
            mTap = false;
        }
    }

    /**
     * Cancels a running animation and forgets all page and layer references, so a later draw or
     * touch returns early until setPageDoc is called again.
     */
    public void close() {
        if (mAnimator != null && mAnimating) {
            mAnimator.cancel();
        }

        if (mPageInfo != null) {
            mPageInfo.clean();
        }
        if (mPrevPageInfo != null) {
            mPrevPageInfo.clean();
        }
        if (mNextPageInfo != null) {
            mNextPageInfo.clean();
        }
        if (mLeftScreen != null) {
            mLeftScreen.clean();
        }
        if (mRightScreen != null) {
            mRightScreen.clean();
        }
    }

    /**
     * Needs the paint and the shadow drawable to be set first, because both are used without a
     * null check once layers exist.
     */
    public void drawAnimation(Canvas canvas) {
        if (mPageInfo.pageDoc == null) {
            return;
        }

        if (mLeftScreen.layer == null || mRightScreen.layer == null) {
            Log.e(TAG, "page drag: screen is null. left = " + mLeftScreen.layer + ", right = " + mRightScreen.layer);
            return;
        }

        // Fills the whole screen with the background paint only when the canvas does not cover the
        // screen exactly from the origin.
        if (mPageInfo.startX != 0 || mPageInfo.startY != 0
                || (mCanvasWidth != mScreenWidth)
                || (mCanvasHeight != mScreenHeight)) {
            RectF backRect = new RectF(0, 0, mScreenWidth, mScreenHeight);
            canvas.drawRect(backRect, mBackPaint);
        }

        // Left layers are drawn before right ones, and the shadow goes last at the right half's
        // destination, so it lies over the seam.
        for (Bitmap bm : mLeftScreen.layer) {
            canvas.drawBitmap(bm, mLeftScreen.src, mLeftScreen.dst, null);
        }
        for (Bitmap bm : mRightScreen.layer) {
            canvas.drawBitmap(bm, mRightScreen.src, mRightScreen.dst, null);
        }

        mDrawableShadow.setBounds(mRightScreen.dst);
        mDrawableShadow.draw(canvas);
    }

    public void onTouch(MotionEvent event, float panY) {
        if (mPageInfo.pageDoc == null) {
            return;
        }

        // A stylus joining as the second pointer during a drag ends the drag and commits whatever
        // direction the current offset gives.
        if (mWorking && event.getPointerCount() > 1) {
            if (event.getToolType(1) == MotionEvent.TOOL_TYPE_STYLUS) {
                finish(true);
            }
        }

        mPageInfo.panY = (int) panY;
        // Reset so that only a getDirection call made during this event can ask for a release
        // animation.
        mNeedAnimation = false;

        // During a programmatic turn, touches only clear the drag state and never move the pages.
        if (mForceWorking) {
            mDx = 0;
            mTap = false;
            return;
        }

        int action = event.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // Touching down mid-animation grabs the page where it is. The anchor is shifted so
                // that x minus mDownX still equals mDx. Cancelling clears mAnimating before the
                // animator's end callback runs, so no finish is reported and mWorking stays true.
                if (mAnimating) {
                    mDownX = event.getX() - mDx;
                    mAnimator.cancel();
                } else {
                    mWorking = true;
                    mMoveSumX = 0;
                    mDownX = mPrevX = event.getX();
                    mDx = 0;
                }
                calculateRect(mDownX);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mWorking) {
                    float x = event.getX();
                    // The absolute value makes the sum a path length that only grows, so once it
                    // passes the tap threshold the gesture stays a drag.
                    mMoveSumX += Math.abs(x - mPrevX);
                    mPrevX = x;
                    mDx = x - mDownX;

                    // Inside the tap range the pages are not redrawn, but mDx is still updated.
                    if (mMoveSumX < PAGE_TURN_TAP_THRESHOLD && mMoveSumX > -PAGE_TURN_TAP_THRESHOLD) {
                        mTap = true;
                        return;
                    }

                    mTap = false;
                    if (mListener != null)
                        mListener.onDrag();
                    calculateRect(event.getX());
                    mPrevX = x;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mWorking) {
                    float x = event.getX();
                    // Offset is measured from the anchor, which setScreenRect may have moved, so
                    // dragging past a missing neighbour adds nothing.
                    int direction = getDirection(x - mDownX);

                    // getDirection has just set mNeedAnimation. Example with a 1000 px canvas and
                    // a previous page: an offset of 130 gives an animated turn, 100 gives an
                    // animated snap-back, and 30 gives an immediate stop.
                    if (mNeedAnimation) {
                        mListener.onRelease(direction);
                        startAnimator(direction, x, PAGE_TURN_ANIMATION_DURATION);
                    } else {
                        // Without an animation the view returns to the unshifted page at once. A
                        // full-width or zero offset still reports a finish unless the gesture was
                        // a tap.
                        calculateRect(mDownX);
                        mWorking = false;
                        if (!mTap) {
                            mListener.onRelease(direction);
                            mListener.onFinish(direction, getPanY(direction));
                        }
                        mDx = 0;
                    }
                    mTap = false;
                }
                break;

            // A second finger always ends the drag, committing the direction from mDx.
            case MotionEvent.ACTION_POINTER_DOWN:
                finish(true);
                break;
        }
    }

    /**
     * Programmatic turn. The anchor is placed on the edge the new page slides in from, so
     * calculateRect, with a zero offset, picks the matching neighbour. Any direction other than
     * LEFT or RIGHT returns with no state change.
     */
    public void startAnimator(int direction) {
        switch (direction) {
            case PAGE_TRANSITION_EFFECT_LEFT:
                // An anchor of 0 makes calculateRect choose the previous page. The animation runs
                // from 0 to the canvas width.
                mDownX = 0;
                break;
            case PAGE_TRANSITION_EFFECT_RIGHT:
                // An anchor on the right edge makes calculateRect choose the next page. The
                // animation runs leftward by one canvas width.
                mDownX = mPageInfo.startX + mCanvasWidth;
                break;
            default:
                return;
        }
        mWorking = true;
        mForceWorking = true;

        if (mListener != null) {
            mListener.onRelease(direction);
        }

        startAnimator(direction, mDownX, PAGE_ADD_ANIMATION_DURATION);
    }

    /**
     * Turns an x position into the split view. The offset from the anchor is clamped to one canvas
     * width, its sign picks which pair of pages is shown, and setScreenRect fills in the
     * rectangles.
     */
    final void calculateRect(float x) {
        int type = 0;
        float ratioPrev = 0;
        float ratioNext = 0;
        PageInfo prevInfo;
        PageInfo nextInfo;

        float dx = x - mDownX;

        // Clamping keeps the source rectangles inside the page even when a finger or animation
        // goes past a full turn.
        if (dx < -mCanvasWidth) {
            dx = -mCanvasWidth;
        } else if (dx > mCanvasWidth) {
            dx = mCanvasWidth;
        }

        if (dx > 0) {
            type = 0;
        } else if (dx < 0) {
            type = 1;
        } else {
            // With no offset, the anchor position tells a programmatic turn's start edge apart
            // from a plain touch, which shows only the current page.
            if (mDownX == 0) {
                type = 0;
            } else {
                if (Math.abs(mDownX - (mPageInfo.startX + mCanvasWidth)) < EPSILON) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
        }

        if (type == 0) {
            mLeftScreen.layer = mPrevPageInfo.canvasLayer;
            mRightScreen.layer = mPageInfo.canvasLayer;

            // A neighbour taller than the screen (startY 0) inherits the current pan, capped so
            // that its scaled height minus the screen height is not exceeded. Otherwise it is
            // shown from the top.
            if ((mPageInfo.panY != 0.0f) && (mPrevPageInfo.startY == 0)) {
                mPrevPageInfo.panY = mPageInfo.panY;
                float maxPanY = (mPrevPageInfo.height * mPrevPageInfo.ratio) - mScreenHeight;
                if (mPrevPageInfo.panY > maxPanY) {
                    mPrevPageInfo.panY = maxPanY;
                }
            } else {
                mPrevPageInfo.panY = 0;
            }

            prevInfo = mPrevPageInfo;
            nextInfo = mPageInfo;
            ratioPrev = dx / mPrevPageInfo.ratio;
            ratioNext = dx / mPageInfo.ratio;
        } else if (type == 1) {
            mLeftScreen.layer = mPageInfo.canvasLayer;
            mRightScreen.layer = mNextPageInfo.canvasLayer;

            if ((mPageInfo.panY != 0.0f) && (mNextPageInfo.startY == 0)) {
                mNextPageInfo.panY = mPageInfo.panY;
                float maxPanY = (mNextPageInfo.height * mNextPageInfo.ratio) - mScreenHeight;
                if (mNextPageInfo.panY > maxPanY) {
                    mNextPageInfo.panY = maxPanY;
                }
            } else {
                mNextPageInfo.panY = 0;
            }
            prevInfo = mPageInfo;
            nextInfo = mNextPageInfo;
            ratioPrev = dx / mPageInfo.ratio;
            ratioNext = dx / mNextPageInfo.ratio;
        } else {
            mLeftScreen.layer = mPageInfo.canvasLayer;
            mRightScreen.layer = mPageInfo.canvasLayer;
            prevInfo = mPageInfo;
            nextInfo = mPageInfo;
        }

        setScreenRect(x, dx, ratioPrev, ratioNext, prevInfo, nextInfo);
    }

    /**
     * Sets the source and destination rectangles for both halves. The source x range is the offset
     * converted into page units by the ratio arguments, and each source band starts at the page's
     * panY.
     */
    private void setScreenRect(
            float x, float dx, float ratioPrev, float ratioNext, PageInfo prevInfo, PageInfo nextInfo) {

        if (dx > 0) {
            if (mPrevPageInfo.pageDoc != null) {
                // Example: ratio 0.5 and dx 250 give ratioPrev 500. With a 2000-unit page and
                // startX 0, the previous page's right 500 units fill screen x 0 to 250, and the
                // current page's left 1500 units fill 250 to 1000.
                mLeftScreen.src.set(prevInfo.width - (int) ratioPrev, (int) prevInfo.panY,
                        prevInfo.width, prevInfo.height + (int) prevInfo.panY);

                mLeftScreen.dst.set(prevInfo.startX, prevInfo.startY,
                        (int) (prevInfo.startX + dx), prevInfo.endY);

                mRightScreen.src.set(0, (int) nextInfo.panY,
                        nextInfo.width - (int) ratioNext, nextInfo.height + (int) nextInfo.panY);

                mRightScreen.dst.set((int) (nextInfo.startX + dx), nextInfo.startY,
                        nextInfo.endX, nextInfo.endY);
            } else {
                // With no previous page, the anchor follows the finger, so the current page stays
                // still and later offsets count only from here.
                mDownX = x;
                mLeftScreen.src.setEmpty();
                mLeftScreen.dst.setEmpty();

                mRightScreen.src.set(0, (int) nextInfo.panY,
                        nextInfo.width, nextInfo.height + (int) nextInfo.panY);

                mRightScreen.dst.set(nextInfo.startX, nextInfo.startY, nextInfo.endX, nextInfo.endY);
            }
        } else if (dx < 0) {
            if (mNextPageInfo.pageDoc != null) {
                // dx is negative here, so negating ratioPrev gives the positive number of page
                // units that the current page has slid out to the left.
                mLeftScreen.src.set(-(int) ratioPrev, (int) prevInfo.panY,
                        prevInfo.width, prevInfo.height + (int) prevInfo.panY);

                mLeftScreen.dst.set(prevInfo.startX, prevInfo.startY,
                        prevInfo.endX + (int) dx, prevInfo.endY);

                mRightScreen.src.set(0, (int) nextInfo.panY,
                        -(int) ratioNext, nextInfo.height + (int) nextInfo.panY);

                mRightScreen.dst.set(nextInfo.endX + (int) dx, nextInfo.startY,
                        nextInfo.endX, nextInfo.endY);
            } else {
                // With no next page, the anchor follows the finger in the same way and the current
                // page fills the canvas.
                mDownX = x;
                mLeftScreen.src.set(0, (int) prevInfo.panY,
                        prevInfo.width, prevInfo.height + (int) prevInfo.panY);

                mLeftScreen.dst.set(prevInfo.startX, prevInfo.startY, prevInfo.endX, prevInfo.endY);
                mRightScreen.src.setEmpty();
                mRightScreen.dst.setEmpty();
            }
        } else {
            // A zero offset shows one full page. An anchor of 0 puts it in the right half, and any
            // other anchor puts it in the left half.
            if (mDownX == 0) {
                mLeftScreen.src.setEmpty();
                mLeftScreen.dst.setEmpty();
                mRightScreen.src.set(0, (int) nextInfo.panY,
                        nextInfo.width, nextInfo.height + (int) nextInfo.panY);

                mRightScreen.dst.set(nextInfo.startX, nextInfo.startY, nextInfo.endX, nextInfo.endY);
            } else {
                mLeftScreen.src.set(0, (int) prevInfo.panY,
                        prevInfo.width, prevInfo.height + (int) prevInfo.panY);

                mLeftScreen.dst.set(prevInfo.startX, prevInfo.startY, prevInfo.endX, prevInfo.endY);
                mRightScreen.src.setEmpty();
                mRightScreen.dst.setEmpty();
            }
        }
    }

    /**
     * Animates x from startX to the position where the offset reaches a full turn or returns to
     * zero, and recomputes the rectangles on each frame.
     */
    private void startAnimator(final int direction, final float startX, int duration) {
        float endX = 0;
        float offset = startX - mDownX;

        switch (direction) {
            case PAGE_TRANSITION_EFFECT_LEFT:
                endX = mCanvasWidth + mDownX;
                break;
            case PAGE_TRANSITION_EFFECT_RIGHT:
                endX = mDownX - mCanvasWidth;
                break;
            case PAGE_TRANSITION_EFFECT_NONE:
                // endX reduces to mDownX, so the offset animates back to zero. Example: with
                // mDownX 100 and startX 180, x runs from 180 to 100.
                endX = startX - offset;
                break;
        }
        mAnimator = ValueAnimator.ofFloat(startX, endX);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAnimator.setInterpolator(new PathInterpolator(0, 0, (float) 0.2, 1));
        } else {
            LinearInterpolator interpolator = new LinearInterpolator();
            interpolator.getInterpolation((float) 0.8);
            mAnimator.setInterpolator(interpolator);
        }

        mAnimator.setDuration(duration);

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                // A frame whose value equals startX is skipped, so the rectangles are not
                // recomputed at the starting position.
                if (startX != animatedValue) {
                    calculateRect(animatedValue);
                    mDx = animatedValue - mDownX;
                    if (mListener != null)
                        mListener.onUpdate();
                }
            }
        });

        mAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports the finish only for an animation that was not cancelled. mForceWorking
                // is cleared either way, so touches work again.
                if (mAnimating) {
                    mWorking = false;
                    mAnimating = false;
                    if (mListener != null)
                        mListener.onFinish(direction, getPanY(direction));
                    mDx = 0;
                }
                mForceWorking = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimating = false;
            }
        });

        mAnimator.start();
    }

    /**
     * Maps an offset to a direction and, as a side effect, records whether a release animation is
     * needed. A full-width offset needs no animation, and a turn is offered only when the
     * neighbour on that side exists.
     */
    private int getDirection(float dx) {
        if (dx >= mCanvasWidth) {
            mNeedAnimation = false;
            return PAGE_TRANSITION_EFFECT_LEFT;
        } else if (dx <= -mCanvasWidth) {
            mNeedAnimation = false;
            return PAGE_TRANSITION_EFFECT_RIGHT;
        } else if (dx == 0) {
            mNeedAnimation = false;
            return PAGE_TRANSITION_EFFECT_NONE;
        } else if (dx > mCanvasWidth / 8.0f) {
            if (mPrevPageInfo.pageDoc != null) {
                mNeedAnimation = true;
                return PAGE_TRANSITION_EFFECT_LEFT;
            }
            mNeedAnimation = false;
            return PAGE_TRANSITION_EFFECT_NONE;
        } else if (dx < -mCanvasWidth / 8.0f) {
            if (mNextPageInfo.pageDoc != null) {
                mNeedAnimation = true;
                return PAGE_TRANSITION_EFFECT_RIGHT;
            }
            mNeedAnimation = false;
            return PAGE_TRANSITION_EFFECT_NONE;
        } else if (dx > PAGE_TURN_ANIMATION_THRESHOLD || dx < -PAGE_TURN_ANIMATION_THRESHOLD) {
            mNeedAnimation = true;
            return PAGE_TRANSITION_EFFECT_NONE;
        } else {
            mNeedAnimation = false;
            return PAGE_TRANSITION_EFFECT_NONE;
        }
    }

    /**
     * Returns the pan of the page that ends up shown: the previous page for LEFT, the next page
     * for RIGHT, the current page for NONE, and 0 for any other value.
     */
    final float getPanY(int direction) {

        float panY = 0;

        switch (direction) {
            case PAGE_TRANSITION_EFFECT_LEFT:
                panY = mPrevPageInfo.panY;
                break;

            case PAGE_TRANSITION_EFFECT_RIGHT:
                panY = mNextPageInfo.panY;
                break;

            case PAGE_TRANSITION_EFFECT_NONE:
                panY = mPageInfo.panY;
                break;

            default:
                break;

        }
        return panY;
    }

}
