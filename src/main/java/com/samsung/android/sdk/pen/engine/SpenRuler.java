/*
 * Implements an on-screen ruler view: an image drawn inside mRect and rotated by mRotate degrees
 * about the rectangle's centre, which fingers can drag or rotate. onTouchEvent maps each finger
 * touch into the ruler's unrotated frame and picks a gesture mode: move, two-finger rotate, or
 * rotate by dragging one end. It then updates mRect or mRotate. onDraw paints the image and,
 * through UpdateHandler, schedules the next invalidate, so drawing repeats while the ruler is
 * shown. getProjectionInfo projects a point onto the rotated top edge, and setScreenSize must
 * place mRect before touches can land, since an empty Rect contains nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EdgeEffect;

import com.samsung.android.sdk.pen.util.SPenUtilImage;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class SpenRuler extends View {
    /**
     * Set true by init and cleared by the DISMISS fade-out in UpdateHandler; while true, onDraw
     * paints the image and keeps scheduling redraws.
     */
    boolean                             mShow                       = false;
    private Rect                        mRect;
    private Drawable                    mBgImage;
    private Paint                       mPaint;
    /**
     * Top-left (A) and top-right (B) corners of the ruler after rotation, plus their distance;
     * seeded by the first setScreenSize and recomputed by each getProjectionInfo.
     */
    private double                      mAX;
    private double                      mAY;
    private double                      mBX;
    private double                      mBY;
    private double                      mLength;
    /**
     * Centre of mRect as computed in getProjectionInfo.
     */
    private double                      mCX;
    private double                      mCY;
    private SPenUtilImage               mDrawableImg;
    private int                         mScreenW;
    private int                         mScreenH;
    /**
     * Two screen points; the direction from point 1 to point 2 gives the rotation angle. They are
     * filled by findRotatePoint or by the edge-rotate branches.
     */
    private int                         prevX1                      = 0;
    private int                         prevY1                      = 0;
    private int                         prevX2                      = 0;
    private int                         prevY2                      = 0;
    /**
     * Gesture modes stored in mTouchActionType; NORMAL means no gesture is in progress.
     */
    private static final int            TOUCH_ACTION_TYPE_NORMAL    = 0;
    private static final int            TOUCH_ACTION_TYPE_MOVE      = 1;
    private static final int            TOUCH_ACTION_TYPE_ROTATE    = 2;
    /**
     * Pointer whose motion drives move and edge-rotate gestures; INVALID_POINTER_ID between
     * gestures.
     */
    private int                         mActivePointerId            = -1;
    private int                         mTouchActionType            = 0;
    private float                       mLastTouchX;
    private float                       mLastTouchY;
    private float                       mMaxDeltaX;
    private float                       mMaxDeltaY;
    private float                       mDeltaX;
    private float                       mDeltaY;
    private static final int            INVALID_POINTER_ID          = -1;
    /**
     * Rotation in whole degrees, kept in [0, 360); canvas.rotate works in the y-down view frame,
     * so positive values turn the image clockwise on screen.
     */
    private float                       mRotate;
    private static final String         TAG                         = "SpenRuler";
    /**
     * Width, in the ruler's unrotated frame, of the zone at each end where one finger rotates the
     * ruler instead of moving it; with a 1600-wide ruler the middle 1200 units drag it.
     */
    private static final int            EDGE_ROTATE_REGION_WIDTH    = 200;
    /**
     * Default ruler size used by setScreenSize.
     */
    private static final int            RULER_WIDTH                 = 1600;
    private static final int            RULER_HEIGHT                = 300;
    private static final int            TOUCH_ACTION_TYPE_LEFT_EDGE_ROTATE  = 3;
    private static final int            TOUCH_ACTION_TYPE_RIGHT_EDGE_ROTATE = 4;

    /**
     * Per tool-type action codes, written by init and setToolTypeAction.
     */
    private SparseIntArray              mToolAndActionMap;
    private boolean                     mEnable;
    private UpdateHandler               mHandler;
    private int                         mRatioBitmapW;
    private int                         mRatioBitmapH;
    private int                         mFrameStartX;
    private int                         mFrameStartY;
    private int                         mRtoCvsItstFrmWidth;
    private int                         mRtoCvsItstFrmHeight;

    public SpenRuler(Context context) {
        super(context);
        this.init(context);
    }

    public SpenRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public SpenRuler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Starts the ruler shown but not enabled, with no rotation, and loads its background image;
     * mRect stays empty until setScreenSize.
     */
    private void init(Context context) {
        Log.d("SpenRuler", " !!! !!! init() Called");
        this.mEnable = false;

        this.mShow = true;
        this.mRect = new Rect();
        this.mRotate = 0.0F;
        this.mPaint = new Paint();
        this.mPaint.setColor(-2136890459);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mDrawableImg = new SPenUtilImage(context, "", 1.0F);
        this.mBgImage = this.mDrawableImg.setDrawableImg("tool_ruler");
        // UpdateHandler uses the no-argument Handler constructor, so it binds to the Looper of the
        // thread constructing this view.
        this.mHandler = new UpdateHandler(this, this);
        this.mToolAndActionMap = new SparseIntArray(10);
        this.mToolAndActionMap.put(5, 1);
    }

    /**
     * Drops the rectangle, paint and tool map. onTouchEvent, onDraw and setScreenSize read mRect,
     * and onTouch and setToolTypeAction read the map, so none of them may run afterwards.
     */
    public void close() {
        this.mRect = null;
        this.mPaint = null;
        if (this.mToolAndActionMap != null) {
            this.mToolAndActionMap.clear();
            this.mToolAndActionMap = null;
        }

    }

    /**
     * Handles finger input only: any other tool type, and any event whose first pointer lies
     * outside the rotated ruler, returns false, so the event is not consumed. The check uses
     * pointer index 0 for every action, so a move that carries the first finger off the ruler is
     * ignored.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            return false;
        } else {
            int action = event.getAction();
            if (!this.isPointinRuler((int) event.getX(),
                    (int) event.getY())) {
                return false;
            } else {
                boolean handled = true;
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        float x = event.getX();
                        float y = event.getY();
                        PointF pt;
                        // Map the touch into the ruler's unrotated frame so the end zones are
                        // tested along the ruler's own length.
                        if (this.mRotate != 0.0F) {
                            pt = this.getRotatePoint(x, y,
                                    this.mRotate, (float) this.mRect.centerX(),
                                    (float) this.mRect.centerY());
                        } else {
                            pt = new PointF(x, y);
                        }

                        // The left zone is tested first, then the right zone, otherwise the touch
                        // starts a drag. Example: with left 480 and right 2080, pt.x 600 lies
                        // within 480..680, so the gesture is a left-edge rotate.
                        if (this.mRect.left <= pt.x && pt.x <= this.mRect.left + EDGE_ROTATE_REGION_WIDTH) {
                            this.mTouchActionType = TOUCH_ACTION_TYPE_LEFT_EDGE_ROTATE;
                        } else if (this.mRect.right - EDGE_ROTATE_REGION_WIDTH <= pt.x && pt.x <= this.mRect.right) {
                            this.mTouchActionType = TOUCH_ACTION_TYPE_RIGHT_EDGE_ROTATE;
                        } else {
                            this.mTouchActionType = TOUCH_ACTION_TYPE_MOVE;
                        }

                        // Raw screen coordinates, the base for drag deltas.
                        this.mLastTouchX = x;
                        this.mLastTouchY = y;
                        this.mActivePointerId = event.getPointerId(0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting the last finger or a cancel ends any gesture.
                        this.mActivePointerId = INVALID_POINTER_ID;
                        this.mTouchActionType = TOUCH_ACTION_TYPE_NORMAL;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drag: shift all four sides by the pointer's movement since the last
                        // event, truncated to whole pixels, so the size is kept.
                        if (this.mTouchActionType == TOUCH_ACTION_TYPE_MOVE) {
                            int pointerIndex = event.findPointerIndex(this.mActivePointerId);
                            float curX = event.getX(pointerIndex);
                            float curY = event.getY(pointerIndex);
                            float dx = curX - this.mLastTouchX;
                            float dy = curY - this.mLastTouchY;
                            this.mRect.left += (int) dx;
                            this.mRect.top += (int) dy;
                            this.mRect.right += (int) dx;
                            this.mRect.bottom += (int) dy;
                            this.mLastTouchX = curX;
                            this.mLastTouchY = curY;
                        } else if (this.mTouchActionType == TOUCH_ACTION_TYPE_ROTATE) {
                            // Two-finger rotate needs exactly two pointers; with any other count
                            // the gesture ends.
                            if (!this.findRotatePoint(event)) {
                                this.mTouchActionType = TOUCH_ACTION_TYPE_NORMAL;
                                return handled;
                            }

                            // Angle of the line from the left finger to the right finger (as
                            // ordered in the ruler frame), cut to whole degrees and wrapped into
                            // [0, 360). Example: prev1 (100,300) and prev2 (200,200) give
                            // atan2(-100,100) = -45, stored as 315.
                            double angle = Math.toDegrees(Math.atan2(
                                    (double) (this.prevY2 - this.prevY1),
                                    (double) (this.prevX2 - this.prevX1)));
                            float rotation = (float) ((int) angle);
                            Log.e("SpenRuler",
                                    " !!! !!! onTouchEvent() - KEYACTION - ROTATE - "
                                            + rotation);
                            if (rotation < 0.0F) {
                                rotation += 360.0F;
                                Log.e("SpenRuler",
                                        " !!! !!! onTouchEvent() - KEYACTION - ROTATE EEEE - "
                                                + rotation);
                            }

                            Log.e("SpenRuler",
                                    " !!! !!! onTouchEvent() - KEYACTION - ROTATE - "
                                            + rotation);
                            this.mRotate = rotation;
                        } else if (this.mTouchActionType == TOUCH_ACTION_TYPE_LEFT_EDGE_ROTATE) {
                            // Left end: angle of the line from the finger to the ruler centre, so
                            // the left end follows the finger while the centre stays fixed.
                            // Example: finger (400,400) and centre (800,400) give 0 degrees.
                            int idx = event.findPointerIndex(this.mActivePointerId);
                            this.prevX1 = (int) event.getX(idx);
                            this.prevY1 = (int) event.getY(idx);
                            Log.e("SpenRuler",
                                    " !!! !!! edge 111111111  00 r1 "
                                            + this.mRotate);
                            Log.e("SpenRuler",
                                    " !!! !!! edge 111111111  00 "
                                            + this.getRotatePoint(
                                            (float) this.mRect.right,
                                            (float) ((this.mRect.top + this.mRect.bottom) / 2),
                                            this.mRotate,
                                            (float) this.mRect.centerX(),
                                            (float) this.mRect.centerY()));
                            this.prevX2 = this.mRect.centerX();
                            this.prevY2 = this.mRect.centerY();
                            double angle = Math.toDegrees(Math.atan2((double) (this.prevY2 - this.prevY1), (double) (this.prevX2 - this.prevX1)));
                            this.mRotate = (float) ((int) angle);
                            if (this.mRotate < 0.0F) {
                                this.mRotate += 360.0F;
                            }
                        } else if(this.mTouchActionType == TOUCH_ACTION_TYPE_RIGHT_EDGE_ROTATE){
                            // Right end: angle of the line from the centre to the finger. Example:
                            // centre (800,400) and finger (800,800) give atan2(400,0) = 90
                            // degrees.
                            int idx = event.findPointerIndex(this.mActivePointerId);
                            this.prevX1 = this.mRect.centerX();
                            this.prevY1 = this.mRect.centerY();
                            Log.e("SpenRuler",
                                    " !!! !!! edge 111111111  00 r1 "
                                            + this.mRotate);
                            Log.e("SpenRuler",
                                    " !!! !!! edge 111111111  00 "
                                            + this.getRotatePoint(
                                            (float) this.mRect.right,
                                            (float) ((this.mRect.top + this.mRect.bottom) / 2),
                                            this.mRotate,
                                            (float) this.mRect.centerX(),
                                            (float) this.mRect.centerY()));
                            this.prevX2 = (int) event.getX(idx);
                            this.prevY2 = (int) event.getY(idx);
                            double angle = Math.toDegrees(Math.atan2((double) (this.prevY2 - this.prevY1), (double) (this.prevX2 - this.prevX1)));
                            this.mRotate = (float) ((int) angle);
                            if (this.mRotate < 0.0F) {
                                this.mRotate += 360.0F;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger landing inside the ruler switches to two-finger rotate;
                        // one landing outside leaves the current mode.
                        int pidx = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        int curX = (int) event.getX(pidx);
                        int curY = (int) event.getY(pidx);

                        if (this.isPointinRuler(curX, curY)) {
                            this.mTouchActionType = TOUCH_ACTION_TYPE_ROTATE;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // If the active finger lifts, tracking moves to index 1 when index 0
                        // lifted, else to index 0. The last position is reset to that finger so
                        // the next drag step does not jump. Any pointer going up returns to drag
                        // mode.
                        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        int pointerId = event.getPointerId(pointerIndex);
                        if (pointerId == this.mActivePointerId) {
                            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            this.mLastTouchX = event.getX(newPointerIndex);
                            this.mLastTouchY = event.getY(newPointerIndex);
                            this.mActivePointerId = event.getPointerId(newPointerIndex);
                        }

                        this.mTouchActionType = TOUCH_ACTION_TYPE_MOVE;
                }

                return handled;
            }
        }
    }

    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean bCallInvalidate = false;
        if (this.mRotate != 0.0F) {
            canvas.save();
            canvas.rotate(this.mRotate,
                    (this.mRect.left + this.mRect.right) / 2.0F,
                    (this.mRect.top + this.mRect.bottom) / 2.0F);
        }

        if (this.mBgImage != null && this.mShow) {
            this.mBgImage.setBounds(this.mRect.left, this.mRect.top,
                    this.mRect.right, this.mRect.bottom);
            this.mBgImage.draw(canvas);
            bCallInvalidate = true;
        }

        if (this.mRotate != 0.0F) {
            canvas.restore();
        }

        // Each frame that drew the ruler posts UPDATE, whose handler invalidates again, so the
        // view redraws repeatedly until mShow is cleared or the image is null.
        if (bCallInvalidate) {
            this.mHandler.sendEmptyMessage(UpdateHandler.UPDATE);
        }
    }

    /**
     * Projects the event's first pointer onto the line through the ruler's rotated top edge and
     * returns the foot of the perpendicular and its distance. Example: mRotate 0 and mRect
     * 100,50..1700,350 give A (100,50), B (1700,50) and unit (1,0); touch (300,80) gives offset 30
     * and along 200, so x 300, y 50, distance 30. The foot is not limited to the segment, and a
     * zero-width rectangle makes mLength 0.
     */
    public ProjectionInfo getProjectionInfo(MotionEvent event) {
        float x1 = event.getX();
        float y1 = event.getY();
        double sin = Math.sin(Math.toRadians((double) this.mRotate));
        double cos = Math.cos(Math.toRadians((double) this.mRotate));
        this.mCX = (double) ((float) (this.mRect.right + this.mRect.left) / 2.0F);
        this.mCY = (double) ((float) (this.mRect.bottom + this.mRect.top) / 2.0F);
        // Each corner is rotated about (mCX, mCY) with x' = dx·cos − dy·sin and y' = dx·sin +
        // dy·cos.
        this.mAX = ((double) this.mRect.left - this.mCX) * cos
                - ((double) this.mRect.top - this.mCY) * sin + this.mCX;
        this.mAY = ((double) this.mRect.left - this.mCX) * sin
                + ((double) this.mRect.top - this.mCY) * cos + this.mCY;
        this.mBX = ((double) this.mRect.right - this.mCX) * cos
                - ((double) this.mRect.top - this.mCY) * sin + this.mCX;
        this.mBY = ((double) this.mRect.right - this.mCX) * sin
                + ((double) this.mRect.top - this.mCY) * cos + this.mCY;
        this.mLength = Math.sqrt((this.mAX - this.mBX) * (this.mAX - this.mBX)
                + (this.mAY - this.mBY) * (this.mAY - this.mBY));
        double edgeDx = this.mBX - this.mAX;
        double edgeDy = this.mBY - this.mAY;
        double touchDx = (double) x1 - this.mAX;
        double touchDy = (double) y1 - this.mAY;
        double unitX = edgeDx / this.mLength;
        double unitY = edgeDy / this.mLength;
        // offset is the signed perpendicular offset (cross product with the unit direction). along
        // is the distance along the edge from A (dot product).
        double offset = touchDy * unitX - touchDx * unitY;
        double along = touchDx * unitX + touchDy * unitY;
        ProjectionInfo pi = new ProjectionInfo();
        pi.distance = (float) Math.abs(offset);
        pi.x = (float) (this.mAX + along * unitX);
        pi.y = (float) (this.mAY + along * unitY);
        return pi;
    }

    /**
     * Rotates the point by −mRotate about the centre, undoing the drawn rotation, then tests it
     * against the unrotated mRect. Offsets are truncated to ints, and Rect.contains excludes the
     * right and bottom edges and rejects an empty rect. Example: mRotate 90, centre (800,400) and
     * point (800,500) map to (900,400).
     */
    private boolean isPointinRuler(int rx, int ry) {
        double radians = Math.toRadians(-(double) this.mRotate);
        double cRot = Math.cos(radians);
        double sRot = Math.sin(radians);
        int sCx = this.mRect.centerX();
        int sCy = this.mRect.centerY();
        int tx = (int) (cRot * (double) (rx - sCx)
                - sRot * (double) (ry - sCy)) + sCx;
        int ty = (int) (sRot * (double) (rx - sCx)
                + cRot * (double) (ry - sCy)) + sCy;
        return this.mRect.contains(tx, ty);
    }

    /**
     * Same inverse rotation as isPointinRuler for any angle and centre, with the offsets truncated
     * to whole units before the centre is added back.
     */
    private PointF getRotatePoint(float x, float y, float rotate,
            float centerX, float centerY) {
        double radians = Math.toRadians(-(double) rotate);
        double cRot = Math.cos(radians);
        double sRot = Math.sin(radians);
        float tx = (int) (cRot * (double) (x - centerX)
                - sRot * (double) (y - centerY)) + centerX;
        float ty = (int) (sRot * (double) (x - centerX)
                + cRot * (double) (y - centerY)) + centerY;
        return new PointF(tx, ty);
    }

    /**
     * Needs exactly two pointers. It compares their x in the ruler's unrotated frame and stores
     * the one further left as point 1, so the angle from point 1 to point 2 follows the ruler's
     * left-to-right direction. The stored coordinates stay in screen space.
     */
    private boolean findRotatePoint(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount != 2) {
            return false;
        } else {
            float x1 = event.getX(0);
            float y1 = event.getY(0);
            float x2 = event.getX(1);
            float y2 = event.getY(1);
            double radians = Math.toRadians(-(double) this.mRotate);
            double cRot = Math.cos(radians);
            double sRot = Math.sin(radians);
            int sCx = this.mRect.centerX();
            int sCy = this.mRect.centerY();
            double tx = cRot * (double) (x1 - (float) sCx)
                    - sRot * (double) (y1 - (float) sCy) + sCx;
            double tx2 = cRot * (double) (x2 - (float) sCx)
                    - sRot * (double) (y2 - (float) sCy) + sCx;
            if (tx < tx2) {
                this.prevX1 = (int) x1;
                this.prevY1 = (int) y1;
                this.prevX2 = (int) x2;
                this.prevY2 = (int) y2;
            } else {
                this.prevX1 = (int) x2;
                this.prevY1 = (int) y2;
                this.prevX2 = (int) x1;
                this.prevY2 = (int) y1;
            }

            return true;
        }
    }

    /**
     * Centres the default 1600×300 ruler on the screen only while mRect is all zero, so later
     * calls keep a moved ruler. Example: a 2560×1600 screen gives 480,650..2080,950. A and B are
     * seeded as the unrotated top corners.
     */
    public void setScreenSize(int screenW, int screenH) {
        this.mScreenW = screenW;
        this.mScreenH = screenH;
        if (this.mRect.left == 0 && this.mRect.top == 0
                && this.mRect.right == 0 && this.mRect.bottom == 0) {
            this.mRect.set(this.mScreenW / 2 - RULER_WIDTH / 2, this.mScreenH / 2 - RULER_HEIGHT / 2,
                    this.mScreenW / 2 + RULER_WIDTH / 2, this.mScreenH / 2 + RULER_HEIGHT / 2);
            this.mAX = (double) this.mRect.left;
            this.mAY = (double) this.mRect.top;
            this.mBX = (double) this.mRect.right;
            this.mBY = (double) this.mRect.top;
            this.mLength = this.mBX - this.mAX;
        }

    }

    public void setRatioBitmapSize(int ratioBitmapW, int ratioBitmapH) {
        this.mRatioBitmapW = ratioBitmapW;
        this.mRatioBitmapH = ratioBitmapH;
    }

    public void setScreenInfo(int rtoCvsItstFrmWidth, int rtoCvsItstFrmHeight,
            int startX, int startY) {
        Log.d("SpenRuler", "setScreenInfo mRtoCvsItstFrmWidth="
                + rtoCvsItstFrmWidth + ", mRtoCvsItstFrmHeight="
                + rtoCvsItstFrmHeight + ", startX=" + startX + ", startY="
                + startY);
        this.mRtoCvsItstFrmWidth = rtoCvsItstFrmWidth;
        this.mRtoCvsItstFrmHeight = rtoCvsItstFrmHeight;
        this.mFrameStartX = startX;
        this.mFrameStartY = startY;
    }

    public void enableRuler(boolean enable) {
        this.mEnable = enable;
    }

    public boolean isEnable() {
        return this.mEnable;
    }

    /**
     * Reports mShow, which the DISMISS fade-out clears.
     */
    public boolean isWorking() {
        return this.mShow;
    }

    /**
     * Requests a redraw for each event passed in.
     */
    public void onTouch(MotionEvent event) {
        int action = event.getAction();
        int toolType = event.getToolType(0);
        float x = event.getX();
        float y = event.getY();
        if (toolType == MotionEvent.TOOL_TYPE_FINGER
                && this.mToolAndActionMap.get(toolType) != 1) {
            this.mToolAndActionMap.get(5);
        }

        this.invalidate();
    }

    /**
     * SparseIntArray.get returns 0 for tool types never set here.
     */
    public void setToolTypeAction(int toolType, int action) {
        this.mToolAndActionMap.put(toolType, action);
    }

    /**
     * Horizontal side for EdgeEffectLR; NONE when unset.
     */
    enum DirectionLR {
    	NONE, LEFT, RIGHT;
        private DirectionLR() {
        }
    }

    /**
     * Vertical side for EdgeEffectTB; NONE when unset.
     */
    enum DirectionTB {
    	NONE, TOP, BOTTOM;
        private DirectionTB() {
        }
    }

    /**
     * Wraps a platform EdgeEffect with an enable flag that starts false. Through reflection on the
     * effect's private mPaint field, it switches that paint to SRC_OVER blending. If the class or
     * field is missing or inaccessible, the exception is printed and the effect keeps its default
     * paint.
     */
    static class EdgeEffect2 {
    	public EdgeEffect effect;
    	public boolean enable;
    	final SpenRuler ruler;

    	public EdgeEffect2(SpenRuler ruler, Context context) {

    		this.ruler = ruler;
    		effect = new EdgeEffect(context);
    		enable = false;
    		try {
    			Class<?> edgeEffectClass = Class.forName("android.widget.EdgeEffect");
    			Field paintField = edgeEffectClass.getDeclaredField("mPaint");
    			paintField.setAccessible(true);
    			Paint paint = (Paint) paintField.get(effect);

    			PorterDuffXfermode xmode = new PorterDuffXfermode(
    					PorterDuff.Mode.SRC_OVER);
    			paint.setXfermode(xmode);

    		} catch (ClassNotFoundException e) {
    			e.printStackTrace();
    		} catch (NoSuchFieldException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		}

    	}

    	/**
    	 * Drops the effect; the wrapper must not be drawn with afterwards.
    	 */
    	public void close() {
    		effect = null;
    	}

    }

    /**
     * Edge effect bound to a horizontal side, with the x where it starts; direction begins at
     * NONE. Its ruler field hides the one in EdgeEffect2 and holds the same value.
     */
    static class EdgeEffectLR extends EdgeEffect2 {
    	public DirectionLR direction;
    	public float startX;
    	final SpenRuler ruler;

    	public EdgeEffectLR(SpenRuler ruler, Context context) {

    		super(ruler, context);
    		this.ruler = ruler;
    		direction = DirectionLR.NONE;
    		startX = 0.0F;
    	}

    	@Override
    	public void close() {
    		super.close();
    	}
    }

    /**
     * Edge effect bound to a vertical side, with the y where it starts; direction begins at NONE.
     */
    static class EdgeEffectTB extends EdgeEffect2 {
    	public DirectionTB direction;
    	public float startY;
    	final SpenRuler ruler;

    	public EdgeEffectTB(SpenRuler ruler, Context context) {


    		super(ruler, context);
    		this.ruler = ruler;
    		direction = DirectionTB.NONE;
    		startY = 0.0F;
    	}

    	public void close() {
    		super.close();
    	}

    }

    /**
     * Result of getProjectionInfo: the perpendicular distance from the touch to the top-edge line,
     * and the foot point on that line, in screen coordinates.
     */
    public static class ProjectionInfo {
    	float distance;
    	float x;
    	float y;

    }

    /**
     * Runs redraw and dismiss requests on the Looper of the thread that created it. It holds the
     * view through a WeakReference so pending messages do not keep the view alive. ruler is a
     * strong reference used by the fade-out.
     */
    @SuppressLint("HandlerLeak")
    static class UpdateHandler extends Handler {// Update Handler

    	public static final int DISMISS = 0;
    	public static final int UPDATE = 1;
    	private WeakReference<View> mView;
    	final SpenRuler ruler;

    	public UpdateHandler(SpenRuler ruler, SpenRuler view) {

    		super();
    		this.ruler = ruler;
    		mView = new WeakReference<View>(view);
    	}

    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		if (mView == null) { // no view reference held, do nothing
    			return;
    		}

    		View v = mView.get();

    		switch (msg.what) {
    		// Fades the view out over 200 ms. When the animation ends, mShow is cleared, which
    		// stops onDraw from drawing the image and posting further updates.
    		case DISMISS:
    			// dismiss/fadeout
    			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    			fadeOut.setDuration(200);
    			fadeOut.setAnimationListener(new Animation.AnimationListener() {

    				public void onAnimationStart(Animation animation) {

    				}

    				public void onAnimationEnd(Animation animation) {
    					Log.d("SpenRuler", "onAnimationEnd");
    					ruler.mShow = false;
    				}

    				public void onAnimationRepeat(Animation animation) {

    				}

    			});
    			v.startAnimation(fadeOut);
    			break;
    		// Second half of the redraw loop started in onDraw.
    		case UPDATE:
    			v.invalidate();
    			break;

    		// Unknown message codes are ignored.
    		default:
    			return;
    		}
    	}

    }
}
