package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface$SpenBackgroundColorChangeListener;
import com.samsung.android.sdk.pen.SpenSettingViewRemoverInterface;
import com.samsung.android.sdk.pen.SpenSettingViewSelectionInterface;
import com.samsung.android.sdk.pen.SpenSettingViewTextInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc$HistoryUpdateInfo;
import com.samsung.android.sdk.pen.util.SPenLogInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that forwards drawing, input, settings and listeners to one engine chosen at
 * construction. Every delegate checks the engine for null and returns null, 0 or false without it.
 * Only touch filtering is done here: late extra pointers and strokes leaving or re-entering the
 * view.
 */
public class SpenDirectView extends View implements SpenSettingViewInterface,
        SpenSettingViewTextInterface, SpenSettingViewPenInterface, SpenSettingViewEraserInterface,
        SpenSettingViewRemoverInterface, SpenSettingViewSelectionInterface {
	private static final String TAG = "SpenDirectView";

    /**
     * Key for the stroke frame.
     */
    public static final String STROKE_FRAME_KEY = "STROKE_FRAME";

    /**
     * Flag for taking a new stroke frame.
     * @see SpenDirectView#takeStrokeFrame(Activity, ViewGroup, List, SpenStrokeFrameListener)
     */
    public static final int STROKE_FRAME_TAKE = 1;

    /**
     * Flag for retaking an already created stroke frame.
     * @see SpenDirectView#retakeStrokeFrame(Activity, ViewGroup, SpenObjectContainer, SpenStrokeFrameListener)
     */
    public static final int STROKE_FRAME_RETAKE = 2;

    /**
     * No page transition effect.
     * @see SpenDirectView#PAGE_TRANSITION_EFFECT_LEFT
     * @see SpenDirectView#PAGE_TRANSITION_EFFECT_RIGHT
     */
    public static final int PAGE_TRANSITION_EFFECT_NONE = 2;

    /**
     * Page transition effect to the left.
     * @see SpenDirectView#PAGE_TRANSITION_EFFECT_RIGHT
     * @see SpenDirectView#PAGE_TRANSITION_EFFECT_NONE
     */
    public static final int PAGE_TRANSITION_EFFECT_LEFT = 0;

    /**
     * Page transition effect to the right.
     * @see SpenDirectView#PAGE_TRANSITION_EFFECT_LEFT
     * @see SpenDirectView#PAGE_TRANSITION_EFFECT_NONE
     */
    public static final int PAGE_TRANSITION_EFFECT_RIGHT = 1;

    /**
     * Shadow type of transition effect
     */
    public static final int PAGE_TRANSITION_EFFECT_TYPE_SHADOW = 0;

    /**
     * Slide type of transition effect
     */
    public static final int PAGE_TRANSITION_EFFECT_TYPE_SLIDE = 1;

    /**
     * Time in milliseconds after the first down after which an additional pointer down is rejected
     */
    private static final int GESTURE_REJECTION_TIMEOUT = 200;
    private boolean mIsHoverPointer = false;

    /**
     * The engine that every public method delegates to, chosen in construct.
     */
    SpenInDirectViewInterface mSpenInDirectView = null;


    /**
     * The last position seen while outside rejection is active. It is the fallback far end of the
     * border-crossing segment.
     */
    private float mPrevTouchX = 0;
    private float mPrevTouchY = 0;

    /**
     * True while the current stroke is outside the view and its events are swallowed. It is
     * cleared by each ACTION_DOWN and by a move back inside.
     */
    private boolean mIsRejectedEvent;
    /**
     * Set only through setRejectionOutsideTouch; false by default.
     */
    private boolean mIsRejectionOutsideTouch;

    public SpenDirectView(Context context) {
        super(context);
        construct(context);
    }

    public SpenDirectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }

    public SpenDirectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context);
    }

    /**
     * Every constructor calls this right after super, so the engine exists before any layout, draw
     * or touch callback. SpenHwuiInDirectView is used when its isSupported() is true, and
     * SpenInDirectView otherwise. Both receive this view as their host.
     */
    private void construct(Context c){
        if(SpenHwuiInDirectView.isSupported()) {
            mSpenInDirectView = new SpenHwuiInDirectView(c, this);
        }
        else {
            mSpenInDirectView = new SpenInDirectView(c, this);
        }
    }

    /**
     * This view keeps its engine reference after close.
     */
    public void close(){
        if(mSpenInDirectView != null) mSpenInDirectView.close();
    }

    /**
     * This method is called when the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        Log.d(TAG, " onAttachedToWindow()");
        super.onAttachedToWindow();
        // super runs first, then the engine.
        if(mSpenInDirectView != null) mSpenInDirectView.onAttachedToWindow();
    }

    /**
     * This method is called when the view is not attached to a window anymore.
     */
    @Override
    protected void onDetachedFromWindow() {
        Log.d(TAG, " onDetachedFromWindow()");
        super.onDetachedFromWindow();
        if(mSpenInDirectView != null) mSpenInDirectView.onDetachedFromWindow();
    }

    /**
     * Passes the new layout of the view to the engine.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The engine lays out first. super.onLayout only runs when an engine exists.
        if(mSpenInDirectView != null) {
            mSpenInDirectView.onLayout(changed, left, top, right, bottom);
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Draws the view through the engine.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The engine draws first. Without an engine nothing is drawn, not even by super.
        if(mSpenInDirectView != null) {
            mSpenInDirectView.doDraw(canvas);
            super.onDraw(canvas);
        }
    }

    /**
     * Calls when gaining and losing focus of window.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // super is not called; the focus change goes to the engine only.
        if(mSpenInDirectView != null) mSpenInDirectView.onWindowFocusChanged(hasFocus);
    }

    /**
     * Handles touch events.
     *
     * <p>If rejection of outside touches is set using setRejectionOutsideTouch and the tool type is mapped to
     * action 2, events are handled as following
     *    1. A down event outside the view is rejected.
     *    2. When a stroke leaves the view, an up event is sent at the border and the following outside events are rejected.
     *    3. When a rejected stroke moves back into the view, a down event is sent at the border followed by the history as moves.
     *</p>
     *  @see         #setRejectionOutsideTouch(boolean)
     *
     * @param  event  <code>MotionEvent</code>
     *
     * @return       (<code>Boolean</code>) True if the event is handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when there is no engine. Late pointer-down filtering applies to every tool
        // type. Outside rejection applies only when setRejectionOutsideTouch is on, pointer 0's
        // tool type maps to engine action 2, and the action is not 211 to 213.
        int action = -1;
        boolean ret = false;
        if(mSpenInDirectView == null) return ret;
        Log.d(TAG, "onTouchEvent Action:" + event.getAction() + " ToolType:" + event.getToolType(0) + " History:" + event.getHistorySize());
        // ACTION_MASK drops the pointer index bits, so pointer downs and ups compare by kind
        // alone.
        action = event.getAction() & MotionEvent.ACTION_MASK;
        // actions 211..213 are never rejected
        boolean isHoverAction = (action >= 211 && action <= 213);

        // Only action 211 reaches SPenLogInjector, along with the host package name.
        if (action == 211) {
            SPenLogInjector.insertLog(getContext(), "P001", getContext().getPackageName());
        }

        if(action == MotionEvent.ACTION_POINTER_DOWN) {
            // getDownTime is the time of the gesture's first down, so an extra pointer that goes
            // down more than 200 ms later is dropped and not consumed. Example: with the first
            // down at 1000 ms, a second pointer at 1250 ms gives 250 > 200 and is rejected, while
            // one at 1150 ms is passed on.
            if((event.getEventTime() - event.getDownTime()) > GESTURE_REJECTION_TIMEOUT) {
                Log.d(TAG, "onTouchEvent reject pointer down event");
                return false;
            }
        }

        if (mIsRejectionOutsideTouch
                && mSpenInDirectView.getToolTypeAction(event.getToolType(0)) == 2
                && !isHoverAction) {
            // getDrawingRect gives the visible area in view coordinates, offset by the scroll
            // position.
            Rect rect = new Rect();
            getDrawingRect(rect);
            RectF drawingRect = new RectF(rect);
            // don't draw if this view width or height is zero.
            if (drawingRect.width() <= 0 || drawingRect.height() <= 0) {
                // An empty view still consumes the event and records its position, so a later
                // crossing segment can start from it.
                mPrevTouchX = event.getX();
                mPrevTouchY = event.getY();
                return true;
            }
            // RectF.contains excludes the right and bottom edges, so a point on those lines counts
            // as outside.
            boolean isInside = drawingRect.contains(event.getX(), event.getY());

            // Every down resets the rejection state, so a stroke that started outside does not
            // carry over into the next one.
            if (action == MotionEvent.ACTION_DOWN) {
                if (isInside) {
                    // new down from inside
                    mIsRejectedEvent = false;
                    ret = mSpenInDirectView.onTouchEvent(event);
                } else {
                    // reject first down from outside
                    mIsRejectedEvent = true;
                    ret = true;
                }
            } else {
                if (mIsRejectedEvent) {
                    // While rejected, only a move back inside resumes the stroke, through a
                    // synthetic down at the border. Any other action inside, including an up, is
                    // neither forwarded nor consumed and returns false. Outside events are
                    // swallowed.
                    if (action == MotionEvent.ACTION_MOVE && isInside) {
                        // resume stroke drawing
                        Log.i(TAG, "onTouchEvent() resume event");
                        mIsRejectedEvent = false;
                        ret = sendRejectionEvent(event, MotionEvent.ACTION_DOWN);
                    } else if (!isInside) {
                        // keep consuming rejected events outside the view
                        ret = true;
                    }
                } else {
                    // When not rejected, inside events pass through. The first outside event, even
                    // an up, ends the stroke with a synthetic up at the border and starts
                    // rejection.
                    if (isInside) {
                        // normal touch event
                        ret = mSpenInDirectView.onTouchEvent(event);
                    } else {
                        Log.i(TAG, "onTouchEvent() reject event");
                        // calculate reject point and pass to the engine
                        mIsRejectedEvent = true;
                        ret = sendRejectionEvent(event, MotionEvent.ACTION_UP);
                    }
                }
            }
            // This must run after sendRejectionEvent, which uses the previous values as the far
            // end of the crossing segment when the history holds no crossing.
            mPrevTouchX = event.getX();
            mPrevTouchY = event.getY();

        } else {
            ret = mSpenInDirectView.onTouchEvent(event);
        }

        return ret;
    }

    /**
     * Sends the engine a synthetic event of actionType at the point where the stroke crosses the
     * view border, followed by history samples as moves. ACTION_UP ends a stroke that has left the
     * view, and ACTION_DOWN restarts one that has come back in. It returns the engine's result for
     * the last event sent. It reads mPrevTouchX/Y, so it must run before onTouchEvent updates
     * them.
     */
    private boolean sendRejectionEvent(MotionEvent event, int actionType) {
        Rect rect = new Rect();
        getDrawingRect(rect);
        RectF drawingRect = new RectF(rect);
        float x2, y2;

        float x = event.getX();
        float y = event.getY();
        float px = mPrevTouchX;
        float py = mPrevTouchY;
        // (x, y) starts at the current point and (px, py) at the previous event's point. The walk
        // below may move both closer to the crossing.
        boolean isInside = drawingRect.contains(x, y);
        // The walk starts at the second newest sample, index historySize - 2. With fewer than two
        // samples the walk does not run, and cnt is already negative.
        int cnt = event.getHistorySize() - 2;

        // walk back through the history to the segment that crosses the view border
        for (; cnt >= 0; --cnt) {
            float hx = event.getHistoricalX(cnt);
            float hy = event.getHistoricalY(cnt);
            // The first sample on the other side of the border becomes the far end (px, py). (x,
            // y) is then the last sample checked on the current point's side. Example: there are 5
            // samples, and both the current point and sample 3 are outside while sample 2 is
            // inside. The walk stops at cnt = 2 with x, y = sample 3 and px, py = sample 2.
            if (drawingRect.contains(hx, hy) != isInside) {
                px = hx;
                py = hy;
                break;
            }
            x = hx;
            y = hy;
        }
        // When the history has no crossing, cnt ends at -1. Clamping it to 0 makes the replay
        // loops below start from the first sample. The far end then stays at the previous event's
        // point.
        if (cnt < 0) {
            cnt = 0;
        }

        // get the clipped point
        if (px - x == 0) {
            // For a vertical segment, clip at a horizontal edge that lies between y and py. A
            // later match overrides an earlier one. With no match the point stays at (x, y).
            if ((rect.top >= y && rect.top <= py) || (rect.top <= y && rect.top >= py)) {
                x2 = x;
                y2 = (float)rect.top;
            } else {
                x2 = x;
                y2 = y;
            }
            // RectF.contains excludes the bottom and right edges, so those edges are pulled in by
            // one to keep the clipped point inside the view.
            if ((rect.bottom >= y && rect.bottom <= py) || (rect.bottom <= y && rect.bottom >= py)) {
                x2 = x;
                y2 = (float)(rect.bottom - 1);
            }
        }
        else if (py - y == 0) {
            // For a horizontal segment, the same clipping is done against the left and right
            // edges, using right - 1 for the exclusive edge.
            if ((rect.left >= x && rect.left <= px) || (rect.left <= x && rect.left >= px)) {
                x2 = (float)rect.left;
                y2 = y;
            } else {
                x2 = x;
                y2 = y;
            }
            if ((rect.right >= x && rect.right <= px) || (rect.right <= x && rect.right >= px)) {
                x2 = (float)(rect.right - 1);
                y2 = y;
            }
        }
        else {
            // Both deltas are nonzero here, so m is finite and nonzero, and the divisions by m
            // below cannot divide by zero. n is the y-intercept of the line through (x, y) and
            // (px, py).
            float m = (py - y) / (px - x);
            float n = y - m * x;
            float tmpX, tmpY;
            // Edges are tried in the order left, right, top, bottom, and the last one whose hit
            // lies within the segment wins. Example: with (x, y) = (10, 20), (px, py) = (-10, 40)
            // and rect.left = 0, m = -1 and n = 30. tmpY = 30 lies between 20 and 40, which gives
            // (0, 30).
            tmpY = m * rect.left + n;
            if ((tmpY >= y && tmpY <= py) || (tmpY <= y && tmpY >= py)) {
                x2 = (float)rect.left;
                y2 = tmpY;
            } else {
                x2 = x;
                y2 = y;
            }
            tmpY = m * rect.right + n;
            if ((tmpY >= y && tmpY <= py) || (tmpY <= y && tmpY >= py)) {
                x2 = (float)(rect.right - 1);
                y2 = tmpY;
            }
            // For the top and bottom edges, the line is solved for x: tmpX = (edge - n) / m.
            tmpX = (rect.top - n) / m;
            if ((tmpX >= x && tmpX <= px) || (tmpX <= x && tmpX >= px)) {
                x2 = tmpX;
                y2 = (float)rect.top;
            }
            tmpX = (rect.bottom - n) / m;
            if ((tmpX >= x && tmpX <= px) || (tmpX <= x && tmpX >= px)) {
                x2 = tmpX;
                y2 = (float)(rect.bottom - 1);
            }
        }

        // rejection point event
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties()};
        // Pointer 0's properties and coordinates are copied so that pressure and the other axes
        // carry over; only x and y are replaced. The event has a single pointer, and both its down
        // time and event time are the incoming event's time.
        event.getPointerProperties(0, pp[0]);
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords()};
        event.getPointerCoords(0, pc[0]);
        pc[0].x = x2;
        pc[0].y = y2;
        // MotionEvent.obtain takes an event from a shared pool, so each synthetic event is
        // recycled right after the engine has handled it.
        MotionEvent currEvent = MotionEvent.obtain(event.getEventTime(), event.getEventTime(), actionType,
                1, pp, pc, event.getMetaState(), event.getButtonState(), event.getXPrecision(),
                event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());

        boolean ret = false;
        if (actionType == MotionEvent.ACTION_UP) {
            // Samples with an index below the decremented cnt are replayed as moves before the up.
            // Example: a crossing found at sample 4 replays samples 0 to 2, and a clamped cnt of 0
            // replays none.
            --cnt;
            // send the history inside the view as move events
            for (int i = 0; i < cnt; ++i) {
                MotionEvent.PointerProperties[] pp1 = {new MotionEvent.PointerProperties()};
                event.getPointerProperties(0, pp1[0]);
                MotionEvent.PointerCoords[] pc1 = {new MotionEvent.PointerCoords()};
                event.getHistoricalPointerCoords(0, i, pc1[0]);
                MotionEvent currentHistoryEvent = MotionEvent.obtain(event.getEventTime(), event.getEventTime(), MotionEvent.ACTION_MOVE,
                        1, pp1, pc1, event.getMetaState(), event.getButtonState(), event.getXPrecision(),
                        event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());
                mSpenInDirectView.onTouchEvent(currentHistoryEvent);

                currentHistoryEvent.recycle();
            }
            // send up event
            Log.i(TAG, "generateRejectionPoint up " + currEvent.getX() + ", " + currEvent.getY());
            // The engine's answer to the synthetic up is returned; the results of the replayed
            // moves are dropped.
            ret = mSpenInDirectView.onTouchEvent(currEvent);
            currEvent.recycle();
        } else {
            // The down goes out before any move, so the engine sees the resumed stroke start at
            // the border. Its return value is not kept.
            Log.i(TAG, "generateRejectionPoint down " + currEvent.getX() + ", " + currEvent.getY());
            // send down event
            mSpenInDirectView.onTouchEvent(currEvent);

            currEvent.recycle();

            // send history event
            cnt = cnt + 1;
            // Replays the samples after the crossing sample, from cnt + 1 to the newest. Example:
            // a crossing at sample 2 of 6 replays samples 3 to 5. With no samples left, the method
            // returns false even though the down was sent. The incoming event's own final position
            // is never sent.
            for (int i = cnt; i < event.getHistorySize(); ++i) {
                MotionEvent.PointerProperties[] pp1 = {new MotionEvent.PointerProperties()};
                MotionEvent.PointerCoords[] pc1 = new MotionEvent.PointerCoords[1];
                event.getPointerProperties(0, pp1[0]);
                pc1[0] = new MotionEvent.PointerCoords();
                event.getHistoricalPointerCoords(0, i, pc1[0]);
                MotionEvent currentHistoryEvent = MotionEvent.obtain(event.getEventTime(), event.getEventTime(), MotionEvent.ACTION_MOVE,
                        1, pp1, pc1, event.getMetaState(), event.getButtonState(), event.getXPrecision(),
                        event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());
                ret = mSpenInDirectView.onTouchEvent(currentHistoryEvent);

                currentHistoryEvent.recycle();
            }
        }
        return ret;
    }

    private void check(RectF rf, float x, float y) {

        // Logs an error for a point outside rf and has no other effect.
        if (!rf.contains(x, y)) {
            Log.e(TAG, "check " + x + "," + y);
        }
    }

    /**
     * Controls touch input.
     *
     * @param   touchToBlock    setting value for block touch input
     */
    public void stopTouch(boolean touchToBlock) {
        if(mSpenInDirectView != null) mSpenInDirectView.stopTouch(touchToBlock);
    }

    /**
     * Sets automatic recognition for stroke.
     *
     * @param enable   flag for automatic recognition processing
     */
    public void setAutoRecognition(boolean enable) {
        if(mSpenInDirectView != null) mSpenInDirectView.setAutoRecognition(enable);
    }

    /**
     * Processes auto recognition manually.
     */
    public void doAutoRecognition() {
        if(mSpenInDirectView != null) mSpenInDirectView.doAutoRecognition();
    }

    /**
     * Sets the listener for automatic recognition.
     */
    public void setAutoReconitionListener(SpenDirectView$AutoRecognitionListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setAutoReconitionListener(listener);
    }

    /**
     * Hover event
     */
    @Override
    public boolean onHoverEvent(MotionEvent event){
        boolean result = false;
        // super is not called. Without an engine, hover events are not consumed.
        if(mSpenInDirectView != null) result = mSpenInDirectView.onHoverEvent(event);
        return result;
    }

    /**
     * Sets text configuration information.
     *
     * @see SpenSettingTextInfo
     * @see     #getTextSettingInfo()
     *
     * @param textInfo     <code>SpenSettingTextInfo</code>
     */
    @Override
    public void setTextSettingInfo(SpenSettingTextInfo textInfo) {
        if(mSpenInDirectView != null) mSpenInDirectView.setTextSettingInfo(textInfo);
    }

    /**
     * Gets configuration information of text currently set.
     *
     * @see    SpenSettingTextInfo
     * @see    #setTextSettingInfo(SpenSettingTextInfo)
     *
     * @return       <code>SpenSettingTextInfo</code>, <b>null</b> if there is no engine.
     */
    @Override
    public SpenSettingTextInfo getTextSettingInfo() {
        SpenSettingTextInfo text = null;
        if(mSpenInDirectView != null) text =  mSpenInDirectView.getTextSettingInfo();
        return text;
    }

    /**
     * Sets configuration information of PEN.
     *
     * @see SpenSettingPenInfo
     * @see     #getPenSettingInfo()
     *
     * @param   penInfo     <code>SpenSettingPenInfo</code>
     */
    @Override
    public void setPenSettingInfo(SpenSettingPenInfo penInfo) {
        if(mSpenInDirectView != null) mSpenInDirectView.setPenSettingInfo(penInfo);
    }

    /**
     * Gets configuration information of PEN currently set.
     *
     * @see    SpenSettingPenInfo
     * @see    #setPenSettingInfo(SpenSettingPenInfo)
     *
     * @return       <code>SpenSettingPenInfo</code>, <b>null</b> if there is no engine.
     */
    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        SpenSettingPenInfo penInfo = null;
        if(mSpenInDirectView != null) penInfo = mSpenInDirectView.getPenSettingInfo();
        return penInfo;
    }

    /**
     * Sets configuration information of ERASER.
     *
     * @see SpenSettingEraserInfo
     * @see     #getEraserSettingInfo()
     *
     * @param   eraserInfo     <code>SpenSettingEraserInfo</code>
     */
    @Override
    public void setEraserSettingInfo(SpenSettingEraserInfo eraserInfo) {
        if(mSpenInDirectView != null) mSpenInDirectView.setEraserSettingInfo(eraserInfo);
    }

    /**
     * Gets configuration information of ERASER currently set.
     *
     * @see    SpenSettingEraserInfo
     * @see    #setEraserSettingInfo(SpenSettingEraserInfo)
     *
     * @return       <code>SpenSettingEraserInfo</code>, <b>null</b> if there is no engine.
     */
    @Override
    public SpenSettingEraserInfo getEraserSettingInfo() {
        SpenSettingEraserInfo eraserInfo = null;
        if(mSpenInDirectView != null) eraserInfo = mSpenInDirectView.getEraserSettingInfo();
        return eraserInfo;
    }

    /**
     * Sets configuration information of REMOVER.
     *
     * @see SpenSettingRemoverInfo
     * @see     #getRemoverSettingInfo()
     *
     * @param   removerInfo     <code>SpenSettingRemoverInfo</code>
     */
    @Override
    public void setRemoverSettingInfo(SpenSettingRemoverInfo removerInfo) {
        if(mSpenInDirectView != null) mSpenInDirectView.setRemoverSettingInfo(removerInfo);
    }

    /**
     * Gets configuration information of REMOVER currently set.
     *
     * @see    SpenSettingRemoverInfo
     * @see    #setRemoverSettingInfo(SpenSettingRemoverInfo)
     *
     * @return       <code>SpenSettingRemoverInfo</code>, <b>null</b> if there is no engine.
     */
    @Override
    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        SpenSettingRemoverInfo removerInfo = null;
        if(mSpenInDirectView != null) removerInfo = mSpenInDirectView.getRemoverSettingInfo();
        return removerInfo;
    }

    /**
     * Gets configuration information of Selection currently set.
     *
     * @see    SpenSettingSelectionInfo
     * @see    #setSelectionSettingInfo(SpenSettingSelectionInfo)
     *
     * @return       <code>SpenSettingSelectionInfo</code>, <b>null</b> if there is no engine.
     */
    @Override
    public SpenSettingSelectionInfo getSelectionSettingInfo() {
        SpenSettingSelectionInfo selectionInfo = null;
        if(mSpenInDirectView != null) selectionInfo =  mSpenInDirectView.getSelectionSettingInfo();
        return selectionInfo;
    }

    /**
     * Sets configuration information of Selection.
     *
     * @see SpenSettingSelectionInfo
     * @see     #getSelectionSettingInfo()
     *
     * @param   selectionInfo     <code>SpenSettingSelectionInfo</code>
     */
    @Override
    public void setSelectionSettingInfo(SpenSettingSelectionInfo selectionInfo) {
        if(mSpenInDirectView != null) mSpenInDirectView.setSelectionSettingInfo(selectionInfo);
    }

    /**
     * Sets the tool type action on view.
     *
     * @param   actionToolType     <code>int</code> type the tool type of input device to set action
     * @param   actionType     <code>int</code> type the action type on the view for the device
     */
    public void setToolTypeAction(int actionToolType, int actionType) {
        if(mSpenInDirectView != null) mSpenInDirectView.setToolTypeAction(actionToolType, actionType);
    }

    /**
     * Gets action type of tool type currently set.
     *
     * @see    #setToolTypeAction(int, int)
     *
     * @param   actionToolType     <code>int</code> type the tool type of input device
     *
     * @return       <code>int</code> action type, 0 if there is no engine.
     */
    public int getToolTypeAction(int actionToolType) {
        // Without an engine, every tool type reads as action 0.
        int actionType = 0;
        if(mSpenInDirectView != null) actionType = mSpenInDirectView.getToolTypeAction(actionToolType);
        return actionType;
    }

    /**
     * Gets canvas width size.
     */
    public int getCanvasWidth() {
        int width = 0;
        if(mSpenInDirectView != null) width = mSpenInDirectView.getCanvasWidth();
        return width;
    }

    /**
     * Gets canvas height size.
     */
    public int getCanvasHeight() {
        int height = 0;
        if(mSpenInDirectView != null) height = mSpenInDirectView.getCanvasHeight();
        return height;
    }

    /**
     * Sets background color change listener.
     *
     * @see     #setPenSettingInfo(SpenSettingPenInfo)
     *
     * @param   key    <code>Object</code> type unique key to set callback
     * @param   listener        <code>SpenBackgroundColorChangeListener</code> listener for background color changes
     */
    public void setBackgroundColorChangeListener(Object key, SpenSettingViewPenInterface$SpenBackgroundColorChangeListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setBackgroundColorChangeListener(key, listener);
    }

    /**
     * Sets zoom.
     *
     * @see    #getZoomRatio()
     * @see    #setMinZoomRatio(float)
     * @see    #setMaxZoomRatio(float)
     *
     * @param   scale     <code>float</code> type scale to set
     * @param   posX     <code>float</code> type x coordinate of zoom center point
     * @param   posY     <code>float</code> type y coordinate of zoom center point
     */
    public void setZoom(float scale, float posX, float posY) {
        if(mSpenInDirectView != null) mSpenInDirectView.setZoom(scale, posX, posY);
    }

    /**
     * Gets zoom scale ratio.
     *
     * @see    #setZoom(float, float, float)
     *
     * @return  <code>float</code> scale ratio set, 0 if there is no engine.
     */
    public float getZoomRatio() {
        float ret = 0.0f;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.getZoomRatio();
        return ret;
    }

    /**
     * Sets maximum zoom scale ratio.
     *
     * @see    #setZoom(float, float, float)
     * @see    #setMinZoomRatio(float)
     *
     * @param   ratio     <code>float</code> type maximum ratio to set.
     *
     * @return  <code>boolean</code>
     *  <b>True</b> if it succeeds to set, <b>false</b> if not.
     */
    public boolean setMaxZoomRatio(float ratio) {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.setMaxZoomRatio(ratio);
        return ret;
    }

    /**
     * Gets maximum scale ratio.
     *
     * @see     #setMaxZoomRatio(float)
     * @return  <code>float</code> maximum scale ratio set, 0 if there is no engine.
     */
    public float getMaxZoomRatio() {
        float ret = 0.0f;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.getMaxZoomRatio();
        return ret;
    }

    /**
     * Sets minimum zoom scale ratio.
     *
     * @see    #setZoom(float, float, float)
     * @see    #setMaxZoomRatio(float)
     *
     * @param   ratio     <code>float</code> type minimum ratio to set.
     *
     * @return  <code>boolean</code>
     * <b>True</b> if it succeeds to set, <b>false</b> if not.
     */
    public boolean setMinZoomRatio(float ratio) {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.setMinZoomRatio(ratio);
        return ret;
    }

    /**
     * Gets minimum scale.
     *
     * @see    #setMinZoomRatio(float)
     * @return <code>float</code> minimum scale ratio set, 0 if there is no engine.
     */
    public float getMinZoomRatio() {
        float ret = 0.0f;
        if(mSpenInDirectView != null) ret =  mSpenInDirectView.getMinZoomRatio();
        return ret;
    }

    /**
     * Sets pan position.
     *
     * @see    #getPan()
     *
     * @param   pt     <code>PointF</code> pan information to set
     */
    public void setPan(PointF pt) {
        if(mSpenInDirectView != null) mSpenInDirectView.setPan(pt);
    }

    /**
     * Gets pan information.
     *
     * @see     #setPan(PointF)
     * @return        <code>PointF</code> pan information set, <b>null</b> if there is no engine.
     */
    public PointF getPan() {
        PointF point = null;
        if(mSpenInDirectView != null) point =  mSpenInDirectView.getPan();
        return point;
    }

    /**
     * Sets blank color of view.
     *
     * @see    #getBlankColor()
     *
     * @param   color     <code>int</code> type value blank to set
     */
    public void setBlankColor(int color) {
        if(mSpenInDirectView != null) mSpenInDirectView.setBlankColor(color);
    }

    /**
     * Gets blank color of view.
     *
     * @see    #setBlankColor(int)
     *
     * @return       <code>int</code> blank color, 0 if there is no engine.
     */
    public int getBlankColor() {
        int color = 0;
        if(mSpenInDirectView != null) color = mSpenInDirectView.getBlankColor();
        return color;
    }

    /**
     * Sets page data to be shown.
     *
     * @see #getPageDoc()
     * @see #update()
     *
     * @param   pageDoc    <code>SpenPageDoc</code> object to be shown.
     * @param   bResetHistory value showing whether history of page doc will be reinitialized or not.
     *
     * @return         <code>boolean</code>
     * <b>true</b> if the operation succeeds, <b>false</b> if not.
     */
    public synchronized boolean setPageDoc(SpenPageDoc pageDoc, boolean bResetHistory) {
        // The page-doc methods and update() synchronize on this view; the other delegates do not.
        boolean result = false;
        if(mSpenInDirectView != null) result = mSpenInDirectView.setPageDoc(pageDoc, bResetHistory);
        return result;
    }

    /**
     * Sets page data to be shown.
     *
     * @see #getPageDoc()
     * @see #update()
     *
     * @param   pageDoc    <code>SpenPageDoc</code> object to be shown.
     * @param   sourceDpi     int value indicating resolution of the document
     * @param   targetDpi     int value indicating display resolution
     * @param   pdmScale     float scale value
     *
     * @return         <code>boolean</code>
     * <b>true</b> if the operation succeeds, <b>false</b> if not.
     */
    public synchronized boolean setPageDoc(SpenPageDoc pageDoc, int sourceDpi, int targetDpi, float pdmScale) {
        boolean result = false;
        if(mSpenInDirectView != null) result = mSpenInDirectView.setPageDoc(pageDoc, sourceDpi, targetDpi, pdmScale);
        return result;
    }

    /**
     * Gets page data set.
     *
     * @see    #setPageDoc(SpenPageDoc, boolean)
     *
     * @return       <code>SpenPageDoc</code> set to current view. <b>null</b> if not.
     */
    public synchronized SpenPageDoc getPageDoc() {
        SpenPageDoc pageDoc = null;
        if(mSpenInDirectView != null) pageDoc =  mSpenInDirectView.getPageDoc();
        return pageDoc;
    }

    /**
     * Updates current page document.
     */
    public synchronized void update() {
        if(mSpenInDirectView != null) mSpenInDirectView.update();
    }

    /**
     * Updates undo stack.
     *
     * @param   updateInfo    <code>SpenPageDoc.HistoryUpdateInfo</code> history update info
     */
    public void updateUndo(SpenPageDoc$HistoryUpdateInfo[] updateInfo) {
        if(mSpenInDirectView != null) mSpenInDirectView.updateUndo(updateInfo);
    }

    /**
     * Updates redo stack.
     *
     * @param   updateInfo    <code>SpenPageDoc.HistoryUpdateInfo</code> history update info
     */
    public void updateRedo(SpenPageDoc$HistoryUpdateInfo[] updateInfo) {
        if(mSpenInDirectView != null) mSpenInDirectView.updateRedo(updateInfo);
    }

    /**
     * Sets the listener for pre touch.
     *
     * @see SpenTouchListener
     * @see #setTouchListener(SpenTouchListener)
     *
     * @param   listener     <code>SpenTouchListener</code> callback function of SpenTouchListener instance
     */
    public void setPreTouchListener(SpenTouchListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setPreTouchListener(listener);
    }

    /**
     * Sets the listener for touch.
     *
     * @see SpenTouchListener
     * @see #setPreTouchListener(SpenTouchListener)
     *
     * @param   listener     <code>SpenTouchListener</code> callback function of SpenTouchListener instance
     */
    public void setTouchListener(SpenTouchListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setTouchListener(listener);
    }

    /**
     * Sets the listener for flick.
     *
     * @param   listener     <code>SpenFlickListener</code> callback function of SpenFlickListener instance
     */
    public void setFlickListener(SpenFlickListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setFlickListener(listener);
    }

    /**
     * Sets the listener for hover.
     *
     * @see     SpenHoverListener
     *
     * @param   listener     <code>SpenHoverListener</code> callback function of SpenHoverListener instance
     */
    public void setHoverListener(SpenHoverListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setHoverListener(listener);
    }

    /**
     * Sets the listener for long-press.
     *
     * @see SpenLongPressListener
     *
     * @param   listener     <code>SpenLongPressListener</code> callback function of SpenLongPressListener instance
     */
    public void setLongPressListener(SpenLongPressListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setLongPressListener(listener);
    }

    /**
     * Sets the listener for color picking.
     *
     * @see     SpenColorPickerListener
     *
     * @param   listener     <code>SpenColorPickerListener</code> callback function of SpenColorPickerListener instance
     */
    public void setColorPickerListener(SpenColorPickerListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setColorPickerListener(listener);
    }

    /**
     * Sets the listener for selection changes.
     *
     * @see     SpenSelectionChangeListener
     *
     * @param   listener     <code>SpenSelectionChangeListener</code> callback function of SpenSelectionChangeListener instance
     */
    public void setSelectionChangeListener(SpenSelectionChangeListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setSelectionChangeListener(listener);
    }

    /**
     * Sets the listener for hyper text.
     *
     * @see     SpenHyperTextListener
     *
     * @param   listener     <code>SpenHyperTextListener</code> callback function of SpenHyperTextListener instance
     */
    public void setHyperTextListener(SpenHyperTextListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setHyperTextListener(listener);
    }

    /**
     * Sets the listener for zoom events.
     *
     * @see     SpenZoomListener
     * @see     #setZoomable(boolean)
     *
     * @param   listener     <code>SpenZoomListener</code> callback function of SpenZoomListener instance
     */
    public void setZoomListener(SpenZoomListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setZoomListener(listener);
    }

    /**
     * Sets the listener for page effects.
     *
     * @see     SpenPageEffectListener
     *
     * @param   listener     <code>SpenPageEffectListener</code> callback function of SpenPageEffectListener instance
     */
    public void setPageEffectListener(SpenPageEffectListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setPageEffectListener(listener);
    }

    /**
     * Sets the listener for pen changes.
     *
     * @see     SpenPenChangeListener
     *
     * @param   listener     <code>SpenPenChangeListener</code> callback function of SpenPenChangeListener instance
     */
    public void setPenChangeListener(SpenPenChangeListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setPenChangeListener(listener);
    }

    /**
     * Sets the listener for eraser changes.
     *
     * @see     SpenEraserChangeListener
     *
     * @param   listener     <code>SpenEraserChangeListener</code> callback function of SpenEraserChangeListener instance
     */
    public void setEraserChangeListener(SpenEraserChangeListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setEraserChangeListener(listener);
    }

    /**
     * Sets the listener for remover changes.
     *
     * @see     SpenRemoverChangeListener
     *
     * @param   listener     <code>SpenRemoverChangeListener</code> callback function of SpenRemoverChangeListener instance
     */
    public void setRemoverChangeListener(SpenRemoverChangeListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setRemoverChangeListener(listener);
    }

    /**
     * Sets the listener for text changes.
     *
     * @see     SpenTextChangeListener
     *
     * @param   listener     <code>SpenTextChangeListener</code> callback function of SpenTextChangeListener instance
     */
    public void setTextChangeListener(SpenTextChangeListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setTextChangeListener(listener);
    }

    /**
     * Sets the listener for scroll events in text box.
     *
     * @see     SpenTextScrollListener
     *
     * @param   listener     <code>SpenTextScrollListener</code> callback function of SpenTextScrollListener instance
     */
    public void setTextScrollListener(SpenTextScrollListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setTextScrollListener(listener);
    }

    /**
     * Sets the listener for change shape.
     *
     * @see     SpenShapeChangeListener
     *
     * @param   listener     <code>SpenShapeChangeListener</code> callback function of SpenShapeChangeListener instance
     */
    public void setShapeChangeListener(SpenShapeChangeListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setShapeChangeListener(listener);
    }

    /**
     * Sets the listener for controls.
     *
     * @see     SpenControlListener
     *
     * @param   listener     <code>SpenControlListener</code> callback function of SpenControlListener instance
     */
    public void setControlListener(SpenControlListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setControlListener(listener);
    }

    /**
     * Captures current view.
     *
     * @param   includeTextOnCapture     <b>true</b> to include text, <b>false</b> not to include
     *
     * @return  Returns the capture bitmap. If it fails, <b>null</b>
     */
    public Bitmap captureCurrentView(boolean includeTextOnCapture) {
        Bitmap bmp = null;
        if(mSpenInDirectView != null) bmp =  mSpenInDirectView.captureCurrentView(includeTextOnCapture);
        return bmp;
    }

    /**
     * Converts current page contents to a bitmap.
     *
     * @see    #captureCurrentView(boolean)
     *
     * @param   scale     A scale ratio to define size of a bitmap to be converted.
     *
     * @return  Returns the capture bitmap. If it fails, <b>null</b>
     */
    public Bitmap capturePage(float scale) {
        Bitmap bmp = null;
        if(mSpenInDirectView != null) bmp = mSpenInDirectView.capturePage(scale);
        return bmp;
    }

    /**
     * Converts page contents to a bitmap.
     *
     * @see    #captureCurrentView(boolean)
     *
     * @param   scale     A scale ratio to define size of a bitmap to be converted.
     * @param   pageIndex     Index of page to convert
     *
     * @return  Returns the capture bitmap. If it fails, <b>null</b>
     */
    public Bitmap capturePage(float scale, int pageIndex) {
        Bitmap bmp = null;
        if(mSpenInDirectView != null) bmp = mSpenInDirectView.capturePage(scale, pageIndex);
        return bmp;
    }

    /**
     * Enables zooming for the canvas.
     *
     * @see    #isZoomable()
     *
     * @param   zoomable     <code>boolean</code> value to enable zooming
     */
    public void setZoomable(boolean zoomable) {
        if(mSpenInDirectView != null) mSpenInDirectView.setZoomable(zoomable);
    }

    /**
     * Gets the flag which decides to process zooming at view.
     *
     * @see     #setZoomable(boolean)
     *
     * @return  <code>boolean</code>
     * Returns <b>true</b> if zooming is enabled, <b>false</b> if not.
     */
    public boolean isZoomable() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isZoomable();
        return ret;
    }

    /**
     * Shows thumbnail.
     *
     * @param   enable     <code>boolean</code> flag value to show thumbnail
     */
    public void showThumbnail(boolean enable) {
        if(mSpenInDirectView != null) mSpenInDirectView.showThumbnail(enable);
    }

    /**
     * Turns on/off tool tip mode.
     *
     * @see     #isToolTipEnabled()
     *
     * @param   enable     <code>boolean</code> flag to turn tool tip mode on/off
     */
    public void setToolTipEnabled(boolean enable) {
        if(mSpenInDirectView != null) mSpenInDirectView.setToolTipEnabled(enable);
    }

    /**
     * Gets tool tip mode.
     *
     * @see     #setToolTipEnabled(boolean)
     *
     * @return  Returns <b>true</b> if it is set to use tool tip, <b>false</b> if not.
     */
    public boolean isToolTipEnabled() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isToolTipEnabled();
        return ret;
    }

    /**
     * Sets double tap state.
     *
     * @see     #isDoubleTapEnabled()
     *
     * @param   enable     <code>boolean</code> Enables to use double tap.
     */
    public void setDoubleTapEnabled(boolean enable) {
        if(mSpenInDirectView != null) mSpenInDirectView.setDoubleTapEnabled(enable);
    }

    /**
     * Gets double tap state.
     *
     * @see     #setDoubleTapEnabled(boolean)
     *
     * @return       Returns <b>true</b> if double tap is enabled, <b>false</b> if not.
     */
    public boolean isDoubleTapEnabled() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isDoubleTapEnabled();
        return ret;
    }

    /**
     * Sets new control.
     *
     * @param   control          <code>SpenControlBase</code> control to be shown
     */
    public void setControl(SpenControlBase control) {
        if(mSpenInDirectView != null) mSpenInDirectView.setControl(control);
    }

    /**
     * Gets the control shown now.
     *
     * @return       <code>SpenControlBase</code>
     */
    public SpenControlBase getControl() {
        SpenControlBase control = null;
        if(mSpenInDirectView != null) control = mSpenInDirectView.getControl();
        return control;
    }

    /**
     * Closes control.
     */
    @Override
    public void closeControl() {
        if(mSpenInDirectView != null) mSpenInDirectView.closeControl();
    }

    /**
     * Configures to show scroll bar.
     *
     * @param   enable     <code>boolean</code> configuration value to activate scroll bar
     */
    public void setScrollBarEnabled(boolean enable) {
        if(mSpenInDirectView != null) mSpenInDirectView.setScrollBarEnabled(enable);
    }

    /**
     * Gets configuration value of scroll bar.
     *
     * @see     #setScrollBarEnabled(boolean)
     * @return  <code>boolean</code>
     * returns <b>true</b> if scroll bar is activated, <b>false</b> if not.
     */
    public boolean isScrollBarEnabled() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isScrollBarEnabled();
        return ret;
    }

    /**
     * Configures to show horizontal scrollbar.
     *
     * @see     #setScrollBarEnabled(boolean)
     *
     * @param enable        <code>boolean</code> configuration value to activate horizontal scrollbar
     */
    @Override
    public void setHorizontalScrollBarEnabled(boolean enable) {
        if(mSpenInDirectView != null) mSpenInDirectView.setHorizontalScrollBarEnabled(enable);
    }

    /**
     * Gets configuration value of horizontal scrollbar.
     *
     * @see     #setHorizontalScrollBarEnabled(boolean)
     *
     * @return <code>boolean</code>
     * returns <b>true</b> if scroll bars and the horizontal scrollbar are activated, <b>false</b> if not.
     */
    @Override
    public boolean isHorizontalScrollBarEnabled() {
        // isScrollBarEnabled returns false when there is no engine, so the direct engine call only
        // runs when one exists. The horizontal flag counts only while scroll bars are enabled as a
        // whole.
        return (isScrollBarEnabled()) ? mSpenInDirectView.isHorizontalScrollBarEnabled() : false;
    }

    /**
     * Configures to show vertical scrollbar.
     *
     * @see     #setScrollBarEnabled(boolean)
     *
     * @param   enable        <code>boolean</code> configuration value to activate vertical scrollbar
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enable) {
        if(mSpenInDirectView != null) mSpenInDirectView.setVerticalScrollBarEnabled(enable);
    }

    /**
     * Gets configuration value of vertical scrollbar.
     *
     * @see     #setVerticalScrollBarEnabled(boolean)
     *
     * @return <code>boolean</code>
     * returns <b>true</b> if scroll bars and the vertical scrollbar are activated, <b>false</b> if not.
     */
    @Override
    public boolean isVerticalScrollBarEnabled() {
        // The vertical flag counts only while scroll bars are enabled as a whole. The
        // short-circuit also keeps the engine call from running without an engine.
        return (isScrollBarEnabled()) ? mSpenInDirectView.isVerticalScrollBarEnabled() : false;
    }

    /**
     * Checks if the focused text box is editable.
     *
     * @return <code>boolean</code> returns <b>true</b> if the focused text box is editable, <b>false</b> if not.
     */
    public boolean isEditableTextBox() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isEditableTextBox();
        return ret;
    }

    /**
     * Cancels the stroke frame.
     */
    public void cancelStrokeFrame() {
        if(mSpenInDirectView != null) mSpenInDirectView.cancelStrokeFrame();
    }

    /**
     * Changes the stroke frame.
     *
     * @param   container           <code>SpenObjectContainer</code> container to change
     */
    public void changeStrokeFrame(SpenObjectContainer container) {
        if(mSpenInDirectView != null) mSpenInDirectView.changeStrokeFrame(container);
    }

    /**
     * Takes a stroke frame.
     *
     * @see     #retakeStrokeFrame(Activity, ViewGroup, SpenObjectContainer, SpenStrokeFrameListener)
     *
     * @param   context           Activity object
     * @param   surface      ViewGroup object to be added on.
     * @param   stroke          Stroke objects of the frame
     * @param   listener           listener for the stroke frame
     */
    public void takeStrokeFrame(final Activity context, final ViewGroup surface, List<SpenObjectStroke> stroke, SpenStrokeFrameListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.takeStrokeFrame(context, surface, stroke, listener);
    }

    /**
     * Retakes a stroke frame.
     *
     * @see     #takeStrokeFrame(Activity, ViewGroup, List, SpenStrokeFrameListener)
     *
     * @param   context           Activity object
     * @param   surface      ViewGroup object to be added on.
     * @param   container           container of the frame
     * @param   listener           listener for the stroke frame
     */
    public void retakeStrokeFrame(final Activity context, final ViewGroup surface, SpenObjectContainer container, SpenStrokeFrameListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.retakeStrokeFrame(context, surface, container, listener);
    }

    /**
     * Gets the start position of the frame.
     *
     * @return PointF start position, <b>null</b> if there is no engine.
     */
    public PointF getFrameStartPosition() {
        PointF pt = null;
        if(mSpenInDirectView != null) pt = mSpenInDirectView.getFrameStartPosition();
        return pt;
    }

    /**
     * Sets smart-scale action.
     *
     * @see     #isSmartScaleEnabled()
     *
     * @param   enable     <code>boolean</code> Enables to use smart-scale.
     * @param   captureRect     <code>Rect</code> area
     * @param   stepSize     <code>int</code> step size
     * @param   refreshRange     <code>int</code> refresh range
     * @param   zoomBoundary     <code>float</code> zoom boundary
     * @param   moveBoundary     <code>float</code> move boundary
     */
    public void setSmartScaleEnabled(boolean enable, Rect captureRect, int stepSize, int refreshRange, float zoomBoundary, float moveBoundary) {
        if(mSpenInDirectView != null) mSpenInDirectView.setSmartScaleEnabled(enable, captureRect, stepSize, refreshRange, zoomBoundary, moveBoundary);
    }

    /**
     * Gets smart-scale state.
     *
     * @see     #setSmartScaleEnabled(boolean, Rect, int, int, float, float)
     *
     * @return <code>boolean</code>
     * Returns <b>true</b> if smart-scale is used, <b>false</b> if not.
     */
    public boolean isSmartScaleEnabled() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isSmartScaleEnabled();
        return ret;
    }

    /**
     * Enables horizontal smart scroll operation.
     *
     * @see     #isHorizontalSmartScrollEnabled()
     *
     * @param   enable     <code>boolean</code> Enables to use horizontal smart scroll.
     * @param   captureRect     <code>Rect</code> area
     * @param   movableRect     <code>Rect</code> movable area
     * @param   stepSize     <code>int</code> step size
     * @param   refreshRange     <code>int</code> refresh range
     */
    public void setHorizontalSmartScrollEnabled(boolean enable, Rect captureRect, Rect movableRect, int stepSize, int refreshRange) {
        if(mSpenInDirectView != null) mSpenInDirectView.setHorizontalSmartScrollEnabled(enable, captureRect, movableRect, stepSize, refreshRange);
    }

    /**
     * Gets horizontal smart scroll state.
     *
     * @see     #setHorizontalSmartScrollEnabled(boolean, Rect, Rect, int, int)
     *
     * @return <code>boolean</code>
     * Returns <b>true</b> if horizontal smart scroll is used, <b>false</b> if not.
     */
    public boolean isHorizontalSmartScrollEnabled() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isHorizontalSmartScrollEnabled();
        return ret;
    }

    /**
     * Enables vertical smart scroll operation.
     *
     * @see     #isVerticalSmartScrollEnabled()
     *
     * @param   enable     <code>boolean</code> Enables to use vertical smart scroll.
     * @param   captureRect     <code>Rect</code> area
     * @param   movableRect     <code>Rect</code> movable area
     * @param   stepSize     <code>int</code> step size
     * @param   refreshRange     <code>int</code> refresh range
     */
    public void setVerticalSmartScrollEnabled(boolean enable, Rect captureRect, Rect movableRect, int stepSize, int refreshRange) {
        if(mSpenInDirectView != null) mSpenInDirectView.setVerticalSmartScrollEnabled(enable, captureRect, movableRect, stepSize, refreshRange);
    }

    /**
     * Gets vertical smart scroll state.
     *
     * @see     #setVerticalSmartScrollEnabled(boolean, Rect, Rect, int, int)
     *
     * @return <code>boolean</code>
     * Returns <b>true</b> if vertical smart scroll is used, <b>false</b> if not.
     */
    public boolean isVerticalSmartScrollEnabled() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isVerticalSmartScrollEnabled();
        return ret;
    }

    /**
     * Enables hyper text view.
     *
     * @param enable     <code>boolean</code> configuration value to enable hypertext view
     */
    public void setHyperTextViewEnabled(boolean enable) {
        if(mSpenInDirectView != null) mSpenInDirectView.setHyperTextViewEnabled(enable);
    }

    /**
     * Checks the status of hypertext view.
     *
     * @return <b>true</b> if hypertext view is enabled, <b>false</b> if not.
     */
    public boolean isHyperTextViewEnabled() {
        boolean ret = false;
        if(mSpenInDirectView != null) ret = mSpenInDirectView.isHyperTextViewEnabled();
        return ret;
    }

    /**
     * Sets the listener for pen detach.
     *
     * @param   listener     <code>SpenPenDetachmentListener</code> callback function of SpenPenDetachmentListener instance
     */
    public void setPenDetachmentListener(SpenPenDetachmentListener listener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setPenDetachmentListener(listener);
    }

    /**
    * Sets the zoom animation listener.
    *
    * @param zoomAnimationListener     <code>SpenZoomAnimationListener</code> callback function of SpenZoomAnimationListener instance
    */
    public void setZoomAnimationListener(SpenZoomAnimationListener zoomAnimationListener) {
        if(mSpenInDirectView != null) mSpenInDirectView.setZoomAnimationListener(zoomAnimationListener);
    }

    /**
     * Draws an object list to a bitmap.
     *
     * @param   objectList     SpenObjectBase list to be drawn
     * @param   scale     bitmap draw scale
     *
     * @return Bitmap drawn bitmap, <b>null</b> on failure
     */
    public Bitmap drawObjectList(ArrayList<SpenObjectBase> objectList, int scale) {
        Bitmap bmp = null;
        if(mSpenInDirectView != null) bmp = mSpenInDirectView.drawObjectList(objectList, scale);
        return bmp;
    }

    /**
     * Draws an object list to a bitmap of the given size.
     *
     * @param   objectList     SpenObjectBase list to be drawn
     * @param   scale     bitmap draw scale
     * @param   drawWidth buffer width value
     * @param   drawHeight buffer height value
     *
     * @return Bitmap drawn bitmap, <b>null</b> on failure
     */
    public Bitmap drawObjectList(ArrayList<SpenObjectBase> objectList, int scale, int drawWidth, int drawHeight) {
        Bitmap bmp = null;
        if(mSpenInDirectView != null) bmp = mSpenInDirectView.drawObjectList(objectList, scale, drawWidth, drawHeight);
        return bmp;
    }

    /**
     * Set underline.
     *
     * @param bSet flag whether to set underline
     */
    public void setUnderline(boolean bSet) {
        if(mSpenInDirectView != null) mSpenInDirectView.setUnderline(bSet);
    }

    /**
    * Sets the listener for setting a page document.
    *
    * @param setPageDocListener     <code>SpenSetPageDocListener</code> callback function of SpenSetPageDocListener instance
    */
    public void setSetPageDocListener(SpenSetPageDocListener setPageDocListener) {
        if(mSpenInDirectView != null)  mSpenInDirectView.setSetPageDocListener(setPageDocListener);
    }

    /**
     * Stops animation.
     */
    public void stopAnimation() {
        if(mSpenInDirectView != null) mSpenInDirectView.stopAnimation();
    }

    /**
     * Set a background color to view.
     */
    @Override
    public void setBackgroundColor(int color) {
        // The engine is set first, then super. Without an engine, the view's own background is not
        // changed either.
        if(mSpenInDirectView != null) {
            mSpenInDirectView.setBackgroundColor(color);
            super.setBackgroundColor(color);
        }
    }

    /**
     * Set whether to reject touch events outside the view.
     * @param isReject is value to set boolean mIsRejectionOutsideTouch.
     */
    public void setRejectionOutsideTouch(boolean isReject) {
        // Takes effect from the next touch event. A stroke already being rejected stays rejected
        // until the next down or a move back inside.
        mIsRejectionOutsideTouch = isReject;
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        // super is not called; only the engine sees the new configuration.
        if(mSpenInDirectView != null) mSpenInDirectView.onConfigurationChanged(config);
    }

    public void semSetPointerIcon(int pointerType, PointerIcon icon) {
        if(mSpenInDirectView != null) mSpenInDirectView.semSetPointerIcon(pointerType, icon);
    }
}
