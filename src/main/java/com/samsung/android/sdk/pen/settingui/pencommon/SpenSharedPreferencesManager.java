/*
 * Stores pen settings in an app-private SharedPreferences file, with one file per pen-list type
 * chosen in the constructor. Each pen is saved as a set of keys made from the pen name plus a
 * field suffix, and a separate CURRENT key holds the selected pen's name. setPenDataList writes
 * each pen under its own name. getPenDataList reads pens back in the order of the plugin list
 * given at construction and skips plugins with no stored entry. Each write method commits through
 * a single editor that all methods share.
 */
package com.samsung.android.sdk.pen.settingui.pencommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;

import java.util.ArrayList;

@Deprecated
class SpenSharedPreferencesManager {
    /**
     * Key prefix for the selected pen's name, which is kept under CURRENT_PEN + PEN_NAME apart
     * from the per-pen entries.
     */
    public static final String CURRENT_PEN = "CURRENT";
    /**
     * Appended to the package name to select a separate preferences file for each pen-list type,
     * so each list keeps its own pens and its own current pen.
     */
    public static final String DRAWING_NORMAL_SUFFIX = "_drawing_normal";
    public static final String DRAWING_PRO_SUFFIX = "_drawing_pro";
    public static final String DRAWING_SETTING_STATUS_SUFFIX = "_drawing_setting_status";
    public static final String PEN_ADVANCE = "_PEN_ADVANCE";
    public static final String PEN_COLOR = "_PEN_COLOR";
    public static final String PEN_COLOR_HUE = "_PEN_COLOR_HUE";
    public static final String PEN_COLOR_SATURATION = "_PEN_COLOR_SATURATION";
    public static final String PEN_COLOR_UI_INFO = "_PEN_COLOR_UI_INFO";
    public static final String PEN_COLOR_VALUE = "_PEN_COLOR_VALUE";
    public static final String PEN_ERASER_MODE = "_PEN_ERASER_MODE";
    /**
     * Pen-list types for the four-argument constructor. Any other value, including
     * PEN_LIST_NORMAL, uses the bare package name as the file name.
     */
    public static final int PEN_LIST_DRAWING_NORMAL = 1;
    public static final int PEN_LIST_DRAWING_PRO = 2;
    public static final int PEN_LIST_DRAWING_SETTING_STATUS = 3;
    public static final int PEN_LIST_NORMAL = 0;
    /**
     * Field suffixes appended to a pen name to build its keys; for example, a pen named Brush
     * stores its size under Brush_PEN_SIZE.
     */
    public static final String PEN_NAME = "_PEN_NAME";
    public static final String PEN_PARTICLE_DENSITY = "_PEN_PARTICLE_DENSITY";
    public static final String PEN_SIZE = "_PEN_SIZE";
    public static final String PEN_SIZE_LEVEL = "_PEN_SIZE_LEVEL";
    private final String mPackageName;
    private final ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    private final SharedPreferences mSharedPreferences;
    /**
     * One editor kept for the object's lifetime and shared by every writer, each of which ends
     * with a synchronous commit.
     */
    private final SharedPreferences.Editor mSharedPreferencesEditor;

    /**
     * Opens the same file as the four-argument constructor does with PEN_LIST_NORMAL.
     */
    SpenSharedPreferencesManager(Context context, ArrayList<SpenPenPluginInfo> penPluginInfoList, float screenPpi) {
        this.mPackageName = context.getPackageName();
        this.mSharedPreferences = context.getSharedPreferences(this.mPackageName, 0);
        this.mSharedPreferencesEditor = this.mSharedPreferences.edit();
        this.mPenPluginInfoList = penPluginInfoList;
    }

    SpenSharedPreferencesManager(Context context, ArrayList<SpenPenPluginInfo> penPluginInfoList, float screenPpi, int penListType) {
        if (penListType == PEN_LIST_DRAWING_NORMAL) {
            this.mPackageName = context.getPackageName() + DRAWING_NORMAL_SUFFIX;
        } else if (penListType == PEN_LIST_DRAWING_PRO) {
            this.mPackageName = context.getPackageName() + DRAWING_PRO_SUFFIX;
        } else if (penListType == PEN_LIST_DRAWING_SETTING_STATUS) {
            this.mPackageName = context.getPackageName() + DRAWING_SETTING_STATUS_SUFFIX;
        } else {
            this.mPackageName = context.getPackageName();
        }
        this.mSharedPreferences = context.getSharedPreferences(this.mPackageName, 0);
        this.mSharedPreferencesEditor = this.mSharedPreferences.edit();
        this.mPenPluginInfoList = penPluginInfoList;
    }

    /**
     * Writes eleven fields under the given prefix and then commits once. The eraser flag is stored
     * as 1 or 0, and hsv is stored as three separate floats.
     */
    private void setPenData(SpenSettingUIPenInfo data, String sharedPENName) {
        this.mSharedPreferencesEditor.putString(sharedPENName + PEN_NAME, data.name);
        this.mSharedPreferencesEditor.putFloat(sharedPENName + PEN_SIZE, data.size);
        this.mSharedPreferencesEditor.putInt(sharedPENName + PEN_COLOR, data.color);
        this.mSharedPreferencesEditor.putString(sharedPENName + PEN_ADVANCE, data.advancedSetting);
        this.mSharedPreferencesEditor.putInt(sharedPENName + PEN_ERASER_MODE, data.isEraserEnabled ? 1 : 0);
        this.mSharedPreferencesEditor.putInt(sharedPENName + PEN_SIZE_LEVEL, data.sizeLevel);
        this.mSharedPreferencesEditor.putFloat(sharedPENName + PEN_COLOR_HUE, data.hsv[0]);
        this.mSharedPreferencesEditor.putFloat(sharedPENName + PEN_COLOR_SATURATION, data.hsv[1]);
        this.mSharedPreferencesEditor.putFloat(sharedPENName + PEN_COLOR_VALUE, data.hsv[2]);
        this.mSharedPreferencesEditor.putInt(sharedPENName + PEN_COLOR_UI_INFO, data.colorUIInfo);
        this.mSharedPreferencesEditor.putInt(sharedPENName + PEN_PARTICLE_DENSITY, data.particleDensity);
        this.mSharedPreferencesEditor.commit();
    }

