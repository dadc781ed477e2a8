/*
 * A drawing surface that hands almost all of its public calls to a painting implementation object
 * and relays that object's callbacks to a ListenerManager. Each constructor runs construct, which
 * creates and initializes the implementation, installs a relay listener, registers the
 * implementation's draw-loop callback on the SurfaceHolder, requests an RGBA_8888 surface and
 * builds an orientation listener. Most methods first check that the implementation exists and
 * otherwise return a neutral value (false, 0, 0.0f, null, or -1 for the anchor interval). The
 * orientation listener follows window visibility and screen state, and close tears the pieces down
 * in a fixed order.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.PointerIcon;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;
import com.samsung.android.sdk.pen.engineimpl.paintingview.SpenInPaintingViewInterface;
import com.samsung.android.sdk.pen.engineimpl.paintingview.SpenPaintingViewImpl;

/**
 * A {@link SurfaceView} for painting that delegates its work to {@link SpenPaintingViewImpl}.
 * It supports zoom, pan, layers and replay.
 */
public class SpenPaintingSurfaceView extends SurfaceView implements SpenPaintingViewInterface {
	/**
	 * Log tag used by construct and by the orientation listener's rotation messages.
	 */
	private final static String TAG = "SpenPaintingSurfaceView";
	
	/**
	 * Created once in construct and never reassigned here; most methods null-check it before
	 * delegating, so calls made without it fall back to defaults.
	 */
	SpenInPaintingViewInterface mSpenPaintingViewImpl = null;
    /**
     * Holds the application's listeners and receives every callback the implementation raises
     * through the ImplListener installed in construct.
     */
    ListenerManager mListenerManager;
    
    /**
     * Kept so close can remove the exact callback instance that construct registered on the
     * holder.
     */
    SurfaceHolder.Callback mHolderCallback = null;
    
	/**
	 * Enabled only while the window is visible and the screen is on; close disables it and sets it
	 * to null, which the visibility and screen-state handlers then treat as nothing to do.
	 */
	private OrientationEventListener mOrientationListener = null;
	
	/**
	 * Distinct bits so modes can be OR-ed: foreground is 0x100|0x10|0x1 = 0x111, and adding
	 * 0x01000000, 0x10000000 and 0x00100000 gives CAPTURE_ALL = 0x11100111.
	 */
	private final static int CAPTURE_IMAGE = 0x00000100;
	private static final int CAPTURE_TEXTBOX = 0x00000010;
	private static final int CAPTURE_STROKE = 0x00000001;
	/**
	 * Capture mode of {@link #capturePage(float, int)}.
	 * <p>It can be used for foreground capture.
	 */
	public static final int CAPTURE_FOREGROUND_ALL = (CAPTURE_IMAGE | CAPTURE_TEXTBOX | CAPTURE_STROKE);
	/**
	 * Capture mode of {@link #capturePage(float, int)}.
	 * <p>It can be used for background image capture.
	 */
	public static final int CAPTURE_BACKGROUND_IMAGE = 0x01000000;
	/**
	 * Capture mode of {@link #capturePage(float, int)}.
	 * <p>It can be used for background color capture.
	 */
	public static final int CAPTURE_BACKGROUND_COLOR = 0x10000000;
	/**
	 * Capture mode of {@link #capturePage(float, int)}.
	 * <p>It can be used for paper capture.
	 */
	public static final int CAPTURE_PAPER = 0x00100000;
	/**
	 * Capture mode of {@link #capturePage(float, int)}.
	 * <p>It can be used for capturing both foreground and  background.
	 */
	public static final int CAPTURE_ALL = (CAPTURE_BACKGROUND_IMAGE | CAPTURE_BACKGROUND_COLOR | CAPTURE_PAPER | CAPTURE_IMAGE
			| CAPTURE_TEXTBOX | CAPTURE_STROKE);
	
    /**
	 * Constructs an SpenPaintingSurfaceView object with a given {@link Context context}.
	 *
	 * @param context The context of the application.
	 */
	public SpenPaintingSurfaceView(Context context) {
		super(context);
		// All three constructors end here, so a view built in code or inflated from XML gets the
		// same wiring.
		construct(context);
	}

