/*
 * A View that draws four overscroll edge glows over a surface whose size comes from setScreenInfo.
 * The host passes the scroll offset and its maximum through setDeltaValue, touch through onTouch,
 * hover through onHover and explicit starts through onEdgeEffectStart. Each of these sets the
 * direction fields, pulls or releases the matching effects, then posts a redraw. onDraw rotates
 * the canvas so each glow lands on its own edge, and keeps posting frames while any glow is
 * animating. Touch pull amounts are divided by the stored width or height, so setScreenInfo must
 * run before any touch pull.
 */
package com.samsung.android.sdk.composer.scrollbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.android.sdk.pen.engineimpl.widget.ScrollEdgeEffect;

/**
 * Class for Edge Effect.
 */

public class SpenScrollBar extends View {

	private static final String TAG = "SpenScrollBar";

	/**
	 * A maximum offset at or below this counts as no scrollable range on that axis, so no glow is
	 * pulled along it.
	 */
	private static final float MIN_DELTA = 0.001f;

	private SpenScrollBarEdgeEffectListener mListener = null;

	/**
	 * Offset and maximum per axis from setDeltaValue; they decide whether a drag is at the start
	 * edge, at the end edge or in between.
	 */
	private float mDeltaX;
	private float mDeltaY;
	private float mMaxDeltaX;
	private float mMaxDeltaY;

	/**
	 * Each wrapper's start holds the touch coordinate that the current pull is measured from.
	 */
	private ScrollEdgeEffect mEdgeTop;
	private ScrollEdgeEffect mEdgeBottom;
	private ScrollEdgeEffect mEdgeLeft;
	private ScrollEdgeEffect mEdgeRight;
	/**
	 * The edge each axis is pulling, or NONE; recomputed on every move and cleared on down, up and
	 * cancel.
	 */
	public Direction mDirectionLR;
	public Direction mDirectionTB;
	enum Direction {
		NONE, LEFT, RIGHT,
		TOP, BOTTOM
	}

	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Set by onHover: false on hover enter or exit, true for any other hover action. setDeltaValue
	 * pulls glows only while it is true.
	 */
	private boolean mIsHovering = false;

	public SpenScrollBar(Context context) {
		super(context);
		init(context);
	}

	public SpenScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpenScrollBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setEdgeEffectListener(SpenScrollBarEdgeEffectListener listener) {
        mListener = listener;
    }

