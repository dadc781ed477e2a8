package com.b.a.a.error;

/** A request to the render thread, written under its monitor by PageController. */
public final class RenderTask {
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
    public boolean buildLayout;
    public int zoom;
    public int renderMode;
    public int layoutMode;
    public int layoutWidth;
    public int layoutHeight;
    public boolean linksEnabled;
}
