/*
 * Hosts a drawing engine in a SurfaceView. construct builds a SpenSimpleInView delegate, and
 * nearly every public method forwards to it. Engine events come back through an ImplListener that
 * hands each one to a ListenerManager, which holds the listeners set through the setter methods.
 * The delegate supplies the surface holder's callback, and an OrientationEventListener feeds the
 * display rotation to the delegate. close() tears these down and nulls the delegate, after which
 * guarded calls do nothing or return a default. The three CAPTURE_* flags share no bits, so
 * CAPTURE_ALL is 0x11000111.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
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

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryUpdateInfo;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;
import com.samsung.android.sdk.pen.engineimpl.simpleview.SpenSimpleInView;
import com.samsung.android.sdk.pen.engineimpl.simpleview.SpenSimpleViewImpl;

/**
 * View for drawing the content displayed in the document.
 * 
 */
public class SpenSimpleSurfaceView extends SurfaceView implements SpenSimpleViewInterface
{
	/*** Capture from background color. **/
	public static final int CAPTURE_BACKGROUND_COLOR = 268435456;
	/*** Capture from background image. **/
	public static final int CAPTURE_BACKGROUND_IMAGE = 16777216;
	/** Capture all foreground objects. **/
	public static final int CAPTURE_FOREGROUND_ALL = 273;
	/** Capture all from background color, background image, all foreground object. **/
	public static final int CAPTURE_ALL = CAPTURE_BACKGROUND_COLOR | CAPTURE_BACKGROUND_IMAGE
			| CAPTURE_FOREGROUND_ALL;
	
	/**
	 * Tag used by the Log.d calls in construct, close and the window attach and detach callbacks.
	 */
	private static final String TAG = "SpenSimpleSurfaceView";
	
	/**
	 * Engine delegate. Being non-null is the test most methods use to decide whether the view is
	 * still open, because close() sets it to null last.
	 */
	SpenSimpleInView mSpenSurfaceInView = null;
	/**
	 * Dispatches engine events to registered listeners. close() calls its close() but leaves the
	 * field set, so setters guarded on this field still reach it after close, while setters
	 * guarded on mSpenSurfaceInView do not.
	 */
	ListenerManager mListenerManager;
	/**
	 * Kept so that close() can remove the exact callback instance that construct added to the
	 * holder.
	 */
	SurfaceHolder.Callback mHolderCallback = null;
	/**
	 * Watches device orientation so the delegate learns the display rotation. It is disabled and
	 * dropped in close().
	 */
	private OrientationEventListener mOrientationListener = null;
	

	/**
	 * Each of the three constructors calls the matching SurfaceView constructor and then
	 * construct, so the delegate exists before any other method runs.
	 */
	public SpenSimpleSurfaceView(Context context) {
		super(context);
		construct(context);
	}

