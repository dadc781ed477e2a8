package com.toolkit.pdf;

/**
 * The content a stamper puts under or over one page.
 */
public final class PageStampContent extends ContentCanvas {
    public PageStampContent(StamperWriter writer, PageStamp stamp) {
        super(writer, stamp);
    }
}
