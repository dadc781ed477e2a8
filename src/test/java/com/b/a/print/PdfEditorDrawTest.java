/*
 * Renders pages of PDFs built by the test into ARGB bitmaps through PdfEditor, then checks pixels.
 * pdf writes a minimal file with a correct cross-reference table, and open wraps around it one
 * page of a given size, rotation and content stream, keeping the editor for the @After close. draw
 * repeats the load, render and release sequence used for a loaded page. Each test then samples
 * pixels or counts dark ones with darkPixels, except the last, which saves a JPEG instead of
 * drawing.
 */
package com.b.a.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.b.a.a.geometry.IntPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/**
 * Drawing pages into bitmaps through PdfEditor as PdfLibWrapper calls it (loadPage, renderPage,
 * releasePage; savePageAsJpeg for page images), on PDFs made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfEditorDrawTest {
    /**
     * Set by open so that close shuts the document after every test, even one whose assertion
     * failed.
     */
    private PdfEditor editor;

    @After
    public void close() {
        if (this.editor != null) {
            this.editor.closeDocument(true);
        }
    }

    /** A one-page PDF with a Helvetica font /F1 and the given content. */
    private PdfEditor open(int width, int height, int rotate, String content) throws Exception {
        // Objects 1 to 4 in order: the catalog, the page tree, the single page pointing at font
        // /F1 and at object 4, and the content stream, whose /Length is the content's character
        // count.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Rotate " + rotate
                        + " /Resources << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >>"
                        + " /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        File file = pdf(objects);
        this.editor = new PdfEditor(RuntimeEnvironment.getApplication());
        this.editor.openDocument(Uri.fromFile(file), null);
        return this.editor;
    }

    /** A PDF file of the objects, numbered from 1, with its cross-reference table. */
    public static File pdf(String... objects) throws Exception {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // Entry 0 is the free head of the table, so the subsection holds objects.length + 1
        // entries. Each entry is exactly 20 characters: a 10-digit offset, a space, a 5-digit
        // generation, a space, the type letter, a space and a newline.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended, so it points at its "N 0 obj"
            // line; for the first object it is 9, the length of the header line.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must give the offset of the xref keyword, which is the text length before the
        // table is appended.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        File file = File.createTempFile("page", ".pdf");
        // ISO-8859-1 turns each char into one byte, so the offsets counted in chars above are also
        // byte offsets.
        Files.write(file.toPath(), pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /** A page drawn at scale pixels a point, as PdfLibWrapper.drawOnBitmap draws a loaded page. */
    public static Bitmap draw(PdfEditor editor, int page, float scale) throws Exception {
        // PdfLibWrapper.loadPage
        editor.pdfDocument.pushListener(editor);
        editor.loadPage(page, editor.getPageWidth(page), editor.getPageHeight(page), true, true);
        // The calling thread's id is the token handed to both renderPage and releasePage, pairing
        // the render with its release.
        long token = Thread.currentThread().getId();
        IntPoint size = new IntPoint(editor.getPageWidth(page), editor.getPageHeight(page));
        // The bitmap side is size times scale divided by 100, rounded.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(size.x * scale / 100), Math.round(size.y * scale / 100), Bitmap.Config.ARGB_8888);
        // A false return from renderPage fails the test here, before any pixel of an undrawn
        // bitmap is read.
        assertTrue(editor.renderPage(token, bitmap, page, null, size, scale, null, null));
        // PdfLibWrapper.unloadPage
        editor.pdfDocument.pageStore.releasePage(page, token);
        // restorePending runs only after the page is released, in the same order as the unload
        // sequence.
        editor.pdfDocument.restorePending();
        return bitmap;
    }

    @Test
    public void filledRectangleIsRedInsideAndWhiteOutside() throws Exception {
        // a red square from (20, 20) to (60, 60) in marked content that is drawn, and a blue one
        // in marked content whose name PdfLibWrapper hides
        PdfEditor editor = open(100, 100, 0, "/Shown BMC 1 0 0 rg 20 20 40 40 re f EMC"
                + " /overlay_0000 BMC 0 0 1 rg 70 70 20 20 re f EMC");
        // Registering overlay_0000 is what keeps the blue square off the page. Pixel (160, 40) is
        // PDF point (80, 80), inside that square, and must still be white.
        editor.addNames(new Vector(Arrays.asList("overlay_0000")));
        // At two pixels a point, with the bitmap's y axis running down, PDF point (x, y) lands at
        // pixel (2x, 200 - 2y). The red square therefore covers x 40..120 and y 80..160: (80, 120)
        // and (42, 158) fall inside it, while (20, 120) lies to its left and (80, 20) above it.
        Bitmap page = draw(editor, 1, 2);
        assertEquals(Color.RED, page.getPixel(80, 120));
        assertEquals(Color.RED, page.getPixel(42, 158));
        assertEquals(Color.WHITE, page.getPixel(20, 120));
        assertEquals(Color.WHITE, page.getPixel(80, 20));
        assertEquals(Color.WHITE, page.getPixel(160, 40));
    }

    @Test
    public void textLeavesDarkPixelsWhereItStands() throws Exception {
        Bitmap page = draw(open(200, 100, 0, "BT /F1 24 Tf 20 40 Td (Hello) Tj ET"), 1, 1);
        // the text stands on the line y = 40 from x = 20, so between 36 and 60 pixels from the top
        assertTrue(darkPixels(page, 15, 36, 90, 60) > 50);
        // Rows 34, 35, 60 and 61 are in neither check, leaving a margin around the band where the
        // glyphs must be.
        assertEquals(0, darkPixels(page, 0, 0, 200, 34));
        assertEquals(0, darkPixels(page, 0, 62, 200, 100));
    }

    @Test
    public void rotatedPageHasItsSidesSwapped() throws Exception {
        // 200 x 100 points turned a quarter clockwise: its left half (red) comes on top
        Bitmap page = draw(open(200, 100, 90, "1 0 0 rg 0 0 100 100 re f"), 1, 1);
        // Rotate 90 swaps the bitmap's sides at scale 1, giving 100 pixels wide and 200 high.
        assertEquals(100, page.getWidth());
        assertEquals(200, page.getHeight());
        // The red 100 x 100 square fills the top half, rows 0 to 99, so (50, 50) is red and (50,
        // 150) in the bottom half is white.
        assertEquals(Color.RED, page.getPixel(50, 50));
        assertEquals(Color.WHITE, page.getPixel(50, 150));
    }

    @Test
    public void pageImageIsAJpegOfTheAskedSize() throws Exception {
        PdfEditor editor = open(200, 100, 0, "1 0 0 rg 0 0 100 100 re f");
        File jpeg = File.createTempFile("page", ".jpg");
        // as PdfLibWrapper.createPdfImageFile: page 1 into 100 x 50 pixels
        editor.savePageAsJpeg(2, jpeg.getPath(), 1, 100, 50, true);
        byte[] data = Files.readAllBytes(jpeg.toPath());
        // The first two bytes must be FF D8, the JPEG start-of-image marker.
        assertEquals(0xFFD8, (data[0] & 0xFF) << 8 | data[1] & 0xFF);
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(100, image.getWidth());
        assertEquals(50, image.getHeight());
        // The red square covers the left half of the 200-point width, so (25, 25) is red. JPEG
        // compression shifts colours, hence thresholds instead of exact equality.
        assertTrue(Color.red(image.getPixel(25, 25)) > 200 && Color.green(image.getPixel(25, 25)) < 60);
        // The right half has no content, so it is white and its green channel is near full.
        assertTrue(Color.green(image.getPixel(75, 25)) > 200);
    }

    /**
     * Counts the pixels in the half-open box [left, right) by [top, bottom) whose red + green +
     * blue is under 300 of a possible 765. White (765) therefore never counts, and black (0)
     * always does.
     */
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
