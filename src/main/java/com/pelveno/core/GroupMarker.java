package com.pelveno.core;

import com.toolkit.pdf.PageCanvas;

/** Marks where a group of display-list items begins or ends. */
public final class GroupMarker extends PageObject {
    public boolean begin;

    @Override
    public void draw(PageCanvas canvas) {
    }
}
