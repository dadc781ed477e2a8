package com.samsung.android.sdk.pen.document;

import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * An object on a page. While it lies on a page (directly or in a container there), each change
 * made through its setters goes into the page's history and is told to the page's view.
 */
public abstract class SpenObjectBase {
    /**
     * getType() values; getObjectList and the find methods take a mask of 1 << (type - 1).
     */
    public static final int TYPE_STROKE = 1;
    public static final int TYPE_TEXT_BOX = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_CONTAINER = 4;

    final RectF rect = new RectF();
    boolean visible = true;
    HashMap<String, Integer> extraInt = new HashMap<>();
    HashMap<String, String> extraString = new HashMap<>();
    HashMap<String, Integer> sorInt = new HashMap<>();
    /**
     * The page this object lies on, or null.
     */
    SpenPageDoc page;

    public abstract int getType();

    public RectF getRect() {
        return new RectF(rect);
    }

    /**
     * A stroke's points and a container's objects are moved and scaled with the rect. regulate
     * sorts a rect given right to left or bottom to top.
     */
    public void setRect(RectF rect, boolean regulate) {
        SpenObjectBase before = beforeChange();
        RectF to = new RectF(rect);
        if (regulate) {
            to.sort();
        }
        applyRect(to);
        afterChange(before);
    }

    void applyRect(RectF to) {
        rect.set(to);
    }

    /**
     * The rect that drawing the object covers.
     */
    public RectF getDrawnRect() {
        return getRect();
    }

    /**
     * Nothing in the program rotates objects.
     */
    public float getRotation() {
        return 0.0f;
    }

    /**
     * Objects may lie outside the view; nothing in the program restricts them.
     */
    public boolean isOutOfViewEnabled() {
        return true;
    }

    /**
     * Hidden objects are not drawn, found or counted by getObjectCount(false). Not recorded in
     * the history: the text control hides the box it edits.
     */
    public void setVisibility(boolean visible) {
        this.visible = visible;
        if (page != null) {
            page.notifyChanged();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 0 when the key was never set.
     */
    public int getExtraDataInt(String key) {
        Integer value = extraInt.get(key);
        return value != null ? value : 0;
    }

    public void setExtraDataInt(String key, int value) {
        extraInt.put(key, value);
    }

    /**
     * null when the key was never set.
     */
    public String getExtraDataString(String key) {
        return extraString.get(key);
    }

    public void setExtraDataString(String key, String value) {
        extraString.put(key, value);
    }

    public int getSorDataInt(String key) {
        Integer value = sorInt.get(key);
        return value != null ? value : 0;
    }

    public void setSorDataInt(String key, int value) {
        sorInt.put(key, value);
    }

    /**
     * Makes this object the same as src, which must be of the same type.
     */
    public void copy(SpenObjectBase src) {
        SpenObjectBase before = beforeChange();
        assign(src);
        afterChange(before);
    }

    /**
     * Copies src's values without touching the history.
     */
    void assign(SpenObjectBase src) {
        rect.set(src.rect);
        visible = src.visible;
        extraInt = new HashMap<>(src.extraInt);
        extraString = new HashMap<>(src.extraString);
        sorInt = new HashMap<>(src.sorInt);
    }

    void setPage(SpenPageDoc page) {
        this.page = page;
    }

    SpenObjectBase snapshot() {
        SpenObjectBase copy = create(getType());
        copy.assign(this);
        return copy;
    }

    /**
     * The state before a change, kept only while the object lies on a page.
     */
    SpenObjectBase beforeChange() {
        return page != null ? snapshot() : null;
    }

    void afterChange(SpenObjectBase before) {
        if (page != null && before != null) {
            page.objectChanged(this, before);
        }
    }

    static SpenObjectBase create(int type) {
        switch (type) {
            case TYPE_STROKE:
                return new SpenObjectStroke();
            case TYPE_TEXT_BOX:
                return new SpenObjectTextBox();
            case TYPE_IMAGE:
                return new SpenObjectImage();
            case TYPE_CONTAINER:
                return new SpenObjectContainer();
            default:
                throw new IllegalArgumentException("unknown object type " + type);
        }
    }

    void write(DataOutputStream out) throws IOException {
        SpenNoteFile.writeRect(out, rect);
        out.writeBoolean(visible);
        SpenNoteFile.writeIntMap(out, extraInt);
        SpenNoteFile.writeStringMap(out, extraString);
        SpenNoteFile.writeIntMap(out, sorInt);
    }

    void read(DataInputStream in) throws IOException {
        rect.set(SpenNoteFile.readRect(in));
        visible = in.readBoolean();
        extraInt = SpenNoteFile.readIntMap(in);
        extraString = SpenNoteFile.readStringMap(in);
        sorInt = SpenNoteFile.readIntMap(in);
    }

    static void writeObject(DataOutputStream out, SpenObjectBase object) throws IOException {
        out.writeInt(object.getType());
        object.write(out);
    }

    static SpenObjectBase readObject(DataInputStream in) throws IOException {
        int type = in.readInt();
        if (type < TYPE_STROKE || type > TYPE_CONTAINER) {
            throw new IOException("unknown object type " + type);
        }
        SpenObjectBase object = create(type);
        object.read(in);
        return object;
    }

    /**
     * Grows into to take in r, or sets it to r when first. Unlike RectF.union this keeps the
     * rect of a straight horizontal or vertical stroke, which has no height or width.
     */
    static void include(RectF into, boolean first, RectF r) {
        if (first) {
            into.set(r);
        } else {
            into.set(Math.min(into.left, r.left), Math.min(into.top, r.top), Math.max(into.right, r.right), Math.max(into.bottom, r.bottom));
        }
    }

    /**
     * Where r lands when the rect from is moved and scaled onto the rect to.
     */
    static RectF mapRect(RectF r, RectF from, RectF to) {
        return new RectF(mapX(r.left, from, to), mapY(r.top, from, to), mapX(r.right, from, to), mapY(r.bottom, from, to));
    }

    static float mapX(float x, RectF from, RectF to) {
        float scale = from.width() != 0 ? to.width() / from.width() : 1.0f;
        return to.left + (x - from.left) * scale;
    }

    static float mapY(float y, RectF from, RectF to) {
        float scale = from.height() != 0 ? to.height() / from.height() : 1.0f;
        return to.top + (y - from.top) * scale;
    }
}
