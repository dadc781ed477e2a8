/*
 * Turns freshly drawn strokes on a page document into recognized shapes and lines after the pen
 * pauses, then optionally animates the change. onTouch arms a timer on each stroke lift, and the
 * timer posts MSG_RECOGNITION back to this Handler. handleMessage gathers strokes newer than
 * mLastRecognizedHandle and runs the native recognizer. It keeps results that pass the size and
 * connector checks, asks the listener to approve them, and swaps the original strokes for
 * converted ones inside a history group. The ValueAnimator streams intermediate strokes to the
 * listener, and its end or cancel calls close, which ends that history group.
 */
package com.samsung.android.sdk.pen.engine;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectLine;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Built with the no-argument Handler constructor, so messages run on the looper of the
 * constructing thread, while the timer task that posts them runs on a Timer thread.
 */
class SpenAutoRecognizer extends Handler {

    /**
     * onRecognized receives the number of accepted results, and returning false leaves the page
     * untouched; onUpdate gets interpolated strokes for each animation frame; onFinish follows
     * every applied recognition.
     */
    public interface Listener {
        void onStartAnimation();
        void onUpdate(ArrayList<SpenObjectBase> objectList);
        void onFinish();
        boolean onRecognized(int size);
    }

    private static final String TAG = "SpenAutoRecognizer";

    /**
     * MSG_RECOGNITION is processed only while mWaitingRecog is true; MSG_RECOGNITION_NOW skips
     * that gate.
     */
    public static final int MSG_RECOGNITION = 1;
    public static final int MSG_RECOGNITION_NOW = 2;
    private static final String KEY_STROKE_REGNIZED_SHAPE = "recognized_shape";

    /**
     * Both thresholds are in dp and converted to pixels per check: a result is kept only if its
     * width or height exceeds 70 dp and both stay under 600 dp.
     */
    private static final float RECOGNITION_THESHOLD_DP = 70.f;
    private static final float RECOGNITION_THESHOLD_MAX_DP = 600f;
    /**
     * Static, so it is shared by every instance; it is reset at the start of each recognition
     * pass.
     */
    private static boolean mDoAnimation = true;
    private static final long WAIT_RECOGNITION_TIME = 600;
    private static final long ANIMATION_DURATION = 300;
    /**
     * Matched against the pen name of the newest collected stroke; any match turns the animation
     * off for that pass.
     */
    private static final String[] mNoAnimationPen = {
        "com.samsung.android.sdk.pen.pen.preload.Pencil",
        "com.samsung.android.sdk.pen.pen.preload.Pencil2",
        "com.samsung.android.sdk.pen.pen.preload.Pencil3"
    };

    private Context mContext = null;
    SpenPageDoc mPageDoc = null;

    private Timer mWaitRecognitionTimer;
    private SpenShapeRecognitionHandler mShapeRecognizer = null;
    SpenStrokeAnimation mRecogObjAnimator = null;

    /**
     * Strokes whose runtime handle is at or below this value count as already processed; -1 lets
     * every stroke through until a page is set.
     */
    private int mLastRecognizedHandle = -1;
    private float mZoomRatio = 0;

    private ValueAnimator mAnimator;
    Listener mListener = null;

    /**
     * Cleared by close; while false, the update listener cancels a running animation.
     */
    boolean mIsRunning = false;
    /**
     * Set when a recognition is scheduled or a second pointer touched down; it blocks scheduling
     * on the next lift and gates MSG_RECOGNITION.
     */
    private boolean mWaitingRecog = false;