	public SpenSimpleSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		construct(context);
	}

	public SpenSimpleSurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		construct(context);
	}

	private void construct(Context context)
	{
		Log.d(TAG, "construct");

		// The delegate receives this view and is given construct(0) straight away, before any
		// other call on it.
		mSpenSurfaceInView = new SpenSimpleViewImpl(0, context, this);
		mSpenSurfaceInView.construct(0);

		// Created before setImplListener below, so the forwarding callbacks always have a manager
		// to call.
		mListenerManager = new ListenerManager(context);

		// Adapter from engine callbacks to the ListenerManager. Each method forwards its arguments
		// unchanged, and the pre-touch and touch results are returned to the engine so that a
		// listener can report the event as handled.
		mSpenSurfaceInView.setImplListener(new ImplListener() {

			@Override
			public void onLongPressed(MotionEvent event) {
				
				mListenerManager.onLongPress(event);
			}

			@Override
			public void onColorPickerChanged(int v, int action, int color) {
				mListenerManager.onColorPickerChanged(v, action, color);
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
				return mListenerManager.onPreTouchView(v, event);
			}

			@Override
			public boolean onTouchView(View v, MotionEvent event) {
				return mListenerManager.onTouchView(v, event);
			}

			@Override
			public void onZoom(float ratio, float panX, float panY) {
				mListenerManager.onZoom(ratio, panX, panY);
			}

			@Override
			public void onPageDocCompleted() {
				// Once close() has cleared the delegate, this callback is skipped. Otherwise the
				// page doc the delegate currently holds is handed to the listeners.
				if (mSpenSurfaceInView != null) {
					SpenPageDoc pageDoc = mSpenSurfaceInView.getPageDoc();
					mListenerManager.onPageDocCompleted(pageDoc);
				}
			}

			@Override
			public void onCompleleZoomAnimation() {
				mListenerManager.onCompleleZoomAnimation();
			}
		});

		// The holder callback comes from the delegate, so surface creation, change and destruction
		// events go straight to it. RGBA_8888 requests 8 bits per channel including alpha.
		SurfaceHolder holder = getHolder();
		mHolderCallback = mSpenSurfaceInView.getDrawLoopSurface();
		holder.addCallback(mHolderCallback);
		holder.setFormat(PixelFormat.RGBA_8888);
				
		// The degree argument is ignored. The current Display.getRotation() value, one of the
		// Surface.ROTATION_* constants, is read instead and passed to the delegate.
		mOrientationListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (mSpenSurfaceInView != null) {
					WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					mSpenSurfaceInView.setScreenOrientation(display.getRotation());
				}
			}
		};
		// Invoked directly once, so the delegate gets the current rotation before any sensor event
		// arrives. The 0 is harmless because the argument is not read.
		mOrientationListener.onOrientationChanged(0);
		// Starts orientation callbacks. They keep arriving until close() calls disable().
		mOrientationListener.enable();
	}

	/**
	 * Closes the {@code SpenSimpleSurfaceView} and releases its resources.
	 */
	@Override
	public void close()
	{
		// Teardown runs only while the delegate exists, so a second close() does nothing.
		Log.d(TAG, "close");
		if (mSpenSurfaceInView != null) {
			// Listeners are closed before the delegate. The holder callback is removed and
			// orientation updates are stopped before the delegate reference is dropped.
			mListenerManager.close();
			mSpenSurfaceInView.close(0, 0L);
			getHolder().removeCallback(mHolderCallback);
			mHolderCallback = null;
			mOrientationListener.disable();
			mOrientationListener = null;
			// Nulled last. From here on, guarded getters return null, 0, 0.f or false, and guarded
			// setters are ignored.
			mSpenSurfaceInView = null;
		}
	}

	@Override
	public void setPenSettingInfo(SpenSettingPenInfo penInfo) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setPenSettingInfo(penInfo);
		}
	}

	/**
	 * Most accessors below follow this pattern: they forward while open and return a fixed default
	 * after close().
	 */
	@Override
	public SpenSettingPenInfo getPenSettingInfo() {
		if (mSpenSurfaceInView == null)
			return null;
		return mSpenSurfaceInView.getPenSettingInfo();
	}

	@Override
	public void setRemoverSettingInfo(SpenSettingRemoverInfo removerInfo) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setRemoverSettingInfo(removerInfo);
		}
	}

	@Override
	public SpenSettingRemoverInfo getRemoverSettingInfo() {
		if (mSpenSurfaceInView == null)
			return null;
		return mSpenSurfaceInView.getRemoverSettingInfo();
	}

	@Override
	public void setToolTypeAction(int toolType, int action) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setToolTypeAction(toolType, action);
		}
	}

	@Override
	public int getToolTypeAction(int toolType) {
		if (mSpenSurfaceInView == null)
			return 0;
		return mSpenSurfaceInView.getToolTypeAction(toolType);
	}

	@Override
	public int getCanvasWidth() {
		if (mSpenSurfaceInView == null)
			return 0;
		return mSpenSurfaceInView.getCanvasWidth();
	}

	@Override
	public int getCanvasHeight() {
		if (mSpenSurfaceInView == null)
			return 0;
		return mSpenSurfaceInView.getCanvasHeight();
	}

	@Override
	public void closeControl() {
		if (mSpenSurfaceInView != null) {
		}
	}

	@Override
	public boolean setPageDoc(SpenPageDoc pageDoc, boolean useHistory) {
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.setPageDoc(pageDoc, useHistory);
	}

	@Override
	public void setZoomable(boolean zoomable) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setZoomable(zoomable);
		}
	}

	@Override
	public boolean isZoomable() {
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.isZoomable();
	}

	@Override
	public void setZoom(float ratio, float panX, float panY) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setZoom(ratio, panX, panY);
		}
	}

	/**
	 * Returns 0 after close(), a ratio that lets callers tell that no engine is present.
	 */
	@Override
	public float getZoomRatio() {
		if (mSpenSurfaceInView == null)
			return 0;
		return mSpenSurfaceInView.getZoomRatio();
	}

	@Override
	public boolean setMaxZoomRatio(float maxRatio) {
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.setMaxZoomRatio(maxRatio);
	}

	@Override
	public float getMaxZoomRatio() {
		if (mSpenSurfaceInView == null)
			return 0.f;
		return mSpenSurfaceInView.getMaxZoomRatio();
	}

	@Override
	public boolean setMinZoomRatio(float minRatio) {
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.setMinZoomRatio(minRatio);
	}

	@Override
	public float getMinZoomRatio() {
		if (mSpenSurfaceInView == null)
			return 0.f;
		return mSpenSurfaceInView.getMinZoomRatio();
	}

	@Override
	public void setPan(PointF pan) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setPan(pan);
		}
	}

	/**
	 * Returns null after close(), so callers must check the result before reading x or y.
	 */
	@Override
	public PointF getPan() {
		if (mSpenSurfaceInView == null)
			return null;
		return mSpenSurfaceInView.getPan();
	}

	/**
	 * Gets the current delta values of SpenSimpleSurfaceView.
	 * @return The current delta values of SpenSimpleSurfaceView.
	 */
	@Override
	public PointF getDelta() {
		return mSpenSurfaceInView.getDelta();
	}

	/**
	 * Sets the delta value of SpenSimpleSurfaceView.
	 * @param deltaX the x-axis delta
	 * @param deltaY the y-axis delta
	 */
	@Override
	public void setDelta(float deltaX, float deltaY) {
		mSpenSurfaceInView.setDelta(deltaX, deltaY);
	}

	@Override
	public void setBlankColor(int color) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setBlankColor(color);
		}
	}

	/**
	 * Returns 0 after close(), which is also the int value of fully transparent black.
	 */
	@Override
	public int getBlankColor() {
		if (mSpenSurfaceInView == null)
			return 0;
		return mSpenSurfaceInView.getBlankColor();
	}

	/**
	 * Sets the margins of the view.
	 * @param left The left margin.
	 * @param top The top margin.
	 * @param right The right margin.
	 * @param bottom The bottom margin.
	 */
	@Override
	public void setMargin(float left, float top, float right, float bottom) {
		mSpenSurfaceInView.setMargin(left, top, right, bottom);
	}

	/**
	 * Guarded on the listener manager, so the registration is still stored after close().
	 */
	@Override
	public void setPenChangeListener(SpenPenChangeListener listener) {
		if (mListenerManager != null) {
			mListenerManager.setPenChangeListener(listener);
		}
	}

	@Override
	public void setRemoverChangeListener(SpenRemoverChangeListener listener) {
		if (mListenerManager != null) {
			mListenerManager.setRemoverChangeListener(listener);
		}
	}

	/**
	 * Every touch event goes to the delegate. Returning false after close() tells Android the
	 * event was not consumed.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.onTouchEvent(event);
	}

	/**
	 * The delegate lays out first, then super. Neither runs after close(). The WrongCall
	 * suppression covers calling the delegate's onLayout directly.
	 */
	@SuppressLint("WrongCall")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.onLayout(changed, left, top, right, bottom);
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onAttachedToWindow() {
		Log.d(TAG, " onAttachedToWindow()");
		// super runs before the delegate is told the view is attached.
		super.onAttachedToWindow();
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.onAttachedToWindow();
		}
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onDetachedFromWindow() {
		Log.d(TAG, " onDetachedFromWindow()");
		// Detaching only notifies the delegate with 0L. It does not call close(), so the holder
		// callback and orientation listener stay registered until close() is called.
		super.onDetachedFromWindow();
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.onDetachedFromWindow(0L);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.onWindowFocusChanged(hasWindowFocus);
		}
	}

	@Override
	public void update() {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.update();
		}
	}

	/**
	 * The page history entries are passed on unchanged so the delegate can refresh after an undo.
	 * updateRedo does the same after a redo.
	 */
	@Override
	public void updateUndo(HistoryUpdateInfo[] infoArray) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.updateUndo(infoArray);
		}
	}

	@Override
	public void updateRedo(HistoryUpdateInfo[] infoArray) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.updateRedo(infoArray);
		}
	}

	@Override
	public void setScrollBarEnabled(boolean flag) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setScrollBarEnabled(flag);
		}
	}

	@Override
	public boolean isScrollBarEnabled() {
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.isScrollBarEnabled();
	}
	
	/**
	 * @deprecated Not supported by this view.
	 */
	@Deprecated
	@Override
	public void setBackground(Drawable background) {
		// Setting a background is reported through SpenError.ThrowUncheckedException with code 13
		// instead of changing anything. The three background setters below behave the same way.
		SpenError.ThrowUncheckedException(13, " : setBackground not supported");
	}
	
	/**
	 * @deprecated Not supported by this view.
	 */
	@Deprecated
	@Override
	public void setBackgroundDrawable(Drawable background) {
		SpenError.ThrowUncheckedException(13, " : setBackgroundDrawable not supported");
	}

	/**
	 * @deprecated Not supported by this view.
	 */
	@Deprecated
	@Override
	public void setBackgroundColor(int color) {
		SpenError.ThrowUncheckedException(13, " : setBackgroundColor not supported");
	}

	/**
	 * @deprecated Not supported by this view.
	 */
	@Deprecated
	@Override
	public void setBackgroundResource(int resid) {
		SpenError.ThrowUncheckedException(13, " : setBackgroundResource not supported");
	}
	
	/**
	 * Unlike the pen and touch setters, this one is guarded on the delegate, so a listener passed
	 * after close() is ignored.
	 */
	@Override
	public void setColorPickerListener(SpenColorPickerListener listener){
		if(mSpenSurfaceInView != null){
			mListenerManager.setColorPickerListener(listener);
		}
	}
	
	@Override
	public void setPreTouchListener(SpenTouchListener listener){
		if(mListenerManager != null){
			mListenerManager.setPreTouchListener(listener);
		}
	}
	
	@Override
	public void setTouchListener(SpenTouchListener listener){
		if(mListenerManager != null){
			mListenerManager.setTouchListener(listener);
		}
	}

	/**
	 * Captures the current page.
	 * @return The Bitmap image of the page capture, or null if the view is closed.
	 */
	@Override
	public Bitmap capturePage(float scale, int captureInfo) {
		// The scale and captureInfo values reach the delegate unchanged. Null comes back once the
		// view is closed.
		if (mSpenSurfaceInView == null) {
			return null;
		}
		return mSpenSurfaceInView.capturePage(scale, captureInfo);
	}
	
	/**
	 * Not part of the implemented interface. Like the other captures, it returns null after
	 * close().
	 */
	public Bitmap captureOnBackground()
	{
		if( mSpenSurfaceInView == null ){
			return null;
		}
		return mSpenSurfaceInView.captureOnBackground();
	}
	
	@Override
	public Bitmap captureCurrentView(boolean includingBackgroundImage) {
		if (mSpenSurfaceInView == null) {
			return null;
		}
		return mSpenSurfaceInView.captureCurrentView(includingBackgroundImage);
	}
	
	@Override
	public boolean setTransparentBackgroundImage(Bitmap transparent, int flag) {
		if (mSpenSurfaceInView == null) {
			return false;
		}
		return mSpenSurfaceInView.setTransparentBackgroundImage(transparent, flag);
	}
	
	/**
	 * Both arguments are forwarded as given, and false is returned after close().
	 */
	@Override
	public boolean setTransparentBackgroundColor(boolean useDeviceBackground, int color) {
		if (mSpenSurfaceInView == null) {
			return false;
		}
		return mSpenSurfaceInView.setTransparentBackgroundColor(useDeviceBackground, color);
	}

	@Override
	public void setToolTipEnabled(boolean useToolTip) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setToolTipEnabled(useToolTip);
		}
	}
	
	@Override
	public boolean isToolTipEnabled() {
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.isToolTipEnabled();
	}

	@Override
	public void cancelStroke() {
		if(mSpenSurfaceInView != null){
			mSpenSurfaceInView.cancelStroke();
		}
	}

	@Override
	public void setSelectionChangeListener(SpenSelectionChangeListener l)
	{
		if (mListenerManager != null) {
			mListenerManager.setSelectionChangeListener(l);
		}
	}

	/**
	 * Guarded on the delegate rather than the manager, so after close() the long-press listener is
	 * not stored.
	 */
	@Override
	public void setLongPressListener(SpenLongPressListener listener)
	{
		if (mSpenSurfaceInView != null) {
			mListenerManager.setLongPressListener(listener);
		}
	}

	@Override
	public void setZoomListener(SpenZoomListener listener)
	{
		if (mListenerManager != null) {
			mListenerManager.setZoomListener(listener);
		}
	}

	@Override
	public void setPenDetachmentListener(SpenPenDetachmentListener listener)
	{
		if (mListenerManager != null) {
			mListenerManager.setPenDetachmentListener(listener);
		}
	}

	@Override
	public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setSelectionSettingInfo(info);
		}
	}

	@Override
	public SpenSettingSelectionInfo getSelectionSettingInfo() {
		if (mSpenSurfaceInView == null)
			return null;
		return mSpenSurfaceInView.getSelectionSettingInfo();
	}
	
	@Override
	public void setControlListener(SpenControlListener listener) {
		if (mSpenSurfaceInView != null) {
		}
	}
	
	
	/**
	 * Returns false after close(). Otherwise the width and height go to the delegate along with
	 * the flag.
	 */
	@Override
	public boolean setForceStretchView(boolean forcePackage, int width, int height) {
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.setForceStretchView(forcePackage, width, height);
	}
	
	/**
	 * Hover events go to the delegate, and after close() false reports them as unhandled.
	 */
	@Override
	public boolean onHoverEvent(MotionEvent event){
		if (mSpenSurfaceInView == null)
			return false;
		return mSpenSurfaceInView.onHoverEvent(event);
	}

	@Override
	public void setEraserSettingInfo(SpenSettingEraserInfo info) {
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setEraserSettingInfo(info);
		}
	}

	@Override
	public SpenSettingEraserInfo getEraserSettingInfo() {
		if (mSpenSurfaceInView == null){
			return null;
		}
		return mSpenSurfaceInView.getEraserSettingInfo();
	}

	/**
	 * Not part of the implemented interface, and guarded on the delegate, so it is ignored after
	 * close().
	 */
	public void setEraserChangeListener(SpenEraserChangeListener l)
	{
		if (mSpenSurfaceInView != null) {
			mListenerManager.setEraserChangeListener(l);
		}
	}

	/**
	 * The zoom animation listener is reached through the onCompleleZoomAnimation forwarding in
	 * construct.
	 */
	public void setZoomAnimationListener(SpenZoomAnimationListener l)
	{
		if (mListenerManager != null) {
			mListenerManager.setZoomAnimationListener(l);
		}
	}

	public void setDoubleTapZoomable(boolean doubleTapZoomable){
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setDoubleTapZoomable(doubleTapZoomable);
		}
	}
	
	/**
	 * Returns null after close().
	 */
	public PointF getFrameStartPosition(){
		if (mSpenSurfaceInView == null)
			return null;
		return mSpenSurfaceInView.getFrameStartPosition();
	}

	@Override
	public void setSetPageDocListener(SpenSetPageDocListener l)
	{
		if (mListenerManager != null) {
			mListenerManager.setSetPageDocListener(l);
		}
	}

	/**
	 * Forwards the hover icon type together with the PointerIcon to show for it.
	 */
	public void semSetPointerIcon(int spenHoverIconType, PointerIcon icon)
	{
		if( mSpenSurfaceInView != null ){
			mSpenSurfaceInView.semSetPointerIcon(spenHoverIconType,icon);
		}
	}
	
	@Override
	public void setHapticSoundEnabled(boolean enable){
		if (mSpenSurfaceInView != null) {
			mSpenSurfaceInView.setHapticSoundEnabled(enable);
		}
	}

	@Override
	public boolean isHapticSoundEnabled(){
		// After close() this returns true, unlike the other boolean getters, which return false.
		if (mSpenSurfaceInView == null)
			return true;
		return mSpenSurfaceInView.isHapticSoundEnabled();
	}
}
