package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a page doc off screen, as SpenSurfaceView draws it: its background colour and its shown
 * objects.
 */
public class SpenCapturePage implements SpenCapturePageInterface {
    private final SpenDrawLoopSurface drawLoop = new SpenDrawLoopSurface();
    private SpenPageDoc pageDoc;
    private boolean hyperTextViewEnabled;
    private boolean thumbnailEnabled;

    public SpenCapturePage(Context context) {
    }

    @Override
    public void setPageDoc(SpenPageDoc pageDoc) {
        this.pageDoc = pageDoc;
    }

    /**
     * Nothing is drawn before a capture, so this is setPageDoc.
     */
    @Override
    public void setPageDocWithoutRedraw(SpenPageDoc pageDoc) {
        this.pageDoc = pageDoc;
    }

    /**
     * The page at ratio times its size; null without a page.
     */
    @Override
    public Bitmap capturePage(float ratio) {
        if (pageDoc == null) {
            return null;
        }
        return capture(new RectF(0, 0, pageDoc.getWidth(), pageDoc.getHeight()), ratio);
    }

    /**
     * The part of the page in rect, at the page's scale.
     */
    @Override
    public Bitmap captureRect(RectF rect) {
        return pageDoc != null ? capture(rect, 1.0f) : null;
    }

    private Bitmap capture(RectF rect, float ratio) {
        int width = Math.round(rect.width() * ratio);
        int height = Math.round(rect.height() * ratio);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(pageDoc.getBackgroundColor());
        canvas.scale(ratio, ratio);
        canvas.translate(-rect.left, -rect.top);
        drawLoop.drawObjects(canvas, pageDoc.getObjectList(255), SpenDrawLoopSurface.DRAW_ALL_OBJECTS, hyperTextViewEnabled);
        return bitmap;
    }

    /**
     * The page as a PNG file; false when there is no page or the file cannot be written.
     */
    @Override
    public boolean capturePage(String fileName) {
        return save(capturePage(1.0f), fileName, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * The part of the page in rect as a PNG file; the file's name, or null when it could not be
     * written.
     */
    @Override
    public String captureRect(RectF rect, String fileName) {
        return save(captureRect(rect), fileName, Bitmap.CompressFormat.PNG, 100) ? fileName : null;
    }

    /**
     * The page as a JPEG file of the quality, 0 to 100.
     */
    @Override
    public void compressPage(String fileName, float quality) {
        save(capturePage(1.0f), fileName, Bitmap.CompressFormat.JPEG, (int) quality);
    }

    private static boolean save(Bitmap bitmap, String fileName, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Pages keep no thumbnail: the setting is kept for the getter.
     */
    @Override
    public void setThumbnailEnabled(boolean enabled) {
        thumbnailEnabled = enabled;
    }

    @Override
    public boolean isThumbnailEnabled() {
        return thumbnailEnabled;
    }

    @Override
    public void setHyperTextViewEnabled(boolean enabled) {
        hyperTextViewEnabled = enabled;
    }

    @Override
    public boolean isHyperTextViewEnabled() {
        return hyperTextViewEnabled;
    }

    @Override
    public void close() {
        pageDoc = null;
    }
}
