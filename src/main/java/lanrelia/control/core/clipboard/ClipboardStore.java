/*
 * Process-wide clipboard content held in one static ClipboardData2 that every ClipboardStore
 * instance shares. The first constructor call creates that data and later calls only raise the
 * counter, so the static methods work only after one instance exists. Callers fill it with add,
 * read it with getObjects, and gate pasting with setPasteReady and isPasteReady.
 */
package lanrelia.control.core.clipboard;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

public final class ClipboardStore {
    private static ClipboardData2 data = null;
    private static int refCount = 0;

    public ClipboardStore() {
        if (refCount == 0)
            data = new ClipboardData2();
        refCount++;
    }

    protected static void clear() {
        data.objects.clear();
        data.bitmaps.clear();
    }

    public static void clear(ArrayList<SpenObjectBase> objects) {
        if ( objects == null )
            data.objects.clear();
        else
            data.objects = (ArrayList<SpenObjectBase>) objects.clone();
    }

    public static ArrayList<SpenObjectBase> getObjects() {
        return data.objects;
    }

    public final void add(SpenObjectBase object) {
        getObjects().add(object);
    }

    public static boolean isPasteReady() {
        return data.ready && data.objects != null && !data.objects.isEmpty();
    }

    public static void setPasteReady(boolean ready) {
        data.ready = ready;
    }
}
