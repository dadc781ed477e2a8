package com.samsung.android.sdk.pen.engineimpl.viewCommon;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseIntArray;

/**
 * What a view keeps of its page on screen: the page (contents) and screen sizes, the zoom and
 * where the page lies, and the action of each tool type. A page point (x, y) is drawn at
 * (x * zoom + delta.x, y * zoom + delta.y). A page narrower or lower than the screen is centred;
 * a larger one can be moved until its edges reach the screen's.
 */
public class SpenViewCommon {
    /**
     * Told after each change of the zoom or the page's place.
     */
    public interface Listener {
        void onViewChanged();
    }

    private float contentsWidth;
    private float contentsHeight;
    private int screenWidth;
    private int screenHeight;
    private float zoomScale = 1.0f;
    private float minZoom = 0.5f;
    private float maxZoom = 3.0f;
    private boolean zoomable = true;
    private final PointF delta = new PointF();
    private final SparseIntArray toolTypeActions = new SparseIntArray();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setContentsSize(float width, float height) {
        contentsWidth = width;
        contentsHeight = height;
        update();
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        update();
    }

    public float getContentsWidth() {
        return contentsWidth;
    }

    public float getContentsHeight() {
        return contentsHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public float getScaleX() {
        return zoomScale;
    }

    public float getScaleY() {
        return zoomScale;
    }

    /**
     * The tool types' actions (SpenSettingViewInterface); 0, no action, for a tool type never set.
     */
    public void setToolTypeAction(int toolType, int action) {
        toolTypeActions.put(toolType, action);
    }

    public int getToolTypeAction(int toolType) {
        return toolTypeActions.get(toolType, 0);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public boolean setMinZoom(float ratio) {
        if (ratio <= 0 || ratio > maxZoom) {
            return false;
        }
        minZoom = ratio;
        return true;
    }

    public boolean setMaxZoom(float ratio) {
        if (ratio < minZoom) {
            return false;
        }
        maxZoom = ratio;
        return true;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Multiplies the zoom by scale, within the limits, keeping the page point under the screen
     * point (centerX, centerY) in its place. Nothing changes while zooming is off.
     */
    public void zoom(float scale, float centerX, float centerY) {
        if (zoomable) {
            setZoom(zoomScale * scale, centerX, centerY);
        }
    }

    /**
     * Sets the zoom ratio, within the limits, keeping the page point under the screen point
     * (centerX, centerY) in its place.
     */
    public void setZoom(float ratio, float centerX, float centerY) {
        float to = Math.max(minZoom, Math.min(maxZoom, ratio));
        float pageX = (centerX - delta.x) / zoomScale;
        float pageY = (centerY - delta.y) / zoomScale;
        zoomScale = to;
        delta.set(centerX - pageX * to, centerY - pageY * to);
        update();
    }

    /**
     * Moves the page by the screen distance (dx, dy) the other way, as a drag does.
     */
    public void scroll(float dx, float dy) {
        setDelta(delta.x - dx, delta.y - dy);
    }

    public PointF getDelta() {
        return new PointF(delta.x, delta.y);
    }

    public void setDelta(float x, float y) {
        delta.set(x, y);
        update();
    }

    /**
     * The page point at the screen's top left, never left of or above the page.
     */
    public PointF getPan() {
        PointF start = getFrameStart();
        return new PointF((start.x - delta.x) / zoomScale, (start.y - delta.y) / zoomScale);
    }

    public void setPan(float x, float y) {
        PointF start = getFrameStart();
        setDelta(start.x - x * zoomScale, start.y - y * zoomScale);
    }

    /**
     * Where the page's drawing starts on screen: the margin of a page that is centred.
     */
    public PointF getFrameStart() {
        return new PointF(Math.max(0, delta.x), Math.max(0, delta.y));
    }

    public float toPageX(float screenX) {
        return (screenX - delta.x) / zoomScale;
    }

    public float toPageY(float screenY) {
        return (screenY - delta.y) / zoomScale;
    }

    public RectF toScreen(RectF page) {
        return new RectF(page.left * zoomScale + delta.x, page.top * zoomScale + delta.y,
                page.right * zoomScale + delta.x, page.bottom * zoomScale + delta.y);
    }

    /**
     * Keeps the page centred on an axis where it is smaller than the screen, and its edges
     * beyond the screen's where it is larger.
     */
    private void update() {
        delta.x = clamp(delta.x, screenWidth - contentsWidth * zoomScale);
        delta.y = clamp(delta.y, screenHeight - contentsHeight * zoomScale);
        if (listener != null) {
            listener.onViewChanged();
        }
    }

    private static float clamp(float value, float room) {
        return room >= 0 ? room / 2 : Math.max(room, Math.min(0, value));
    }
}
