/*
 * Groups objects under one rect that is rebuilt from the union of the children's rects. Appending
 * a child or setting a rect rebuilds it, and setting a rect first moves and scales each child onto
 * the new rect. The page link, copying and the file form are passed down to each child in turn.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A group of objects that move together; its rect is the union of theirs.
 */
public class SpenObjectContainer extends SpenObjectBase {
    private ArrayList<SpenObjectBase> objects = new ArrayList<>();

    @Override
    public int getType() {
        return TYPE_CONTAINER;
    }

    public ArrayList<SpenObjectBase> getObjectList() {
        // A new list, so changing it leaves the container's own list unchanged, though the objects
        // in it are the same ones.
        return new ArrayList<>(objects);
    }

    public void appendObject(SpenObjectBase object) {
        SpenObjectBase before = beforeChange();
        objects.add(object);
        // The child takes the container's page, so its own later changes go into that page's
        // history.
        object.setPage(page);
        updateRect();
        afterChange(before);
    }

    @Override
    public RectF getDrawnRect() {
        RectF drawn = new RectF();
        for (int i = 0; i < objects.size(); i++) {
            // An empty container gives an empty rect at the origin.
            include(drawn, i == 0, objects.get(i).getDrawnRect());
        }
        return drawn;
    }

    @Override
    void applyRect(RectF to) {
        for (SpenObjectBase object : objects) {
            // From (0,0,10,10) to (0,0,20,20), a child at (5,5,10,10) goes to (10,10,20,20); the
            // rect is then rebuilt from the children.
            object.applyRect(mapRect(object.rect, rect, to));
        }
        updateRect();
    }

    private void updateRect() {
        rect.setEmpty();
        for (int i = 0; i < objects.size(); i++) {
            include(rect, i == 0, objects.get(i).rect);
        }
    }

    @Override
    void setPage(SpenPageDoc page) {
        super.setPage(page);
        for (SpenObjectBase object : objects) {
            object.setPage(page);
        }
    }

    /**
     * The objects are copied too.
     */
    @Override
    void assign(SpenObjectBase src) {
        super.assign(src);
        objects = new ArrayList<>();
        for (SpenObjectBase object : ((SpenObjectContainer) src).objects) {
            // Each child is snapshotted, so the copy shares no child with src.
            SpenObjectBase copy = object.snapshot();
            copy.setPage(page);
            objects.add(copy);
        }
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        super.write(out);
        out.writeInt(objects.size());
        for (SpenObjectBase object : objects) {
            writeObject(out, object);
        }
    }

    @Override
    void read(DataInputStream in) throws IOException {
        super.read(in);
        int count = in.readInt();
        objects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            objects.add(readObject(in));
        }
    }
}
