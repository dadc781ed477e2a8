/*
 * Holds the handwriting pen list and normalizes pen settings on top of the shared
 * SpenSettingDataManager, which owns the list, the pen indexing and the per-pen plugin data.
 * Construction hands the base class six default pen class names. Incoming SpenSettingPenInfo
 * objects pass through isValidPenInfo, which folds combined pen names onto the fountain pen and
 * fixes their color alpha through checkColor. They also pass through setPenSize, which fills in a
 * missing size before fitting it to the pen's range. removeInvalidPen applies the same folding to
 * a bare name list and uses no instance state.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenSizeUtil;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenSettingDataManager;

import java.util.ArrayList;
import java.util.Iterator;

public class SpenSettingPenDataManager extends SpenSettingDataManager {
    private final String TAG = "SpenSettingPenDataManager";

    /**
     * Fixed alpha for Pencil2 colors, 0xA0 out of 255.
     */
    private static final int PENCIL2_ALPHA_VALUE = 160;
    /**
     * Fixed alpha for Marker colors, 0x4C out of 255.
     */
    private static final int MARKER_ALPHA_VALUE = 76;

    private static final String BEAUTIFY_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Beautify";
    private static final String HIGHRIGHT_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Marker";
    private static final String MAGIC_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MagicPen";

    private static final String FOUNTAIN_MONTBLANC_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen";
    private static final String OBLIQUE_MONBLANCE_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MontblancCalligraphyPen";

    /**
     * 0 : Pen list
     */
    private static final int PEN_LIST_NORMAL = 0;

    /**
     * Default order of the pen list; construct copies these six names into a new ArrayList on each
     * construction, so the static array itself is never handed to the base class.
     */
    private static final String[] mDefaultPenNameList = {
            "com.samsung.android.sdk.pen.pen.preload.FountainPen",
            "com.samsung.android.sdk.pen.pen.preload.ObliquePen",
            "com.samsung.android.sdk.pen.pen.preload.InkPen",
            "com.samsung.android.sdk.pen.pen.preload.Pencil2",
            "com.samsung.android.sdk.pen.pen.preload.BrushPen",
            HIGHRIGHT_PEN_NAME
    };

    public SpenSettingPenDataManager(Context context){
        super(context, 0);
        construct(false);
    }

    public SpenSettingPenDataManager(Context context, boolean ft) {
        // The ft flag chooses both the second base-class argument (0 or -1) and the flag that is
        // passed on to setPenNameList.
        super(context, ft ? 0 : -1);
        construct(ft);
    }

    private void construct(boolean IsFullTest)
    {
        ArrayList<String> penNameList = new ArrayList<String>();
        for (int i = 0; i < mDefaultPenNameList.length; i++) {
            penNameList.add(mDefaultPenNameList[i]);
        }

        setPenNameList(penNameList, IsFullTest);
    }

    protected boolean isUnusedPen(String penName)
    {
        // Beautify is the only name this manager marks as unused.
        return penName.equals(BEAUTIFY_PEN_NAME);
    }

    /**
     * Returns -1 for a name that is not in the managed list; otherwise it returns the base class
     * resource id at that index.
     */
    public int getLocalImage(String penName) {
        int index = getPenIndex(penName);

        if(index >= 0){
            return getDefaultResId(index);
        }
        return -1;
    }

    public int getPenContentDescription(String penName) {
        int index = getPenIndex(penName);
        if(index >= 0){
            return getDescriptionStrId(index);
        }
        return -1;
    }

    @Override
    public void setPenSize(SpenSettingPenInfo penInfo)
    {
        // A size of 0 counts as missing: it is derived from sizeLevel when that is positive, and
        // otherwise defaults to 10.0f before the base class sees it.
        if(penInfo.size == 0.0f){
            Log.d(TAG, "setPenSize() info size = 0 Pen(" + penInfo.name + ") sizeLevel=" + penInfo.sizeLevel);
            if(penInfo.sizeLevel > 0){
                penInfo.size
                        = SpenPenSizeUtil.convertSizeLevelToSize(getContext(), penInfo.name, penInfo.sizeLevel);
            }else{
                penInfo.size = 10.0f;
            }
        }

        super.setPenSize(penInfo);

        int index = getPenIndex(penInfo.name);
        if(index >= 0)
        {
            // The plugin is loaded before the min and max are read, because both limits come from
            // that pen's data; pens that are not in the list skip this step, so their size is not
            // fitted to a range.
            loadPenPlugin(index, penInfo.name);
            float minValue = getMinSettingValue(index);
            float maxValue = getMaxSettingValue(index);
            SpenPenSizePolicy.setPenSizeDp(penInfo, minValue, maxValue);

            Log.d(TAG, "setPenSize() name=" + penInfo.name);
            Log.d(TAG, "setPenSize() size=" + penInfo.size + " sizeLevel=" + penInfo.sizeLevel
                    + " minValue=" + minValue + " maxValue=" + maxValue);
        }
    }

    public static void removeInvalidPen(ArrayList<String> penNameList) {
        // Beautify is dropped if ChineseBrush is already present; otherwise it is replaced in
        // place, so its position in the list is kept.
        if (penNameList.contains(BEAUTIFY_PEN_NAME)) {
            if(penNameList.contains("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")){
                penNameList.remove(BEAUTIFY_PEN_NAME);
            }else{
                int index = getPenIndex(BEAUTIFY_PEN_NAME, penNameList);
                if(index >= 0){
                    penNameList.set(index, "com.samsung.android.sdk.pen.pen.preload.ChineseBrush");
                }
            }
        }

        // Only the first removed combined name sets the index. No element before it is removed, so
        // the index still fits the shortened list. For example, [Brush, Pencil, the combined
        // fountain name] becomes [Pencil], and FountainPen is then inserted at 0, giving
        // [FountainPen, Pencil].
        int brNmontblancIndex = -1, i = 0;
        // means the index of combined pen which stands in Fountain pen's position.
        Iterator<String> iterator = penNameList.iterator();
        String penName = null;
        while (iterator.hasNext()) {
            penName = iterator.next();
            if (penName.equals("com.samsung.android.sdk.pen.pen.preload.Brush")
                    || penName.equals(FOUNTAIN_MONTBLANC_PEN_NAME)
                    || penName.equals(OBLIQUE_MONBLANCE_PEN_NAME)) {
                brNmontblancIndex = brNmontblancIndex == -1 ? i : brNmontblancIndex;
                // Removing through the iterator keeps the loop valid while the list shrinks; i
                // still counts positions in the original list.
                iterator.remove();
            }
            i++;
        }

        // FountainPen is not inserted when the list already holds it, so the result never has two
        // entries for it.
        if ((brNmontblancIndex >= 0 ) && (!penNameList.contains("com.samsung.android.sdk.pen.pen.preload.FountainPen"))) {
            penNameList.add(brNmontblancIndex, "com.samsung.android.sdk.pen.pen.preload.FountainPen");
        }
    }

    /**
     * Returns the first exact match by equals, or -1 when the name is absent; an empty list gives
     * -1.
     */
    private static int getPenIndex(String target, ArrayList<String> penNameList){
        int penNum = penNameList.size();
        for(int i=0; i<penNum; i++){
            if(penNameList.get(i).equals(target)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isValidPenInfo(SpenSettingPenInfo penInfo) {

        // An uninitialized manager rejects every pen info without changing it.
        if(isInitialized()){
            // Original name saved so a rejected pen info can be given back its name unchanged.
            String tmpName = new String(penInfo.name);

            if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Brush")
                    || penInfo.name.equals(FOUNTAIN_MONTBLANC_PEN_NAME)
                    || penInfo.name.equals(OBLIQUE_MONBLANCE_PEN_NAME)) {
                penInfo.name = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
            }
            // An accepted pen keeps the folded FountainPen name, and its color is normalized as a
            // side effect.
            if(isUsingPen(penInfo.name)){
                checkColor(penInfo);
                return true;
            }else if(!tmpName.equals(penInfo.name)){
                penInfo.name = tmpName;
            }
            Log.d(TAG, "Not supported Pen(" + penInfo.name + ")");
        }
        return false;
    }

    @Override
    protected void checkColor(SpenSettingPenInfo penInfor) {
        // A fully transparent color is replaced: Marker and MagicPen keep their RGB with alpha 1,
        // and any other pen becomes opaque black.
        if (((penInfor.color >> 24) & 0xFF) == 0) {
            if (HIGHRIGHT_PEN_NAME.equals(penInfor.name)
                    || MAGIC_PEN_NAME.equals(penInfor.name)) {
                penInfor.color = Color.argb(1, Color.red(penInfor.color),
                        Color.green(penInfor.color), Color.blue(penInfor.color));
            } else {
                penInfor.color = Color.rgb(0, 0, 0);
            }
        }
        // Runs after the transparency check, so a Marker set to 0x00FF0000 ends as 0x4CFF0000.
        // Matching uses contains, so any name holding "Marker" or "Pencil2" is affected.
        if (penInfor.name.contains("Marker")) {
            penInfor.color = (penInfor.color & 0x00FFFFFF) | (MARKER_ALPHA_VALUE << 24);
        } else if (penInfor.name.contains("Pencil2")) {
            penInfor.color = (penInfor.color & 0x00FFFFFF) | (PENCIL2_ALPHA_VALUE << 24);
        }
    }

    public int getColorWithOldAlpha(String penName, int newColor, int oldColor) {
        int newPenColor = 0;
        // Top byte of the old color, shifted down to the range 0–255.
        int oldPenAlpha = (oldColor >> 24) & 0x000000FF;
        int index = getPenIndex(penName);
        // Pens without alpha support return newColor unchanged.
        boolean hasAlpha = hasAlphaValue(index);
        newPenColor = newColor;
        if (hasAlpha) {
            if (penName.contains("Marker")) {
                newPenColor =
                        (newColor & 0x00FFFFFF) | (MARKER_ALPHA_VALUE << 24);
            } else if (penName.contains("Pencil2")) {
                newPenColor =
                        (newColor & 0x00FFFFFF) | (PENCIL2_ALPHA_VALUE << 24);
            } else {
                // Other pens that support alpha keep the old alpha on the new RGB: old 0x80123456
                // with new 0xFFABCDEF gives 0x80ABCDEF.
                oldPenAlpha = oldPenAlpha << 24;
                newPenColor = (newColor & 0x00FFFFFF) | (oldPenAlpha & 0xFF000000);
            }
        }
        return newPenColor;
    }
}
