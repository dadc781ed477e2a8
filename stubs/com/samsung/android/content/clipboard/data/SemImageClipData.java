/*
 * Stand-in for the phone vendor's image clip (com.samsung.android.content.clipboard.data.SemImageClipData):
 * the image is the clip's URI, opened for reading. A clip copied through the platform clipboard
 * has no extra data, so getExtraParcelFileDescriptor gives null.
 */
package com.samsung.android.content.clipboard.data;

import android.content.ClipData;
import android.content.ContentResolver;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public class SemImageClipData extends SemClipData {
    private final ContentResolver resolver;

    public SemImageClipData(ClipData clipData, ContentResolver resolver) {
        super(TYPE_IMAGE, clipData);
        this.resolver = resolver;
    }

    public ParcelFileDescriptor getImageFileDescriptor() {
        try {
            return resolver.openFileDescriptor(getClipData().getItemAt(0).getUri(), "r");
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public ParcelFileDescriptor getExtraParcelFileDescriptor() {
        return null;
    }
}
