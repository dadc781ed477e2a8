package com.pelveno.core;

import java.util.Vector;

/**
 * What a page drawing includes: whether it is for printing, whether the page content and the
 * form fields are drawn, and the names (with a flag each, as android.util.Pair) of the form
 * fields and marked content to leave out.
 */
public final class BookmarkList {
    public boolean printMode;
    public boolean drawAppearances = true;
    public boolean createFormFields = true;
    public Vector selectedNames;

    public BookmarkList() {
    }

    public BookmarkList(boolean printMode) {
        this.printMode = printMode;
    }
}
