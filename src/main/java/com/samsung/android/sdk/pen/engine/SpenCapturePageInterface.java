package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

/**
 * Contract for capturing the current page view of a SpenSurfaceView. Each capture comes in two
 * forms: one returns a Bitmap and one writes to the path in fileName. capturePage(float) scales
 * the whole view by ratio, so 1 keeps the size and 0.5 halves each side. captureRect limits the
 * capture to the given RectF edges. The thumbnail and hover flags are plain setter/getter pairs.
 * setPageDocWithoutRedraw and setPageDoc both replace the page; only the second is documented as
 * redrawing.
 */
public interface SpenCapturePageInterface {
    /**
     *  Captures the current <code>SpenPageDoc</code> view contained in a <code>SpenSurfaceView</code> instance.
     *
     * @param ratio Floating point value to scale the image. For example, set to 1 to maintain the
     *              original size. Set to 0.5 to save the image at half the original size.
     * @return Bitmap object containing the captured image.
     */
    Bitmap capturePage(float ratio);

    /**
     *  Captures the current <code>SpenPageDoc</code> view contained in a <code>SpenSurfaceView</code> instance.
     *
     * @param fileName A string value that is the path of the file to save.
     * @return Boolean value indicating the save operation success.
     */
    boolean capturePage(String fileName);

    /**
     *  Captures an image similar to the current view of the <code>SpenPageDoc</code> contained in a <code>SpenSurfaceView</code> instance.
     * @param rect A <code>RectF</code> object used to set the area for the capture operation.
     *            The <code>RectF</code> object sets the position of the four edges (top, left, right and bottom
     *            corners) of the rectangle to be used in the capture.
     * @return The captured image as a Bitmap object.
     */
    Bitmap captureRect(RectF rect);

    /**
     *  Captures an image similar to the current view of the <code>SpenPageDoc</code> contained in a <code>SpenSurfaceView</code> instance.
     *
     * @param rect     A <code>RectF</code> object used to set the area for the capture operation.
                       The <code>RectF</code> object sets the position of the four edges (top, left, right and bottom
                       corners) of the rectangle to be used in the capture.
     * @param fileName A string value that is the path of the file to save.
     * @return A string describing the result of the capture.
     */
    String captureRect(RectF rect, String fileName);

    /**
     * Compresses and saves a captured image using the current <code>SpenPageDoc</code> view contained in
     * a <code>SpenSurfaceView</code> instance.
     *
     * @param fileName A string that is the path of the file to save.
     * @param quality  The quality factor of the image.
     */
    void compressPage(String fileName, float quality);

    /**
     *  Sets whether to create a <code>SpenPageDoc</code> file with thumbnail data.
     *
     * @param setThumbnail Boolean value that specifies whether to create a thumbnail. <code>true</code>
     *                     to create a thumbnail, <code>false</code> otherwise.
     */
    void setThumbnailEnabled(boolean setThumbnail);

    /**
     *  Checks whether thumbnail settings for <code>SpenPageDoc</code> file is enabled.
     *
     * @return Boolean value that specifies whether thumbnail settings for <code>SpenPageDoc</code> file is enabled.
     */
    boolean isThumbnailEnabled();

    /**
     *  Sets whether to use the hovering feature.
     *
     * @param enabled Boolean value that specifies whether to use the hovering feature.
     *                <code>true</code> to use a hovering feature, <code>false</code> otherwise.
     */
    void setHyperTextViewEnabled(boolean enabled);

    /**
     *  Gets whether to use the hovering feature.
     *
     * @return Boolean value that specifies whether to use the hovering feature. <code>true</code> to use a hovering feature, <code>false</code> otherwise.
     */
    boolean isHyperTextViewEnabled();

    /**
     *  Releases the resources.
     */
    void close();

    /**
     *  Sets the <code>SpenPageDoc</code> class without redrawing.
     * @param pageDoc the <code>SpenPageDoc</code> class that contains the note.
     */
    void setPageDocWithoutRedraw(SpenPageDoc pageDoc);

    /**
     * Sets the <code>SpenPageDoc</code> class for a <code>SpenSurfaceView</code> instance.
     * @param pageDoc the <code>SpenPageDoc</code> class that contains the note.
     */
    void setPageDoc(SpenPageDoc pageDoc);
}
