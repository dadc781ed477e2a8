/*
 * Holds the settings data for the brush pens. It registers a fixed list of brush pen class names
 * and opens a separate preferences store for the palette page and palette color. It caches the
 * current pen's alpha so that later RGB color changes keep their transparency. It also keeps a
 * short history of chosen pens, used to return from a Smudge pen to the pen picked before it.
 * After close(), the palette getters return 0 and the setters return false.
 */
package com.samsung.android.sdk.pen.settingui.pencommon;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;

import java.util.ArrayList;
import java.util.List;

public class SpenSettingBrushDataManager extends SpenSettingDataManager {
    /**
     * Also returned by getDefaultPenInfo, so the default pen is always the first entry of the list
     * below.
     */
    private final static String DEFAULT_PEN = "com.samsung.android.sdk.pen.pen.preload.WaterColorBrush";
    private static final String[] mDefaultPenNameList = {
            DEFAULT_PEN,
            "com.samsung.android.sdk.pen.pen.preload.OilBrush3",
            "com.samsung.android.sdk.pen.pen.preload.BrushPen",
            "com.samsung.android.sdk.pen.pen.preload.Pencil3",
            "com.samsung.android.sdk.pen.pen.preload.ColoredPencil",
            "com.samsung.android.sdk.pen.pen.preload.Smudge",
            "com.samsung.android.sdk.pen.pen.preload.AirBrushPen",
            "com.samsung.android.sdk.pen.pen.preload.Marker2",
            "com.samsung.android.sdk.pen.pen.preload.Crayon2"
    };
    private SpenSharedPreferencesManager mSettingStatusSharedPreferencesManager;
    private final static String PALETTE_PAGE_STATUS_KEY = "page_status";
    private final static String PALETTE_COLOR_STATUS_KEY = "color_status";
    private List<String> mPreviousPenList;

    private final String TAG = "SpenSettingBrushDataManager";
    private int mPenAlpha = 255;

    public SpenSettingBrushDataManager(Context context) {
        super(context, 2);
        construct(context);
    }

    private void construct(Context context) {
        List<String> loadNameList = new ArrayList<String>();
        for (int i = 0; i < mDefaultPenNameList.length; i++) {
            loadNameList.add(mDefaultPenNameList[i]);
        }
        // The array order is kept when the names are copied, so the list passed on starts with
        // DEFAULT_PEN.
        setPenNameList(loadNameList, true);

        // Open SharedPreference
        mSettingStatusSharedPreferencesManager = new SpenSharedPreferencesManager(context, null, 1.0F, 3);

        mPreviousPenList = new ArrayList<String>();
        // The history list must exist before this call, because setPreviousPen adds to it. The
        // current pen's name must be non-null, since setPreviousPen calls contains on it.
        setPreviousPen(getCurrentPenInfo().name);
    }

    @Override
    public void close() {
        super.close();

        mSettingStatusSharedPreferencesManager = null;
        mPreviousPenList = null;
    }

    public String loadPreferences(boolean isForMoveTask) {
        Log.d(TAG, "loadPreferences");

        loadPenInfoPreferences(isForMoveTask);
        String curPenName = getCurrentPenNameInPreferences(isForMoveTask);

        // Null is still returned to the caller; only the logging is skipped for it.
        if (curPenName != null) {
            Log.i(TAG, "loadPreference current pen: " + (curPenName != null ? curPenName : "null value"));
        }

        return curPenName;
    }

    public int getPalettePageInPreferences() {
        if (mSettingStatusSharedPreferencesManager != null) {
            return mSettingStatusSharedPreferencesManager.getSettingStatusData(PALETTE_PAGE_STATUS_KEY);
        }

        return 0;
    }

    public boolean setPalettePageInPreferences(int page) {
        if (mSettingStatusSharedPreferencesManager != null) {
            mSettingStatusSharedPreferencesManager.setSettingStatusData(page, PALETTE_PAGE_STATUS_KEY);
            return true;
        }

        return false;
    }

    public int getPaletteColorInPreferences() {
        if (mSettingStatusSharedPreferencesManager != null) {
            return mSettingStatusSharedPreferencesManager.getSettingStatusData(PALETTE_COLOR_STATUS_KEY);
        }

        return 0;
    }

    public boolean setPaletteColorInPreferences(int color) {
        if (mSettingStatusSharedPreferencesManager != null) {
            mSettingStatusSharedPreferencesManager.setSettingStatusData(color, PALETTE_COLOR_STATUS_KEY);
            return true;
        }

        return false;
    }

    @Override
    public int calculateCanvasSize(Context context) {
        return SpenCanvasUtil.getDeviceCanvasSize(context);
    }

    @Override
    public boolean isValidPenInfo(SpenSettingPenInfo penInfo) {
        boolean isValid = false;

        if (isInitialized()) {
            // Pens whose names contain "Eraser" pass even when isUsingPen rejects them. A fully
            // transparent color is rewritten in place to opaque black, so 0x00FF0000 becomes
            // 0xFF000000. Before initialization, every pen info is rejected.
            if (isUsingPen(penInfo.name) || penInfo.name.contains("Eraser")) {
                int alpha = (penInfo.color >> 24) & 0x000000ff;
                if (alpha == 0) {
                    penInfo.color = Color.rgb(0, 0, 0);
                }

                isValid = true;
            }
        }

        return isValid;
    }

