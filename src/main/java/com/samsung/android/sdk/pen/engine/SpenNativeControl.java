package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ActionInViewListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The control over the selected objects, which the native engine keeps behind SpenControlManager's
 * handle: a box around them that moves them when dragged inside and resizes them by its corners,
 * through the page doc, one history step a drag; or, for a text box, the edit box of
 * SpenControlManager over it. The view hands it selections and touches as its
 * ActionInViewListener and draws it over the page.
 */
public class SpenNativeControl extends ActionInViewListener {
    /**
     * onSelectObject press types: a selection made by the app, by the selection tool, or by a tap
     * of the text tool (which edits a text box).
     */
    public static final int PRESS_APP = 0;
    public static final int PRESS_SELECTION = 1;
    public static final int PRESS_TEXT = 2;

    private static final int MODE_NONE = 0;
    private static final int MODE_OBJECT = 1;
    private static final int MODE_TEXT = 2;
    private static final int DRAG_NONE = -1;
    private static final int DRAG_MOVE = 4;
    private static final float HANDLE_RADIUS_DP = 12.0f;

    private static final HashMap<Long, SpenNativeControl> CONTROLS = new HashMap<>();
    private static long lastHandle;

    private final long handle;
    private SpenControlManager manager;
    private SpenPageDoc page;
    private ViewGroup canvasLayout;
    private int mode = MODE_NONE;
    private final ArrayList<SpenObjectBase> objects = new ArrayList<>();
    private SpenObjectTextBox editing;
    private boolean touchEnabled = true;
    private int drag = DRAG_NONE;
    private final PointF down = new PointF();
    private RectF downRect;
    private final ArrayList<RectF> downRects = new ArrayList<>();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpenNativeControl() {
        synchronized (CONTROLS) {
            handle = ++lastHandle;
            CONTROLS.put(handle, this);
        }
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(0xFF1E88E5);
        handlePaint.setColor(0xFF1E88E5);
    }

    /**
     * What SpenControlManager.Builder takes as the native control.
     */
    public long getHandle() {
        return handle;
    }

    static SpenNativeControl find(long handle) {
        synchronized (CONTROLS) {
            return CONTROLS.get(handle);
        }
    }

    void init(SpenControlManager manager) {
        this.manager = manager;
    }

    void release() {
        closeControl();
        synchronized (CONTROLS) {
            CONTROLS.remove(handle);
        }
        manager = null;
    }

    /**
     * The layout that the text edit box is put in; without one no text box is edited.
     */
    public void setCanvasLayout(ViewGroup layout) {
        canvasLayout = layout;
        if (manager != null) {
            manager.setCanvasLayout(layout);
        }
    }

    /**
     * The page the control acts on. The control manager is given none: the app's text sizes are
     * the page's own units (its pages are as wide as the view), which the manager would otherwise
     * convert by page width / 360 on their way to and from the edited text box.
     */
    public void setPageDoc(SpenPageDoc page) {
        this.page = page;
    }

    private SpenPageDoc page() {
        return page;
    }

    private SpenControlManager.CoordinateInfo coordinates() {
        SpenControlManager.CoordinateInfo info = new SpenControlManager.CoordinateInfo();
        if (manager != null && manager.mActionListener != null) {
            manager.mActionListener.onRequestCoordinateInfo(info);
        }
        return info;
    }

    private void requestUpdate() {
        if (manager != null && manager.mActionListener != null) {
            manager.mActionListener.onRequestUpdateCanvas();
        }
    }

    private RectF toScreen(RectF page) {
        SpenControlManager.CoordinateInfo c = coordinates();
        return new RectF((page.left - c.pan.x) * c.zoomRatio + c.startPos.x, (page.top - c.pan.y) * c.zoomRatio + c.startPos.y,
                (page.right - c.pan.x) * c.zoomRatio + c.startPos.x, (page.bottom - c.pan.y) * c.zoomRatio + c.startPos.y);
    }

    private RectF objectRect(boolean drawn) {
        RectF union = null;
        for (SpenObjectBase object : objects) {
            RectF r = drawn ? object.getDrawnRect() : object.getRect();
            if (union == null) {
                union = r;
            } else {
                union.set(Math.min(union.left, r.left), Math.min(union.top, r.top), Math.max(union.right, r.right), Math.max(union.bottom, r.bottom));
            }
        }
        return union != null ? union : new RectF();
    }

