package com.samsung.android.sdk.composer.writing;

import com.samsung.android.sdk.composer.document.SpenContentHandWriting;
import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

/**
 * Provides an interface that handles events on the SpenWritingView object.
 */
public interface WritingActionListener {
    /**
     * Called when recognition of handwriting contents as text data starts.
     */
    void onTextRecognitionStart();
    /**
     * Called when handwriting contents are recognized as text data.
     */
    void onTextRecognitionComplete();
    /**
     * Called to zoom in.
     */
    void zoomIn();
    /**
     * Called to zoom out.
     */
    void zoomOut();
    /**
     * Called when the zoom changes.
     */
    void onZoom(float scale, float focusX, float focusY, float zoomCenterX, float zoomCenterY);

    /**
     * Called when extracting text is requested.
     * @param contentHandWriting the handwriting object
     * @param objectList the selected object
     */
    void onExtractTextClicked(SpenContentHandWriting contentHandWriting, ArrayList<SpenObjectBase> objectList);
    /**
     * Called when the SpenWritingView object requests that the image be displayed.
     * @param visible If the value of this parameter is true, the image will be visible.
     *                If the value of this parameter is false, the image will be hidden.
     */
    boolean onVisibleImageSheet(boolean visible);

    /**
     * Called to report that the recognized text is ready to be shown after handwriting contents
     * are recognized as text data .
     */
    void onConvertToTextHelpComplete();
    /**
     * Called when converting handwriting contents to text meets skewed writing.
     */
    void onConvertToTextSkewed();
    /**
     * Called when a preview text entry is long-pressed. The item is the text of that entry.
     */
    void onPreviewTextLongClicked(CharSequence item);
}
