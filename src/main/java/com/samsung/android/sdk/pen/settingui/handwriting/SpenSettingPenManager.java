package com.samsung.android.sdk.pen.settingui.handwriting;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.settingui.pencommon.PenInfoChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The pens of the pen settings: one info per pen name, and the current pen. Infos go in and out
 * as copies; each accepted change is handed to the PenInfoChangedListener.
 */
public class SpenSettingPenManager {
    /**
     * The pens offered when the caller names none, in the order they are shown.
     */
    private static final String[] DEFAULT_PEN_NAMES = {
            "com.samsung.android.sdk.pen.pen.preload.FountainPen",
            "com.samsung.android.sdk.pen.pen.preload.ObliquePen",
            "com.samsung.android.sdk.pen.pen.preload.InkPen",
            "com.samsung.android.sdk.pen.pen.preload.Pencil2",
            "com.samsung.android.sdk.pen.pen.preload.BrushPen",
            "com.samsung.android.sdk.pen.pen.preload.Marker"
    };

    private final List<String> mPenNames = new ArrayList<>();
    private final List<SpenSettingUIPenInfo> mPenInfos = new ArrayList<>();
    private int mCurrentIndex = -1;
    private PenInfoChangedListener mListener;

    /**
     * @param penNames the pens to offer, or null for the default pens
     */
    public SpenSettingPenManager(Context context, List<String> penNames) {
        if (penNames != null) {
            mPenNames.addAll(penNames);
        } else {
            for (String name : DEFAULT_PEN_NAMES) {
                mPenNames.add(name);
            }
        }
        for (String name : mPenNames) {
            SpenSettingUIPenInfo info = new SpenSettingUIPenInfo();
            info.name = name;
            Color.colorToHSV(info.color, info.hsv);
            mPenInfos.add(info);
        }
    }

    public void close() {
        mListener = null;
        mPenInfos.clear();
        mCurrentIndex = -1;
    }

    public List<String> getPenNameList() {
        return new ArrayList<>(mPenNames);
    }

    public void setPenInfoChangedListener(PenInfoChangedListener listener) {
        mListener = listener;
    }

    /**
     * A pen info is valid when it names one of the offered pens.
     */
    public boolean isValidPenInfo(SpenSettingPenInfo info) {
        return info != null && mPenNames.indexOf(info.name) >= 0;
    }

    /**
     * @return a copy of the current pen's info, or null when no pen is current
     */
    public SpenSettingUIPenInfo getCurrentUIPenInfo() {
        return mCurrentIndex >= 0 ? copy(mPenInfos.get(mCurrentIndex)) : null;
    }

    /**
     * Stores the info as its pen's info and makes that pen current.
     *
     * @return false, changing nothing, when the info is not valid
     */
    public boolean setCurrentUIPenInfo(SpenSettingUIPenInfo info) {
        if (!isValidPenInfo(info)) {
            return false;
        }
        mCurrentIndex = mPenNames.indexOf(info.name);
        store(info);
        notifyChanged();
        return true;
    }

    /**
     * Stores the infos of the offered pens among them; the current pen stays current.
     */
    public void setUIPenInfoList(List<SpenSettingUIPenInfo> infos) {
        boolean currentChanged = false;
        for (SpenSettingUIPenInfo info : infos) {
            if (isValidPenInfo(info)) {
                store(info);
                if (mPenNames.indexOf(info.name) == mCurrentIndex) {
                    currentChanged = true;
                }
            }
        }
        if (currentChanged) {
            notifyChanged();
        }
    }

    public boolean setCurrentPen(String penName) {
        int index = mPenNames.indexOf(penName);
        if (index < 0) {
            return false;
        }
        mCurrentIndex = index;
        notifyChanged();
        return true;
    }

    private void store(SpenSettingUIPenInfo info) {
        SpenSettingUIPenInfo stored = copy(info);
        // The app sets the colour alone; the HSV values follow it unless they already give it.
        if ((Color.HSVToColor(stored.hsv) & 0xFFFFFF) != (stored.color & 0xFFFFFF)) {
            Color.colorToHSV(stored.color, stored.hsv);
        }
        mPenInfos.set(mPenNames.indexOf(info.name), stored);
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onPenInfoChanged(getCurrentUIPenInfo());
        }
    }

    private static SpenSettingUIPenInfo copy(SpenSettingUIPenInfo src) {
        SpenSettingUIPenInfo info = new SpenSettingUIPenInfo();
        info.name = src.name;
        info.size = src.size;
        info.color = src.color;
        info.isCurvable = src.isCurvable;
        info.advancedSetting = src.advancedSetting;
        info.sizeLevel = src.sizeLevel;
        info.isEraserEnabled = src.isEraserEnabled;
        info.particleDensity = src.particleDensity;
        info.colorUIInfo = src.colorUIInfo;
        System.arraycopy(src.hsv, 0, info.hsv, 0, 3);
        return info;
    }
}
