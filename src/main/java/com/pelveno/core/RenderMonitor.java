package com.pelveno.core;

/** Watches the rendering for the page controller. */
public interface RenderMonitor {
    /** Whether rendering may pause now. */
    boolean isPausable();
}
