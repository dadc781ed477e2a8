package com.pelveno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;

import com.b.a.a.error.PageController;
import com.b.a.a.geometry.IntPoint;
import com.b.a.a.geometry.MoveCallback;
import com.b.a.a.geometry.XYRect;
import com.toolkit.pdf.PageCanvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Drawing pages into bitmaps, driven as PdfEditor drives PageController (loadPage: renderPage at
 * 300 dpi on the caller's thread; renderPage: the stored display list drawn at 72 dpi times the
 * app's scale), on PDFs made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageDrawTest {
    private PageController controller;

    @After
    public void close() {
        if (this.controller != null) {
            this.controller.release();
        }
    }

    /** A one-page PDF with a Helvetica font /F1 and the given content. */
    static File pdf(int width, int height, int rotate, String content) throws Exception {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Rotate " + rotate
                        + " /Resources << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >>"
                        + " /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        File file = File.createTempFile("page", ".pdf");
        Files.write(file.toPath(), pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /** Page 1 drawn at scale pixels a point, with the overlay names hidden. */
    private Bitmap draw(File file, float scale, String... hidden) {
        this.controller = new PageController(0, 0, 0, 0, false, new RenderOptions());
        this.controller.loadDocument(file.getPath(), null, null);
        if (hidden.length > 0) {
            this.controller.drawOptions = new BookmarkList();
            this.controller.drawOptions.selectedNames = new Vector();
            for (String name : hidden) {
                this.controller.drawOptions.selectedNames.add(new Pair(name, false));
            }
        }
        this.controller.pushListener(new MoveCallback() {
            public void onMove(int event, int value) {
            }

            public boolean isActive() {
                return false;
            }
        });
        IntPoint size = this.controller.getScaledPageSize(1, 7200, 7200);
        this.controller.renderPage(1, 300, 300, 300, 300, size.x, size.y, false, true, true);
        Vector objects = this.controller.pageStore.getPageContents(1, 1L).objects;
        Bitmap bitmap = Bitmap.createBitmap(Math.round(size.x * scale / 100), Math.round(size.y * scale / 100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        PageCanvas target = new PageCanvas(canvas, new Paint(), bitmap);
        target.configure((int) (100 * 72 * scale), 30000, 0, 0, new XYRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        for (Object object : objects) {
            ((PageObject) object).draw(target);
        }
        return bitmap;
    }

    @Test
    public void filledRectangleIsRedInsideAndWhiteOutside() throws Exception {
        // a red square from (20, 20) to (60, 60) in marked content that is drawn, and a blue one
        // in marked content whose name is hidden
        Bitmap page = draw(pdf(100, 100, 0, "/Shown BMC 1 0 0 rg 20 20 40 40 re f EMC"
                + " /overlay_0000 BMC 0 0 1 rg 70 70 20 20 re f EMC"), 2, "overlay_0000");
        assertEquals(Color.RED, page.getPixel(80, 120));
        assertEquals(Color.RED, page.getPixel(42, 158));
        assertEquals(Color.WHITE, page.getPixel(20, 120));
        assertEquals(Color.WHITE, page.getPixel(80, 20));
        assertEquals(Color.WHITE, page.getPixel(160, 40));
    }

    @Test
    public void textLeavesDarkPixelsWhereItStands() throws Exception {
        Bitmap page = draw(pdf(200, 100, 0, "BT /F1 24 Tf 20 40 Td (Hello) Tj ET"), 1);
        // the text stands on the line y = 40 from x = 20, so between 36 and 60 pixels from the top
        assertTrue(darkPixels(page, 15, 36, 90, 60) > 50);
        assertEquals(0, darkPixels(page, 0, 0, 200, 34));
        assertEquals(0, darkPixels(page, 0, 62, 200, 100));
    }

    @Test
    public void rotatedPageHasItsSidesSwapped() throws Exception {
        // 200 x 100 points turned a quarter clockwise: its left half (red) comes on top
        Bitmap page = draw(pdf(200, 100, 90, "1 0 0 rg 0 0 100 100 re f"), 1);
        assertEquals(100, page.getWidth());
        assertEquals(200, page.getHeight());
        assertEquals(Color.RED, page.getPixel(50, 50));
        assertEquals(Color.WHITE, page.getPixel(50, 150));
    }

    private static int darkPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 300) {
                    count++;
                }
            }
        }
        return count;
    }
}
