package com.toolkit.pdf;

import com.pelveno.core.PdfName2;
import com.pelveno.core.PdfStream2;
import com.pelveno.core.PdfValue;

import java.io.ByteArrayOutputStream;

/**
 * Content that a stamper adds to a page: marked-content sections and images.
 */
public class ContentCanvas {
    protected final StamperWriter writer;
    protected final PageStamp stamp;
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    protected ContentCanvas(StamperWriter writer, PageStamp stamp) {
        this.writer = writer;
        this.stamp = stamp;
    }

    private void append(String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        content.write(bytes, 0, bytes.length);
    }

    /** Starts a marked-content section: "/tag BMC". */
    public void beginMarkedContent(PdfName2 tag) {
        tag.write(content, null, 0, 0);
        append(" BMC\n");
    }

    public void endMarkedContent() {
        append("EMC\n");
    }

    /** Draws image at its position and size. */
    public void addImage(OverlayImage image) {
        String name = stamp.addImage(image);
        append("q " + new PdfValue(image.scaledWidth) + " 0 0 " + new PdfValue(image.scaledHeight) + " "
                + new PdfValue(image.x) + " " + new PdfValue(image.y) + " cm /" + name + " Do Q\n");
    }

    /** The content as a stream that saves and restores the graphics state around it. */
    PdfStream2 toStream() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write('q');
        data.write('\n');
        byte[] body = content.toByteArray();
        data.write(body, 0, body.length);
        data.write('Q');
        data.write('\n');
        return PdfStream2.deflated(data.toByteArray(), java.util.zip.Deflater.DEFAULT_COMPRESSION);
    }
}
