/*
 * Builds small pointer images for hover tooltips: pen previews drawn as a sample stroke, eraser
 * circles and ovals, and remover, color-picker, shape, highlight and selection icons. The icons
 * come from the drawable resources of the package named by Spen.getSpenPackageName(), which the
 * constructor loads once. If that lookup fails, most getters return null. Pen, eraser, highlight
 * and selection images are kept in one-entry icon objects keyed on their inputs, while the shape,
 * remover and color-picker icons are built once and kept. Most icons go through helpers that look
 * up a resource id, decode and scale the image, and then draw it into a fresh transparent bitmap.
 */
package com.samsung.android.sdk.pen.engineimpl.tooltip;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.util.SpenScreenCodecDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class SpenToolTip {

	/**
	 * Display density scale factor, e.g. 1 on mdpi and 2 on xhdpi screens; several layouts choose
	 * a different rectangle when it is exactly 1.
	 */
	private final float mDensity;

	/**
	 * Side length in pixels of the square bitmap that every pen preview is drawn into.
	 */
	private static final int PEN_POINTER_SIZE = 200;
	/**
	 * Upper clamp for pen and eraser sizes, and the side length of the eraser icon bitmap.
	 */
	private static final int MAX_PEN_SIZE = 100;

	/**
	 * Three points on the line y = 100, running from x = 50 to x = 150; the preview stroke goes
	 * from the first point to the last.
	 */
	private PointF[] mPoints;
	/**
	 * Pressures paired with mPoints, falling from 0.8 to 0.4 so pressure drops along the preview
	 * stroke.
	 */
	private float[] mPressures;
	/**
	 * Milliseconds added to the down time before the first move event; the up event comes seven
	 * gaps (700 ms) after down.
	 */
	private static final int TIMESTAMP_GAP = 100;

	private SpenPenManager mPenManager;

	private Resources mSdkResources = null;
	private Bitmap mPenBitmap = null;
	/**
	 * Installed pen types, fetched on the first pen image request and cleared by close().
	 */
	private List<SpenPenInfo> mPenList;
	private HashMap<String, Drawable> mPenImageMap = null;
	private boolean mIsEnabled = false;
	private Drawable mRemoverIcon;
	private Drawable mSpoidIcon;
	private Drawable mShapeIcon;
	private PenIcon mPenIcon;
	private EraserIcon mEraserIcon;
	private SelectionIcon mSelectionIcon;
	private HighlightIcon mHighlightIcon;
	/**
	 * Anti-aliased, filtered paint used for the magic-pen backdrop; its alpha is set for each draw
	 * and then put back to 255.
	 */
	private Paint mPenPaint;

	/**
	 * If the SDK package is not found, mSdkResources stays null and the getters return null, but
	 * the density, pen manager and preview stroke are still set up.
	 */
	public SpenToolTip(Context context) {
		super();
		try {
			mSdkResources = context.getPackageManager().getResourcesForApplication(Spen.getSpenPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mDensity = context.getResources().getDisplayMetrics().density;
		mPenManager = new SpenPenManager(context);

		mPoints = new PointF[3];
		mPressures = new float[3];
		mPenPaint = new Paint();

		mPenPaint.setAntiAlias(true);
		mPenPaint.setFilterBitmap(true);
		mPenPaint.setDither(true);
		mPoints[0] = new PointF(50, 100);
		mPoints[1] = new PointF(100, 100);
		mPoints[2] = new PointF(150, 100);
		mPressures[0] = 0.8f;
		mPressures[1] = 0.6f;
		mPressures[2] = 0.4f;

		// Each cache starts with a null drawable, so the first request for each icon kind always
		// renders.
		mPenIcon = new PenIcon(this);
		mEraserIcon = new EraserIcon(this);
		mSelectionIcon = new SelectionIcon(this);
		mHighlightIcon = new HighlightIcon(this);
	}

	/**
	 * Closes the pen manager, recycles the preview bitmap and drops the cached icons. Because
	 * mSdkResources becomes null, most getters return null at their first check after this.
	 */
	public void close() {
		if (mPenList != null) {
			mPenList.clear();
			mPenList = null;
		}
		if (mPenBitmap != null) {
			mPenBitmap.recycle();
			mPenBitmap = null;
		}
		if (mPenManager != null) {
			mPenManager.close();
			mPenManager = null;
		}
		if (mSdkResources != null) {
			mSdkResources.flushLayoutCache();
			mSdkResources = null;
		}
		if (mPoints != null) {
			mPoints[0] = null;
			mPoints[1] = null;
			mPoints[2] = null;
			mPoints = null;
		}
		mPressures = null;
		mPenPaint = null;
		if (mPenImageMap != null) {
			mPenImageMap.clear();
			mPenImageMap = null;
		}
		mRemoverIcon = null;
		mSpoidIcon = null;
		mShapeIcon = null;
	}

	public void setEnabled(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	/**
	 * Returns a preview of a pen drawn with the given color and size. It returns null when
	 * resources or the pen list are missing, or when className matches no installed pen. Eraser
	 * requests are passed to getDrawableEraserImage(size), and a request equal to the last one
	 * returns the cached drawable without redrawing.
	 */
	public Drawable getDrawablePenImage(String className, int color, float size) {
		if (mSdkResources == null) {
			return null;
		}
		// The pen list is fetched once and kept; if the fetch returns null, the next call tries
		// again.
		if (mPenList == null) {
			mPenList = mPenManager.getPenInfoList();
			if (mPenList == null) {
				return null;
			}
		}

		// This check runs before the pen cache, so eraser requests never change mPenIcon.
		if (className != null && className.equals("com.samsung.android.sdk.pen.pen.preload.Eraser")) {
			return getDrawableEraserImage(size);
		}

		if (mPenIcon.drawable != null && mPenIcon.equals(className, color, size)) {
			return mPenIcon.drawable;
		}

		// Linear search by class name; the first installed pen whose className matches is drawn.
		for (int i = 0; i < mPenList.size(); i++) {
			SpenPenInfo penInfo = mPenList.get(i);
			if (className != null && className.compareTo(penInfo.className) == 0) {
				// One 200x200 bitmap is created once and reused for every pen preview, so it is
				// wiped before each draw.
				if (mPenBitmap == null) {
					mPenBitmap = Bitmap.createBitmap(PEN_POINTER_SIZE, PEN_POINTER_SIZE, Bitmap.Config.ARGB_8888);
				}
				Rect destRect = new Rect();
				Canvas canvas = new Canvas(mPenBitmap);
				canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				SpenPen penObj = null;
				try {
					penObj = mPenManager.createPreviewPen(penInfo);
					// The magic pen gets no sample stroke. A backdrop image is drawn along the
					// bottom of the bitmap instead, using the alpha of the requested color.
					if (penInfo.className.compareTo("com.samsung.android.sdk.pen.pen.preload.MagicPen") == 0) {
						BitmapDrawable drawable = (BitmapDrawable) getDrawable("snote_popup_pensetting_preview_alpha");
						if (mDensity == 1) {
							// Example: on a density-1 screen with size 30, the backdrop fills (0,
							// 190)-(60, 220); other densities use a width of 100.
							destRect.set(0, PEN_POINTER_SIZE - 10, 60, (int) (PEN_POINTER_SIZE - 10 + size));
						} else {
							destRect.set(0, PEN_POINTER_SIZE - 10, 100, (int) (PEN_POINTER_SIZE - 10 + size));
						}
						// The top byte of the ARGB color is its alpha, so 0x80FF0000 gives 128.
						// Alpha is reset to 255 afterwards so later draws with this paint are
						// opaque.
						mPenPaint.setAlpha((color >> 24) & 0xFF);
						if (drawable != null) {
							canvas.drawBitmap(drawable.getBitmap(), null, destRect, mPenPaint);
						}
						mPenPaint.setAlpha(255);

						// The magic pen is only attached to the bitmap here; no stroke is drawn
						// with it.
						penObj.setBitmap(mPenBitmap);
					} else {
						penObj.setBitmap(mPenBitmap);
						penObj.setColor(color);
						// Sizes above MAX_PEN_SIZE are clamped, so 150 becomes 100.
						float minPenSize = size > MAX_PEN_SIZE ? MAX_PEN_SIZE : size;
						if (penInfo.className.compareTo("com.samsung.android.sdk.pen.pen.preload.Marker") == 0
								|| penInfo.className.compareTo("com.samsung.android.sdk.pen.pen.preload.BrushPen") == 0
								|| penInfo.className.compareTo("com.samsung.android.sdk.pen.pen.preload.ObliquePen") == 0) {
							// These three pen types draw at half the clamped size, so a requested
							// 150 ends up as 50.
							penObj.setSize(minPenSize / 2);
						} else {
							penObj.setSize(minPenSize);
						}

						// Draw a sample stroke from mPoints[0] to mPoints[2]
						RectF dirtyRect = new RectF();
						// The timestamps are made up. The stroke reaches the pen as one down
						// event, ten move events and one up event, with the down time taken from
						// the current clock.
						long downTime = System.currentTimeMillis();
						MotionEvent event = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN,
								mPoints[0].x, mPoints[0].y, mPressures[0], minPenSize, 0, 0, 0, 0, 0);
						penObj.draw(event, dirtyRect);
						event.recycle();

						// The segment from the first point to the last is split into 11 steps, and
						// moves are sent at steps 1 to 10. The x step is (150-50)/11 ≈ 9.09, the y
						// step is 0, and the pressure step is (0.4-0.8)/11 ≈ -0.036. So move 10
						// lands at x ≈ 140.9 with pressure ≈ 0.436, before the up event at x =
						// 150.
						float x = (mPoints[2].x - mPoints[0].x) / 11;
						float y = (mPoints[2].y - mPoints[0].y) / 11;
						float pres = (mPressures[2] - mPressures[0]) / 11;
						long eventTime = downTime + TIMESTAMP_GAP;
						for (int j = 1; j <= 10; j++) {
							// Move events are spaced 5 ms apart, from down time plus 105 ms to
							// down time plus 150 ms.
							eventTime += 5;
							event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE,
									mPoints[0].x + j * x, mPoints[0].y + j * y,
									mPressures[0] + (j * pres), minPenSize, 0, 0, 0, 0, 0);
							penObj.draw(event, dirtyRect);
							event.recycle();
						}
						// The up event comes at down time plus 700 ms, well after the last move.
						eventTime = downTime + TIMESTAMP_GAP * 7;
						event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP,
								mPoints[2].x, mPoints[2].y, mPressures[2], minPenSize, 0, 0, 0, 0, 0);
						penObj.draw(event, dirtyRect);
						event.recycle();
					}
					// The pen is detached and destroyed before the result is cached, so no pen
					// still holds the shared bitmap afterwards.
					penObj.setBitmap(null);
					mPenManager.destroyPreviewPen(penObj);
					penObj = null;
					// The cache key records the requested size, not the clamped or halved size, so
					// an identical request hits the cache.
					mPenIcon.name = className;
					mPenIcon.color = color;
					mPenIcon.size = size;
					mPenIcon.drawable = new BitmapDrawable(mSdkResources, mPenBitmap);
					return mPenIcon.drawable;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only after a drawing exception; the shared bitmap holds no valid image.
				if (penObj != null) {
					try {
						penObj.setBitmap(null);
						mPenManager.destroyPreviewPen(penObj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Clearing the cached drawable makes the next call redraw, even with the same
				// inputs.
				mPenIcon.drawable = null;
				return null;
			}
		}
		// Reached when no installed pen has this class name, or when className is null.
		return null;
	}

	/**
	 * Built on the first call and kept until close(); if the resource is missing, the field stays
	 * null and each call tries again.
	 */
	public Drawable getDrawableShapeImage() {
		if (mShapeIcon == null) {
			Bitmap bitmap = getDrawableWithResize("airview_pointer_shape");
			if (bitmap == null) {
				return null;
			}
			mShapeIcon = new BitmapDrawable(mSdkResources, bitmap);
		}

		return mShapeIcon;
	}

	/**
	 * Decodes the named drawable at 70x70 and draws it into a new 100x100 transparent bitmap at 23
	 * dp, clamped to 70 pixels. The icon is centered and then nudged by a density-based offset.
	 * Returns null when resources are missing, the name is unknown, or decoding fails.
	 */
	private Bitmap getDrawableWithResize(String drawableName) {

		if (mSdkResources == null) {
			return null;
		}

		int resId = mSdkResources.getIdentifier(drawableName, "drawable", Spen.getSpenPackageName());
		if (resId == 0) {
			return null;
		}

		// Example: density 2 gives 46 pixels; density 3.5 gives 80, which is clamped to 70.
		final int iconSize = (int) (23 * mDensity);

		final int maxIconSize = 70;
		int resizeImgSize = (iconSize > maxIconSize) ? maxIconSize : iconSize;

		// The image is always decoded at 70x70, and the draw below scales it again to
		// resizeImgSize.
		Drawable drawable = resizeImage(mSdkResources, resId, maxIconSize, maxIconSize);
		if (drawable == null) {
			return null;
		}

		int icSizeHalf = 50;
		Bitmap bitmap = Bitmap.createBitmap(icSizeHalf * 2, icSizeHalf * 2, Bitmap.Config.ARGB_8888);
		// Shifts the icon one dp left and one dp down. At density 2 with a 46-pixel icon, the
		// translate is (-2 + 27, 2 + 27) = (25, 29).
		int xOff = (int) (-1 * mDensity);
		int yOff = (int) (1 * mDensity);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		canvas.save();
		canvas.translate(xOff + (icSizeHalf - resizeImgSize / 2), yOff + (icSizeHalf - resizeImgSize / 2));
		drawable.setBounds(0, 0, resizeImgSize, resizeImgSize);
		drawable.draw(canvas);
		canvas.restore();

		return bitmap;
	}

	/**
	 * Draws the eraser pointer image in a 100x100 bitmap, scaled to the size clamped to 10..100. A
	 * gradient shape is centered, while a bitmap image goes at the top-left. The result is cached
	 * by the requested size, so only a change of size redraws it.
	 */
	public Drawable getDrawableEraserImage(float size) {
		if (mSdkResources == null) {
			return null;
		}

		if (mEraserIcon.drawable != null && mEraserIcon.equals(size)) {
			return mEraserIcon.drawable;
		}

		Drawable drawable = getDrawable("airview_pointer_eraser_50");
		if (drawable == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(MAX_PEN_SIZE, MAX_PEN_SIZE, Bitmap.Config.ARGB_8888);
		Bitmap srcBitmap = null;
		// A BitmapDrawable supplies its bitmap to drawBitmap below; a GradientDrawable is drawn
		// directly, so srcBitmap stays null for it.
		if (drawable instanceof BitmapDrawable) {
			srcBitmap = ((BitmapDrawable) drawable).getBitmap();
			if (srcBitmap == null) {
				return null;
			}
		}

		// Stored before clamping, so sizes 150 and 200 are cached separately even though both draw
		// at 100.
		mEraserIcon.size = size;
		// Example: size 4 is raised to 10, and size 150 is lowered to 100.
		if (size > MAX_PEN_SIZE) {
			size = MAX_PEN_SIZE;
		} else if (size < 10) {
			size = 10;
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

		Rect destRect = new Rect();
		destRect.set(0, 0, (int) size, (int) size);

		if (drawable instanceof GradientDrawable) {
			canvas.save();
			// Centers the shape: size 10 gives an offset of 50 - 5 = 45 on both axes.
			canvas.translate(MAX_PEN_SIZE / 2 - size / 2, MAX_PEN_SIZE / 2 - size / 2);
			((GradientDrawable) drawable).setBounds(destRect);
			((GradientDrawable) drawable).draw(canvas);
			canvas.restore();
		} else {
			// Bitmap images are scaled into the top-left size x size square, not centered.
			canvas.drawBitmap(srcBitmap, null, destRect, null);
		}

		mEraserIcon.drawable = new BitmapDrawable(mSdkResources, bitmap);
		return mEraserIcon.drawable;
	}

	/**
	 * Draws an uncached black oval outline, 4 pixels wide, centered at (102, 102) in a new 204x204
	 * bitmap, with half-widths size*strokeX and size*strokeY. Example: size 20, strokeX 1.5 and
	 * strokeY 1 give the rect (72, 82)-(132, 122). Half-widths above 102 reach past the bitmap
	 * edge and are clipped.
	 */
	public Drawable getDrawableEraserImage(float size, float strokeX, float strokeY) {
		if (mSdkResources == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(204, 204, Bitmap.Config.ARGB_8888);

		float sx = size * strokeX;
		float sy = size * strokeY;

		RectF rect = new RectF(
				102 - sx,
				102 - sy,
				102 + sx,
				102 + sy
				);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4.0f);
		paint.setColor(Color.BLACK);
		paint.setAlpha(255);
		paint.setAntiAlias(true);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		canvas.drawOval(rect, paint);

		return new BitmapDrawable(mSdkResources, bitmap);
	}

	/**
	 * Uses the same build-once caching as the shape icon, with the remover resource.
	 */
	public Drawable getDrawableRemoverImage() {
		if (mRemoverIcon == null) {
			Bitmap bitmap = getDrawableWithResize("airview_pointer_eraser");
			if (bitmap == null) {
				return null;
			}
			mRemoverIcon = new BitmapDrawable(mSdkResources, bitmap);
		}

		return mRemoverIcon;
	}

	/**
	 * Uncached; places the remover image in a fixed rectangle of a new 100x100 bitmap. It is 35x35
	 * at (0, 45) when density is exactly 1, and 70x70 at (0, 20) otherwise.
	 */
	public Drawable getDrawableRemoverImage(float size, float strokeX, float strokeY) {
		if (mSdkResources == null) {
			return null;
		}

		Drawable drawable = getDrawable("airview_pointer_eraser");
		if (drawable == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

		// The cast requires the decoder to return a BitmapDrawable for this resource.
		Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
		if (srcBitmap == null) {
			return null;
		}

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

		Rect destRect = new Rect();

		if (mDensity == 1) {
			destRect.set(0, 45, 35, 80);
		} else {
			destRect.set(0, 20, 70, 90);
		}
		canvas.drawBitmap(srcBitmap, null, destRect, null);

		return new BitmapDrawable(mSdkResources, bitmap);
	}

	/**
	 * Built once: the color-picker icon is decoded at 57x57 and placed in the top-right of a
	 * 100x100 bitmap, covering x 43..100 and y 0..57.
	 */
	public Drawable getDrawableSpoidImage() {
		if (mSdkResources == null) {
			return null;
		}

		if (mSpoidIcon == null) {
			int ICON_SIZE_MDPI = 57;
			int resourceId = mSdkResources.getIdentifier("snote_toolbar_icon_spuit", "drawable",
					Spen.getSpenPackageName());
			if (resourceId == 0) {
				return null;
			}
			Drawable drawable = resizeImage(mSdkResources, resourceId, ICON_SIZE_MDPI, ICON_SIZE_MDPI);
			if (drawable == null) {
				return null;
			}

			Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
			if (srcBitmap == null) {
				return null;
			}
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			Rect destRect = new Rect();
			destRect.set(43, 0, 100, ICON_SIZE_MDPI);
			canvas.drawBitmap(srcBitmap, null, destRect, null);

			mSpoidIcon = new BitmapDrawable(mSdkResources, bitmap);
		}

		return mSpoidIcon;
	}

	/**
	 * Tints the arrow icon with the requested color; the result is cached by color, so repeated
	 * calls with the same color reuse the drawable.
	 */
	public Drawable getDrawableHighlightImage(int color) {
		if (mSdkResources == null) {
			return null;
		}

		if (mHighlightIcon.drawable != null && mHighlightIcon.equals(color)) {
			return mHighlightIcon.drawable;
		}

		mHighlightIcon.color = color;

		Bitmap bitmap = getDrawableWithResize("change_style_arrow");
		if (bitmap == null) {
			return null;
		}

		// getTintImage recycles its input, which here is the bitmap just built and not referenced
		// anywhere else.
		Bitmap tintImage = getTintImage(bitmap, mHighlightIcon.color);
		mHighlightIcon.drawable = new BitmapDrawable(mSdkResources, tintImage);
		return mHighlightIcon.drawable;
	}

	/**
	 * Shape 0 selects the lasso pointer and shape 1 the rectangle pointer; any other value returns
	 * null. The icon is decoded at 23 dp, clamped to 80 pixels, centered in a 100x100 bitmap and
	 * cached by shape.
	 */
	public Drawable getDrawableSelectionImage(int shape) {
		if (mSdkResources == null) {
			return null;
		}

		if (mSelectionIcon.drawable != null && mSelectionIcon.equals(shape)) {
			return mSelectionIcon.drawable;
		}
		mSelectionIcon.type = shape;

		int resId = 0;
		if (shape == 0) {
			resId = mSdkResources.getIdentifier("airview_pointer_lasso", "drawable", Spen.getSpenPackageName());
		} else if (shape == 1) {
			resId = mSdkResources.getIdentifier("airview_pointer_rectangle", "drawable", Spen.getSpenPackageName());
		}
		if (resId == 0) {
			return null;
		}

		// Example: density 3 gives 69 pixels, centered at offset 50 - 34 = 16; density 4 gives 92,
		// which is clamped to 80 at offset 10.
		int iconSize = (int) (23 * mDensity);
		int ICON_SIZE_MDPI = iconSize > 80 ? 80 : iconSize;
		Drawable drawable = resizeImage(mSdkResources, resId, ICON_SIZE_MDPI, ICON_SIZE_MDPI);
		if (drawable == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
		if (srcBitmap == null) {
			return null;
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

		canvas.save();
		canvas.translate(50 - ICON_SIZE_MDPI / 2, 50 - ICON_SIZE_MDPI / 2);
		drawable.setBounds(0, 0, ICON_SIZE_MDPI, ICON_SIZE_MDPI);
		drawable.draw(canvas);
		canvas.restore();

		mSelectionIcon.drawable = new BitmapDrawable(mSdkResources, bitmap);
		return mSelectionIcon.drawable;
	}

	/**
	 * Looks up the resource id by name in the SDK package and decodes it with
	 * SpenScreenCodecDecoder; returns null when resources are missing or the name is unknown.
	 */
	private Drawable getDrawable(String drawableName) {
		if (mSdkResources != null) {
			int resId = mSdkResources.getIdentifier(drawableName, "drawable", Spen.getSpenPackageName());
			if (resId != 0) {
				return SpenScreenCodecDecoder.getDrawable(mSdkResources, resId);
			}
		}
		return null;
	}

	/**
	 * Decodes the raw resource stream and scales it to exactly newSizeW x newSizeH with filtering,
	 * ignoring the aspect ratio. For example, a 114x114 image resized to 57 uses a scale of 0.5 on
	 * both axes. The stream is closed before the null check, so a failed decode still releases it.
	 */
	private Drawable resizeImage(Resources resources, int imageRId, int newSizeW, int newSizeH) {
		if (mSdkResources == null) {
			return null;
		}
		InputStream is = resources.openRawResource(imageRId);
		Bitmap srcBitmap = SpenScreenCodecDecoder.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (srcBitmap == null) {
			return null;
		}

		int srcW = srcBitmap.getWidth();
		int srcH = srcBitmap.getHeight();

		Matrix matrix = new Matrix();

		float scalePercentW = (float) newSizeW / srcW;
		float scalePercentH = (float) newSizeH / srcH;
		matrix.postScale(scalePercentW, scalePercentH);
		srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcW, srcH, matrix, true);
		Drawable drawable = new BitmapDrawable(resources, srcBitmap);
		return drawable;
	}

	/**
	 * Invalid arguments (missing resources, a null name or a negative size) are reported through
	 * SpenError code 7. The image is stretched into a bitmap dpSize dp wide and dpStartRectSize dp
	 * tall. minPos is set to half of dpSize in pixels, so dpSize 20 at density 2 gives 40 pixels
	 * and minPos (20, 20). Any exception returns null.
	 */
	public Drawable resizeImage(String drawableName, int dpSize, int dpStartRectSize, float angle, Point minPos) {
		if (mSdkResources == null || drawableName == null || dpSize < 0 || dpStartRectSize < 0) {
			SpenError.ThrowUncheckedException(7);
			return null;
		}

		try {
			int imageRId = mSdkResources.getIdentifier(drawableName, "drawable", Spen.getSpenPackageName());
			if (imageRId == 0) {
				return null;
			}

			Bitmap srcBitmap = BitmapFactory.decodeResource(mSdkResources, imageRId);
			if (srcBitmap == null) {
				return null;
			}

			int srcW = srcBitmap.getWidth();
			int srcH = srcBitmap.getHeight();

			DisplayMetrics dm = mSdkResources.getDisplayMetrics();
			int newStartRectSizeW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, dm);
			int newStartRectSizeH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpStartRectSize, dm);
			int newSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, dm);

			minPos.set(newSize / 2, newSize / 2);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			Bitmap resizeBitmap = Bitmap.createBitmap(newStartRectSizeW, newStartRectSizeH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resizeBitmap);
			// The canvas is rotated before drawing, so the stretched image turns about the bitmap
			// center and any part past the edges is clipped.
			canvas.rotate(angle, newStartRectSizeW / 2.0f, newStartRectSizeH / 2.0f);
			canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcW, srcH),
					new Rect(0, 0, newStartRectSizeW, newStartRectSizeH), paint);
			Drawable drawable = new BitmapDrawable(mSdkResources, resizeBitmap);
			return drawable;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores one drawable per pen class name, replacing any earlier entry; null names are ignored,
	 * and the map is created on first use.
	 */
	public void setPenTooltipImage(String className, Drawable drawable) {
		if (className != null) {
			if (mPenImageMap == null) {
				mPenImageMap = new HashMap<String, Drawable>();
			}
			mPenImageMap.put(className, drawable);
		}
	}

	/**
	 * SRC_IN keeps each pixel's alpha from the source and replaces its color, so the shape keeps
	 * its outline in the new color. The input bitmap is recycled, so callers must not use it
	 * afterwards.
	 */
	public Bitmap getTintImage(Bitmap bitmap, int color) {

		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, Mode.SRC_IN));
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(resultBitmap);
		mCanvas.drawBitmap(bitmap, 0, 0, paint);
		bitmap.recycle();

		return resultBitmap;
	}
}
