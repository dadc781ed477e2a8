/*
 * Hosts a handwriting canvas as an Android view and hands nearly every touch, hover, key, layout,
 * draw and API call to a SpenWritingViewImpl built in construct, together with a HWUI draw loop, a
 * listener manager and a control wrapper. Touch events reach the control manager first, then the
 * implementation. If an Activity is found behind the context, a single callback object is
 * registered with it and its Application, so that rendering resources cleared at a complete memory
 * trim are restored when that activity resumes. close reverses the registrations and closes each
 * helper, and the draw loop is released either there or on window detach.
 */
package com.samsung.android.sdk.pen.engine;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryUpdateInfo;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopHWUI;
import com.samsung.android.sdk.pen.engineimpl.resource.SpenResources;
import com.samsung.android.sdk.pen.engineimpl.writingview.SpenWritingViewImpl;

import java.util.ArrayList;

/**
 * <p>
 * A view where the user can write handwriting.
 * Touch, hover, key and drawing work is passed on to SpenWritingViewImpl.
 * </p>
 */

public class SpenWritingView extends View implements SpenWritingViewInterface 
{
    private static final String TAG = "SpenWritingView";
    
    /**
     * Read by getActivity during construct to find the hosting Activity, and cleared by close.
     */
    private Context mContext = null;
    /**
     * First Activity found by unwrapping the context; when null, no callbacks are registered, so
     * memory trim, resume and orientation handling never run.
     */
    Activity mActivity = null;
    /**
     * Set to null on detach or close, which is why onDraw checks it before use.
     */
    SpenDrawLoopHWUI mDrawLoop = null;
    private ListenerManager mListenerManager = null;
    /**
     * The same instance is registered for both component and lifecycle callbacks, so close can
     * unregister it with one reference before clearing it.
     */
    private ActivityComponent mActivityComponent = new ActivityComponent();
    private SpenWritingViewControl mWritingViewControl;
    SpenWritingViewImpl mWritingViewImpl;
    /**
     * Last orientation seen, compared in onConfigurationChanged so that only real orientation
     * changes trigger work.
     */
    int mCurrentOrientation;
    
    /**
     * Every constructor runs the base View constructor first and then construct, so all four end
     * up in the same state.
     */
    public SpenWritingView(Context context)
    { 
        super(context);
        this.construct(context);
    }
     
