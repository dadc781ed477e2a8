package com.pelveno.core;

/** How pages are drawn: the paper colour under the page content. */
public final class RenderOptions {
    public int defaultColor = 0xFFFFFFFF;

    public boolean equals(Object other) {
        return other instanceof RenderOptions && ((RenderOptions) other).defaultColor == this.defaultColor;
    }

    public int hashCode() {
        return this.defaultColor;
    }
}
