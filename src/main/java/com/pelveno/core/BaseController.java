package com.pelveno.core;

/** The part of the page controller that owns the render monitor. */
public class BaseController {
    /** Asked whether rendering may pause; null when nothing watches the rendering. */
    public RenderMonitor monitor;

    public BaseController(Object monitor) {
        this.monitor = (RenderMonitor) monitor;
    }

    public void release() {
        this.monitor = null;
    }
}
