package com.b.a.a.error;

/** A request to the bitmap thread, written under its monitor by PageController. */
public final class BitmapTask {
    public boolean pending;
    public int command;
    public int page;
    public boolean refresh;
}
