/*
 * Declares the contract for a painting view. It binds a SpenPaintingDoc, zooms and pans, captures
 * bitmaps, refreshes after history changes, commits or cancels the current stroke, replays
 * drawing, and sets layer and background bitmaps. It extends the eraser, pen and general
 * setting-view interfaces, so an implementer must also provide their members. Listeners for pen
 * change, pre-touch and touch, long press, zoom, pen detachment, color picker, replay and replay
 * anchors are registered through setters here.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc.HistoryUpdateInfo;

public interface SpenPaintingViewInterface extends SpenSettingViewEraserInterface, SpenSettingViewInterface,
		SpenSettingViewPenInterface {

	/**
	 * Named replay states with distinct values 0 to 3. They match the int type that getReplayState
	 * returns.
	 */
	public static final int REPLAY_STATE_STOPPED = 0;
	public static final int REPLAY_STATE_PLAYING = 1;
	public static final int REPLAY_STATE_PAUSED = 2;
	public static final int REPLAY_STATE_ON_COMPLETE = 3;

	void setPenChangeListener(SpenPenChangeListener listener);

	/**
	 * The document is passed together with a clearHistory flag, and the boolean result lets the
	 * caller detect that the call did not succeed.
	 */
	boolean setPaintingDoc(SpenPaintingDoc doc, boolean clearHistory);

	void close();

	void setZoomable(boolean enable);

	boolean isZoomable();

	/**
	 * Unlike the simple view's setZoom, the two coordinates after the ratio are named as a focus
	 * point rather than a pan.
	 */
	void setZoom(float ratio, float focusX, float focusY);

	float getZoomRatio();

	boolean setMaxZoomRatio(float ratio);

	float getMaxZoomRatio();

	boolean setMinZoomRatio(float ratio);

	float getMinZoomRatio();

	void setPan(PointF pan);

	PointF getPan();

	void setBlankColor(int color);

	int getBlankColor();

	void setPreTouchListener(SpenTouchListener listener);

	void setTouchListener(SpenTouchListener listener);

	Bitmap capturePage(float scale, int margin);

	Bitmap captureLayer(float scale, int layerId);

	Bitmap captureCurrentView(boolean includeBackground);

	Bitmap captureRect(RectF rect);

	RectF getValidRect(int width, int height, int screenWidth, int screenHeight);

	void update();

	/**
	 * updateUndo and updateRedo take the HistoryUpdateInfo array nested in SpenPaintingDoc, not
	 * the SpenPageDoc type that the simple view uses.
	 */
	void updateUndo(HistoryUpdateInfo[] info);

	void updateRedo(HistoryUpdateInfo[] info);

	boolean setTransparentBackgroundImage(Bitmap bitmap, int mode);

	boolean setTransparentBackgroundColor(boolean isTransparent, int color);

	void setToolTipEnabled(boolean enable);

	boolean isToolTipEnabled();

	void cancelStroke();

	void commitStroke();

	void setLongPressListener(SpenLongPressListener listener);

	void setZoomListener(SpenZoomListener listener);

	void setPenDetachmentListener(SpenPenDetachmentListener listener);

	void setColorPickerListener(SpenColorPickerListener listener);

	void setReplayListener(SpenLayeredPaintingReplayListener listener);
	
	boolean isPaperEnabled();

	void setPaperEnabled(boolean enable);
	
	/**
	 * The horizontal and vertical smart-scroll setters take the same five arguments: the flag, a
	 * destination Rect, a frame Rect, and the view width and height.
	 */
	void setHorizontalSmartScrollEnabled(boolean enable, Rect dstRect, Rect frameRect, int viewWidth, int viewHeight);

	boolean isHorizontalSmartScrollEnabled();

	void setVerticalSmartScrollEnabled(boolean enable, Rect dstRect, Rect frameRect, int viewWidth, int viewHeight);
	
	boolean isVerticalSmartScrollEnabled();
	
	void setMouseWheelZoomEnabled(boolean enable);
	
	boolean startReplay();

	boolean pauseReplay();

	boolean resumeReplay();

	boolean stopReplay();

	boolean setReplaySpeed(int speed);

	boolean setReplayPosition(int position);

	int getReplayFrameCount();

	int getReplayDuration();

	int getReplayState();

	void setReplayAnchorListener(SpenReplayAnchorListener listener);

	void setReplayAnchorBitmapEnabled(boolean enable);
	
	public boolean setLayerBitmap(int layerId, Bitmap bitmap, int mode);
	
	/**
	 * Overloaded: this form takes a target RectF plus separate horizontal and vertical modes,
	 * while the next one takes a single mode.
	 */
	public boolean setLayerBackgroundBitmap(int layerId, Bitmap bitmap, RectF rect, int horizontalMode, int verticalMode);

	public boolean setLayerBackgroundBitmap(int layerId, Bitmap bitmap, int mode);

	public boolean setForceStretchView(boolean isEnabled, int width, int height); 

}
