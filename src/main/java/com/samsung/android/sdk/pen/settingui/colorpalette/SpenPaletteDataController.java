/*
 * Connects the palette settings UI to storage interfaces that the application registers through
 * the setters. Recent colors go out as a flat list of floats, three per color (hue, saturation,
 * value), and come back regrouped into SpenHSVColor objects. Palette selections and swatch
 * settings pass through unchanged. When no interface is registered, the setters do nothing and the
 * getters return null or default settings, so callers must handle those results.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

import android.annotation.SuppressLint;
import android.util.Log;

import com.samsung.android.sdk.pen.settingui.colorpicker.SpenHSVColor;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenColorSettingInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"LongLogTag"})
public class SpenPaletteDataController {
    private static final String TAG = "SpenPaletteDataController";
    private SpenColorPaletteDataInterface mAppPaletteInterface;
    private SpenColorRecentDataInterface mAppRecentInterface = null;

    public SpenPaletteDataController() {
        this.mAppRecentInterface = null;
    }

    // A null list or a missing recent interface is logged and ignored. For two colors the stored
    // list has six floats: h1, s1, v1, h2, s2, v2.
    public void setRecentColor(List<SpenHSVColor> recentColor) {
        StringBuilder logMessage = new StringBuilder().append("setRecentColor() recentColor=");
        String listState = (recentColor == null) ? "NULL" : "NOT NULL";
        Log.d(TAG, logMessage.append(listState).toString());
        if (null != recentColor && hasRecentInterface()) {
            Log.d(TAG, "size=" + recentColor.size());
            List<Float> recentColorList = new ArrayList<>();
            // One scratch array is reused for every color, which is safe because each component is
            // boxed into the list before the next getHSV call overwrites it.
            float[] hsv = new float[3];
            for (int i = 0; i < recentColor.size(); i++) {
                recentColor.get(i).getHSV(hsv);
                for (int j = 0; j < 3; j++) {
                    recentColorList.add(new Float(hsv[j]));
                }
            }
            this.mAppRecentInterface.setColors(recentColorList);
        }
    }

    // Returns null if no recent interface is set or nothing is stored. Otherwise it rebuilds
    // colors from each complete triple of floats.
    public List<SpenHSVColor> getRecentColor() {
        List<SpenHSVColor> recentColor = null;
        Log.d(TAG, "getRecentColor() ");
        if (hasRecentInterface()) {
            List<Float> recentColorList = this.mAppRecentInterface.getColors();
            if (null != recentColorList) {
                recentColor = new ArrayList<>();
                int count = 0;
                float[] hsv = new float[3];
                for (int i = 0; i < recentColorList.size(); i++) {
                    hsv[count] = recentColorList.get(i).floatValue();
                    count++;
                    // A trailing group of one or two floats never reaches three, so it is dropped;
                    // seven floats give two colors.
                    if (3 == count) {
                        recentColor.add(new SpenHSVColor(hsv));
                        count = 0;
                    }
                }
            }
        }
        return recentColor;
    }

    // The list must not be null, because its size is logged before any check. Without a palette
    // interface the list is not saved.
    public void setPalette(List<Integer> paletteList) {
        Log.d(TAG, "setPalette() size=" + paletteList.size());
        if (hasPaletteInterface()) {
            this.mAppPaletteInterface.setSelectList(paletteList);
        } else {
            Log.d(TAG, "Not exist palette interface");
        }
    }

    // Returns null when no palette interface is registered, which is different from an empty
    // selection.
    public List<Integer> getPalette() {
        List<Integer> paletteList;
        Log.d(TAG, "getPalette()");
        if (hasPaletteInterface()) {
            paletteList = this.mAppPaletteInterface.getSelectList();
        } else {
            Log.d(TAG, "Not exist palette interface");
            paletteList = null;
        }
        return paletteList;
    }

    // Without a palette interface the returned info keeps whatever defaults SpenColorSettingInfo
    // starts with.
    public SpenColorSettingInfo getColorSettingInfo() {
        Log.d(TAG, "getColorSettingInfo()");
        SpenColorSettingInfo info = new SpenColorSettingInfo();
        if (hasPaletteInterface()) {
            info.setSwatchList(this.mAppPaletteInterface.getSwatchList());
            info.setMaxSelectCount(this.mAppPaletteInterface.getMaxSelectCount());
        } else {
            Log.d(TAG, "Not exist palette interface");
        }
        return info;
    }

    public boolean hasPaletteInterface() {
        if (this.mAppPaletteInterface != null) {
            return true;
        }
        return false;
    }

    public boolean hasRecentInterface() {
        if (this.mAppRecentInterface != null) {
            return true;
        }
        return false;
    }

    public void setPaletteInterface(SpenColorPaletteDataInterface paletteInterface) {
        this.mAppPaletteInterface = paletteInterface;
    }

    public SpenColorPaletteDataInterface getPaletteInterface() {
        return this.mAppPaletteInterface;
    }

    public void setRecentInterface(SpenColorRecentDataInterface recent) {
        this.mAppRecentInterface = recent;
    }

    public SpenColorRecentDataInterface getRecentInterface() {
        return this.mAppRecentInterface;
    }
}