    public SpenAutoRecognizer(Context context, Listener listener) {
        super();
        mContext = context;
        mListener = listener;
        mIsRunning = false;

        // If the native library fails to load, mShapeRecognizer stays null and handleMessage
        // returns at once for every message.
        if (mShapeRecognizer == null) {
            try {
                mShapeRecognizer = new SpenShapeRecognitionHandler(mContext, 0);
            } catch(UnsatisfiedLinkError e) {
                Toast.makeText(mContext, "Recognition library is not loaded.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onTouch(MotionEvent evt, int toolType) {
        if (mPageDoc == null) {
            return;
        }
        switch (evt.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels the pending timer, so recognition waits for a pause after
                // the last stroke rather than the first.
                if (mWaitRecognitionTimer != null) {
                    mWaitRecognitionTimer.cancel();
                    mWaitRecognitionTimer = null;
                }
                mWaitingRecog = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mWaitingRecog = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Skips scheduling after a multi-touch gesture or while a recognition is already
                // pending.
                if(mWaitingRecog) break;
                int cnt = mPageDoc.getObjectCount(true);
                if(cnt > 0) {
                    // type 1: stroke
                    if (mPageDoc.getObject(cnt - 1).getType() == 1) {
                        mWaitingRecog = true;
                        if (mWaitRecognitionTimer != null) {
                            mWaitRecognitionTimer = new Timer();
                        }
                        mWaitRecognitionTimer = new Timer();
                        TimerTask tt = new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = SpenAutoRecognizer.MSG_RECOGNITION;
                                // The page travels with the message so handleMessage can drop it
                                // if setPageDoc swapped pages during the delay.
                                msg.obj = mPageDoc;
                                sendMessage(msg);
                            }
                        };
                        mWaitRecognitionTimer.schedule(tt, WAIT_RECOGNITION_TIME);
                    }
                } else {
                    Log.d(TAG, "PageDoc is empty");
                }
                break;
        }
    }

    /**
     * Still posted through the queue, so it runs on the handler thread, but it bypasses the
     * mWaitingRecog gate.
     */
    public void doRecognition() {
        Message msg = new Message();
        msg.what = MSG_RECOGNITION_NOW;
        msg.obj = mPageDoc;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        if ((msg.what != MSG_RECOGNITION_NOW && mWaitingRecog == false) || mShapeRecognizer == null) {
            return;
        }
        // Compared by identity: a message queued for an earlier page is ignored.
        if(mPageDoc != msg.obj) { // check PageDoc is valid or not
            return;
        }
        ArrayList<SpenObjectBase> objList;
        try {
            // filter 1: strokes only
            objList = mPageDoc.getObjectList(1);
        } catch (SpenAlreadyClosedException e) {
            return;
        }
        ArrayList<SpenObjectStroke> strokeList = new ArrayList<SpenObjectStroke>();
        // collect strokes added after the last recognition, newest first
        for(int i = objList.size() - 1; i >= 0; i--) {
            SpenObjectBase tempb = objList.get(i);
            if(tempb.getRuntimeHandle() <= mLastRecognizedHandle) {
                break;
            }
            strokeList.add((SpenObjectStroke) tempb);
        }
        objList.clear();
        if (strokeList.size() == 0) {
            return;
        }
        mDoAnimation = true;
        for( String pen : mNoAnimationPen ) {
            if (pen.equals(strokeList.get(0).getPenName())) {
                mDoAnimation = false;
                break;
            }
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Average of horizontal and vertical density, scaled down by zoom; e.g. xdpi 400, ydpi
        // 420, zoom 2 gives 410 / 2 = 205.
        float ppi = (dm.xdpi + dm.ydpi) / 2;

        mShapeRecognizer.setPPI(ppi/mZoomRatio);

        ArrayList<SpenObjectBase> recognizedList = mShapeRecognizer.processRecognition(strokeList);
        if (recognizedList != null && recognizedList.size() != 0) {

            int recSize = strokeList.size();
            // Each stroke starts at 1 and loses 1 for every accepted result that lists it. A
            // stroke is removed only at exactly 0: unused strokes stay at 1, and one claimed by
            // two results drops to -1.
            int[] isExist = new int[recSize];
            for(int i = 0; i < recSize; i++) {
                isExist[i] = 1;
            }

            ArrayList<SpenObjectBase> checkedList = new ArrayList<SpenObjectBase>();
            for (SpenObjectBase sh : recognizedList) {
                if (isRecognitionSize(sh) && !isConnector(sh)) {
                    checkedList.add(sh);

                    byte[] raw = sh.getExtraDataByteArray("rawStrokeIndex");
                    if (raw != null) {
                        for (int rawIdx = 0; rawIdx < raw.length; rawIdx++) {
                            // Each byte is used directly as an index into strokeList.
                            isExist[raw[rawIdx]]--;
                        }
                    }
                }
            }
            // When no result passes the filters, the page is left unchanged.
            if (checkedList.size() == 0) {
                strokeList.clear();
                return;
            }
            if (!mListener.onRecognized(checkedList.size())) {
                strokeList.clear();
                return;
            }
            // Opened here and closed by close, through stop or the animator callbacks, so removal
            // and append form one undo step.
            mPageDoc.startHistoryGroup();

            // remove original strokes
            for (int i = 0; i < recSize; i++) {
                if (isExist[i] == 0) {
                    mPageDoc.removeObject(strokeList.get(i));
                }
            }
            Log.d(TAG, "CheckedObject:" + checkedList.size());
            // Pairs each result's source strokes with its converted strokes so the animation can
            // morph between them.
            mRecogObjAnimator = new SpenStrokeAnimation();
            for (SpenObjectBase sh : checkedList) {
                ArrayList<SpenObjectStroke> beforeStrokes = new ArrayList<SpenObjectStroke>();
                byte[] raw = sh.getExtraDataByteArray(
                        "rawStrokeIndex");
                if (raw != null) {
                    for(int rawIdx = 0; rawIdx < raw.length; rawIdx++) {
                        beforeStrokes.add(strokeList.get(raw[rawIdx]));
                    }
                }
                SpenShapeStrokeConverter strokeConverter = new SpenShapeStrokeConverter();
                ArrayList<SpenObjectStroke> convertedObj = strokeConverter.Convert(sh);
                // type 7: shape
                if (sh.getType() == 7) {
                    mRecogObjAnimator.add(beforeStrokes, convertedObj, ((SpenObjectShape) sh).getShapeType());
                } else {
                    mRecogObjAnimator.add(beforeStrokes, convertedObj, SpenStrokeAnimation.getArrowType(sh));
                }
            }

            if (mDoAnimation) {
                mListener.onStartAnimation();
            }
            // Appends the final frame at progress 1.0, so the page already holds the result while
            // the animation only feeds frames to onUpdate.
            mPageDoc.appendObjectList(mRecogObjAnimator.getAnimationStroke(1.0f));
            // Records the last appended object so the next pass ignores these converted strokes.
            mLastRecognizedHandle = mPageDoc.getObject(mPageDoc.getObjectCount(true) - 1).getRuntimeHandle();
            if (mDoAnimation) {
                // Created once and reused, with listeners attached only at creation.
                if (mAnimator == null) {
                    mAnimator = new ValueAnimator();
                    mAnimator.setFloatValues(0f, 1f);
                    mAnimator.setDuration(ANIMATION_DURATION);
                    mAnimator.addUpdateListener(mAnimationUpdateListener);
                    mAnimator.addListener(mAnimationListener);
                }
                // A previous run still in progress is ended first, so only one run drives
                // onUpdate.
                if (mAnimator.isRunning()) {
                    mAnimator.end();
                }
                mAnimator.start();
                mIsRunning = true;
            } else {
                // Without animation, stop reports completion and ends the history group
                // immediately.
                stop();
            }
        }
    }

    /**
     * Set page doc
     * @param pageDoc SpenPageDoc
     */
    public void setPageDoc(SpenPageDoc pageDoc) {
        // Switching pages runs close on the old page, cancelling its timer and ending any open
        // history group.
        if (mPageDoc != null && mPageDoc != pageDoc) {
            close();
        }
        mPageDoc = pageDoc;
        // Marks every existing object as processed, so only strokes drawn after this call are
        // recognized.
        if (mPageDoc != null && mPageDoc.getObjectCount(true) > 0) {
            mLastRecognizedHandle = mPageDoc.getObject(mPageDoc.getObjectCount(true) - 1).getRuntimeHandle();
        }
        mIsRunning = false;
    }

    /**
     * This function is required for calculating the pixels to be applied after the recognition.
     * @param zoom page zoom ratio
     */
    public void setZoomRatio(float zoom) {
        mZoomRatio = zoom;
    }

    /**
     * This function is required for calculating the pixels to be applied after the recognition.
     * @return Page zoom ratio
     */
    public float getZoomRatio() {
        return mZoomRatio;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void stop() {
        mListener.onFinish();
        close();
    }

    public void close() {
        try {
            // Any exception is ignored, including when mPageDoc is null or no group is open.
            mPageDoc.stopHistoryGroup();
        } catch (Exception e) {
        }
        if (mWaitRecognitionTimer != null) {
            mWaitRecognitionTimer.cancel();
        }
        mWaitRecognitionTimer = null;
        mIsRunning = false;
    }

    private ValueAnimator.AnimatorUpdateListener mAnimationUpdateListener
            = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // When close has cleared mIsRunning, cancelling fires onAnimationCancel, which reports
            // onFinish.
            if (!mIsRunning) {
                animation.cancel();
            } else {
                if (animation.isRunning()) {
                    mListener.onUpdate(mRecogObjAnimator.getAnimationStroke(
                            (float) animation.getAnimatedValue()));
                }
            }
        }
    };

    private Animator.AnimatorListener mAnimationListener
            = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // End and cancel both report completion and end the history group opened in
            // handleMessage.
            mListener.onFinish();
            close();

        }

