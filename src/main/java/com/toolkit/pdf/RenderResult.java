package com.toolkit.pdf;

/** What drawing a page into a bitmap gives back; the bitmap itself holds the picture. */
public final class RenderResult {
}
