/*
 * Holds a group's child items in ops and draws them in list order inside one canvas save/restore,
 * clipped to clip mapped into device pixels when clip is set. Soft-mask items, backdrop, form,
 * isolation, clip paths and mode are only stored through the setters; draw reads only clip and
 * ops. release and getCost both walk the children, so the group owns the items it holds.
 */
package com.pelveno.core;

import android.graphics.Path;

import com.b.a.a.geometry.XYRect;
import com.toolkit.pdf.PageCanvas;

import java.util.Vector;

/** A transparency group of the display list: its items drawn together under its clip. */
public final class GroupOp extends PageObject {
    public Vector ops = new Vector();
    boolean isolated;
    XYRect clip;
    Path[] clipPaths;
    Vector maskOps;
    XYRect backdrop;
    FormXObject form;
    int mode = 1;

    GroupOp(XYRect bounds, boolean isolated, XYRect clip, Path[] clipPaths) {
        this.bounds = bounds;
        this.isolated = isolated;
        this.clip = clip;
        this.clipPaths = clipPaths;
    }

    final void setOps(Vector maskOps) {
        this.maskOps = maskOps;
    }

    final void setBackdrop(XYRect backdrop) {
        this.backdrop = backdrop;
    }

    final void setForm(FormXObject form) {
        this.form = form;
    }

    /** Whether the group has a soft mask to apply. */
    final boolean isReady() {
        return this.maskOps != null;
    }

    final int getCount() {
        return this.ops.size();
    }

    final void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void draw(PageCanvas target) {
        // The save pairs with the restore below, so the clip set here only affects this group's
        // items and never later items on the same canvas.
        target.canvas.save();
        if (this.clip != null) {
            target.canvas.clipRect(toDeviceRect(this.clip, target));
        }
        for (int i = 0; i < this.ops.size(); i++) {
            ((PageObject) this.ops.elementAt(i)).draw(target);
        }
        target.canvas.restore();
    }

    @Override
    public void release() {
        PictureRenderer.recycleAll(this.ops);
    }

    @Override
    public int getCost() {
        // Cost is 64 for the group plus each child's cost: a group of two plain items with the
        // default cost of 64 comes to 192.
        int cost = 64;
        for (int i = 0; i < this.ops.size(); i++) {
            cost += ((PageObject) this.ops.elementAt(i)).getCost();
        }
        return cost;
    }
}
