package com.samsung.android.sdk.pen.pen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of pens. On the phone pens are plug-ins that may be installed later; here the
 * catalogue is the preload pens that the app offers, which the view draws itself, so none is ever
 * installed or removed.
 */
public class SpenPenManager {
    /**
     * Told when a pen plug-in is installed or removed.
     */
    public interface InstallListener {
        void onInstalled(String packageName);

        void onUninstalled(String packageName);
    }

    private static final String PRELOAD = "com.samsung.android.sdk.pen.pen.preload.";
    /**
     * Class name, smallest and largest setting value and default size. The defaults are those of
     * the app's default pen list.
     */
    private static final Object[][] PENS = {
            {PRELOAD + "FountainPen", 1f, 20f, 10f},
            {PRELOAD + "ObliquePen", 1f, 40f, 16f},
            {PRELOAD + "InkPen", 1f, 20f, 10f},
            {PRELOAD + "Pencil2", 1f, 20f, 10f},
            {PRELOAD + "Marker", 5f, 72f, 40f},
            {PRELOAD + "BrushPen", 1f, 40f, 10f},
            {PRELOAD + "Beautify", 1f, 20f, 10f},
    };

    private InstallListener listener;

    public SpenPenManager(Context context) {
    }

    public List<SpenPenInfo> getPenInfoList() {
        List<SpenPenInfo> list = new ArrayList<>();
        for (Object[] pen : PENS) {
            list.add(new SpenPenInfo((String) pen[0]));
        }
        return list;
    }

    public SpenPen createPen(SpenPenInfo info) {
        return createPen(info.className);
    }

    /**
     * null for a pen that the catalogue does not hold.
     */
    public SpenPen createPen(String className) {
        for (Object[] pen : PENS) {
            if (pen[0].equals(className)) {
                return new SpenPen(className, (Float) pen[1], (Float) pen[2], (Float) pen[3]);
            }
        }
        return null;
    }

    /**
     * A pen holds nothing to release.
     */
    public void destroyPen(SpenPen pen) {
    }

    /**
     * A pen to draw previews with; ClassNotFoundException for a pen that the catalogue does not
     * hold.
     */
    public SpenPen createPreviewPen(SpenPenInfo info) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        SpenPen pen = createPen(info.className);
        if (pen == null) {
            throw new ClassNotFoundException(info.className);
        }
        return pen;
    }

    public void destroyPreviewPen(SpenPen pen) {
        pen.setBitmap(null);
    }

    public void close() {
        listener = null;
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }
}
