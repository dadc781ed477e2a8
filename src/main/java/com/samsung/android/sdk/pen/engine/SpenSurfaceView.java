/*
 * Routes a View's drawing, sizing, input and lifecycle to one SpenInView engine, and exposes the
 * engine's page, zoom, pan, setting and capture calls as its own public methods, most of them
 * single forwards. In the other direction the engine reports through the inner Listener, which
 * hands each event to the app listener stored in this view, or drops it when none is set. The
 * constructor builds the engine, constructs it, sets that Listener and wraps the engine's control
 * manager in a SpenControl. Attaching registers configuration callbacks and gives the engine its
 * parent; detaching removes the callbacks, and close drops the pen broadcast receiver and releases
 * the engine.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.SpenSettingViewRemoverInterface;
import com.samsung.android.sdk.pen.SpenSettingViewSelectionInterface;
import com.samsung.android.sdk.pen.SpenSettingViewShapeInterface;
import com.samsung.android.sdk.pen.SpenSettingViewTextInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;
import com.samsung.android.sdk.pen.engineimpl.surfaceview.SpenInView;

import java.util.ArrayList;

/**
 * The view that shows a page doc and writes on it: strokes, erasing, selection with its control,
 * text boxes, colour picking, panning and zooming, by the action set for each tool type. A plain
 * View standing in for the native engine's surface; its engine is SpenInView.
 */