    @Override
    public SpenSettingUIPenInfo getDefaultPenInfo() {
        SpenSettingUIPenInfo defaultPenInfo = new SpenSettingUIPenInfo();
        defaultPenInfo.name = DEFAULT_PEN;

        return defaultPenInfo;
    }

    @Override
    public boolean setCurrentPenInfo(SpenSettingUIPenInfo penInfo) {
        boolean ret = false;
        ret = super.setCurrentPenInfo(penInfo);

        if (ret) {
            // The cached alpha and the history change only when the base class accepted the pen
            // info.
            mPenAlpha = getAlphaValue(penInfo.color);
            setPreviousPen(penInfo.name);
        }

        return ret;
    }

    @Override
    public boolean setCurrentPen(String penName) {
        boolean ret = false;
        ret = super.setCurrentPen(penName);

        if (ret) {
            mPenAlpha = getAlphaValue(getCurrentPenInfo().color);
            setPreviousPen(penName);
        }

        return ret;
    }

    /**
     * The alpha capability is checked for the current pen index, not for the pen that owns the
     * color argument. When there is no current pen, or the pen has no alpha value, the result is
     * fully opaque 255.
     */
    protected int getAlphaValue(int color) {
        int currentPenIndex = getCurrentPenIndex();

        if (currentPenIndex >= 0 && hasAlphaValue(currentPenIndex)) {
            return (color >> 24) & 0x000000ff;
        } else {
            return 255;
        }
    }

    @Override
    public boolean updateCurrentPenColor(int RGBColor,
                                         float[] colorHSV,
                                         int colorUIInfo) {
        // The cached alpha is moved into the top byte and the RGB is taken from the argument. For
        // example, mPenAlpha 0x80 and RGBColor 0xFF123456 give 0x80123456, so any alpha in
        // RGBColor is ignored.
        int color = (mPenAlpha << 24) & ~0x00ffffff;

        color |= (RGBColor & 0x00ffffff);

        return super.updateCurrentPenColor(color, colorHSV, colorUIInfo);
    }

    public boolean updateCurrentPenAlpha(int color) {
        boolean ret = false;
        SpenSettingUIPenInfo currentPenInfo = getCurrentPenInfo();

        // An alpha-only change is accepted only when the RGB part matches the current pen color.
        // Otherwise nothing is updated and false is returned. The result of the base-class update
        // is not checked.
        if ((currentPenInfo.color & 0x00ffffff) == (color & 0x00ffffff)) {
            super.updateCurrentPenColor(color, currentPenInfo.hsv, currentPenInfo.colorUIInfo);
            mPenAlpha = getAlphaValue(color);
            ret = true;
        }

        return ret;
    }

    /**
     * Erasers never enter the history. A Smudge name is appended unless it is already the last
     * entry. Any other pen clears the list and becomes its only entry. For example, picking
     * Pencil3, Smudge, Smudge and then Marker2 gives [Pencil3], then [Pencil3, Smudge] twice, then
     * [Marker2].
     */
    private void setPreviousPen(String mPenName) {
        if (mPenName.contains("Eraser")) {
            return;
        }
        
        if (mPenName.contains("Smudge")) {
            if (!isPreviousPen(mPenName)) {
                mPreviousPenList.add(mPenName);
            }
        } else {
            mPreviousPenList.clear();
            mPreviousPenList.add(mPenName);
        }

        int size = mPreviousPenList.size();
        for (int i = 0; i < size; i++) {
            Log.d(TAG, "setPreviousPen() [" + (i + 1) + "] name=" + mPreviousPenList.get(i));
        }
    }

    /**
     * Only the newest entry is compared, so an older matching entry does not count.
     */
    public boolean isPreviousPen(String mPenName) {
        int size = mPreviousPenList.size();
        if (size > 0) {
            if (mPreviousPenList.get(size - 1).equals(mPenName)) {
                return true;
            }
        }

        return false;
    }

    public String getPreviousPen(boolean isForSmudge) {
        int size = mPreviousPenList.size();
        if (size == 0) {
            return null;
        }

        if (!isForSmudge) {
            // Get most recent pen except smudge
            for (int i = size - 1; i >= 0; i--) {
                if (!mPreviousPenList.get(i).contains("Smudge")) {
                    Log.d(TAG, "getPreviousPen() 2. name=" + mPreviousPenList.get(i));

                    return mPreviousPenList.get(i);
                }
            }

            return null;
        }

        // For smudge lookups, the newest entry is returned whatever its type.
        Log.d(TAG, "getPreviousPen() total=" + size + " index =" + (size - 1) + " name=" + mPreviousPenList.get(size - 1));

        return mPreviousPenList.get(size - 1);
    }
}
