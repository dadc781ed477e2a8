package com.pelveno.core;

import com.b.a.a.error.PageController;

/** A renderer that draws one page for the page store. */
public final class TileRenderer extends PictureRenderer {
    public TileRenderer(PageController controller, int page) {
        super(controller);
        this.pageNumber = page;
    }
}
