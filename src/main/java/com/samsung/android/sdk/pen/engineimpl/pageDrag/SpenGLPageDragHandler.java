/*
 * Turns horizontal finger drags into a page-turn transition between the current page and its
 * previous or next neighbour. setScreenResolution and setCanvasInfo must run before setPageDoc,
 * which derives each page's scale and on-screen rectangle from the screen and canvas sizes.
 * onTouch and the animator pass an x position to calculateRect, which fills the left and right
 * Screenshot rectangles that the Listener receives to draw the two page slices. On release
 * getDirection decides whether the page turns; the result is either reported at once or reached by
 * a ValueAnimator that reports through onFinished and onFinish when it ends. Touch handling,
 * finish and the animator callbacks share the flags mWorking, mAnimating, mForceWorking and mTap.
 */
package com.samsung.android.sdk.pen.engineimpl.pageDrag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenGLPageDragHandler {
    private static final String TAG = "SpenGLPageDragHandler";
    /**
     * Values for mDraggingDirection: LEFT means the previous page is shown to the left of the
     * current one, RIGHT means the next page is shown to its right.
     */
    public static final int PAGE_DRAGGING_NONE = 0;
    public static final int PAGE_DRAGGING_LEFT = 1;
    public static final int PAGE_DRAGGING_RIGHT = 2;
    /**
     * If the total absolute horizontal travel, in screen pixels, stays below this, the gesture is
     * still a tap and no drag is drawn.
     */
    private static final float PAGE_TURN_TAP_THRESHOLD = 50.0f;
    /**
     * A release with |dx| above this many pixels, but not far enough to turn the page, animates
     * the page back into place.
     */
    private static final float PAGE_TURN_ANIMATION_THRESHOLD = 50.0f;
    /**
     * Duration in milliseconds of the animation after a finger release; the 300 ms one below is
     * used by the public startAnimator.
     */
    private static final int PAGE_TURN_ANIMATION_DURATION = 200;
    private static final int PAGE_ADD_ANIMATION_DURATION = 300;
    /**
     * Direction values passed to onRelease and onFinish and returned by getDirection: LEFT turns
     * to the previous page, RIGHT to the next, NONE keeps the current page.
     */
    public static final int PAGE_TRANSITION_EFFECT_LEFT = 0;
    public static final int PAGE_TRANSITION_EFFECT_RIGHT = 1;
    public static final int PAGE_TRANSITION_EFFECT_NONE = 2;
    /**
     * Tolerance for comparing mDownX with the right canvas edge that the public startAnimator
     * stores there.
     */
    private static final float EPSILON = 1.0E-7F;
    /**
     * Reference x for the drag; dx is an event x minus this. It moves when the finger catches a
     * running animation and when there is no page to drag toward.
     */
    float mDownX;
    /**
     * Last drag offset in screen pixels; finish derives the direction from it, and an ACTION_DOWN
     * during an animation uses it to keep the page under the finger.
     */
    float mDx = 0.0F;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mCanvasWidth;
    private int mCanvasHeight;
    private PageInfo mPageInfo;
    private PageInfo mPrevPageInfo;
    private PageInfo mNextPageInfo;
    private SpenGLPageDragHandler.Screenshot mLeftScreen;
    private SpenGLPageDragHandler.Screenshot mRightScreen;
    private int mDraggingDirection;
    private boolean mNeedAnimation;
    private float mPrevX;
    /**
     * Sum of absolute x steps since ACTION_DOWN, so back-and-forth movement still counts toward
     * the tap threshold.
     */
    private float mMoveSumX = 0.0F;
    SpenGLPageDragHandler.Listener mListener = null;
    /**
     * True from ACTION_DOWN or a programmatic turn until the gesture is reported as finished.
     */
    boolean mWorking = false;
    private boolean mTap = false;
    boolean mAnimating = false;
    /**
     * Set only by the public startAnimator and cleared when its animation ends; while set, touches
     * and finish do not change the gesture.
     */
    boolean mForceWorking = false;
    private ValueAnimator mAnimator = null;

    /**
     * The three page layouts and two slices are created here and set to null only by close.
     */
    public SpenGLPageDragHandler(SpenGLPageDragHandler.Listener listener) {
        this.mListener = listener;
        this.mPageInfo = new PageInfo();
        this.mPrevPageInfo = new PageInfo();
        this.mNextPageInfo = new PageInfo();
        this.mLeftScreen = new SpenGLPageDragHandler.Screenshot();
        this.mRightScreen = new SpenGLPageDragHandler.Screenshot();
    }

    /**
     * The height centres and limits the pan of neighbour pages; both sizes form the screen
     * rectangle passed to onDrawAnimation.
     */
    public void setScreenResolution(int screenWidth, int screenHeight) {
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
    }

    /**
     * Must be called before setPageDoc, which reads the start position and canvas width stored
     * here.
     */
    public void setCanvasInfo(int x, int y, int width, int height) {
        Log.d("SpenGLPageDragHandler", "page drag: setCanvasInfo: x = " + x + ", y = " + y + ", w = " + width + ", h = " + height);
        this.mPageInfo.startX = x;
        this.mPageInfo.startY = y;
        this.mCanvasWidth = width;
        this.mCanvasHeight = height;
    }

    public void setPanY(float panY) {
        this.mPageInfo.panY = (int)panY;
    }

    /**
     * The current page doc is read directly, so it must be non-null; a null neighbour marks that
     * there is no page to turn to on that side.
     */
    public void setPageDoc(SpenPageDoc prevPageDoc, SpenPageDoc currentPageDoc, SpenPageDoc nextPageDoc) {
        this.mPageInfo.pageDoc = currentPageDoc;
        this.mPageInfo.width = currentPageDoc.getWidth();
        this.mPageInfo.height = currentPageDoc.getHeight();
        // Pages are scaled to fill the canvas width: a 1080 px canvas and a 720-unit wide page
        // give ratio 1.5, so a 1000-unit high page ends 1500 px below startY.
        this.mPageInfo.ratio = (float)this.mCanvasWidth / (float)this.mPageInfo.width;
        this.mPageInfo.endX = this.mPageInfo.startX + this.mCanvasWidth;
        this.mPageInfo.endY = (int)((float)this.mPageInfo.startY + this.mPageInfo.ratio * (float)this.mPageInfo.height);
        this.mPrevPageInfo.pageDoc = prevPageDoc;
        if (prevPageDoc != null) {
            this.mPrevPageInfo.width = prevPageDoc.getWidth();
            this.mPrevPageInfo.height = prevPageDoc.getHeight();
            this.mPrevPageInfo.startX = this.mPageInfo.startX;
            this.mPrevPageInfo.endX = this.mPageInfo.endX;
            // A neighbour of the same size reuses the current page's scale and vertical position
            // so the two line up during the drag.
            if (this.mPrevPageInfo.width == this.mPageInfo.width && this.mPrevPageInfo.height == this.mPageInfo.height) {
                this.mPrevPageInfo.ratio = this.mPageInfo.ratio;
                this.mPrevPageInfo.startY = this.mPageInfo.startY;
                this.mPrevPageInfo.endY = this.mPageInfo.endY;
            } else {
                // Otherwise the neighbour is fitted to the canvas width and centred on the screen,
                // or top-aligned when taller than it. Example: screen height 2000, ratio 1.5 and
                // height 1000 give 1500 px, so startY = (2000 - 1500) / 2 = 250 and endY = 1750.
                this.mPrevPageInfo.ratio = (float)this.mCanvasWidth / (float)this.mPrevPageInfo.width;
                if (this.mPrevPageInfo.ratio * (float)this.mPrevPageInfo.height > (float)this.mScreenHeight) {
                    this.mPrevPageInfo.startY = 0;
                } else {
                    this.mPrevPageInfo.startY = (int)(((float)this.mScreenHeight - this.mPrevPageInfo.ratio * (float)this.mPrevPageInfo.height) / 2.0F);
                }

                this.mPrevPageInfo.endY = (int)((float)this.mPrevPageInfo.startY + this.mPrevPageInfo.ratio * (float)this.mPrevPageInfo.height);
            }
        }

        this.mNextPageInfo.pageDoc = nextPageDoc;
        if (nextPageDoc != null) {
            this.mNextPageInfo.width = nextPageDoc.getWidth();
            this.mNextPageInfo.height = nextPageDoc.getHeight();
            this.mNextPageInfo.startX = this.mPageInfo.startX;
            this.mNextPageInfo.endX = this.mPageInfo.endX;
            if (this.mNextPageInfo.width == this.mPageInfo.width && this.mNextPageInfo.height == this.mPageInfo.height) {
                this.mNextPageInfo.ratio = this.mPageInfo.ratio;
                this.mNextPageInfo.startY = this.mPageInfo.startY;
                this.mNextPageInfo.endY = this.mPageInfo.endY;
            } else {
                this.mNextPageInfo.ratio = (float)this.mCanvasWidth / (float)this.mNextPageInfo.width;
                if (this.mNextPageInfo.ratio * (float)this.mNextPageInfo.height > (float)this.mScreenHeight) {
                    this.mNextPageInfo.startY = 0;
                } else {
                    this.mNextPageInfo.startY = (int)(((float)this.mScreenHeight - this.mNextPageInfo.ratio * (float)this.mNextPageInfo.height) / 2.0F);
                }

                this.mNextPageInfo.endY = (int)((float)this.mNextPageInfo.startY + this.mNextPageInfo.ratio * (float)this.mNextPageInfo.height);
            }
        }

        // If the scaled page is more than one pixel taller than the canvas height from
        // setCanvasInfo, the canvas height grows to match and the current page's bottom edge moves
        // with it; a one-pixel gap is left as rounding.
        int height = (int)((float)this.mPageInfo.height * this.mPageInfo.ratio);
        if (height - this.mCanvasHeight > 1) {
            this.mCanvasHeight = height;
            this.mPageInfo.endY = this.mPageInfo.startY + this.mCanvasHeight;
        }

        Log.d("SpenGLPageDragHandler", "page drag: pageWidth = " + this.mPageInfo.width + ", pageHeight = " + this.mPageInfo.height + ", ratio = " + this.mPageInfo.ratio);
    }

    public void setPaint(Paint paint) {
    }

    public void setDrawableShadow(Drawable shadow) {
    }

    public boolean isWorking() {
        return this.mWorking;
    }

    public boolean isForceWorking() {
        return this.mForceWorking;
    }

    public boolean isTap() {
        return this.mTap;
    }

    /**
     * Ends the gesture unless a programmatic turn is running. With execute true it reports the
     * direction getDirection derives from mDx, for example LEFT for a drag past one eighth of the
     * width with a previous page, without animating even when getDirection asks for it.
     */
    public void finish(boolean execute) {
        if (!this.mForceWorking) {
            if (this.mAnimating) {
                // Animator.cancel calls onAnimationCancel before onAnimationEnd, so mAnimating is
                // already false when the end callback runs and it does not report the finish a
                // second time.
                this.mAnimator.cancel();
            }

            this.mWorking = false;
            if (this.mListener != null && !this.mWorking) {
                this.mListener.onFinished();
            }

            if (execute && this.mListener != null) {
                int direction = this.getDirection(this.mDx);
                this.mListener.onRelease(direction);
                this.mListener.onFinish(direction, this.getPanY(direction));
            }

            // Reset so the next gesture and a later finish start from zero offset.
            this.mDx = 0.0F;
            this.mTap = false;
        }
    }

    /**
     * Cancels a running animation and drops the page docs, slices and listener; the page and slice
     * fields are null afterwards, so the other methods must not be called after this.
     */
    public void close() {
        if (this.mAnimator != null && this.mAnimating) {
            this.mAnimator.cancel();
            this.mAnimator = null;
        }

        if (this.mPageInfo != null) {
            this.mPageInfo.clean();
            this.mPageInfo = null;
        }

        if (this.mPrevPageInfo != null) {
            this.mPrevPageInfo.clean();
            this.mPrevPageInfo = null;
        }

        if (this.mNextPageInfo != null) {
            this.mNextPageInfo.clean();
            this.mNextPageInfo = null;
        }

        if (this.mLeftScreen != null) {
            this.mLeftScreen.clean();
            this.mLeftScreen = null;
        }

        if (this.mRightScreen != null) {
            this.mRightScreen.clean();
            this.mRightScreen = null;
        }

        this.mListener = null;
    }

    /**
     * Passes the slices last computed by calculateRect with dragging false, unlike the call made
     * on ACTION_MOVE, which passes true.
     */
    public void drawAnimation(Canvas canvas) {
        if (this.mPageInfo.pageDoc != null && this.mListener != null) {
            this.mListener.onDrawAnimation(this.mLeftScreen.src, this.mLeftScreen.dst, this.mRightScreen.src, this.mRightScreen.dst, new Rect(0, 0, this.mScreenWidth, this.mScreenHeight), this.mDraggingDirection, false);
        }

    }

    /**
     * panY is the current page's vertical scroll; it is stored on every event so neighbour pans
     * and getPanY follow it.
     */
    public void onTouch(MotionEvent event, float panY) {
        if (this.mPageInfo.pageDoc != null) {
            // A stylus arriving as second pointer during a drag commits the drag as it stands.
            if (this.mWorking && event.getPointerCount() > 1 && event.getToolType(1) == MotionEvent.TOOL_TYPE_STYLUS) {
                this.finish(true);
            }

            this.mPageInfo.panY = (int)panY;
            this.mNeedAnimation = false;
            // While a programmatic turn animates, touches only clear the offset and tap state.
            if (this.mForceWorking) {
                this.mDx = 0.0F;
                this.mTap = false;
            } else {
                switch(event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching during a release animation catches the page: mDownX is set so
                        // that x - mDownX equals the current offset, and the drag continues from
                        // there with mWorking still true.
                        if (this.mAnimating) {
                            this.mDownX = event.getX() - this.mDx;
                            this.mAnimator.cancel();
                        } else {
                            this.mWorking = true;
                            this.mMoveSumX = 0.0F;
                            this.mDownX = event.getX();
                            this.mPrevX = this.mDownX;
                            this.mDx = 0.0F;
                        }

                        // Lays the slices out at zero offset before any move.
                        this.calculateRect(this.mDownX);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (this.mWorking) {
                            float x = event.getX();
                            // Example with a 1080 px canvas: releasing 200 px right of mDownX with
                            // a previous page animates a turn to it; releasing 80 px away animates
                            // back.
                            float dx = x - this.mDownX;
                            int direction = this.getDirection(dx);
                            // mNeedAnimation is set by the getDirection call above, so that call
                            // must come first.
                            if (this.mNeedAnimation) {
                                this.mListener.onRelease(direction);
                                // The animation runs from the release x; onFinished and onFinish
                                // follow when it completes.
                                this.startAnimator(direction, x, PAGE_TURN_ANIMATION_DURATION);
                            } else {
                                // Without animation the slices are reset to the resting layout
                                // before the result is reported.
                                this.calculateRect(this.mDownX);
                                this.mWorking = false;
                                if (this.mListener != null && !this.mWorking) {
                                    this.mListener.onFinished();
                                }

                                // A tap reports onFinished but no direction.
                                if (!this.mTap && this.mListener != null) {
                                    this.mListener.onRelease(direction);
                                    this.mListener.onFinish(direction, this.getPanY(direction));
                                }

                                this.mDx = 0.0F;
                            }

                            this.mTap = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (this.mWorking) {
                            float x = event.getX();
                            // Absolute steps are summed, so total travel meets the threshold even
                            // if the finger returns to where it started.
                            this.mMoveSumX += Math.abs(x - this.mPrevX);
                            this.mPrevX = x;
                            // mDx is tracked even below the threshold so finish and a later
                            // release see the true offset.
                            this.mDx = x - this.mDownX;
                            // Past the threshold each move notifies onDrag, recomputes the slices
                            // and asks the listener to draw them with dragging true.
                            if (this.mMoveSumX >= PAGE_TURN_TAP_THRESHOLD || this.mMoveSumX <= -PAGE_TURN_TAP_THRESHOLD) {
                                this.mTap = false;
                                if (this.mListener != null) {
                                    this.mListener.onDrag();
                                }

                                this.calculateRect(event.getX());
                                this.mPrevX = x;
                                if (this.mListener != null) {
                                    this.mListener.onDrawAnimation(this.mLeftScreen.src, this.mLeftScreen.dst, this.mRightScreen.src, this.mRightScreen.dst, new Rect(0, 0, this.mScreenWidth, this.mScreenHeight), this.mDraggingDirection, true);
                                }
                                break;
                            }

                            // Below the threshold the gesture stays a tap and nothing is drawn.
                            this.mTap = true;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger ends the drag and commits it.
                        this.finish(true);
                }

            }
        }
    }

    /**
     * Turns the page without a touch. LEFT starts from x 0 and RIGHT from the right canvas edge;
     * calculateRect recognises these start points to lay out the previous or next page even at
     * zero offset. Any other value returns with no change.
     */
    public void startAnimator(int direction) {
        switch(direction) {
            case PAGE_TRANSITION_EFFECT_LEFT:
                this.mDownX = 0.0F;
                break;
            case PAGE_TRANSITION_EFFECT_RIGHT:
                this.mDownX = (float)(this.mPageInfo.startX + this.mCanvasWidth);
                break;
            default:
                return;
        }

        // mForceWorking blocks onTouch and finish until onAnimationEnd clears it.
        this.mWorking = true;
        this.mForceWorking = true;
        if (this.mListener != null) {
            this.mListener.onRelease(direction);
        }

        this.startAnimator(direction, this.mDownX, PAGE_ADD_ANIMATION_DURATION);
    }

    /**
     * Computes the source rectangles, in page units, and destination rectangles, in screen pixels,
     * of the two page slices for finger position x, with dx clamped to one canvas width each way.
     */
    final void calculateRect(float x) {
        float dx = x - this.mDownX;
        if (dx < (float)(-this.mCanvasWidth)) {
            dx = (float)(-this.mCanvasWidth);
        } else if (dx > (float)this.mCanvasWidth) {
            dx = (float)this.mCanvasWidth;
        }

        // Type 0 pairs the previous page with the current one, type 1 the current page with the
        // next, type 2 the current page alone. At zero offset an mDownX of 0 or of the right
        // canvas edge means a programmatic turn is starting.
        int type;
        if (dx > 0.0F) {
            type = 0;
            this.mDraggingDirection = PAGE_DRAGGING_LEFT;
        } else if (dx < 0.0F) {
            type = 1;
            this.mDraggingDirection = PAGE_DRAGGING_RIGHT;
        } else if (this.mDownX == 0.0F) {
            type = 0;
            this.mDraggingDirection = PAGE_DRAGGING_LEFT;
        } else if (Math.abs(this.mDownX - (float)(this.mPageInfo.startX + this.mCanvasWidth)) < EPSILON) {
            type = 1;
            this.mDraggingDirection = PAGE_DRAGGING_RIGHT;
        } else {
            type = 2;
            this.mDraggingDirection = PAGE_DRAGGING_NONE;
        }

        PageInfo leftPage;
        PageInfo rightPage;
        float leftOffset;
        float rightOffset;
        if (type == 0) {
            // A neighbour that starts at the top of the screen takes the current page's pan,
            // clamped to how far it can scroll; otherwise it is shown unscrolled. Example: ratio
            // 1.5 and height 2000 give 3000 px, so on a 2000 px screen a pan of 1400 becomes 1000.
            if (this.mPageInfo.panY != 0.0F && this.mPrevPageInfo.startY == 0) {
                this.mPrevPageInfo.panY = this.mPageInfo.panY;
                float maxPanY = this.mPrevPageInfo.ratio * (float)this.mPrevPageInfo.height - (float)this.mScreenHeight;
                if (this.mPrevPageInfo.panY > maxPanY) {
                    this.mPrevPageInfo.panY = maxPanY;
                }
            } else {
                this.mPrevPageInfo.panY = 0.0F;
            }

            leftPage = this.mPrevPageInfo;
            rightPage = this.mPageInfo;
            // Offsets convert dx from screen pixels to each page's units; dx of 300 at ratio 1.5
            // is 200 units.
            leftOffset = dx / this.mPrevPageInfo.ratio;
            rightOffset = dx / this.mPageInfo.ratio;
        } else if (type == 1) {
            if (this.mPageInfo.panY != 0.0F && this.mNextPageInfo.startY == 0) {
                this.mNextPageInfo.panY = this.mPageInfo.panY;
                float maxPanY = this.mNextPageInfo.ratio * (float)this.mNextPageInfo.height - (float)this.mScreenHeight;
                if (this.mNextPageInfo.panY > maxPanY) {
                    this.mNextPageInfo.panY = maxPanY;
                }
            } else {
                this.mNextPageInfo.panY = 0.0F;
            }

            leftPage = this.mPageInfo;
            rightPage = this.mNextPageInfo;
            leftOffset = dx / this.mPageInfo.ratio;
            rightOffset = dx / this.mNextPageInfo.ratio;
        } else {
            leftPage = rightPage = this.mPageInfo;
            leftOffset = rightOffset = 0.0F;
        }

        if (dx > 0.0F) {
            if (this.mPrevPageInfo.pageDoc != null) {
                // The left screenshot shows the rightmost leftOffset of the previous page in a band
                // dx wide. The current page loses its right strip and is shifted right by dx.
                this.mLeftScreen.src.set(leftPage.width - (int)leftOffset, (int)leftPage.panY, leftPage.width, (int)leftPage.panY + leftPage.height);
                this.mLeftScreen.dst.set(leftPage.startX, leftPage.startY, (int)((float)leftPage.startX + dx), leftPage.endY);
                this.mRightScreen.src.set(0, (int)rightPage.panY, rightPage.width - (int)rightOffset, (int)rightPage.panY + rightPage.height);
                this.mRightScreen.dst.set((int)((float)rightPage.startX + dx), rightPage.startY, rightPage.endX, rightPage.endY);
            } else {
                // With no previous page the reference point follows the finger, so later dx values
                // stay near zero and the current page stays in place.
                this.mDownX = x;
                this.mLeftScreen.src.setEmpty();
                this.mLeftScreen.dst.setEmpty();
                this.mRightScreen.src.set(0, (int)rightPage.panY, rightPage.width, (int)rightPage.panY + rightPage.height);
                this.mRightScreen.dst.set(rightPage.startX, rightPage.startY, rightPage.endX, rightPage.endY);
            }
        } else if (dx < 0.0F) {
            if (this.mNextPageInfo.pageDoc != null) {
                // dx and both offsets are negative here. The current page drops its left
                // -leftOffset columns and ends dx pixels short of endX; the next page's first
                // -rightOffset columns fill the gap. Example: dx -300 at ratio 1.5 shows columns 0
                // to 200 of the next page between endX - 300 and endX.
                this.mLeftScreen.src.set(-((int)leftOffset), (int)leftPage.panY, leftPage.width, (int)leftPage.panY + leftPage.height);
                this.mLeftScreen.dst.set(leftPage.startX, leftPage.startY, leftPage.endX + (int)dx, leftPage.endY);
                this.mRightScreen.src.set(0, (int)rightPage.panY, -((int)rightOffset), (int)rightPage.panY + rightPage.height);
                this.mRightScreen.dst.set(rightPage.endX + (int)dx, rightPage.startY, rightPage.endX, rightPage.endY);
            } else {
                // With no next page the reference point follows the finger and only the current
                // page is drawn, unmoved.
                this.mDownX = x;
                this.mLeftScreen.src.set(0, (int)leftPage.panY, leftPage.width, (int)leftPage.panY + leftPage.height);
                this.mLeftScreen.dst.set(leftPage.startX, leftPage.startY, leftPage.endX, leftPage.endY);
                this.mRightScreen.src.setEmpty();
                this.mRightScreen.dst.setEmpty();
            }
        } else if (this.mDownX != 0.0F) {
            // At zero offset the current page is drawn whole in the left slice, or in the right
            // slice when mDownX is 0, matching the type chosen above.
            this.mLeftScreen.src.set(0, (int)leftPage.panY, leftPage.width, (int)leftPage.panY + leftPage.height);
            this.mLeftScreen.dst.set(leftPage.startX, leftPage.startY, leftPage.endX, leftPage.endY);
            this.mRightScreen.src.setEmpty();
            this.mRightScreen.dst.setEmpty();
        } else {
            this.mLeftScreen.src.setEmpty();
            this.mLeftScreen.dst.setEmpty();
            this.mRightScreen.src.set(0, (int)rightPage.panY, rightPage.width, (int)rightPage.panY + rightPage.height);
            this.mRightScreen.dst.set(rightPage.startX, rightPage.startY, rightPage.endX, rightPage.endY);
        }

    }

    /**
     * Animates x from downX to an end point chosen by direction: one canvas width past mDownX for
     * LEFT, one width before it for RIGHT, back to mDownX for NONE, so the final dx is W, -W or 0;
     * other values animate toward x 0.
     */
    private void startAnimator(final int direction, final float downX, int duration) {
        float dx = downX - this.mDownX;
        float x;
        switch(direction) {
            case PAGE_TRANSITION_EFFECT_LEFT:
                x = this.mDownX + (float)this.mCanvasWidth;
                break;
            case PAGE_TRANSITION_EFFECT_RIGHT:
                x = this.mDownX - (float)this.mCanvasWidth;
                break;
            case PAGE_TRANSITION_EFFECT_NONE:
                x = downX - dx;
                break;
            default:
                x = 0.0F;
        }

        this.mAnimator = ValueAnimator.ofFloat(new float[]{downX, x});
        // API 21 and later get an ease-out curve; older versions move linearly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mAnimator.setInterpolator(new PathInterpolator(0.0F, 0.0F, 0.2F, 1.0F));
        } else {
            LinearInterpolator interpolator = new LinearInterpolator();
            interpolator.getInterpolation(0.8F);
            this.mAnimator.setInterpolator(interpolator);
        }

        this.mAnimator.setDuration((long)duration);
        this.mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float)animation.getAnimatedValue();
                // Frames equal to the start value are skipped.
                if (downX != currentValue) {
                    SpenGLPageDragHandler.this.calculateRect(currentValue);
                    // mDx is computed after calculateRect because that call may move mDownX when
                    // there is no neighbour page.
                    SpenGLPageDragHandler.this.mDx = currentValue - SpenGLPageDragHandler.this.mDownX;
                    if (SpenGLPageDragHandler.this.mListener != null) {
                        SpenGLPageDragHandler.this.mListener.onUpdate();
                    }
                }

            }
        });
        this.mAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                SpenGLPageDragHandler.this.mAnimating = true;
            }

            public void onAnimationEnd(Animator animation) {
                // mAnimating is false here when the animation was cancelled by finish, close or a
                // new touch, so only a run to completion reports onFinished and onFinish.
                if (SpenGLPageDragHandler.this.mAnimating) {
                    SpenGLPageDragHandler.this.mWorking = false;
                    SpenGLPageDragHandler.this.mAnimating = false;
                    if (SpenGLPageDragHandler.this.mListener != null && !SpenGLPageDragHandler.this.mWorking) {
                        SpenGLPageDragHandler.this.mListener.onFinished();
                    }

                    if (SpenGLPageDragHandler.this.mListener != null) {
                        SpenGLPageDragHandler.this.mListener.onFinish(direction, SpenGLPageDragHandler.this.getPanY(direction));
                    }

                    SpenGLPageDragHandler.this.mDx = 0.0F;
                }

                // Cleared in both cases so touches are accepted again.
                SpenGLPageDragHandler.this.mForceWorking = false;
            }

            public void onAnimationCancel(Animator animation) {
                SpenGLPageDragHandler.this.mAnimating = false;
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.mAnimator.start();
    }

    // Returns the transition effect for a horizontal drag distance and sets mNeedAnimation accordingly.
    private int getDirection(float dx) {
        // Example with width 1080: dx 1080 gives LEFT without animation; dx 200 with a previous
        // page gives LEFT animated, without one NONE unanimated; dx 100 gives NONE animated back;
        // dx 30 gives NONE unanimated.
        int direction;
        if (dx >= (float)this.mCanvasWidth) {
            direction = PAGE_TRANSITION_EFFECT_LEFT;
        } else if (dx <= (float)(-this.mCanvasWidth)) {
            direction = PAGE_TRANSITION_EFFECT_RIGHT;
        } else if (dx == 0.0F) {
            direction = PAGE_TRANSITION_EFFECT_NONE;
        } else if (dx > (float)this.mCanvasWidth / 8.0F) {
            if (this.mPrevPageInfo.pageDoc != null) {
                this.mNeedAnimation = true;
                return PAGE_TRANSITION_EFFECT_LEFT;
            }
            direction = PAGE_TRANSITION_EFFECT_NONE;
        } else if (dx < (float)(-this.mCanvasWidth) / 8.0F) {
            if (this.mNextPageInfo.pageDoc != null) {
                this.mNeedAnimation = true;
                return PAGE_TRANSITION_EFFECT_RIGHT;
            }
            direction = PAGE_TRANSITION_EFFECT_NONE;
        } else if (dx > PAGE_TURN_ANIMATION_THRESHOLD || dx < -PAGE_TURN_ANIMATION_THRESHOLD) {
            this.mNeedAnimation = true;
            return PAGE_TRANSITION_EFFECT_NONE;
        } else {
            direction = PAGE_TRANSITION_EFFECT_NONE;
        }

        this.mNeedAnimation = false;
        return direction;
    }

    /**
     * Returns the pan of the page shown after the turn; any other direction gives 0.
     */
    final float getPanY(int direction) {
        float panY = 0.0F;
        switch(direction) {
            case PAGE_TRANSITION_EFFECT_LEFT:
                panY = this.mPrevPageInfo.panY;
                break;
            case PAGE_TRANSITION_EFFECT_RIGHT:
                panY = this.mNextPageInfo.panY;
                break;
            case PAGE_TRANSITION_EFFECT_NONE:
                panY = this.mPageInfo.panY;
        }

        return panY;
    }

    /**
     * Callbacks: onFinished when mWorking is cleared, onFinish with the committed direction and
     * the target page's pan, onRelease before a turn or its animation, onUpdate each animation
     * frame, onDrag each move past the tap threshold, onDrawAnimation with the slices to draw.
     */
    public interface Listener {
        void onFinished();

        void onFinish(int direction, float panY);

        void onRelease(int direction);

        void onUpdate();

        void onDrag();

        void onDrawAnimation(Rect leftSrc, Rect leftDst, Rect rightSrc, Rect rightDst, Rect screen, int draggingDirection, boolean dragging);
    }

    /**
     * One page slice: src in page units, dst in screen pixels; an empty pair means nothing is
     * drawn on that side.
     */
    static class Screenshot {
        public Rect src = new Rect();
        public Rect dst = new Rect();

        public Screenshot() {
        }

        public void clean() {
            this.src.setEmpty();
            this.dst.setEmpty();
        }
    }

    /**
     * Layout of one page: width and height in page units, ratio as screen pixels per page unit,
     * startX to endY as its rectangle on screen, and panY as its vertical scroll.
     */
    static class PageInfo {
        public int width;
        public int height;
        SpenPageDoc pageDoc;
        public float ratio;
        public int startX;
        public int endX;
        public int startY;
        public int endY;
        public float panY;

        public PageInfo() {
        }

        /**
         * ratio resets to 1 rather than 0.
         */
        public void clean() {
            this.pageDoc = null;
            this.width = 0;
            this.height = 0;
            this.ratio = 1.0F;
            this.startX = 0;
            this.endX = 0;
            this.startY = 0;
            this.endY = 0;
            this.panY = 0.0F;
        }
    }
}
