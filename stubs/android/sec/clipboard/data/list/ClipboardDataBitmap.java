/*
 * Stand-in for the phone vendor's extended-clipboard image clip
 * (android.sec.clipboard.data.list.ClipboardDataBitmap): an image file and an optional file of
 * extra data.
 */
package android.sec.clipboard.data.list;

import android.content.ClipData;
import android.net.Uri;
import android.sec.clipboard.data.ClipboardData;

import java.io.File;

public class ClipboardDataBitmap extends ClipboardData {
    private final String bitmapPath;
    private final String extraDataPath;

    public ClipboardDataBitmap(String bitmapPath, String extraDataPath) {
        super(FORMAT_BITMAP);
        this.bitmapPath = bitmapPath;
        this.extraDataPath = extraDataPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public String getExtraDataPath() {
        return extraDataPath;
    }

    @Override
    public ClipData getClipData() {
        return ClipData.newRawUri("image", Uri.fromFile(new File(bitmapPath)));
    }
}
