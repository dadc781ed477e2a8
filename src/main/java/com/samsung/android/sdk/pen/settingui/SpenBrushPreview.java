/*
 * Custom view that previews a pen style by replaying a synthetic stroke through a pen plugin into
 * an offscreen bitmap. onLayout records the view bounds, and makePoints samples an S-shaped cubic
 * curve between padded ends into point and pressure arrays. onSizeChanged allocates the bitmap.
 * onDraw resolves the plugin for mPenType and configures its size, color and settings. It then
 * clears the bitmap, feeds down, move and up MotionEvents along the curve with per-type points and
 * timing, and copies the bitmap to the canvas. setPenType and setPenPlugin must run before layout
 * and drawing, since makePoints and onDraw dereference them directly.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.spen.R;

import java.util.ArrayList;

class SpenBrushPreview extends View {
    /**
     * Static, so setStrokePointNum changes the sample count for every instance. It must stay at or
     * below INIT_NUM_POINTS, since mPoints, mPressures and mOilBrush2Points are sized from the
     * initial counts in construct.
     */
    private static int NUM_POINTS = 20;
    private static int INIT_NUM_POINTS = 20;
    /**
     * One more than the curve samples, leaving room for the OilBrush2 tail point written past the
     * curve end.
     */
    private static int OILBRUSH2_NUM_POINTS = 21;
    private static int CANVAS_WIDTH_VEINNA = 1600;
    /**
     * Static: construct overwrites it from a dimension resource and setScale scales it in place,
     * so the latest instance's values apply to all.
     */
    private static int PREVIEW_STROKE_PADDING = 35;
    /**
     * Interleaved x,y pairs for NUM_POINTS samples; the last pair is pinned to the exact curve
     * end.
     */
    private float[] mPoints;
    /**
     * Cached watercolor samples; null means they are rebuilt on the next draw.
     */
    private float[] mWaterColorPoints;
    private float[] mOilBrush2Points;
    /**
     * Number of valid x,y pairs in mWaterColorPoints, derived from curve length and stroke width.
     */
    private int mWaterColorPointCount = 20;
    /**
     * Per-point pressures falling from 0.7, used by the brush-pen and generic strokes.
     */
    private float[] mPressures;
    private float mStrokeWidth = 20.0F;
    /**
     * Set by setStrokeSize so the watercolor samples are rebuilt, since their count depends on
     * stroke width.
     */
    private boolean mStrokeWidthChanged = false;
    /**
     * Packed ARGB; the default is opaque black.
     */
    private int mColor = -16777216;
    private Paint mBitmapPaint;
    private Bitmap mBitmap;
    /**
     * Layout bounds from onLayout; width and height of the preview curve are derived from them.
     */
    private int mleft = 0;
    private int mright = 0;
    private int mtop = 0;
    private int mbottom = 0;
    private Context mContext;
    private String mPenType;
    private String mAdvancedSetting;
    private SpenPenPluginManager mPenPluginManager;
    private ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    /**
     * Passed to every plugin draw call.
     */
    private RectF mRect;
    private boolean mIsEraserEnabled = false;

    public SpenBrushPreview(Context context) {
        super(context);
        this.construct(context);
    }

    public SpenBrushPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.construct(context);
    }

    public SpenBrushPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.construct(context);
    }

    /**
     * Shared setup for all three constructors.
     */
    public void construct(Context context) {
        this.mContext = context;
        this.mPoints = new float[INIT_NUM_POINTS * 2];
        this.mPressures = new float[INIT_NUM_POINTS];
        this.mOilBrush2Points = new float[OILBRUSH2_NUM_POINTS * 2];
        this.mRect = new RectF();
        this.mBitmapPaint = new Paint(4);
        // The resource value is already whole pixels; rounding only converts it back from float.
        PREVIEW_STROKE_PADDING = Math.round(this.getDimensionPixelSize(R.dimen.brush_pen_preview_padding));
    }

    /**
     * Guarded by mContext, so a second close does nothing. Afterwards the view must not be laid
     * out or drawn again, since the arrays and bitmap are gone.
     */
    public void close() {
        if(this.mContext != null) {
            this.mPoints = null;
            this.mPressures = null;
            this.mWaterColorPoints = null;
            this.mOilBrush2Points = null;
            this.mPenType = null;
            if(this.mBitmap != null) {
                this.mBitmap.recycle();
                this.mBitmap = null;
            }

            this.mRect = null;
            this.mBitmapPaint = null;
            this.mContext = null;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reacts only to real bound changes. Dropping mWaterColorPoints makes the watercolor curve
        // resample for the new size at the next draw.
        if(this.mContext != null && changed) {
            this.mleft = l;
            this.mtop = t;
            this.mright = r;
            this.mbottom = b;
            this.mWaterColorPoints = null;
            this.makePoints();
        }

    }

    /**
     * Runs on every draw, so the points follow any change to mPenType or NUM_POINTS made since the
     * last layout.
     */
    private void checkResolution() {
        this.makePoints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes keep the previous bitmap. The isRecycled check keeps an already recycled
        // bitmap from being recycled twice.
        if(w > 0 && h > 0) {
            if(this.mBitmap != null && !this.mBitmap.isRecycled()) {
                this.mBitmap.recycle();
            }

            this.mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // -1 means no plugin matches mPenType, and nothing is drawn, not even the clear.
        int pluginIndex = this.mPenPluginManager.getPenPluginIndexByPenName(this.mPenType);
        if(pluginIndex != -1) {
            // Plugins load lazily; if loading still leaves no object, the draw is skipped.
            if(this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject() == null) {
                this.mPenPluginManager.loadPenPlugin(this.mContext, this.mPenType);
                if(this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject() == null) {
                    return;
                }
            }

            // The plugin draws into the preview bitmap only during this call and is detached from
            // it again after the stroke.
            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().setBitmap(this.mBitmap);
            // The advanced setting string is applied only when the plugin reports this attribute
            // and a string has been set.
            if(this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().getPenAttribute(4) && this.mAdvancedSetting != null) {
                this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().setAdvancedSetting(this.mAdvancedSetting);
            }

            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().setSize(this.mStrokeWidth);
            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().setColor(this.mColor);
            // In eraser mode, a plugin whose eraser is on is switched off so the sample stroke
            // paints.
            if(this.mIsEraserEnabled && this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().isEraserEnabled()) {
                this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().setEraserEnabled(false);
            }

            // Clearing to fully transparent makes each draw start from an empty bitmap instead of
            // layering strokes.
            this.mBitmap.eraseColor(0);
            this.checkResolution();
            long downTime;
            MotionEvent event;
            if(this.mPenType.contains("OilBrush2")) {
                // Despite its name, eventTime holds the number of points to replay.
                int eventTime;
                // A size below 100 replays all NUM_POINTS + 1 points, including the tail point;
                // larger sizes stop at the curve end. For size 40, 40 * 2.5 = 100, which is below 250.
                if(this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().getSize() * 2.5F < 250.0F) {
                    eventTime = NUM_POINTS + 1;
                } else {
                    eventTime = NUM_POINTS;
                }

                // Timestamps count down after the down event. Point i is stamped downTime +
                // (eventTime - i) * 5 ms, so with 21 points the first move is 100 ms after down
                // and the up event only 5 ms after.
                downTime = 0L;

                for(int i = 0; i < eventTime; ++i) {
                    if(i == 0) {
                        downTime = System.currentTimeMillis();
                        // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. Pressure
                        // is fixed at 1.0 and the size field carries the stroke width.
                        event = MotionEvent.obtain(downTime, downTime, 0, this.mOilBrush2Points[i * 2] + 0.0F, this.mOilBrush2Points[i * 2 + 1], 1.0F, this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                        this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                        event.recycle();
                    } else if(i == eventTime - 1) {
                        event = MotionEvent.obtain(downTime, downTime + (eventTime - i) * 5L, 1, this.mOilBrush2Points[i * 2] - 0.0F, this.mOilBrush2Points[i * 2 + 1], 1.0F, this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                        this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                        event.recycle();
                    } else {
                        event = MotionEvent.obtain(downTime, downTime + (eventTime - i) * 5L, 2, this.mOilBrush2Points[i * 2], this.mOilBrush2Points[i * 2 + 1], 1.0F, this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                        this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                        event.recycle();
                    }
                }
            } else {
                MotionEvent rotationEvent;
                long eventTime1;
                int i;
                if(this.mPenType.contains("BrushPen")) {
                    // Here eventTime1 holds the down timestamp and downTime the running offset
                    // from it.
                    eventTime1 = 0L;
                    downTime = 0L;

                    for(i = 0; i < NUM_POINTS; ++i) {
                        if(i == 0) {
                            eventTime1 = System.currentTimeMillis();
                            event = MotionEvent.obtain(eventTime1, eventTime1, 0, this.mPoints[i * 2] + 0.0F, this.mPoints[i * 2 + 1], this.mPressures[i], this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            // Each event goes through SpenSettingUtil.createEvent with fixed
                            // arguments -1.57 and 0; the derived event is drawn, and both are
                            // recycled.
                            rotationEvent = SpenSettingUtil.createEvent(event, -1.57F, 0.0F);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(rotationEvent, this.mRect);
                            rotationEvent.recycle();
                            event.recycle();
                        } else if(i == NUM_POINTS - 1) {
                            // Each step adds NUM_POINTS - i ms, so intervals shrink. With 20
                            // points the offsets run 19, 37 and so on up to 190 ms at the up
                            // event.
                            downTime += (long)(NUM_POINTS - i);
                            event = MotionEvent.obtain(eventTime1, eventTime1 + downTime, 1, this.mPoints[i * 2] - 0.0F, this.mPoints[i * 2 + 1], this.mPressures[i], this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            rotationEvent = SpenSettingUtil.createEvent(event, -1.57F, 0.0F);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(rotationEvent, this.mRect);
                            rotationEvent.recycle();
                            event.recycle();
                        } else {
                            downTime += (long)(NUM_POINTS - i);
                            event = MotionEvent.obtain(eventTime1, eventTime1 + downTime, 2, this.mPoints[i * 2], this.mPoints[i * 2 + 1], this.mPressures[i], this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            rotationEvent = SpenSettingUtil.createEvent(event, -1.57F, 0.0F);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(rotationEvent, this.mRect);
                            event.recycle();
                            rotationEvent.recycle();
                        }
                    }
                } else if(this.mPenType.contains("WaterColorBrush")) {
                    // Watercolor points are cached and rebuilt only on first use, after a layout
                    // change or after a size change.
                    if(this.mStrokeWidthChanged || this.mWaterColorPoints == null) {
                        // Watercolor uses twice the base padding, so the curve runs from
                        // paddingWidth to paddingWidth + width.
                        int paddingWidth = PREVIEW_STROKE_PADDING * 2;
                        int width = this.mright - this.mleft - paddingWidth * 2;
                        int height = this.mbottom - this.mtop;
                        float sx = paddingWidth;
                        float sy = height / 2.0F;
                        float ex = paddingWidth + (float)width;
                        float ey = height / 2.0F;
                        Path bezierPath = new Path();
                        bezierPath.moveTo(sx, sy);
                        // Control points at a quarter and three quarters of the width, on the top
                        // and bottom edges, bend the line into an S.
                        bezierPath.cubicTo(paddingWidth + width / 4.0F, 0.0F, paddingWidth + width / 4.0F * 3.0F, height, ex, ey);
                        PathMeasure pathMeasure = new PathMeasure(bezierPath, false);
                        // For example, a curve 500 px long with width 20 gives 500 / 20 * 10 = 250
                        // points. Wider strokes get fewer points, and the cast truncates.
                        this.mWaterColorPointCount = (int)(pathMeasure.getLength() / this.mStrokeWidth * 10.0F);
                        this.mWaterColorPoints = new float[this.mWaterColorPointCount * 2];
                        // The last point is set to the exact end because the loop below samples
                        // only up to (count - 1) / count of the length.
                        this.mWaterColorPoints[(this.mWaterColorPointCount - 1) * 2] = ex;
                        this.mWaterColorPoints[(this.mWaterColorPointCount - 1) * 2 + 1] = sy;

                        float[] outCoord;
                        for(i = 0; i < this.mWaterColorPointCount - 1; ++i) {
                            float distance = pathMeasure.getLength() * (1.0F / this.mWaterColorPointCount * i);
                            outCoord = new float[]{0.0F, 0.0F};
                            pathMeasure.getPosTan(distance, outCoord, null);
                            this.mWaterColorPoints[i * 2] = outCoord[0];
                            this.mWaterColorPoints[i * 2 + 1] = outCoord[1];
                        }

                        // Cleared only after a full rebuild, so a later size change triggers
                        // another one.
                        this.mStrokeWidthChanged = false;
                    }

                    eventTime1 = 0L;

                    // Pressure is fixed at 0.5 and events are 20 ms apart, so 250 points span 4980
                    // ms from down to up.
                    for(i = 0; i < this.mWaterColorPointCount; ++i) {
                        if(i == 0) {
                            eventTime1 = System.currentTimeMillis();
                            event = MotionEvent.obtain(eventTime1, eventTime1, 0, this.mWaterColorPoints[i * 2] + 0.0F, this.mWaterColorPoints[i * 2 + 1], 0.5F, this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                            event.recycle();
                        } else if(i == this.mWaterColorPointCount - 1) {
                            event = MotionEvent.obtain(eventTime1, eventTime1 + i * 20L, 1, this.mWaterColorPoints[i * 2] - 0.0F, this.mWaterColorPoints[i * 2 + 1], 0.5F, this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                            event.recycle();
                        } else {
                            event = MotionEvent.obtain(eventTime1, eventTime1 + i * 20L, 2, this.mWaterColorPoints[i * 2], this.mWaterColorPoints[i * 2 + 1], 0.5F, this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                            event.recycle();
                        }
                    }
                } else {
                    // Generic pens replay mPoints with mPressures at 20 ms steps; 20 points end
                    // with the up event at 380 ms.
                    eventTime1 = 0L;

                    for(i = 0; i < NUM_POINTS; ++i) {
                        if(i == 0) {
                            eventTime1 = System.currentTimeMillis();
                            event = MotionEvent.obtain(eventTime1, eventTime1, 0, this.mPoints[i * 2] + 0.0F, this.mPoints[i * 2 + 1], this.mPressures[i], this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                            event.recycle();
                        } else if(i == NUM_POINTS - 1) {
                            event = MotionEvent.obtain(eventTime1, eventTime1 + i * 20L, 1, this.mPoints[i * 2] - 0.0F, this.mPoints[i * 2 + 1], this.mPressures[i], this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                            event.recycle();
                        } else {
                            event = MotionEvent.obtain(eventTime1, eventTime1 + i * 20L, 2, this.mPoints[i * 2], this.mPoints[i * 2 + 1], this.mPressures[i], this.mStrokeWidth, 0, 0.0F, 0.0F, 0, 0);
                            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().draw(event, this.mRect);
                            event.recycle();
                        }
                    }
                }
            }

            // Detaching the bitmap keeps the plugin from drawing into the preview outside onDraw.
            this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().setBitmap(null);
            // Turns the plugin eraser on again whenever mIsEraserEnabled is set.
            if(this.mIsEraserEnabled) {
                this.mPenPluginInfoList.get(pluginIndex).getPenPluginObject().setEraserEnabled(true);
            }

            // The finished stroke is composited at the view origin.
            canvas.drawBitmap(this.mBitmap, 0.0F, 0.0F, this.mBitmapPaint);
        }

    }

    /**
     * Marks the watercolor samples for rebuilding at the next draw.
     */
    public void setStrokeSize(float size) {
        this.mStrokeWidth = size;
        this.mStrokeWidthChanged = true;
    }

    public void setStrokeAlpha(int alpha) {
        // Replaces only the top byte and keeps RGB; only the low 8 bits of alpha survive the
        // shift. Alpha 128 on opaque black gives 0x80000000.
        this.mColor = alpha << 24 | this.mColor & 16777215;
    }

    /**
     * Replaces all four channels including alpha, so setStrokeAlpha has to follow it to override
     * alpha.
     */
    public void setStrokeColor(int color) {
        this.mColor = color;
    }

    /**
     * Matched by substring in makePoints and onDraw, so "OilBrush2" also matches the "OilBrush"
     * padding rule.
     */
    public void setPenType(String penType) {
        this.mPenType = penType;
    }

    public void setStrokeAdvancedSetting(String advancedSetting) {
        this.mAdvancedSetting = advancedSetting;
    }

    public void setEraserEnabled(boolean enabled) {
        this.mIsEraserEnabled = enabled;
    }

    /**
     * Caches the manager's list; indexes from getPenPluginIndexByPenName are looked up in it
     * during onDraw.
     */
    public void setPenPlugin(SpenPenPluginManager penPluginManager) {
        this.mPenPluginManager = penPluginManager;
        this.mPenPluginInfoList = this.mPenPluginManager.getPenPluginInfoList();
    }

    /**
     * Takes effect when makePoints next resamples, at the next layout or draw.
     */
    public void setStrokePointNum(int pointNum) {
        NUM_POINTS = pointNum;
    }

    public void setStrokeEndMargin(int endMargin) {
    }

    /**
     * Scales below 600 enlarge the shared padding by 1.7, and repeated calls compound: 35 becomes
     * 59, then 100.
     */
    public void setScale(float scale) {
        float dpiRate = 1.0F;
        if(scale < 600.0F) {
            dpiRate = 1.7F;
        }

        PREVIEW_STROKE_PADDING = (int)(PREVIEW_STROKE_PADDING * dpiRate);
    }

    /**
     * Chooses a padding per pen type and samples the S curve into both point arrays. It then fills
     * the falling pressures.
     */
    private void makePoints() {
        // Checks run in order: AirBrush 3x, Marker or WaterColor 2x, OilBrush 1.5x rounded, else
        // 1x. With padding 35 these give 105, 70, 53 and 35.
        int widthPadding = PREVIEW_STROKE_PADDING;
        if(this.mPenType.contains("AirBrush")) {
            widthPadding = PREVIEW_STROKE_PADDING * 3;
        } else if(!this.mPenType.contains("Marker") && !this.mPenType.contains("WaterColor")) {
            if(this.mPenType.contains("OilBrush")) {
                widthPadding = Math.round(PREVIEW_STROKE_PADDING * 1.5F);
            }
        } else {
            widthPadding = PREVIEW_STROKE_PADDING * 2;
        }

        // For a 600 px wide view and padding 35, width is 530 and the curve runs from x=35 to
        // x=565 along the vertical middle.
        int width = this.mright - this.mleft - widthPadding * 2;
        int height = this.mbottom - this.mtop;
        // End points are pinned exactly, because the sampling loops stop one step short of the
        // curve end.
        this.mPoints[(NUM_POINTS - 1) * 2] = widthPadding + (float)width;
        this.mPoints[(NUM_POINTS - 1) * 2 + 1] = height / 2.0F;
        this.mOilBrush2Points[(NUM_POINTS - 1) * 2] = widthPadding + (float)width;
        this.mOilBrush2Points[(NUM_POINTS - 1) * 2 + 1] = height / 2.0F;
        Path bezierPath = new Path();
        bezierPath.moveTo(widthPadding, height / 2.0F);
        bezierPath.cubicTo(widthPadding + width / 4.0F, 0.0F, widthPadding + width / 4.0F * 3.0F, height, widthPadding + (float)width, height / 2.0F);
        PathMeasure pathMeasure = new PathMeasure(bezierPath, false);

        int j;
        float outCoord;
        float[] outCoord1;
        for(j = 0; j < NUM_POINTS - 1; ++j) {
            // Sample j sits at j / NUM_POINTS of the curve length, so samples are evenly spaced by
            // arc length.
            outCoord = pathMeasure.getLength() * (1.0F / NUM_POINTS * j);
            outCoord1 = new float[]{0.0F, 0.0F};
            pathMeasure.getPosTan(outCoord, outCoord1, null);
            this.mPoints[j * 2] = outCoord1[0];
            this.mPoints[j * 2 + 1] = outCoord1[1];
        }

        // Same samples as mPoints, written into the OilBrush2 array, which keeps one extra tail
        // slot.
        for(j = 0; j < NUM_POINTS - 1; ++j) {
            outCoord = pathMeasure.getLength() * (1.0F / NUM_POINTS * j);
            outCoord1 = new float[]{0.0F, 0.0F};
            pathMeasure.getPosTan(outCoord, outCoord1, null);
            this.mOilBrush2Points[j * 2] = outCoord1[0];
            this.mOilBrush2Points[j * 2 + 1] = outCoord1[1];
        }

        // The tail point lies 12 px right of and 7 px above the curve end; OilBrush2 replays it
        // only for small sizes.
        this.mOilBrush2Points[NUM_POINTS * 2] = 12.0F + (widthPadding + (float)width);
        this.mOilBrush2Points[NUM_POINTS * 2 + 1] = height / 2.0F - 7.0F;
        this.mPressures[0] = 0.7F;
        // With 20 points, delta is 0.015, so pressure falls from 0.7 to 0.415 at the last point.
        float delta = 0.3F / NUM_POINTS;

        for(j = 1; j < NUM_POINTS; ++j) {
            this.mPressures[j] = this.mPressures[j - 1] - delta;
        }

    }

    /**
     * Reads resources through mContext, so it works only before close.
     */
    private float getDimensionPixelSize(int resId) {
        return this.mContext.getResources().getDimensionPixelSize(resId);
    }
}
