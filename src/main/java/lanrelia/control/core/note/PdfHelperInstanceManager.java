/*
 * Registry of open PdfBaseHelper objects keyed by a caller object, created on first use.
 * createInstance builds a helper only when the map is empty, so at most one is held. A static flag
 * records whether a failed open hit a locked PDF. removeInstance destroys the helper that matches
 * a path. The map contents are logged when logging is enabled.
 */
package lanrelia.control.core.note;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import lanrelia.a.log.LogConfig;
import lanrelia.a.log.Logger;

public final class PdfHelperInstanceManager {
    private static PdfHelperInstanceManager instance;
    private final HashMap<Object, PdfBaseHelper> instances;
    private static boolean locked = false;

    private PdfHelperInstanceManager() {
        this.instances = new HashMap();
    }

    public static PdfBaseHelper getInstanceAt(int pos) {
        PdfHelperInstanceManager mgr = instance;
        // Returns the helper under the first key in the HashMap's key set. Returns null when there
        // is no registry or the map is empty.
        return mgr != null && mgr.instances.size() > 0 ? mgr.instances.get(mgr.instances.keySet().toArray()[0]) : null;
    }

    public static PdfBaseHelper createInstance(Object key, NoteParams params) {
        if (instance == null) {
            instance = new PdfHelperInstanceManager();
        }

        PdfHelperInstanceManager mgr = instance;
        PdfBaseHelper ret = null;
        // If a helper is already registered, nothing is built and null is returned.
        if (!hasInstances()) {
            ret = new PdfHelper();
            if (ret.handleAction(params)) {
                mgr.instances.put(key, ret);
                // Only a successful open of an unlocked PDF clears the flag; a failed open of an
                // unlocked PDF leaves it as it was.
                if (!ret.isPdfLocked()) locked = false;
            } else {
                if (ret.isPdfLocked()) locked = true;
                // A helper whose handleAction fails is destroyed and not registered.
                ret.destroy();
                ret = null;
            }
        }

        return ret;
    }

    public static void removeInstance(Object key, String uri) {
        if (instance != null) {
            PdfHelperInstanceManager mgr = instance;
            PdfBaseHelper helper = null;
            if (uri != null) {
                Iterator iterator = mgr.instances.values().iterator();

                while (iterator.hasNext()) {
                    PdfBaseHelper iterHelper = (PdfBaseHelper) iterator.next();
                    // The helper is found by note path, but the entry is removed by key. A null
                    // uri or no match removes nothing.
                    if (uri.equals(iterHelper.getNotePath())) {
                        helper = iterHelper;
                        break;
                    }
                }
            }

            mgr.showInstances(null);
            if (helper != null) {
                helper.destroy();
                mgr.instances.remove(key);
            }
        }
    }

    public static boolean isLockedPdf() {
        Log.d("PdfHelperInstanceManage", "mIsLockedPdf : " + locked);
        return locked;
    }

    public static boolean hasInstances() {
        if (instance != null) {
            PdfHelperInstanceManager mgr = instance;
            mgr.showInstances(null);
            return mgr.instances.size() != 0;
        }
        return false;
    }

    private void showInstances(PdfBaseHelper helper) {
        if (LogConfig.isEnabled()) {
            int idx = 0;
            Iterator iterator = this.instances.values().iterator();

            while (iterator.hasNext()) {
                PdfBaseHelper iterHelper = (PdfBaseHelper) iterator.next();
                Logger.logInfoDev("PdfHelperInstanceManage", "showPdfHelperInstances - [" + idx + "] " + iterHelper.getNotePath());
                ++idx;
            }
        }

    }
}
