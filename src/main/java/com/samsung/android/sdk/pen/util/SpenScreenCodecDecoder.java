package com.samsung.android.sdk.pen.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Decodes the SDK's images. On the phone they may be in the vendor's screen codec format; this
 * build's images are PNGs, which Android decodes itself.
 */
public class SpenScreenCodecDecoder {
    public static Drawable getDrawable(Resources resources, int id) {
        return resources.getDrawable(id, null);
    }

    public static Bitmap decodeStream(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }
}