	/**
	 * Every constructor ends here, so the effects, path objects and touch slop exist before any
	 * other method runs.
	 */
	private void init(Context context) {
		mEdgeTop = new ScrollEdgeEffect(context);
        mEdgeBottom = new ScrollEdgeEffect(context);
        mEdgeLeft = new ScrollEdgeEffect(context);
		mEdgeRight = new ScrollEdgeEffect(context);

		mDirectionLR = Direction.NONE;
		mDirectionTB = Direction.NONE;
		mDeltaY = 0;
		mListener = null;

		mTouchPath = new Path();
		mTouchMeasure = new PathMeasure();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Closes the scroll bar view instance.
	 */
	public void close() {

	}

	
	/**
	 * Draws the edge lighting effect on the canvas according to the direction of the scroll.
	 *
	 * @param canvas
	 *             The Canvas into which the scroll bar view is to be drawn.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mEdgeTop == null || mEdgeBottom == null 
				|| mEdgeLeft == null || mEdgeRight == null) {
			return;
		} else {
			if (!mEdgeLeft.effect.isFinished()) {
				// Each glow draws as if along the top edge, so the canvas is saved, moved and
				// rotated onto the real edge, then restored. Here the bottom-left corner plus 270
				// degrees gives the left edge.
				final int restoreCount = canvas.save();

				canvas.translate(0, mScreenHeight);
				canvas.rotate(270);
				// draw returns true while the animation still needs frames, so another frame is
				// posted.
				if (mEdgeLeft.effect.draw(canvas)) {
					drawPost();
				}

				canvas.restoreToCount(restoreCount);
			}
			if (!mEdgeRight.effect.isFinished()) {
				final int restoreCount = canvas.save();

				// The top-right corner plus 90 degrees puts the glow on the right edge.
				canvas.translate(mScreenWidth, 0);
				canvas.rotate(90);
				if (mEdgeRight.effect.draw(canvas)) {
					drawPost();
				}

				canvas.restoreToCount(restoreCount);
			}
			if (!mEdgeTop.effect.isFinished()) {
				final int restoreCount = canvas.save();

				canvas.translate(0, 0);
				canvas.rotate(0);
				if (mEdgeTop.effect.draw(canvas)) {
					drawPost();
				}

				canvas.restoreToCount(restoreCount);
			}
			if (!mEdgeBottom.effect.isFinished()) {
				final int restoreCount = canvas.save();

				// The bottom-right corner plus 180 degrees puts the glow on the bottom edge.
				canvas.translate(mScreenWidth, mScreenHeight);
				canvas.rotate(180);
				if (mEdgeBottom.effect.draw(canvas)) {
					drawPost();
				}
	
				canvas.restoreToCount(restoreCount);
			}
		}
	}

	public void setDeltaValue(final float deltaX, final float deltaY, final float maxDeltaX, final float maxDeltaY) {
		Log.d(TAG, "setDeltaValue" + 
				" deltaX=" + deltaX + ", deltaY=" + deltaY +
				" maxDeltaX=" + maxDeltaX + ", maxDeltaY=" + maxDeltaY);
		mDeltaX = deltaX;
		mDeltaY = deltaY;
		mMaxDeltaX = maxDeltaX;
		mMaxDeltaY = maxDeltaY;

		if (mIsHovering && maxDeltaY > MIN_DELTA) {
			// With a vertical range, offset 0 pulls the top glow and an offset at or past
			// floor(max) pulls the bottom glow. For example, max 120.7 and offset 120 give floor
			// 120, so BOTTOM. Anything between releases both glows.
			if (mDeltaY == 0) {
				mDirectionTB = Direction.TOP;
			} else if (mDeltaY >= Math.floor(mMaxDeltaY)){
				mDirectionTB = Direction.BOTTOM;
			} else {
				mDirectionTB = Direction.NONE;
			}
			switch (mDirectionTB) {
			case TOP:
				// The amount passed is the whole screen height, unlike touch pulls, which pass a
				// fraction of it.
				mEdgeTop.effect.onPull(mScreenHeight);
				break;
			case BOTTOM:
				// The listener hears only when the bottom glow starts from rest, not on each
				// repeated pull.
				if (mEdgeBottom.effect.isFinished() && mListener != null) {
					mListener.onBottomEdgeEffectStarted();
				}
				mEdgeBottom.effect.onPull(mScreenHeight);
				break;
			case NONE:
				if (!mEdgeTop.effect.isFinished()) {
					mEdgeTop.effect.onRelease();
				}
				if (!mEdgeBottom.effect.isFinished()) {
					mEdgeBottom.effect.onRelease();
				}
				break;
			}
			if (!mEdgeTop.effect.isFinished() || !mEdgeBottom.effect.isFinished()) {
				drawPost();
			}
		}
	}

	/**
	 * Sets the width and height of the View surface, and the X and Y coordinates.
	 */
	public void setScreenInfo(int width, int height, int positionX, int positionY) {
		Log.d(TAG, "setScreenInfo" + 
				" width=" + width + ", height=" + height +
				", startX=" + positionX + ", startY=" + positionY);
		mScreenWidth = width;
		mScreenHeight = height;
		// Left and right glows are drawn rotated a quarter turn, so their size takes height and
		// width swapped.
		mEdgeLeft.effect.setSize(mScreenHeight, mScreenWidth);
		mEdgeRight.effect.setSize(mScreenHeight, mScreenWidth);
		mEdgeTop.effect.setSize(mScreenWidth, mScreenHeight);
		mEdgeBottom.effect.setSize(mScreenWidth, mScreenHeight);
	}

	/**
	 * dir 0 restarts the top glow and dir 1 the bottom glow, releasing a running one first so the
	 * pull begins anew. Here the listener is told on every bottom start. Other values only post a
	 * redraw if a glow is still running.
	 */
	public void onEdgeEffectStart(int dir) {
		Log.d(TAG, "onEdgeEffectStart" + " dir=" + dir);
		if (dir == 0) {
			if (!mEdgeTop.effect.isFinished()) {
				mEdgeTop.effect.onRelease();
			}
			mEdgeTop.effect.onPull(mScreenHeight);
		} else if (dir == 1) {
			if (mListener != null) {
                mListener.onBottomEdgeEffectStarted();
			}
			if (!mEdgeBottom.effect.isFinished()) {
				mEdgeBottom.effect.onRelease();
			}
			mEdgeBottom.effect.onPull(mScreenHeight);
		}

		if (!mEdgeTop.effect.isFinished() || !mEdgeBottom.effect.isFinished()) {
			drawPost();
		}
	}

	private boolean mIsSkipTouch;
	private Path mTouchPath;
	private PathMeasure mTouchMeasure;
	private int mTouchSlop;
	private long mDownTime;

	@TargetApi (Build.VERSION_CODES.JELLY_BEAN)
	public void onTouch(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// UpdateSkipTouch sees every event first so the down time and path stay current.
		// mIsSkipTouch keeps its last value through up and cancel, so those events are also
		// dropped when the path stayed within slop.
		if (UpdateSkipTouch(event, action)) {
			return;
		}

		if (mIsSkipTouch)
		{
			return;
		}

		updateEdgeEffect(event, action);
	}

	/**
	 * Down, up and cancel clear both directions and release all glows. A move pulls only along
	 * axes that have a scrollable range.
	 */
	private void updateEdgeEffect(MotionEvent event, final int action) {
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDirectionLR = Direction.NONE;
			mDirectionTB = Direction.NONE;
			onReleaseEdgeEffect();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMaxDeltaX > MIN_DELTA) {
				UpdateEdgeEffectLR(x);
			}

			if (mMaxDeltaY > MIN_DELTA) {
				UpdateEdgeEffectTB(y);
			}
			break;
		}