    /**
     * The box around the objects as it shows in the view.
     */
    RectF getControlRect() {
        return mode == MODE_NONE ? new RectF() : toScreen(objectRect(true));
    }

    void getControlObject(ArrayList<SpenObjectBase> out) {
        if (mode != MODE_NONE) {
            out.addAll(objects);
        }
    }

    @Override
    public boolean onSelectObject(ArrayList<SpenObjectBase> objectList, int pressType, int selectType, float x, float y, int flag) {
        close(false);
        if (manager == null || objectList == null || objectList.isEmpty()) {
            return false;
        }
        objects.addAll(objectList);
        if (objects.size() == 1 && objects.get(0) instanceof SpenObjectTextBox && pressType == PRESS_TEXT && canvasLayout != null) {
            mode = MODE_TEXT;
            editing = (SpenObjectTextBox) objects.get(0);
            page().startHistoryGroup();
            manager.onTextBoxFocusChanged(editing, true);
            placeTextBox();
            if (manager.getTextBox() != null) {
                manager.getTextBox().showSoftInput();
            }
        } else {
            mode = MODE_OBJECT;
            manager.onControlFocusChanged(true);
            showMenu();
        }
        requestUpdate();
        return true;
    }

    private void placeTextBox() {
        SpenNativeTextBox textBox = manager.getTextBox();
        if (textBox != null && editing != null) {
            textBox.place(toScreen(editing.getRect()), coordinates().zoomRatio);
        }
    }

    private void showMenu() {
        RectF rect = getControlRect();
        manager.onContextMenu(true, rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean isControlEnabled() {
        return mode != MODE_NONE;
    }

    @Override
    public boolean isEditableTextBox() {
        return mode == MODE_TEXT;
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Closes the control and leaves nothing selected.
     */
    @Override
    public void closeControl() {
        close(true);
    }

    private void close(boolean deselect) {
        if (mode == MODE_NONE) {
            return;
        }
        int was = mode;
        mode = MODE_NONE;
        drag = DRAG_NONE;
        if (was == MODE_TEXT) {
            SpenObjectTextBox box = editing;
            editing = null;
            manager.onTextBoxFocusChanged(box, false);
            page().stopHistoryGroup();
        } else {
            manager.onContextMenu(false, 0, 0, 0, 0);
            manager.onControlFocusChanged(false);
        }
        objects.clear();
        SpenPageDoc page = page();
        if (deselect && page != null && page.getSelectedObjectCount() > 0) {
            page.selectObject((SpenObjectBase) null);
        }
        requestUpdate();
    }

    /**
     * After the page changed, for instance by undo: drops the objects that left it.
     */
    @Override
    public void fitControlToObject() {
        SpenPageDoc page = page();
        if (mode != MODE_NONE && page != null) {
            objects.removeIf(object -> !page.isObjectContained(object));
            if (objects.isEmpty()) {
                close(true);
            } else if (mode == MODE_TEXT) {
                placeTextBox();
            }
        }
    }

    @Override
    public void onZoom(float deltaX, float deltaY, float ratio) {
        if (mode == MODE_TEXT) {
            placeTextBox();
        }
        if (mode != MODE_NONE) {
            manager.updateContextMenuPos();
        }
    }

    /**
     * A touch outside the box (or, while a text box is edited, outside its edit box, which takes
     * the touches on it) closes the control and goes on to the view's tool. Inside, a drag moves
     * the objects, or resizes them from a corner, keeping the opposite corner in its place.
     */
    @Override
    public boolean onTouchControl(MotionEvent event, int toolType) {
        if (mode == MODE_NONE || !touchEnabled) {
            return false;
        }
        SpenPageDoc page = page();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF box = getControlRect();
                drag = mode == MODE_OBJECT ? hitHandle(box, event.getX(), event.getY()) : DRAG_NONE;
                if (drag == DRAG_NONE) {
                    close(true);
                    return false;
                }
                down.set(event.getX(), event.getY());
                downRect = objectRect(false);
                downRects.clear();
                for (SpenObjectBase object : objects) {
                    downRects.add(object.getRect());
                }
                manager.onContextMenu(false, 0, 0, 0, 0);
                page.startHistoryGroup();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_NONE) {
                    return false;
                }
                dragTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag == DRAG_NONE) {
                    return false;
                }
                dragTo(event.getX(), event.getY());
                drag = DRAG_NONE;
                page.stopHistoryGroup();
                showMenu();
                return true;
            default:
                return drag != DRAG_NONE;
        }
    }