    private SpenSettingUIPenInfo getPenData(String sharedPENName) {
        // The name key shows whether a pen was ever stored. Without it, null is returned, and
        // getPenDataList skips that plugin.
        if (!this.mSharedPreferences.contains(sharedPENName + PEN_NAME)) {
            return null;
        }
        SpenSettingUIPenInfo data = new SpenSettingUIPenInfo();
        data.name = this.mSharedPreferences.getString(sharedPENName + PEN_NAME, "");
        data.size = this.mSharedPreferences.getFloat(sharedPENName + PEN_SIZE, 0.0f);
        data.color = this.mSharedPreferences.getInt(sharedPENName + PEN_COLOR, 0);
        if (this.mSharedPreferences.getInt(sharedPENName + PEN_ERASER_MODE, 0) == 1) {
            data.isEraserEnabled = true;
        } else {
            data.isEraserEnabled = false;
        }
        data.advancedSetting = this.mSharedPreferences.getString(sharedPENName + PEN_ADVANCE, "");
        data.sizeLevel = this.mSharedPreferences.getInt(sharedPENName + PEN_SIZE_LEVEL, 0);
        data.hsv[0] = this.mSharedPreferences.getFloat(sharedPENName + PEN_COLOR_HUE, -1.0f);
        // A hue of -1 means no HSV was stored, so derive it from the color
        if (data.hsv[0] != -1.0f) {
            data.hsv[1] = this.mSharedPreferences.getFloat(sharedPENName + PEN_COLOR_SATURATION, 0.0f);
            data.hsv[2] = this.mSharedPreferences.getFloat(sharedPENName + PEN_COLOR_VALUE, 0.0f);
            Log.d("SpenSharedPreferencesManager", "getPenData1 h=" + data.hsv[0] + " s=" + data.hsv[1] + " v=" + data.hsv[2]);
        } else {
            // colorToHSV fills all three hsv entries from the stored color; opaque red, for
            // example, gives h=0, s=1, v=1.
            Color.colorToHSV(data.color, data.hsv);
            Log.d("SpenSharedPreferencesManager", "getPenData2 h=" + data.hsv[0] + " s=" + data.hsv[1] + " v=" + data.hsv[2]);
        }
        data.colorUIInfo = this.mSharedPreferences.getInt(sharedPENName + PEN_COLOR_UI_INFO, 0);
        // Density falls back to 1, not 0, when its key is absent.
        data.particleDensity = this.mSharedPreferences.getInt(sharedPENName + PEN_PARTICLE_DENSITY, 1);
        return data;
    }

    /**
     * clear() removes every key in this file, including the current-pen name, not just the pen
     * entries.
     */
    public void clearSharedPenData() {
        this.mSharedPreferencesEditor.clear();
        this.mSharedPreferencesEditor.commit();
    }

    public void setCurrentPenName(String penName) {
        this.mSharedPreferencesEditor.putString(CURRENT_PEN + PEN_NAME, penName);
        this.mSharedPreferencesEditor.commit();
    }

    /**
     * Each pen is keyed by its own name, so when two entries share a name only the later one stays
     * stored.
     */
    public void setPenDataList(ArrayList<SpenSettingUIPenInfo> penList) {
        for (int i = 0; i < penList.size(); i++) {
            setPenData(penList.get(i), penList.get(i).name);
        }
    }

    public ArrayList<SpenSettingUIPenInfo> getPenDataList() {
        ArrayList<SpenSettingUIPenInfo> penList = new ArrayList<>();
        // The order follows the plugin list, not the storage order. Only plugin names are looked
        // up, so stored pens missing from the list are never returned.
        for (SpenPenPluginInfo penInfo : this.mPenPluginInfoList) {
            SpenSettingUIPenInfo data = getPenData(penInfo.getPenName());
            if (data != null) {
                penList.add(data);
            }
        }
        return penList;
    }

    /**
     * Stores a plain int under the given key with no suffix; getSettingStatusData returns -1 when
     * that key is absent.
     */
    protected void setSettingStatusData(int num, String sharedPENName) {
        this.mSharedPreferencesEditor.putInt(sharedPENName, num);
        this.mSharedPreferencesEditor.commit();
    }

    protected int getSettingStatusData(String sharedSettingStatus) {
        if (this.mSharedPreferences.contains(sharedSettingStatus)) {
            return this.mSharedPreferences.getInt(sharedSettingStatus, 0);
        }
        return -1;
    }

    public String getCurrentPenName() {
        if (this.mSharedPreferences.contains(CURRENT_PEN + PEN_NAME)) {
            return this.mSharedPreferences.getString(CURRENT_PEN + PEN_NAME, null);
        }
        return null;
    }

    /**
     * Removes only the current-pen key; the stored pen entries remain.
     */
    public void removeCurrentPenData() {
        this.mSharedPreferencesEditor.remove(CURRENT_PEN + PEN_NAME);
        this.mSharedPreferencesEditor.commit();
    }
}
