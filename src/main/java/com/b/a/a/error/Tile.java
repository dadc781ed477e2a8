package com.b.a.a.error;

import com.pelveno.core.CachedBitmap;
import com.pelveno.core.PageLayout;

import java.util.Vector;

/** What the page store keeps of one page: its display list, sizes, text layout and bitmap. */
public final class Tile {
    /** 0 while the page is not drawn. */
    public int state;
    public Vector objects;
    public int scale;
    public int width;
    public int height;
    public int layoutWidth;
    public int layoutHeight;
    public boolean loaded;
    public boolean failed;
    public boolean bitmapPage;
    public PageLayout layout;
    public Vector images = new Vector();
    public Vector annotations;
    public CachedBitmap cachedBitmap;
    public float[] matrix;
}
