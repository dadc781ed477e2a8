/*
 * Declares page-capture operations: choosing the page document, with or without a redraw, toggling
 * thumbnail and hyper-text view options, capturing the page or a rect to a Bitmap or a file,
 * compressing the page to a file, and closing.
 */
package com.samsung.android.sdk.pen.engineimpl.capture;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

public interface SpenInCapturePageInterface {
    void                        setThumbnailEnabled(boolean enable);
    boolean                     isThumbnailEnabled();
    void                        setHyperTextViewEnabled(boolean enable);
    boolean                     isHyperTextViewEnabled();
    void                        setPageDoc (SpenPageDoc pageDoc);
    void                        setPageDocWithoutRedraw (SpenPageDoc pageDoc);
    /**
     * The overloads differ by output: a scale returns a Bitmap, and a file path returns a boolean.
     */
    Bitmap                      capturePage (float scale);
    boolean                     capturePage (String filePath);
    Bitmap                      captureRect (RectF captureArea);
    /**
     * This overload returns a String instead of a Bitmap.
     */
    String                      captureRect (RectF captureArea, String fileName);
    void                        compressPage (String filePath, float capWidth);
    void                        close ();
}