    public SpenWritingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.construct(context);
    }

    public SpenWritingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.construct(context);
    }

    public SpenWritingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.construct(context);
    }

    /**
     * Order matters here: the draw loop and listener manager must exist before the implementation
     * that takes them, and the control wrapper comes last because its constructor reads the
     * implementation's control manager.
     */
    private void construct(Context context)
    {
        mContext = context;
        
        mDrawLoop = new SpenDrawLoopHWUI(this);
        mListenerManager = new ListenerManager(context);
        mWritingViewImpl = new SpenWritingViewImpl(context, this, mDrawLoop, mListenerManager);
        mWritingViewControl = new SpenWritingViewControl(mWritingViewImpl);
        
        // Must follow the assignment of mContext, since getActivity walks that field.
        mActivity = getActivity();
        if (mActivity != null) {
            mActivity.registerComponentCallbacks(mActivityComponent);
            mActivity.getApplication().registerActivityLifecycleCallbacks(mActivityComponent);
        }
        // Paired with unregisterResourceView in close.
        SpenResources.registerResourceView(this);

        // Seeds the stored orientation so that a configuration change reporting the same
        // orientation does nothing.
        mCurrentOrientation = getResources().getConfiguration().orientation;
        
        // The view must be focusable and hold focus, or the key listener set below would receive
        // no key events.
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        
        // The implementation's return value decides whether the key event counts as consumed.
        this.setOnKeyListener( new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return mWritingViewImpl.onKey(v, keyCode, event);
            }            
        });
        
        // Turns handwriting focus on through the control wrapper as the last step of setup.
        mWritingViewControl.setHandwritingFocus(true);
    }

    @Override
    public void close() {
        // Releases in roughly the reverse order of construct: callbacks, resource registration,
        // listeners, control wrapper, implementation, then the draw loop.
        Log.d(TAG, "WritingView.close()");
        if (mActivity != null) {
            mActivity.unregisterComponentCallbacks(mActivityComponent);
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mActivityComponent);
        }
        SpenResources.unregisterResourceView(this);
        mListenerManager.close();
        mWritingViewControl.close();
        mWritingViewImpl.close();
        if (mDrawLoop != null) {
            mDrawLoop.close();
            // While the view is still attached the reference is kept, so onDraw and
            // onDetachedFromWindow can still reach the closed loop; otherwise it is dropped here.
            if (!isAttachedToWindow()) {
                mDrawLoop = null;
            }
        }
        mContext = null;
        // After this, the activity callbacks cannot be unregistered again, so close should run
        // only once.
        mActivityComponent = null;
    }
    
    // Overriding method============================================================================
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The base View touch handling is skipped while a text box exists and holds focus; in
        // every case the result comes from the implementation.
        if (mWritingViewImpl.getControlManager().getTextBox() == null ||
            (!mWritingViewImpl.getControlManager().getTextBox().isFocused())) {
            super.onTouchEvent(event);
        }
        return mWritingViewImpl.onTouchEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The control manager sees every event before normal dispatch, and the value of the super
        // call decides whether the event was handled.
        mWritingViewImpl.getControlManager().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        Log.d(TAG, "onHoverEvent !!!!");
        super.onHoverEvent(event);
        // The base handling runs for its side effects, but the implementation decides the return
        // value.
        return mWritingViewImpl.onHoverEvent(event);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        mWritingViewImpl.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The parent is cast to ViewGroup, so the view is expected to sit inside a ViewGroup.
        mWritingViewImpl.onAttachedToWindow((ViewGroup) getParent()); 
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        // The implementation is told before the base detach runs. The draw loop is detached and
        // dropped only when the implementation reports its native view as no longer valid;
        // otherwise it is kept for a later reattach.
        mWritingViewImpl.onDetachedFromWindow((ViewGroup) getParent());
        super.onDetachedFromWindow();
        if (mDrawLoop != null && !mWritingViewImpl.isNativeViewValid()) {
            mDrawLoop.onViewDetachedFromWindow();
            mDrawLoop = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The draw loop renders before the base onDraw, and nothing is drawn by it once it has
        // been released.
        if (mDrawLoop != null) {
            mDrawLoop.onDraw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        mWritingViewImpl.onCreateContextMenu(menu);
    }
    
    //==============================================================================================
    // Method for SpenWritingViewInterface
    //==============================================================================================
    
    public SpenWritingViewControl getWritingViewControl() {
        return mWritingViewControl;
    }
    
    public boolean setPageDoc(SpenPageDoc page, boolean reset) {
        return mWritingViewImpl.setPageDoc(page, reset);
    }

    public void setContentsScale(float ratio) {
        mWritingViewImpl.setContentsScale(ratio);
    }

    public void setZoomable(boolean enable) {
        mWritingViewImpl.setZoomable(enable);
    }
    
    public boolean isZoomable() {
        return mWritingViewImpl.isZoomable();
    }
    
    /**
     * The argument order changes here: the public method takes x, y and then the ratio, while the
     * implementation takes the ratio first.
     */
    public void setZoom(float x, float y, float zoomRatio) {
        mWritingViewImpl.setZoomScale(zoomRatio, x, y);
    }
    
    public float getZoomRatio() {
        return mWritingViewImpl.getZoomScale();
    }
    
    public boolean setMaxZoomRatio(float ratio) {
        return mWritingViewImpl.setMaxZoomScale(ratio);
    }
    
    public float getMaxZoomRatio() {
        return mWritingViewImpl.getMaxZoomScale();
    }
    
    public boolean setMinZoomRatio(float ratio) {
        return mWritingViewImpl.setMinZoomScale(ratio);
    }
    
    public float getMinZoomRatio() {
        return mWritingViewImpl.getMinZoomScale();
    }
    
    public void setPan(PointF pan) {
       mWritingViewImpl.setPan(pan);
    }
    
    public PointF getPan() {
        return mWritingViewImpl.getPan();
    }
    
    public void setBlankColor(int color) {
        mWritingViewImpl.setBlankColor(color);
    }
    
    public int getBlankColor() {
        return mWritingViewImpl.getBlankColor();
    }
    
    /**
     * Maps the plain update call onto a refresh of the page document history in the
     * implementation.
     */
    public void update() {
        mWritingViewImpl.updatePageDocHistory();
    }
    
    public void updateUndo(HistoryUpdateInfo[] info) {
        mWritingViewImpl.updateUndo(info);
    }
    
    public void updateRedo(HistoryUpdateInfo[] info) {
        mWritingViewImpl.updateRedo(info);
    }
    
    public boolean isHScrollable() {
        return mWritingViewImpl.isHScrollable();
    }

    public boolean isVScrollable() {
        return mWritingViewImpl.isVScrollable();
    }
    
    public void setActionType(int actionType) {
        mWritingViewImpl.setActionType(actionType);
    }

    public Bitmap captureCurrentView(boolean withLayers) {
        return mWritingViewImpl.captureCurrentView(withLayers);
    }

    public boolean setTransparentBackgroundColor(boolean isTransparent, int blankColor) {
        Log.d(TAG, "setTransparentBackgroundColor = " + blankColor);
        return mWritingViewImpl.setTransparentBackgroundColor(isTransparent, blankColor);
    }

    public void setToolTipEnabled(boolean enable) {
        mWritingViewImpl.setToolTipEnabled(enable);
    }
    
    public boolean isToolTipEnabled() {
        return mWritingViewImpl.isToolTipEnabled();
    }

    public void cancelStroke() {
        mWritingViewImpl.cancelStroke();
    }

    public boolean setForceStretchView(boolean enabled, int width, int height) {
        return false;
    }

    /**
     * Pen, remover, color picker, pre-touch, touch, selection and long-press listeners are stored
     * in the listener manager, while the zoom, scale gesture, set-page-doc and control listeners
     * go to the implementation.
     */
    public void setPenChangeListener(SpenPenChangeListener listener) {
        mListenerManager.setPenChangeListener(listener);
    }

    public void setRemoverChangeListener(SpenRemoverChangeListener listener) {
        mListenerManager.setRemoverChangeListener(listener);
    }

    public void setColorPickerListener(SpenColorPickerListener listener) {
        mListenerManager.setColorPickerListener(listener);
    }

    public void setPreTouchListener(SpenTouchListener listener) {
        mListenerManager.setPreTouchListener(listener);
    }

    public void setTouchListener(SpenTouchListener listener) {
        mListenerManager.setTouchListener(listener);
    }

    public void setSelectionChangeListener(SpenSelectionChangeListener listener) {
        mListenerManager.setSelectionChangeListener(listener);
    }

    public void setLongPressListener(SpenLongPressListener listener) {
        mListenerManager.setLongPressListener(listener);
    }

    public void setZoomListener(SpenZoomListener listener) {
        mWritingViewImpl.setZoomListener(listener);
    }
    
    public void setScaleGestureListener(ScaleGestureDetector.SimpleOnScaleGestureListener listener) {
        mWritingViewImpl.setScaleGestureListener(listener);
    }

    public void setSetPageDocListener(SpenSetPageDocListener listener) {
        mWritingViewImpl.setSetPageDocListener(listener);
    }
    
    public void setControlListener(SpenControlListener listener) {
        mWritingViewImpl.setControlListener(listener);
    }
    
    public void setToolTypeAction(int toolType, int action) {
        mWritingViewImpl.setToolTypeAction(toolType, action);
    }
    
    public int getToolTypeAction(int toolType) {
        return mWritingViewImpl.getToolTypeAction(toolType);
    }
    
    public int getCanvasWidth() {
        return mWritingViewImpl.getCanvasWidth();
    }
    
    public int getCanvasHeight() {
        return mWritingViewImpl.getCanvasHeight();
    }
    
    public void closeControl() {
        mWritingViewImpl.closeControl();
    }
    
    /**
     * Passes window focus changes straight to the implementation.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        mWritingViewImpl.onWindowFocusChanged(hasWindowFocus);
    }

    public boolean setFrontBufferRenderingEnabled(boolean enabled) {
        return mWritingViewImpl.setFrontBufferRenderingEnabled(enabled);
    }
    
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        mWritingViewImpl.setPenSettingInfo(info);
    }

    public SpenSettingPenInfo getPenSettingInfo() {
        return mWritingViewImpl.getPenSettingInfo();
    }

    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        mWritingViewImpl.setRemoverSettingInfo(info);
    }

    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        return mWritingViewImpl.getRemoverSettingInfo();
    }

    public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
        Log.d(TAG, "setSelectionSettingInfo called");
        mWritingViewImpl.setSelectionSettingInfo(info);
    }

    public SpenSettingSelectionInfo getSelectionSettingInfo() {
        return mWritingViewImpl.getSelectionSettingInfo();
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity appears. For
     * example, a ContextThemeWrapper around an Activity returns that Activity on the second pass.
     * An Application context yields null, because its base context is not a ContextWrapper and the
     * loop ends.
     */
    private Activity getActivity()
    {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Log.d(TAG, "getActivity - Activity found");
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        Log.d(TAG, "getActivity - Activity NOT found");
        return null;
    }
    
    @Override
    public void setContentsHeight(int canvasHeight) {
        mWritingViewImpl.setContentsHeight(canvasHeight);
    }

    @Override
    public int getContentsHeight() {
        return mWritingViewImpl.getContentsHeight();
    }

    public ArrayList<String> getCanvasCacheFilePathList() {
        return mWritingViewImpl.getCanvasCacheFilePathList();
    }
    
    public void setCanvasCacheFilePathList(ArrayList<String> pathList) {
        mWritingViewImpl.setCanvasCacheFilePathList(pathList);
    }
    
    public void requestReadyForSave() {
        mWritingViewImpl.requestReadyForSave();
    }
    
    public void clearAll() {
        mWritingViewImpl.clearAll();
    }

    public void setContentsOutline(boolean isShowOutline, int outlineColor, float outlineWidth) {
        mWritingViewImpl.setContentsOutline(isShowOutline, outlineColor, outlineWidth);
    }

    public void setTransparentBackgroundGridlines(int lineColor, int gridSize) {
        mWritingViewImpl.setTransparentBackgroundGridlines(lineColor, gridSize);
    }

    public void setHighilightSettingInfo(SpenSettingPenInfo info) {
        mWritingViewImpl.setHighilightSettingInfo(info);
    }

    public void setHorizontalSmartScrollEnabled(boolean isEnabled, Rect visiblePadding, Rect targetRect,
                                                int viewHeight, int minimumOffset) {
        mWritingViewImpl.setHorizontalSmartScrollEnabled(isEnabled, visiblePadding, targetRect, viewHeight,
                                                         minimumOffset);
    }

    public boolean isHorizontalSmartScrollEnabled() {
        return mWritingViewImpl.isHorizontalSmartScrollEnabled();
    }

    public void setVerticalSmartScrollEnabled(boolean isEnabled, Rect visiblePadding, Rect targetRect,
                                              int viewWidth, int minimumOffset) {
        mWritingViewImpl.setVerticalSmartScrollEnabled(isEnabled, visiblePadding, targetRect, viewWidth,
                                                       minimumOffset);
    }

    public boolean isVerticalSmartScrollEnabled() {
        return mWritingViewImpl.isVerticalSmartScrollEnabled();
    }

    public void setRecognitionLanguage(String lang) {
        mWritingViewImpl.setRecognitionLanguage(lang);
    }

    public void setTextTransformEnabled(boolean isEnabled) {
        mWritingViewImpl.setTextTransformEnabled(isEnabled);
    }

    public void setLongPressObjectSelectEnabled(boolean isEnabled) {
        mWritingViewImpl.setLongPressObjectSelectEnabled(isEnabled);
    }

    public RectF getConvertToTextRect() {
        return mWritingViewImpl.getConvertToTextRect();
    }

    public void setTextBoxReadOnly(boolean readOnly) {
        mWritingViewImpl.setTextBoxReadOnly(readOnly);
    }
    
    public void setCacheEnabled(boolean isEnabled) {
        mWritingViewImpl.setCacheEnabled(isEnabled);
    }
    
    /**
     * One object serves both the activity lifecycle and the component callbacks, so trim and
     * resume can share the flag below.
     */
    private class ActivityComponent implements Application.ActivityLifecycleCallbacks,
                                               ComponentCallbacks2 {
        /**
         * Set by a complete memory trim and cleared on resume, so that resources are restored only
         * after they were actually cleared.
         */
        private boolean mIsMemoryTrimed = false;

        // ActivityLifecycleCallbacks ==========

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        public void onActivityStarted(Activity activity) {}

        /**
         * The callbacks are registered on the Application, so resumes of other activities also
         * arrive here; the identity check limits restoration to the hosting activity. The draw
         * loop resumes before the implementation, the reverse of the pause order.
         */
        public void onActivityResumed(Activity activity) {
            if (activity == mActivity && mIsMemoryTrimed) {
                Log.d(TAG, "onResume. Restore GL resources");
                mDrawLoop.onResume();
                mWritingViewImpl.onResume();
                mIsMemoryTrimed = false;
            }
        }

        public void onActivityPaused(Activity activity) {}

        public void onActivityStopped(Activity activity) {}

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        public void onActivityDestroyed(Activity activity) {}
        
        // ComponentCallbacks2 =========

        public void onTrimMemory(int level) {
            // Only TRIM_MEMORY_COMPLETE acts and lower trim levels are ignored. Shared resources
            // are cleared first, then the implementation is paused and then the draw loop.
            if (level == TRIM_MEMORY_COMPLETE) {
                Log.d(TAG, "onTrimMemory. Force to clear gl resourced");
                SpenResources.forceClearResources();
                mWritingViewImpl.onPause();
                mDrawLoop.onPause();
                mIsMemoryTrimed = true;
            }
        }

        public void onConfigurationChanged(Configuration newConfig) {
            // A showing context menu has its action mode started again after the orientation
            // flips, for example from portrait to landscape.
            if(mCurrentOrientation != newConfig.orientation) {
                mCurrentOrientation = newConfig.orientation;
                
                if(mWritingViewImpl.getControlManager().isContextMenuShowing()) {
                    mWritingViewImpl.getControlManager().startActionMode();
                }
            }
        }

        /**
         * Low-memory notices are ignored; only onTrimMemory releases resources.
         */
        public void onLowMemory() {}
    }
}