    /**
     * Corners 0 to 3 clockwise from the top left, DRAG_MOVE inside the box.
     */
    private int hitHandle(RectF box, float x, float y) {
        float radius = HANDLE_RADIUS_DP * density();
        float[] xs = {box.left, box.right, box.right, box.left};
        float[] ys = {box.top, box.top, box.bottom, box.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) <= radius && Math.abs(y - ys[i]) <= radius) {
                return i;
            }
        }
        RectF inside = new RectF(box);
        inside.inset(-radius, -radius);
        return inside.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    private float density() {
        return manager != null && manager.mContext != null ? manager.mContext.getResources().getDisplayMetrics().density : 1.0f;
    }

    private void dragTo(float x, float y) {
        float zoom = coordinates().zoomRatio;
        float dx = (x - down.x) / zoom;
        float dy = (y - down.y) / zoom;
        RectF to = new RectF(downRect);
        if (drag == DRAG_MOVE) {
            to.offset(dx, dy);
        } else {
            float min = 1.0f;
            if (drag == 0 || drag == 3) {
                to.left = Math.min(downRect.left + dx, to.right - min);
            } else {
                to.right = Math.max(downRect.right + dx, to.left + min);
            }
            if (drag == 0 || drag == 1) {
                to.top = Math.min(downRect.top + dy, to.bottom - min);
            } else {
                to.bottom = Math.max(downRect.bottom + dy, to.top + min);
            }
        }
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).setRect(map(downRects.get(i), downRect, to), false);
        }
        requestUpdate();
    }

    /**
     * Where r lands when from is moved and scaled onto to.
     */
    private static RectF map(RectF r, RectF from, RectF to) {
        float sx = from.width() != 0 ? to.width() / from.width() : 1.0f;
        float sy = from.height() != 0 ? to.height() / from.height() : 1.0f;
        return new RectF(to.left + (r.left - from.left) * sx, to.top + (r.top - from.top) * sy,
                to.left + (r.right - from.left) * sx, to.top + (r.bottom - from.top) * sy);
    }

    /**
     * Draws the box and its corner handles, in view coordinates.
     */
    public void draw(Canvas canvas) {
        if (mode != MODE_OBJECT) {
            return;
        }
        float density = density();
        RectF box = getControlRect();
        boxPaint.setStrokeWidth(2 * density);
        boxPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        canvas.drawRect(box, boxPaint);
        float radius = HANDLE_RADIUS_DP * density / 2;
        canvas.drawCircle(box.left, box.top, radius, handlePaint);
        canvas.drawCircle(box.right, box.top, radius, handlePaint);
        canvas.drawCircle(box.right, box.bottom, radius, handlePaint);
        canvas.drawCircle(box.left, box.bottom, radius, handlePaint);
    }

    /**
     * Puts the image of the file at the top left of what the view shows, at its own size on
     * screen, and selects it.
     */
    void appendImageObject(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        SpenPageDoc page = page();
        if (bitmap == null || page == null) {
            return;
        }
        SpenControlManager.CoordinateInfo c = coordinates();
        SpenObjectImage image = new SpenObjectImage();
        image.setImage(bitmap);
        image.setRect(new RectF(c.pan.x, c.pan.y, c.pan.x + bitmap.getWidth() / c.zoomRatio, c.pan.y + bitmap.getHeight() / c.zoomRatio), true);
        page.appendObject(image);
        page.selectObject(image);
    }

    /**
     * Puts a text box with the text at the top left of what the view shows and selects it.
     */
    void appendTextObject(String text) {
        SpenPageDoc page = page();
        if (text == null || page == null) {
            return;
        }
        SpenControlManager.CoordinateInfo c = coordinates();
        SpenObjectTextBox box = new SpenObjectTextBox();
        box.setText(text);
        RectF rect = new RectF(c.pan.x, c.pan.y, c.pan.x + page.getWidth() / 2.0f, c.pan.y);
        box.setRect(rect, true);
        SpenTextMeasure measure = new SpenTextMeasure(manager.mContext);
        measure.setObjectText(box);
        rect.bottom += measure.getMinHeight();
        measure.close();
        box.setRect(rect, true);
        page.appendObject(box);
        page.selectObject(box);
    }
}
