package com.pelveno.core;

import com.b.a.a.error.PageController;

import java.util.Hashtable;

/**
 * The annotation state of an open document: whether annotations are drawn as separate layers
 * (enabled, while a save or print pass runs), the pages with annotation work pending, and the
 * fonts that an annotation edit still has to embed.
 */
public final class PageSelection {
    public static boolean enabled;
    /** Whether form fields are taken into account when a page is drawn. */
    static boolean supported = true;
    /** Whether edited annotations get their fonts embedded when the document is saved. */
    public static boolean embedFontsEnabled;
    /** The state new page entries start in. */
    static int initialState;

    public PageController controller;
    /** Pages with pending annotation work, by page number. */
    public Hashtable pageEntries = new Hashtable();
    public boolean hasPendingFonts;

    /** Whether page has annotations loaded for editing. */
    public final boolean hasAnnotations(int page) {
        return this.pageEntries.get(page) instanceof java.util.Vector;
    }

    /** The annotations loaded for page; with create, an empty list is made when there is none. */
    public final java.util.Vector getAnnotations(int page, boolean create) {
        Object annotations = this.pageEntries.get(page);
        if (!(annotations instanceof java.util.Vector)) {
            annotations = new java.util.Vector();
            if (create) {
                this.pageEntries.put(page, annotations);
            }
        }
        return (java.util.Vector) annotations;
    }

    public PageSelection(PageController controller) {
        this.controller = controller;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isSupported() {
        return supported;
    }

    /** Sets the state that every page entry starts in. */
    public static void markAll(int state) {
        initialState = state;
    }

    /** A page was drawn: its pending work is done; form is the document's form, if any. */
    public final void update(int page, FormHandler form) {
        this.pageEntries.remove(page);
    }

    /** Drops the fonts a failed save was to embed. */
    public final void rollback() {
        this.hasPendingFonts = false;
    }
}