		// Keep frames coming while any glow is still animating.
		if (!mEdgeTop.effect.isFinished() || !mEdgeBottom.effect.isFinished()
				|| !mEdgeLeft.effect.isFinished() || !mEdgeRight.effect.isFinished()) {
			drawPost();
		}
	}

	/**
	 * The anchor is reset on the first move and whenever the last move was mid-range. The pull is
	 * the drag distance from it over the screen height, reversed for the bottom glow so dragging
	 * up pulls. For example, start 300, y 450 and height 1500 give a top pull of 0.1. Mid-range
	 * moves neither pull nor release.
	 */
	private void UpdateEdgeEffectTB(float y) {
		// when direction is changed during scroll, start is initialized.
		if (mDirectionTB == Direction.NONE) {
			mEdgeTop.start = y;
			mEdgeBottom.start = y;
		}

		// check to change mDirectionTB
		if (mDeltaY <= 0) {
			mDirectionTB = Direction.TOP;
		} else if (mDeltaY >= Math.floor(mMaxDeltaY)) {
			mDirectionTB = Direction.BOTTOM;
		} else {
			mDirectionTB = Direction.NONE;
		}

		// update EdgeEffect
		switch (mDirectionTB) {
		case TOP:
			mEdgeTop.effect.onPull((y - mEdgeTop.start) / mScreenHeight);
			break;
		case BOTTOM:
			if (mEdgeBottom.effect.isFinished() && mListener != null) {
				mListener.onBottomEdgeEffectStarted();
			}
			mEdgeBottom.effect.onPull((mEdgeBottom.start - y) / mScreenHeight);
			break;
		}
	}

	/**
	 * Same scheme horizontally. For example, start 200, x 140 and width 1000 at the right edge
	 * give a right pull of 0.06.
	 */
	private void UpdateEdgeEffectLR(float x) {
		// when direction is changed during scroll, start is initialized.
		if (mDirectionLR == Direction.NONE) {
			mEdgeLeft.start = x;
			mEdgeRight.start = x;
		}

		// check to change mDirectionLR
		if (mDeltaX <= 0) {
			mDirectionLR = Direction.LEFT;
		} else if (mDeltaX >= Math.floor(mMaxDeltaX)) {
			mDirectionLR = Direction.RIGHT;
		} else {
			mDirectionLR = Direction.NONE;
		}

		// update EdgeEffect
		switch (mDirectionLR) {
		case LEFT:
			mEdgeLeft.effect.onPull((x - mEdgeLeft.start) / mScreenWidth);
			break;
		case RIGHT:
			mEdgeRight.effect.onPull((mEdgeRight.start - x) / mScreenWidth);
			break;
		}
	}

	/**
	 * Always posts a redraw so the release animation of each glow is shown.
	 */
	private void onReleaseEdgeEffect() {
		mEdgeTop.effect.onRelease();
		mEdgeBottom.effect.onRelease();
		mEdgeLeft.effect.onRelease();
		mEdgeRight.effect.onRelease();

		drawPost();
	}

	// Returns true when the touch has lasted too long; otherwise marks short movements as skipped.
	private boolean UpdateSkipTouch(MotionEvent event, final int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			mDownTime = SystemClock.uptimeMillis();

			mIsSkipTouch = false;
			mTouchPath.reset();
			mTouchPath.moveTo(event.getX(), event.getY());
		} else if (action == MotionEvent.ACTION_MOVE) {
			long moveTime = SystemClock.uptimeMillis();

			// Time counts from the down event, so any move more than 150 ms after it ends the
			// glows however far it went.
			if(moveTime - mDownTime > 150) {
				onReleaseEdgeEffect();
	    		return true;
			}

			mTouchPath.lineTo(event.getX(), event.getY());

			// The path holds every move point, so this is the total distance travelled, not the
			// straight-line distance. For example, with slop 24, 10 px out and 10 px back gives
			// 20, so the touch is still skipped.
			mTouchMeasure.setPath(mTouchPath, false);
			mIsSkipTouch = mTouchMeasure.getLength() < mTouchSlop;
		}

		return false;
	}

	/**
	 * postInvalidateOnAnimation, from API 16, ties the redraw to the next animation frame; older
	 * releases use postInvalidate.
	 */
	private void drawPost() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			postInvalidateOnAnimation();
		} else {
			postInvalidate();
		}
	}

    public void onHover(MotionEvent event) {
        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_HOVER_ENTER ||
        		action == MotionEvent.ACTION_HOVER_EXIT) {
        	mIsHovering = false;
        } else {
            mIsHovering = true;
        }
    }
}
