/*
 * Plain holder for the clipboard's copied pen objects, its bitmaps and a paste-ready flag; the
 * constructor creates both lists empty, so readers never find them null.
 */
package lanrelia.control.core.clipboard;

import android.graphics.Bitmap;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

/**
 * Holds the objects and bitmaps kept on the clipboard
 */
public final class ClipboardData2 {
    ArrayList<SpenObjectBase> objects = null;
    ArrayList<Bitmap> bitmaps = null;
    boolean ready = false;

    protected ClipboardData2() {
        this.objects = new ArrayList<>();
        this.bitmaps = new ArrayList<>();
    }
}
