package com.b.a.a.error;

/** A request to the layout thread, written under its monitor by PageController. */
public final class LayoutTask {
    public boolean pending;
    public int command;
    public int page;
    public int zoomX;
    public int zoomY;
    public int width;
    public int height;
    public int scrollX;
    public int scrollY;
    public boolean refresh;
    public int zoom;
    public int layoutMode;
    public int layoutWidth;
    public int layoutHeight;
}