        @Override
        public void onAnimationCancel(Animator animator) {
            mListener.onFinish();
            close();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * E.g. at density 3, 70 dp becomes 210 px.
     */
    private float converToPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Example at density 2: the limits are 140 px and 1200 px, so a 100 by 150 rect passes (150 >
     * 140, both under 1200), while a 100 by 100 rect fails.
     */
    private boolean isRecognitionSize(SpenObjectBase spenObject) {
        RectF rect = spenObject.getRect();

        float reconThreshold = converToPixel(RECOGNITION_THESHOLD_DP);
        float reconMaxThreshold = converToPixel(RECOGNITION_THESHOLD_MAX_DP);

        float height = rect.height();
        float width = rect.width();
        if ((reconThreshold < height || reconThreshold < width)
                && (reconMaxThreshold > height && reconMaxThreshold > width)) {
            return true;
        }

        return false;
    }

    /**
     * Unions all stroke bounds into one rect, starting from an empty RectF, and applies only the
     * lower threshold.
     */
    private boolean isRecognitionSize(ArrayList<SpenObjectStroke> strokes) {
        RectF rect = new RectF();

        for(SpenObjectStroke stroke: strokes) {
            rect.union(stroke.getRect());
        }
        float reconThreshold = converToPixel(RECOGNITION_THESHOLD_DP);

        float height = rect.height();
        float width = rect.width();
        if (reconThreshold < height || reconThreshold < width) {
            return true;
        }

        return false;
    }

    /**
     * A line whose path has more than two segments counts as a connector and is dropped from the
     * results.
     */
    private boolean isConnector(SpenObjectBase spenObject) {
        // type 8: line
        if (spenObject.getType() == 8 &&
                ((SpenObjectLine) spenObject).getPath().getSegment().length > 2) {
            return true;
        }
        return false;
    }
}
