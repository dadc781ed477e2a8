package com.pelveno.core;

/** How the viewer lays pages out: one page at a time or two. */
public final class ViewSettings {
    /** The viewer's settings; null when no viewer shows the document. */
    public static ViewSettings instance;
    boolean singlePage = true;

    final boolean isSinglePageMode() {
        return this.singlePage;
    }
}