public class SpenSurfaceView extends View implements SpenSettingViewInterface, SpenSettingViewPenInterface,
        SpenSettingViewEraserInterface, SpenSettingViewRemoverInterface, SpenSettingViewSelectionInterface,
        SpenSettingViewShapeInterface, SpenSettingViewTextInterface {
    /**
     * Intent action of the pen broadcast that the receiver in setPenDetachmentListener filters on.
     */
    private static final String ACTION_PEN_INSERT = "com.samsung.pen.INSERT";

    /**
     * Created once in the constructor; every draw, input event and public call below goes to it.
     */
    private SpenInView mInView;
    /**
     * Built once from the engine's control manager, so getControl returns the same object each
     * time.
     */
    private SpenControl mControl;
    /**
     * App listeners, each null until set; Listener reads them at every event, so a change takes
     * effect on the next one.
     */
    private SpenTouchListener mPreTouchListener;
    private SpenTouchListener mTouchListener;
    private SpenHoverListener mHoverListener;
    private SpenZoomListener mZoomListener;
    private SpenZoomAnimationListener mZoomAnimationListener;
    private SpenLongPressListener mLongPressListener;
    private SpenHyperTextListener mHyperTextListener;
    private SpenPageEffectListener mPageEffectListener;
    private SpenSetPageDocListener mSetPageDocListener;
    private SpenPenChangeListener mPenChangeListener;
    private SpenRemoverChangeListener mRemoverChangeListener;
    private SpenSelectionChangeListener mSelectionChangeListener;
    private SpenColorPickerListener mColorPickerListener;
    private SpenPenDetachmentListener mPenDetachmentListener;
    /**
     * Registered only while a detachment listener is set, and null otherwise.
     */
    private BroadcastReceiver mDetachReceiver;

    public SpenSurfaceView(Context context) {
        super(context);
        // The engine gets this view, and is constructed before its listener is set and its control
        // manager is read.
        mInView = new SpenInView(context, this);
        mInView.construct();
        mInView.setImplListener(new Listener());
        mControl = new SpenControl(mInView.getControlManager());
    }

    /**
     * Tells the app's listeners what the engine reports.
     */
    private class Listener extends ImplListener {
        @Override
        public boolean onPreTouchView(View view, MotionEvent event) {
            return mPreTouchListener != null && mPreTouchListener.onTouch(view, event);
        }

        @Override
        public boolean onTouchView(View view, MotionEvent event) {
            return mTouchListener != null && mTouchListener.onTouch(view, event);
        }

        @Override
        public boolean onHover(View view, MotionEvent event) {
            return mHoverListener != null && mHoverListener.onHover(view, event);
        }

        @Override
        public void onZoom(float deltaX, float deltaY, float ratio) {
            if (mZoomListener != null) {
                // The zoom listener gets the engine's pan at this moment together with the ratio;
                // deltaX and deltaY are not passed on.
                PointF pan = mInView.getPan();
                mZoomListener.onZoom(pan.x, pan.y, ratio);
            }
        }

        @Override
        public void onCompleleZoomAnimation() {
            if (mZoomAnimationListener != null) {
                mZoomAnimationListener.onCompleleZoomAnimation();
            }
        }

        @Override
        public void onLongPressed(MotionEvent event) {
            if (mLongPressListener != null) {
                mLongPressListener.onLongPressed(event);
            }
        }

        @Override
        public void onHyperTextSelected(String text, int type, SpenObjectTextBox textBox) {
            if (mHyperTextListener != null) {
                mHyperTextListener.onSelected(text, type, textBox);
            }
        }

        @Override
        public void onFinishPageEffect() {
            if (mPageEffectListener != null) {
                mPageEffectListener.onFinish();
            }
        }

        @Override
        public void onPageDocCompleted() {
            if (mSetPageDocListener != null) {
                // Reads back the page doc the engine now holds.
                mSetPageDocListener.onCompleted(mInView.getPageDoc());
            }
        }

        @Override
        public void onPenChanged(SpenSettingPenInfo info) {
            if (mPenChangeListener != null) {
                mPenChangeListener.onChanged(info);
            }
        }

        @Override
        public void onRemoverChanged(SpenSettingRemoverInfo info) {
            if (mRemoverChangeListener != null) {
                mRemoverChangeListener.onChanged(info);
            }
        }

        @Override
        public void onSelectionChanged(SpenSettingSelectionInfo info) {
            if (mSelectionChangeListener != null) {
                mSelectionChangeListener.onChanged(info);
            }
        }

        @Override
        public void onColorPickerChanged(int x, int y, int color) {
            if (mColorPickerListener != null) {
                // The argument order changes here: colour first, then x and y.
                mColorPickerListener.onChanged(color, x, y);
            }
        }
    }

    // ---- the View ----

    @Override
    protected void onDraw(Canvas canvas) {
        // The engine draws everything onto the view's canvas.
        mInView.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The engine sees the new size after View has recorded it.
        mInView.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the engine, with no fallback to View's own touch handling.
        return mInView.onTouchEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Hover and generic motion events fall back to View when the engine does not consume them.
        return mInView.onHoverEvent(event) || super.onHoverEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mInView.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
    }

    /**
     * The app fits the page to the view's size while its activity handles a rotation or a resize,
     * so the view takes its new size first: the activity tells the callbacks registered on it
     * before its own handling, and these lay the window out at its new size, the engine telling
     * the zoom listener of it.
     */
    private final ComponentCallbacks mConfigurationCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration config) {
            View root = getRootView();
            Rect window = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds();
            // Only a mismatch between the root's size and the window's current bounds forces an
            // exact measure and layout; after a rotation from 1080x2400 to 2400x1080, the root is
            // laid out at 2400x1080.
            if (root.getWidth() != window.width() || root.getHeight() != window.height()) {
                root.measure(MeasureSpec.makeMeasureSpec(window.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(window.height(), MeasureSpec.EXACTLY));
                root.layout(0, 0, window.width(), window.height());
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so the context holds the callbacks
        // only while the view is in a window.
        getContext().registerComponentCallbacks(mConfigurationCallbacks);
        // The engine is given the parent only when it is a ViewGroup, and before its own attach
        // runs.
        if (getParent() instanceof ViewGroup) {
            mInView.setParent((ViewGroup) getParent());
        }
        mInView.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reverses the attach steps: the callbacks are removed, the engine is detached, then View.
        getContext().unregisterComponentCallbacks(mConfigurationCallbacks);
        mInView.onDetachedFromWindow(0);
        super.onDetachedFromWindow();
    }

    /**
     * Releases the engine; the view shows nothing after.
     */
    public void close() {
        // Clearing the detachment listener unregisters the pen receiver before the engine is
        // released.
        setPenDetachmentListener(null);
        mInView.close(0, 0);
    }

    // ---- the page ----

    /**
     * Shows the page (none for null), redrawing for isUpdate; the set page doc listener hears of
     * it.
     */
    public boolean setPageDoc(SpenPageDoc pageDoc, boolean isUpdate) {
        return mInView.setPageDoc(pageDoc, isUpdate);
    }

    public void update() {
        mInView.update();
    }

    public void updateScreen() {
        mInView.updateScreen();
    }

    public void updateScreenFrameBuffer() {
        // Makes the same engine call as updateScreen.
        mInView.updateScreen();
    }

    public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] infos) {
        mInView.updateUndo(infos);
    }

    public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] infos) {
        mInView.updateRedo(infos);
    }

    public void setBlankColor(int color) {
        mInView.setBlankColor(color);
    }

    public boolean setTransparentBackgroundImage(Bitmap bitmap, int mode, int width, int height, boolean enabled) {
        return mInView.setTransparentBackgroundImage(bitmap, mode, width, height, enabled);
    }

    public void setHyperTextViewEnabled(boolean enabled) {
        mInView.setHyperTextViewEnabled(enabled);
    }

    public Bitmap capturePage(float ratio) {
        return mInView.capturePage(ratio);
    }

    public Bitmap capturePage(float ratio, int flags) {
        return mInView.capturePage(ratio, flags);
    }

    public Bitmap drawObjectList(ArrayList<SpenObjectBase> objects) {
        return mInView.drawObjectList(objects);
    }

    public void cancelStroke() {
        mInView.cancelStroke();
    }

    public void startTemporaryStroke() {
        mInView.startTemporaryStroke();
    }

    public void stopTemporaryStroke() {
        mInView.stopTemporaryStroke();
    }

    // ---- the control ----

    /**
     * The control over the selection and the edited text box.
     */
    public SpenControl getControl() {
        return mControl;
    }

    public void closeControl() {
        // Closes through the engine's control manager, the same one that mControl wraps.
        mInView.getControlManager().closeControl();
    }

    public void setControlListener(SpenControlListener listener) {
        mInView.setControlListener(listener);
    }

    // ---- zoom and pan ----

    public void setZoom(float centerX, float centerY, float ratio) {
        mInView.setZoom(centerX, centerY, ratio);
    }

    public float getZoomRatio() {
        return mInView.getZoomRatio();
    }

    public boolean setMinZoomRatio(float ratio) {
        return mInView.setMinZoomRatio(ratio);
    }

    public float getMinZoomRatio() {
        return mInView.getMinZoomRatio();
    }

    public boolean setMaxZoomRatio(float ratio) {
        return mInView.setMaxZoomRatio(ratio);
    }

    public float getMaxZoomRatio() {
        return mInView.getMaxZoomRatio();
    }

    public PointF getPan() {
        return mInView.getPan();
    }

    public void setPan(PointF pan) {
        mInView.setPan(pan);
    }

    public PointF getFrameStartPosition() {
        return mInView.getFrameStartPosition();
    }

    public void setZoomable(boolean zoomable) {
        mInView.setZoomable(zoomable);
    }

    public void setDoubleTapZoomable(boolean zoomable) {
        mInView.setDoubleTapZoomable(zoomable);
    }

    public void setHorizontalSmartScrollEnabled(boolean enable, Rect leftRegion, Rect rightRegion, int responseTime, int velocity) {
        mInView.setHorizontalSmartScrollEnabled(enable, leftRegion, rightRegion, responseTime, velocity);
    }

    public void setVerticalSmartScrollEnabled(boolean enable, Rect topRegion, Rect bottomRegion, int responseTime, int velocity) {
        mInView.setVerticalSmartScrollEnabled(enable, topRegion, bottomRegion, responseTime, velocity);
    }

    // ---- settings ----

    @Override
    public void setToolTypeAction(int toolType, int action) {
        // The settings calls from here on pass straight to the engine.
        mInView.setToolTypeAction(toolType, action);
    }

    @Override
    public int getToolTypeAction(int toolType) {
        return mInView.getToolTypeAction(toolType);
    }

    @Override
    public int getCanvasWidth() {
        return mInView.getCanvasWidth();
    }

    @Override
    public int getCanvasHeight() {
        return mInView.getCanvasHeight();
    }

    /**
     * The pen change listener hears of the new pen.
     */
    @Override
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        mInView.setPenSettingInfo(info);
    }

    /**
     * A copy, always a SpenSettingUIPenInfo.
     */
    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        return mInView.getPenSettingInfo();
    }

    @Override
    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
        mInView.setEraserSettingInfo(info);
    }

    @Override
    public SpenSettingEraserInfo getEraserSettingInfo() {
        return mInView.getEraserSettingInfo();
    }

    @Override
    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        mInView.setRemoverSettingInfo(info);
    }

    @Override
    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        return mInView.getRemoverSettingInfo();
    }

    @Override
    public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
        mInView.setSelectionSettingInfo(info);
    }

    @Override
    public SpenSettingSelectionInfo getSelectionSettingInfo() {
        return mInView.getSelectionSettingInfo();
    }

    @Override
    public void setTextSettingInfo(SpenSettingTextInfo info) {
        mInView.setTextSettingInfo(info);
    }

    @Override
    public SpenSettingTextInfo getTextSettingInfo() {
        return mInView.getTextSettingInfo();
    }

    public void setToolTipEnabled(boolean enabled) {
        mInView.setToolTipEnabled(enabled);
    }

    public boolean isToolTipEnabled() {
        return mInView.isToolTipEnabled();
    }

    // ---- listeners ----

    public void setPreTouchListener(SpenTouchListener listener) {
        // The setters only store the listener; passing null stops those events, because Listener
        // checks the field each time.
        mPreTouchListener = listener;
    }

    public void setTouchListener(SpenTouchListener listener) {
        mTouchListener = listener;
    }

    public void setHoverListener(SpenHoverListener listener) {
        mHoverListener = listener;
    }

    public void setZoomListener(SpenZoomListener listener) {
        mZoomListener = listener;
    }

    public void setZoomAnimationListener(SpenZoomAnimationListener listener) {
        mZoomAnimationListener = listener;
    }

    public void setLongPressListener(SpenLongPressListener listener) {
        mLongPressListener = listener;
    }

    public void setHyperTextListener(SpenHyperTextListener listener) {
        mHyperTextListener = listener;
    }

    public void setPageEffectListener(SpenPageEffectListener listener) {
        mPageEffectListener = listener;
    }

    public void setSetPageDocListener(SpenSetPageDocListener listener) {
        mSetPageDocListener = listener;
    }

    public void setPenChangeListener(SpenPenChangeListener listener) {
        mPenChangeListener = listener;
    }

    public void setRemoverChangeListener(SpenRemoverChangeListener listener) {
        mRemoverChangeListener = listener;
    }

    public void setSelectionChangeListener(SpenSelectionChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    public void setColorPickerListener(SpenColorPickerListener listener) {
        mColorPickerListener = listener;
    }

    /**
     * The listener hears of the pen's broadcast while it is set.
     */
    public void setPenDetachmentListener(SpenPenDetachmentListener listener) {
        mPenDetachmentListener = listener;
        // The receiver is created and registered only once; swapping one non-null listener for
        // another just replaces the field the receiver reads. Null unregisters it, and null again
        // does nothing.
        if (listener != null && mDetachReceiver == null) {
            mDetachReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mPenDetachmentListener != null) {
                        // A broadcast without the extra reads as false.
                        mPenDetachmentListener.onDetached(intent.getBooleanExtra("penInsert", false));
                    }
                }
            };
            getContext().registerReceiver(mDetachReceiver, new IntentFilter(ACTION_PEN_INSERT));
        } else if (listener == null && mDetachReceiver != null) {
            getContext().unregisterReceiver(mDetachReceiver);
            // Cleared so that a later listener registers a new receiver.
            mDetachReceiver = null;
        }
    }
}
