/*
 * Runs a short fade-in of a rect on this Handler's thread by reporting one screen rect and one
 * opacity per step. startAnimation reports step 0 at once and queues the first timer message. Each
 * message maps the destination rect into canvas space, offsets it by the start point and reports
 * the next opacity. Later messages are queued only by drawAnimation, so steps advance no faster
 * than the caller draws and at least TIMER_INTERVAL ms apart. setCanvasInformation should be
 * called first, because mRatio defaults to 0, which maps every rect to 0 before the offset.
 */
package com.samsung.android.sdk.pen.engineimpl.animation;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Fades an image rect in over a fixed number of frames, reporting each step's screen rect and opacity.
 */

public class SpenGLImageAnimation extends Handler {
    public interface Listener {
        void onUpdate (RectF rect, float ratio);
        void onFinish ();
    }

    private static final int TIMER_INTERVAL = 30;
    private static final int NUMBER_FRAME = 15;
    /**
     * Opacity on a 0–255 scale, indexed by mCount; its 16 entries cover indices 0 through
     * NUMBER_FRAME, so the last reported step is fully opaque.
     */
    private static final int [] mArrOpacity = { 15, 25, 35, 45, 75, 95, 105, 115, 120, 170, 190, 210, 230, 250, 255, 255 };
    private boolean mWorking;
    private Rect mSrcRect, mDstRect;
    private int mCount;
    private Listener mListener;
    private int mStartX, mStartY;
    private float mDeltaX, mDeltaY, mRatio;
    private Rect mDrawRect;
    /**
     * True while a timer message is queued and not yet handled; handleMessage clears it.
     */
    private boolean mSent = false;

    public SpenGLImageAnimation (Listener listener) {
        mListener = listener;
        mDrawRect = new Rect ();
    }

    public void startAnimation (Rect dstRect) {
        mSrcRect = new Rect (0, 0, dstRect.width (), dstRect.height ());
        mDstRect = dstRect;
        // Drops a pending step from an earlier run, so a restart never has two timers advancing
        // mCount.
        removeMessages (0);
        mCount = 0;
        mWorking = true;

        relativeCoordinate (mDrawRect, mDstRect);
        mDrawRect.offset (mStartX, mStartY);
        if (mListener != null) {
            // The int opacity is widened to float, so ratio is 15 here, not a 0–1 fraction.
            mListener.onUpdate (new RectF (mDrawRect), mArrOpacity[mCount]);
        }

        sendEmptyMessageDelayed (0, TIMER_INTERVAL);
        mSent = true;
    }

    public void close () {
        removeMessages (0);
        mWorking = false;
    }

    public void setCanvasInformation (int startX, int startY, float deltaX, float deltaY, float scale) {
        mStartX = startX;
        mStartY = startY;
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        mRatio = scale;
    }

    private void endAnimation () {
        removeMessages (0);
        mWorking = false;
        if (mListener != null) {
            mListener.onFinish ();
        }
    }

    public boolean isWorking () {
        return mWorking;
    }

    public void drawAnimation () {
        Log.d ("jdoe", "drawAnimationGL srcRect=" + mSrcRect.toShortString () + " dstRect=" + mDstRect.toShortString () + " mDrawRect=" + mDrawRect.toShortString ());
        // The next frame is queued only when a draw follows an update. mSent keeps repeated
        // draws from queuing more than one message.
        if (!mSent) {
            sendEmptyMessageDelayed (0, TIMER_INTERVAL);
            mSent = true;
        }
    }

    @Override
    public void handleMessage (Message msg) {
        mSent = false;
        // Post-increment compares the old count: messages 1 to 15 raise mCount to 1..15 and report
        // opacities 25 to 255, and message 16 sees 15 and finishes, giving 16 reported steps in
        // all.
        if (mCount++ == NUMBER_FRAME) {
            endAnimation ();
        } else {
            relativeCoordinate (mDrawRect, mDstRect);
            mDrawRect.offset (mStartX, mStartY);
            if (mListener != null) {
                mListener.onUpdate (new RectF (mDrawRect), mArrOpacity[mCount]);
            }
        }
    }

    // Maps a document-space rect into canvas space using the current pan offset and zoom ratio.
    private void relativeCoordinate (Rect out, Rect rect) {
        // Floor on left and top and ceil on right and bottom let the rect cover partial pixels,
        // e.g. left 100, right 201, deltaX 20, ratio 1.5 give 120 and ceil(271.5)=272.
        out.left = (int) Math.floor ((rect.left - mDeltaX) * mRatio);
        out.right = (int) Math.ceil ((rect.right - mDeltaX) * mRatio);
        out.top = (int) Math.floor ((rect.top - mDeltaY) * mRatio);
        out.bottom = (int) Math.ceil ((rect.bottom - mDeltaY) * mRatio);
    }
}
