/*
 * Holds one bitmap as a page object and stores it in the note stream after the base fields, as a
 * length-prefixed PNG. setImage takes the beforeChange state ahead of the assignment, so
 * afterChange receives the state from before the edit.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A bitmap drawn into its rect; the note file keeps it as PNG.
 */
public class SpenObjectImage extends SpenObjectBase {
    private Bitmap image;

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    public void setImage(Bitmap image) {
        SpenObjectBase before = beforeChange();
        this.image = image;
        afterChange(before);
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Copies share the bitmap: nothing draws into an object's bitmap.
     */
    @Override
    void assign(SpenObjectBase src) {
        super.assign(src);
        image = ((SpenObjectImage) src).image;
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        super.write(out);
        // -1 marks a missing bitmap, so read can tell it apart from a zero-length PNG.
        if (image == null) {
            out.writeInt(-1);
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        out.writeInt(png.size());
        png.writeTo(out);
    }

    @Override
    void read(DataInputStream in) throws IOException {
        super.read(in);
        int length = in.readInt();
        // A negative length means no bitmap was written, so no bytes follow and none are read;
        // readFully reads exactly length bytes or throws EOFException.
        if (length >= 0) {
            byte[] png = new byte[length];
            in.readFully(png);
            image = BitmapFactory.decodeByteArray(png, 0, length);
        }
    }
}