	/**
	 * Constructs an SpenPaintingSurfaceView object with a given {@link Context context} and a set of attributes.
	 *
	 * @param context The context of the application.
	 * @param attrs The attributes of the XML tag that is inflating the SpenPaintingSurfaceView.
	 */
	public SpenPaintingSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	/**
	 * Constructs an SpenPaintingSurfaceView object with a given {@link Context context} and a set of attributes
	 * and default styles.
	 *
	 * @param context The context of the application.
	 * @param attrs The attributes of the XML tag that is inflating the SpenPaintingSurfaceView.
	 * @param defStyle Default styles for the SpenPaintingSurfaceView.
	 */
	public SpenPaintingSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}

	private void construct(final Context context) {
		Log.d(TAG, "construct");
		
		// Created and initialized first because the listener, draw-loop callback and orientation
		// handling below all call into it.
		mSpenPaintingViewImpl = new SpenPaintingViewImpl(0, context, this);
		mSpenPaintingViewImpl.construct(0);
		
		// Built before the relay is installed, so every forwarded callback finds a manager to
		// receive it.
		mListenerManager = new ListenerManager(context);
		// Pure relay: each callback goes to the ListenerManager method of the same name, and the
		// two touch callbacks return the manager's result so the manager decides whether the event
		// is consumed.
		mSpenPaintingViewImpl.setImplListener(new ImplListener() {
			
			@Override
			public void onLongPressed(MotionEvent event) {
				mListenerManager.onLongPress(event);
			}
			
			@Override
			public void onColorPickerChanged(int color, int actionType, int flags) {
				mListenerManager.onColorPickerChanged(color, actionType, flags);
			}
			
			@Override
			public void onPenChanged(SpenSettingPenInfo info) {
				mListenerManager.onPenChanged(info);
			}
			
			@Override
			public void onRemoverChanged(SpenSettingRemoverInfo info) {
				mListenerManager.onRemoverChanged(info);
			}
			
			@Override
			public void onEraserChanged(SpenSettingEraserInfo info) {
				mListenerManager.onEraserChanged(info);
			}
			
			@Override
			public void onSelectionChanged(SpenSettingSelectionInfo info) {
				mListenerManager.onSelectionChanged(info);
			}
			
			@Override
			public boolean onPreTouchView(View v, MotionEvent event) {
				// The boolean travels back to the implementation, letting a pre-touch listener
				// claim the event before normal handling.
				return mListenerManager.onPreTouchView(v, event);
			}
			@Override
			public boolean onTouchView(View v, MotionEvent event) {
				return mListenerManager.onTouchView(v, event);
			}
			
			@Override
			public void onZoom(float scale, float x, float y) {
				mListenerManager.onZoom(scale, x, y);
			}
			
			@Override
			public void onPageDocCompleted() {
				// The document is read from the implementation at the moment of completion, so the
				// listener sees the one just set.
				mListenerManager.onPageDocCompleted(mSpenPaintingViewImpl.getPaintingDoc());
			}

			@Override
			public void onCompleleZoomAnimation() {
				mListenerManager.onCompleleZoomAnimation();
			}

			@Override
			public void onLayeredPaintingReplayProgressChangeds(
					int lastFrameIndex, int duration,
					int currentFrameIndex, int currentPosition) {
				mListenerManager.onLayeredPaintingReplayProgressChangeds(
						lastFrameIndex, duration, currentFrameIndex, currentPosition);
			}

			@Override
			public void onLayeredPaintingReplayCompleted() {
				mListenerManager.onLayeredPaintingReplayCompleted();
			}

			@Override
			public void onCaptureCompleted() {
				mListenerManager.onCaptureCompleted();
			}
		});
		
		// Surface created, changed and destroyed events reach the implementation's draw loop
		// through this callback, so drawing follows the surface lifecycle.
		SurfaceHolder holder = getHolder();
		mHolderCallback = mSpenPaintingViewImpl.getDrawLoopSurface();
		holder.addCallback(mHolderCallback);
		
		// Use a 32-bit RGBA surface.
		holder.setFormat(PixelFormat.RGBA_8888);
		
		// The angle argument is only logged; the implementation receives the default display's
		// rotation constant instead, so it reacts to how the screen is actually turned.
		mOrientationListener = new OrientationEventListener(context) {
			
			@Override
			public void onOrientationChanged(int orientation) {
				// Locks the anonymous listener object, not the view, so it serializes only these
				// callbacks and does not exclude setPaintingDoc.
				synchronized (this) {
					if (mSpenPaintingViewImpl != null) {		
						Log.i(TAG, "onOrientationChanged, orientation = " + orientation);
						WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						Display display = windowManager.getDefaultDisplay();
						
						mSpenPaintingViewImpl.setScreenOrientation(display.getRotation());
					}
				}
			}
		};
	}
	
	@Override
	public void close() {
		// Teardown runs only if construction created the implementation; the manager closes first,
		// then the implementation, then the holder callback is removed so later surface events no
		// longer reach it.
		if(mSpenPaintingViewImpl != null) {
			mListenerManager.close();
			mSpenPaintingViewImpl.close(0, 0L);
			getHolder().removeCallback(mHolderCallback);
			mHolderCallback = null;
			
			if (mOrientationListener != null) {
				// Disabled and dropped so later visibility or screen-state changes, which check
				// for null, cannot re-enable it.
				mOrientationListener.disable();
				mOrientationListener = null;
			}
		}
	}

	@Override
	public void setPenSettingInfo(SpenSettingPenInfo penInfo) {
		if(mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setPenSettingInfo(penInfo);
		}
	};

	@Override
	public SpenSettingPenInfo getPenSettingInfo() {
		// Getters here return null, 0 or false when the implementation is absent rather than
		// throwing.
		return mSpenPaintingViewImpl == null ? null : mSpenPaintingViewImpl.getPenSettingInfo();
	};

	@Override
	public void setToolTypeAction(int toolType, int action) {
		if(mSpenPaintingViewImpl != null)
		{
			mSpenPaintingViewImpl.setToolTypeAction(toolType, action);
		}
	};

	@Override
	public int getToolTypeAction(int toolType) {
		// With no implementation every tool type reports action 0.
		return mSpenPaintingViewImpl == null ? 0 : mSpenPaintingViewImpl.getToolTypeAction(toolType);
	};

	@Override
	public int getCanvasWidth() {
		return mSpenPaintingViewImpl == null ? 0 : mSpenPaintingViewImpl.getCanvasWidth();
	};

	@Override
	public int getCanvasHeight() {
		return mSpenPaintingViewImpl == null ? 0 : mSpenPaintingViewImpl.getCanvasHeight();
	};
	
	@Override
	public void closeControl() {
		if(mSpenPaintingViewImpl != null)
		{
			mSpenPaintingViewImpl.closeControl();
		}
	}

	@Override
	public synchronized boolean setPaintingDoc(SpenPaintingDoc spenDoc, boolean refreshPan) {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setPaintingDoc(spenDoc, refreshPan);
	}

	@Override
	public void setZoomable(boolean enabled) {
		if(mSpenPaintingViewImpl != null)
		{
			mSpenPaintingViewImpl.setZoomable(enabled);
		}
	}

	@Override
	public boolean isZoomable() {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.isZoomable();
	}

	@Override
	public void setZoom(float scale, float x, float y) {
		if(mSpenPaintingViewImpl != null){
			mSpenPaintingViewImpl.setZoom(scale, x, y);
		}
	}

	@Override
	public float getZoomRatio() {
		// Reports 0.0f when there is no implementation; the max and min ratio getters below use
		// the same default.
		return mSpenPaintingViewImpl == null ? 0.0f : mSpenPaintingViewImpl.getZoomRatio();
	}
	
	@Override
	public boolean setMaxZoomRatio(float maxRatio) {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setMaxZoomRatio(maxRatio);
	}
	
	@Override
    public float getMaxZoomRatio() {
        return mSpenPaintingViewImpl == null ? 0.0f : mSpenPaintingViewImpl.getMaxZoomRatio();
    }
	
	@Override
    public boolean setMinZoomRatio(float minRatio) {
        return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setMinZoomRatio(minRatio);
    }
    
    @Override
    public float getMinZoomRatio() {
        return mSpenPaintingViewImpl == null ? 0.0f : mSpenPaintingViewImpl.getMinZoomRatio();
    }

	@Override
	public void setPan(PointF panInfo) {
		if(mSpenPaintingViewImpl != null){
			mSpenPaintingViewImpl.setPan(panInfo);
		}
	}
	
	public void setMargin(float left, float top, float right, float bottom) {
		if (mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setMargin(left, top, right, bottom);
		}
	}
	
	@Override
	public PointF getPan() {
		// Can return null, so callers must check before reading the coordinates.
		return mSpenPaintingViewImpl == null ? null : mSpenPaintingViewImpl.getPan();
	}

	@Override
	public void setBlankColor(int blankColor) {
		if(mSpenPaintingViewImpl != null){
			mSpenPaintingViewImpl.setBlankColor(blankColor);
		}
	}
	
	@Override
	public int getBlankColor(){
		return mSpenPaintingViewImpl == null ? 0 : mSpenPaintingViewImpl.getBlankColor();
	}

	@Override
	public void setPenChangeListener(SpenPenChangeListener listener) {
		// Checks the manager rather than the implementation; construct sets both, so the two
		// checks agree once construction has finished.
		if(mListenerManager != null)
		{
			mListenerManager.setPenChangeListener(listener);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The whole touch stream goes to the implementation; returning false on ACTION_DOWN tells
		// Android that the view does not want the rest of that gesture.
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.onTouchEvent(event);
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if(mSpenPaintingViewImpl != null)
		{
			// The implementation is notified, but its result is ignored and the superclass decides
			// whether the event is handled.
			mSpenPaintingViewImpl.onGenericMotionEvent(event);
		}
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// Unlike generic motion, the implementation's result is returned directly and the
		// superclass never sees hover events.
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.onHoverEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if(mSpenPaintingViewImpl != null)
		{
			// The implementation sees the new bounds before the superclass lays out.
			mSpenPaintingViewImpl.onLayout(changed, left, top, right, bottom);
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// No extra work; the implementation gets its bounds through onLayout instead.
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Superclass first, so the view is attached before the implementation reacts.
		super.onAttachedToWindow();
		if(mSpenPaintingViewImpl != null){
			mSpenPaintingViewImpl.onAttachedToWindow();
		}
	}
	
	@Override
	public void update() {
		if(mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.update();
		}
	}
	
	@Override
    public void updateUndo(SpenPaintingDoc.HistoryUpdateInfo[] infoArray) {
        if (mSpenPaintingViewImpl != null) {
            // The history entries from the document are passed through unchanged for the
            // implementation to redraw; updateRedo mirrors this.
            mSpenPaintingViewImpl.updateUndo(infoArray);
        }
    }
	
	@Override
    public void updateRedo(SpenPaintingDoc.HistoryUpdateInfo[] infoArray) {
        if (mSpenPaintingViewImpl != null) {
            mSpenPaintingViewImpl.updateRedo(infoArray);
        }
    }
	
	@Override
	@Deprecated
	public void setBackground(Drawable background){
		if(mSpenPaintingViewImpl != null){
			// Super is never called, so the View's own background stays unset and the drawable
			// goes to the implementation instead; the other three background setters follow the
			// same pattern.
			mSpenPaintingViewImpl.setBackground(background);
		}
	}
	
	@Override
	@Deprecated
	public void setBackgroundDrawable (Drawable background){
		if(mSpenPaintingViewImpl != null){
			mSpenPaintingViewImpl.setBackgroundDrawable(background);
		}
	}
	
	@Override
	@Deprecated
	public void setBackgroundColor (int color){
		if(mSpenPaintingViewImpl != null){
			mSpenPaintingViewImpl.setBackgroundColor(color);
		}
	}
	
	@Override
	@Deprecated
	public void setBackgroundResource (int resid){
		if(mSpenPaintingViewImpl != null){
			mSpenPaintingViewImpl.setBackgroundResource(resid);
		}
	}

	@Override
	public void setPreTouchListener(SpenTouchListener listener) {
		if(mListenerManager != null)
		{
			mListenerManager.setPreTouchListener(listener);
		}
	}
	
	@Override
	public void setTouchListener(SpenTouchListener listener) {
		if(mListenerManager != null)
		{
			mListenerManager.setTouchListener(listener);
		}
	}
	
	@Override
	public Bitmap capturePage(float scale, int captureOption) {
		// captureOption is an OR of the CAPTURE_* flags, for example CAPTURE_FOREGROUND_ALL |
		// CAPTURE_PAPER = 0x00100111; returns null without an implementation.
		return mSpenPaintingViewImpl == null ? null : mSpenPaintingViewImpl.capturePage(scale, captureOption);
	}
	
	@Override
	public Bitmap captureCurrentView(boolean capturebackground) {
		// Returns null without an implementation, like the other capture methods.
		return mSpenPaintingViewImpl == null ? null : mSpenPaintingViewImpl.captureCurrentView(capturebackground);
	}
	
	@Override
	public boolean setTransparentBackgroundImage(Bitmap bitmap, int resizeMode) {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setTransparentBackgroundImage(bitmap, resizeMode);
	}

	@Override
	public boolean setTransparentBackgroundColor(boolean enable, int color) {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setTransparentBackgroundColor(enable, color);
	}
	
	@Override
	public void setToolTipEnabled(boolean enabled) {
		if(mSpenPaintingViewImpl != null)
		{
			mSpenPaintingViewImpl.setToolTipEnabled(enabled);
		}
	}
	
	@Override
	public boolean isToolTipEnabled() {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.isToolTipEnabled();
	}
	
	@Override
	public void cancelStroke(){
		if(mSpenPaintingViewImpl != null)
		{
			mSpenPaintingViewImpl.cancelStroke();
		}
	}
	
	@Override
	public void setLongPressListener(SpenLongPressListener listener)
	{

		if(mSpenPaintingViewImpl != null)
		{
			// Guarded by the implementation check but stored in the manager, which receives
			// onLongPressed from the relay.
			mListenerManager.setLongPressListener(listener);	
		}
	};
	
	@Override
	public void setZoomListener(SpenZoomListener zoomListener){

		if(mSpenPaintingViewImpl != null)
		{
			// Handed to the implementation directly, while onZoom events from the relay still go
			// to the manager.
			mSpenPaintingViewImpl.setZoomListener(zoomListener);
		}
	};
	
	@Override
	public void setPenDetachmentListener(SpenPenDetachmentListener listener) {
		if(mSpenPaintingViewImpl != null)
		{
			// Guarded by the implementation check, but the listener is stored in the manager.
			mListenerManager.setPenDetachmentListener(listener);
		}
	}
	
	@Override
	public boolean setForceStretchView(boolean enable, int canvasWidth, int canvasHeight){
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setForceStretchView(enable, canvasWidth, canvasHeight);
	}
	
	@Override
	public void setEraserSettingInfo(SpenSettingEraserInfo eraserInfo){
		if(mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setEraserSettingInfo(eraserInfo);
		}
	}
	
	@Override
	public SpenSettingEraserInfo getEraserSettingInfo(){
		return mSpenPaintingViewImpl == null ? null : mSpenPaintingViewImpl.getEraserSettingInfo();
	}
	
	public void setEraserChangeListener(SpenEraserChangeListener listener) {
		if (mSpenPaintingViewImpl != null) {
			// Same routing as the long-press listener: stored in the manager, which receives
			// onEraserChanged from the relay.
			mListenerManager.setEraserChangeListener(listener);
		}
	}
	
	public void setZoomAnimationListener(SpenZoomAnimationListener listener) {
		if(mSpenPaintingViewImpl != null) {
			// The manager receives onCompleleZoomAnimation from the relay and forwards it to this
			// listener.
			mListenerManager.setZoomAnimationListener(listener);
		}
	}

	public void setDoubleTapZoomable(boolean enabled) {
		if(mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setDoubleTapZoomable(enabled);
		}
	}
	
	@Override
	public Bitmap captureLayer(float scale, int layerIndex) {
		return mSpenPaintingViewImpl == null ? null : mSpenPaintingViewImpl.captureLayer(scale, layerIndex);
	}
	
	@Override
	public boolean startReplay() {
		// Replay controls report false when there is no implementation, so callers can tell that a
		// call had no effect.
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.startReplay();
	}
	
	@Override
	public boolean stopReplay() {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.stopReplay();
	}
	
	@Override
	public boolean pauseReplay() {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.pauseReplay();
	}
	
	@Override
	public boolean resumeReplay(){
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.resumeReplay();
	}

	@Override
	public int getReplayState(){
		// State 0 is reported when there is no implementation.
		return mSpenPaintingViewImpl == null ? 0 : mSpenPaintingViewImpl.getReplayState();
	}

	@Override
	public boolean setReplaySpeed(int speed){
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setReplaySpeed(speed);
	}

	@Override
	public boolean setReplayPosition(int position){
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setReplayPosition(position);
	}
	
	@Override
	public void setReplayListener(SpenLayeredPaintingReplayListener listener) {
		if(mSpenPaintingViewImpl != null) {
			// Progress and completion reach this listener through the relay's
			// onLayeredPaintingReplay callbacks.
			mListenerManager.setReplayListener(listener);
		}
	}

	@Override
	public int getReplayDuration(){
		return mSpenPaintingViewImpl == null ? 0 : mSpenPaintingViewImpl.getReplayDuration();
	}

	@Override
	public int getReplayFrameCount(){
		return mSpenPaintingViewImpl == null ? 0 : mSpenPaintingViewImpl.getReplayFrameCount();
	}
	
	public boolean setReplayAnchorBitmapInterval(int interval) {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setReplayAnchorBitmapInterval(interval);
	}
	
	public int getReplayAnchorBitmapInterval() {
		// Returns -1 without an implementation, unlike the 0 that the other int getters use.
		return mSpenPaintingViewImpl == null ? -1 : mSpenPaintingViewImpl.getReplayAnchorBitmapInterval();
	}
	
	@Override
	public void setReplayAnchorBitmapEnabled(boolean enabled) {
		if(mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setReplayAnchorBitmapEnabled(enabled);
		}
	}
	
	@Override
	public void commitStroke() {
		if(mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.commitStroke();
		}
	}

	@Override
	public boolean setLayerBackgroundBitmap(int layerIndex, Bitmap bitmap, int resizeMode) {
		// Both overloads return false without an implementation; the second also passes a scale
		// rectangle and blur value.
		return mSpenPaintingViewImpl == null ? false :
			mSpenPaintingViewImpl.setLayerBackgroundBitmap(layerIndex, bitmap, resizeMode);
	}

	@Override
	public boolean setLayerBackgroundBitmap(int layerIndex, Bitmap bitmap,
			RectF scaleRatioRect, int blur, int resizeMode) {
		return mSpenPaintingViewImpl == null ? false :
			mSpenPaintingViewImpl.setLayerBackgroundBitmap(layerIndex, bitmap, scaleRatioRect, blur, resizeMode);
	}

	@Override
	public Bitmap captureRect(RectF rect) {
		return mSpenPaintingViewImpl == null ? null: mSpenPaintingViewImpl.captureRect(rect);
	}

	@Override
	public void setColorPickerListener(SpenColorPickerListener listener) {
		if (mSpenPaintingViewImpl != null) {
			// The manager receives onColorPickerChanged from the relay and hands it to this
			// listener.
			mListenerManager.setColorPickerListener(listener);
		}
	}

	@Override
	public void setReplayAnchorListener(SpenReplayAnchorListener listener) {
		// No null check at all; it relies on construct having assigned the manager, which every
		// constructor does.
		mListenerManager.setReplayAnchorListener(listener);
	}
	
	public void setEraserEnabled(boolean enabled) {
		if(mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setEraserEnabled(enabled);
		}
	}
	
	public boolean isEraserEnabled() {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.isEraserEnabled();
	}

	@Override
	public void setHorizontalSmartScrollEnabled(boolean enabled, Rect dragableRect, Rect validRect, int panMarginRightDp, int panMarginLeftDp) {
		if (mSpenPaintingViewImpl != null) {
			// The rectangles and dp margins are passed through unchanged; the vertical variant
			// below takes top and bottom margins instead.
			mSpenPaintingViewImpl.setHorizontalSmartScrollEnabled(enabled, dragableRect, validRect, panMarginRightDp, panMarginLeftDp);
		}
	}

	@Override
	public boolean isHorizontalSmartScrollEnabled() {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.isHorizontalSmartScrollEnabled();
	}

	@Override
	public void setVerticalSmartScrollEnabled(boolean enabled, Rect dragableRect, Rect validRect, int panMarginTopDp, int panMarginBottomDp) {
		if (mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setVerticalSmartScrollEnabled(enabled, dragableRect, validRect, panMarginTopDp, panMarginBottomDp);
		}
	}

	@Override
	public boolean isVerticalSmartScrollEnabled() {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.isVerticalSmartScrollEnabled();
	}
	
	@Override
	public void setMouseWheelZoomEnabled(boolean enabled) {
		if (mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setMouseWheelZoomEnabled(enabled);
		}
	}
	
	@Override
	public void setPaperEnabled(boolean enabled) {
		if (mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setPaperEnabled(enabled);
		}
	}
	
	@Override
	public boolean isPaperEnabled() {
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.isPaperEnabled();
	}
	
	public void setSetPaintingDocListener(SpenSetPaintingDocListener listener) {
		if (mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setSetPaintingDocListener(listener);
		}
	}
	
	@Override
	public RectF getValidRect(int canvasWidth, int canvasHeight, int forcedTouchScale, int seVersion) {
		// Returns null without an implementation; all four sizing arguments are forwarded as
		// given.
		return mSpenPaintingViewImpl == null ? null : mSpenPaintingViewImpl.getValidRect(canvasWidth, canvasHeight, forcedTouchScale, seVersion);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Sensor callbacks run only while the window is visible; for example, going INVISIBLE or
		// GONE disables them until it becomes VISIBLE again.
		if (mOrientationListener != null) {
			if (visibility == VISIBLE) {
				mOrientationListener.enable();
			} else {
				mOrientationListener.disable();
			}
		}
	}
	
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (mOrientationListener != null) {
			// Screen changes matter only while the window is visible: screen off disables and
			// screen on re-enables, but a hidden window waits for onWindowVisibilityChanged to
			// re-enable.
			if (getWindowVisibility() == VISIBLE) {
				if (screenState == SCREEN_STATE_OFF) {
					mOrientationListener.disable();
				} else {
					mOrientationListener.enable();
				}
			}
		}
	}
	
	public boolean setSketchImage(Bitmap bitmap, int blurRadio, int option) {
		// Returns false without an implementation; the bitmap, radius and option go through
		// unchanged.
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setSketchImage(bitmap, blurRadio, option);
	}
	
	public void setColoringForegroundEnabled(boolean enabled) {
		if (mSpenPaintingViewImpl != null) {
			mSpenPaintingViewImpl.setColoringForegroundEnabled(enabled);
		}
	}

	public void semSetPointerIcon(int toolType, PointerIcon pointerIcon) {
		if(mSpenPaintingViewImpl != null)
		{
			// The icon is tied to a tool type, so the implementation can show a different pointer
			// per input tool.
			mSpenPaintingViewImpl.semSetPointerIcon(toolType, pointerIcon);
		}
	}

	@Override
	public boolean setLayerBitmap(int layerIndex, Bitmap image, int option) {
		// Returns false without an implementation, matching the other layer setters.
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setLayerBitmap(layerIndex, image, option);
	}

	public boolean setPaintingMirrorSurfaceView(SpenPaintingMirrorSurfaceView mirrorView) {
		// Links a mirror view through the implementation; returns false if there is none.
		return mSpenPaintingViewImpl == null ? false : mSpenPaintingViewImpl.setPaintingMirrorSurfaceView(mirrorView);
	}

}
