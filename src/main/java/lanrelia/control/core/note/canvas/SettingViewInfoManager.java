/*
 * Keeps the pen, text, remover and selection tool settings in memory and stores each as a
 * colon-separated string in a private preferences file named after the app package. The
 * constructor loads the stored strings, or builds defaults scaled to the screen's short side. It
 * then merges the stored pens with the pens the pen manager reports as installed and writes
 * everything back. PenInstallListener runs the same merge when pens are installed or removed, and
 * updatePenInfo replaces a single entry; both end by saving the pen string. Static helpers copy
 * setting objects and the pen list.
 */
package lanrelia.control.core.note.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenUIPolicy;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;

/**
 * Loads, keeps and saves the pen, text, remover and selection settings
 * in the shared preferences.
 */
public final class SettingViewInfoManager {

    private Context context;
    /**
     * Pen entries in display order; selectedPenIndex indexes into this list, and savePenInfo
     * writes it in this order.
     */
    ArrayList<SpenSettingUIPenInfo> penInfoList;
    /**
     * Pens reported as installed by the pen manager; refreshPenList replaces this list and builds
     * the pen list in its order.
     */
    List<SpenPenInfo> installedPenInfos;
    int selectedPenIndex;
    /**
     * Read from the stored pen string and written back unchanged by savePenInfo.
     */
    private int penMode;
    SpenPenManager penManager;
    PenListListener listener;
    SharedPreferences prefs;
    /**
     * One editor shared by every save method; each save ends with apply, which writes in the
     * background.
     */
    SharedPreferences.Editor prefsEditor;
    public SpenSettingTextInfo textInfo;
    /**
     * Exactly two remover slots, indexed by remover type 0 and 1.
     */
    SpenSettingRemoverInfo[] removerInfos;
    /**
     * Active remover slot, stored as the first token of the remover string.
     */
    int removerIndex;
    SpenSettingSelectionInfo selectionInfo;
    /**
     * Number of tokens per pen in the stored pen string; loadSettings sets it for one parse and
     * puts it back to 6 afterwards.
     */
    private static int penFieldCount = 6;

    /** Pen created temporarily to read the default size of a newly listed pen. */
    SpenPen currentPen = null;

    // Default pen configuration
    final String defaultPenName;
    final float defaultPenSize = 10f;
    final int defaultPenColor = 0xFF000000 | Color.argb(255, 3, 56, 208);
    final int defaultPenSizeLevel = 25;

    /** Scale applied to the default text size. */
    private final BigDecimal textScale;

    @SuppressLint("CommitPrefEdits")
    public SettingViewInfoManager(Context context, float textScale) {
        defaultPenName = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
        this.context = context;
        // The file name is the package name plus a fixed suffix, so every instance in the app
        // reads and writes the same settings.
        prefs = context.getSharedPreferences(context.getPackageName() + "_" + "toolsettings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        installedPenInfos = new ArrayList<>();
        penManager = new SpenPenManager(context);

        penManager.setListener(new PenInstallListener(this));

        // Building from the string keeps the float's printed decimal, so 1.1f becomes exactly 1.1
        // rather than its binary expansion before the text size is multiplied.
        this.textScale = new BigDecimal(String.valueOf(textScale));

        // A 1532 px short side is treated as the 1440 px base, so such screens get the default pen
        // sizes unscaled.
        int screenShortSize = Math.min(Common.getScreenSize(this.context).x, Common.getScreenSize(this.context).y);
        loadSettings(screenShortSize == 1532 ? 1440 : screenShortSize, 1440);

        // Must follow loadSettings, which creates penInfoList and sets selectedPenIndex; the merge
        // reads both.
        refreshPenList();
        saveTextInfo();
        saveRemoverInfo();
        // The selection string is always reset to type 0 here, matching loadSettings, which turns
        // any stored type into 0.
        prefsEditor.putString("KEY_SETTING_SELECTION_INFO", "0:");
        prefsEditor.apply();
    }

    /**
     * Builds a new pen list in installed order. A stored entry whose name matches an installed
     * class is kept with all its settings, an installed pen without an entry gets a fresh one, and
     * stored pens that are no longer installed drop out. The selected pen is then found again by
     * name and the list is saved.
     */
    final void refreshPenList() {
        ArrayList<SpenSettingUIPenInfo> list = new ArrayList<>();
        if (penManager == null) {
            return;
        }

        // When the manager returns no list, the installed list from the previous call is used
        // again.
        if (penManager.getPenInfoList() != null) {
            installedPenInfos.clear();
            installedPenInfos = penManager.getPenInfoList();
        }

        if (installedPenInfos != null) {
            int size = penInfoList.size();
            // A stale index, such as 9 after the list shrank to 8 entries, falls back to the first
            // pen so the lookups below stay in range.
            if (selectedPenIndex >= penInfoList.size()) {
                Log.d("SettingViewInfoManager", "getCandidatePenList [mSelectedPenIndex] : " + selectedPenIndex + ", [mPenInfoList.size()] : " + penInfoList.size());
                selectedPenIndex = 0;
            }

            // Read before the list is replaced: the name finds the selection again afterwards, and
            // the color seeds every newly added pen.
            String currentPenName = penInfoList.get(selectedPenIndex).name;
            int currentPenColor = penInfoList.get(selectedPenIndex).color;

            for (SpenPenInfo info : installedPenInfos) {
                boolean isMatch = false;
                SpenSettingUIPenInfo uiInfo;
                for (int i = 0; i < size; i++) {
                    uiInfo = penInfoList.get(i);

                    if (uiInfo.name.equals(info.className)) {
                        list.add(uiInfo);
                        isMatch = true;
                        break;
                    }
                }

                if (!isMatch) {
                    currentPen = null;
                    try {
                        // The pen is created only to read its default size; once created, it is
                        // destroyed again on every path that follows.
                        currentPen = penManager.createPen(info);
                    } catch (Exception ignored) {
                        // Pen creation failed; this pen is excluded from the list
                    }
                    if (currentPen != null) {
                        SpenSettingUIPenInfo pen = new SpenSettingUIPenInfo();
                        if (info.className.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
                            // The Marker gets the selected pen's RGB with alpha 0x7F, so a
                            // selected color of 0xFF0338D0 yields 0x7F0338D0.
                            pen.color = 0x7f << 24 | (0xffffff & currentPenColor);
                        } else if (info.className.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
                            // The magic pen is not offered in the pen list
                            penManager.destroyPen(currentPen);
                            continue;
                        } else {
                            pen.color = currentPenColor;
                        }

                        pen.advancedSetting = "";
                        pen.isCurvable = true;

                        pen.name = info.className;
                        // A new entry takes the pen's own default size, not the stored defaults
                        // and not any screen scaling.
                        pen.size = currentPen.getSize();
                        list.add(pen);
                        penManager.destroyPen(currentPen);
                    }
                }
            }

            // The old list object is emptied before it is replaced, so any holder of that
            // reference sees no entries.
            penInfoList.clear();
            penInfoList = list;
            size = penInfoList.size();
            // Each entry that doesn't match resets the index to 0, and a match stops the loop, so
            // the result is the matching position or 0. With an empty list the index is left as it
            // was.
            for (int i = 0; i < size; i++) {
                if (penInfoList.get(i).name.equals(currentPenName)) {
                    selectedPenIndex = i;
                    break;
                }
                selectedPenIndex = 0;
            }

            savePenInfo();
        } else {
            Logger.logError(this, "Pen List is null!!");
        }
    }

    /**
     * For the two Montblanc pens this returns the entries at positions 2 and 3 instead of their
     * own; in the default list those positions hold FountainPen and ObliquePen. Any other name
     * returns the entry at index.
     */
    public final SpenSettingUIPenInfo getPenInfo(int index) {
        String name = penInfoList.get(index).name;
        if (name.equals("com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen")) {
            return penInfoList.get(2);
        }
        return name.equals("com.samsung.android.sdk.pen.pen.preload.MontblancCalligraphyPen")
                ? penInfoList.get(3)
                : penInfoList.get(index);
    }

    /**
     * Stores a copy of the given pen info in place of the pen with the same name,
     * selects that pen and saves the pen list.
     */
    public final void updatePenInfo(SpenSettingUIPenInfo info) {
        // When no entry has that name, nothing is selected or saved. Storing a copy keeps later
        // changes to the caller's object out of the list.
        int size = penInfoList.size();
        for (int i = 0; i < size; i++) {
            if (penInfoList.get(i).name.equals(info.name)) {
                selectedPenIndex = i;
                penInfoList.set(i, SettingViewInfoManager.copyPenInfo(info));
                savePenInfo();
                break;
            }
        }
    }

    /**
     * Fills every in-memory setting from its stored string, first building a default string for
     * any that is missing, so defaults and stored data go through the same parsing. Pen sizes are
     * scaled only when defaults are built.
     */
    private void loadSettings(int currentSize, int baseSize) {
        PenDefaults defaults = new PenDefaults();
        penInfoList = new ArrayList<>();
        String buf = prefs.getString("KEY_SETTING_PEN_INFO", "");

        if (buf.isEmpty()) {
            // Scale the default pen sizes to the screen's short side
            if (baseSize != currentSize) {
                // Example: a 2160 px short side against the 1440 base gives 1.5, so the
                // MontblancFountainPen default of 4 becomes 6.
                float scaleFactor = ((float) currentSize) / ((float) baseSize);
                for (int i = 0; i < defaults.penCount; i++) {
                    defaults.penSizeScales[i] = defaults.penSizeScales[i] * scaleFactor;
                }
            }

            StringBuilder sb = new StringBuilder();
            // Layout: count, pen mode and selected index, then six tokens per pen: color, advanced
            // setting, curvability, class name, size and size level.
            sb.append(defaults.penCount).append(":");
            sb.append(defaults.defaultPenMode).append(":");
            // FountainPen is selected by default
            sb.append(2).append(":");

            StringBuilder penDefaultBuf = new StringBuilder();
            for (int i = 0; i < defaults.penCount; i++) {
                int color;
                if (defaults.penClassNames[i].contains("FountainPen")) {
                    // Montblanc variant keeps its deep-blue body;
                    // other FountainPen family uses the blue.
                    color = defaults.penClassNames[i]
                            .equals("com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen")
                            ? defaults.montblancPenColor
                            : defaults.fountainPenColor;
                } else if (defaults.penClassNames[i].contains("com.samsung.android.sdk.pen.pen.preload.Marker")) {
                    color = defaults.markerColor;
                } else {
                    color = defaults.blackColor;
                }

                // The empty advanced setting leaves two colons in a row. Colors are written as
                // signed decimal ints, so 0xFF252525 appears as -14342875 and parses back with
                // Integer.parseInt.
                penDefaultBuf.append(color).append(":")
                        .append(":").append(defaults.defaultCurvable).append(":")
                        .append(defaults.penClassNames[i]).append(":")
                        .append(defaults.penSizeScales[i]).append(":")
                        .append(defaults.defaultPenSizeLevel).append(":");
            }
            sb.append(penDefaultBuf.toString());
            buf = sb.toString();
        }

        Log.d("SettingViewInfoManager", "loadData [buf] : " + buf);

        // split drops only trailing empty tokens, so the empty advanced-setting tokens stay and
        // each pen's offsets remain aligned.
        String[] tokens = buf.split(":");
        int count = Integer.parseInt(tokens[0]);
        penMode = Integer.parseInt(tokens[1]);
        selectedPenIndex = Integer.parseInt(tokens[2]);

        // Data saved without size level has 5 fields per pen instead of 6
        if (tokens.length == (count * 5) + 3) {
            // Example: 10 pens stored this way give 3 + 10 * 5 = 53 tokens; any other length is
            // read as six fields per pen.
            penFieldCount = 5;
        } else {
            penFieldCount = 6;
        }

        for (int i = 0; i < count; i++) {
            SpenSettingUIPenInfo uiPenInfo = new SpenSettingUIPenInfo();
            // Pen i starts at token 3 + fields * i, so with six fields pen 2 starts at token 15.
            uiPenInfo.color = Integer.parseInt(tokens[(penFieldCount * i) + 3]);
            uiPenInfo.advancedSetting = tokens[(penFieldCount * i) + 4];
            uiPenInfo.isCurvable = Boolean.parseBoolean(tokens[(penFieldCount * i) + 5]);
            uiPenInfo.name = tokens[(penFieldCount * i) + 6];
            uiPenInfo.size = Float.parseFloat(tokens[(penFieldCount * i) + 7]);

            if (penFieldCount == 6) {
                uiPenInfo.sizeLevel = Integer.parseInt(tokens[(penFieldCount * i) + 8]);
            } else {
                SpenUIPolicy.setPenSizeToSizeLevel(context, uiPenInfo, true);
            }

            penInfoList.add(uiPenInfo);
        }
        // Put back to 6 so a five-field layout read here never affects another parse.
        penFieldCount = 6;
        // Only the first MagicPen entry is found and removed.
        int magicPenIndex = -1;
        int i = 0;
        while (true) {
            if (i >= penInfoList.size()) {
                break;
            } else if (penInfoList.get(i).name.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
                magicPenIndex = i;
                break;
            } else {
                i++;
            }
        }

        if (magicPenIndex >= 0) {
            penInfoList.remove(magicPenIndex);
        }

        // The selection stays on the same pen. Selecting MagicPen falls back to 0, and a later
        // index moves down by one, such as 8 becoming 7 when MagicPen was at 7.
        if (selectedPenIndex == magicPenIndex) {
            selectedPenIndex = 0;
        } else if (magicPenIndex >= 0 && selectedPenIndex > magicPenIndex) {
            selectedPenIndex--;
        }

        textInfo = new SpenSettingTextInfo();
        String textBuf = prefs.getString("KEY_SETTING_TEXT_INFO", "");
        if (textBuf.isEmpty()) {
            textInfo.align = defaults.textAlign;
            textInfo.bgColor = defaults.textBgColor;
            textInfo.color = defaults.textColor;
            textInfo.direction = defaults.textDirection;
            textInfo.font = defaults.fontName;
            textInfo.lineIndent = defaults.textIndent;
            textInfo.lineSpacing = defaults.lineSpacing;
            textInfo.lineSpacingType = defaults.lineSpacingType;
            // Computed in decimal arithmetic, so a scale of 1.5 gives exactly 15 for the default
            // size of 10.
            textInfo.size = textScale.multiply(new BigDecimal(String.valueOf(defaults.textSize)), MathContext.DECIMAL128).floatValue();
            textInfo.style = defaults.textStyle;
        } else {
            // Ten tokens, in the order saveTextInfo writes them.
            tokens = textBuf.split(":");
            textInfo.align = Integer.parseInt(tokens[0]);
            textInfo.bgColor = Integer.parseInt(tokens[1]);
            textInfo.color = Integer.parseInt(tokens[2]);
            textInfo.direction = Integer.parseInt(tokens[3]);
            textInfo.font = tokens[4];
            textInfo.lineIndent = Integer.parseInt(tokens[5]);
            textInfo.lineSpacing = Float.parseFloat(tokens[6]);
            textInfo.lineSpacingType = Integer.parseInt(tokens[7]);
            textInfo.size = Float.parseFloat(tokens[8]);
            textInfo.style = Integer.parseInt(tokens[9]);
        }

        removerInfos = new SpenSettingRemoverInfo[2];
        removerInfos[0] = new SpenSettingRemoverInfo();
        removerInfos[1] = new SpenSettingRemoverInfo();

        String removerBuf = prefs.getString("KEY_SETTING_REMOVER_INFO", "");
        if (removerBuf.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // With the defaults this builds 0:0:3.0:1:3.0:, which is active slot 0 followed by a
            // type and size pair for each of the two slots.
            sb.append(defaults.removerType).append(":");

            StringBuilder removerDefaultBuf = new StringBuilder();
            for (i = 0; i < 2; i++) {
                removerDefaultBuf.append(i).append(":")
                        .append(defaults.removerSize).append(":");
            }
            sb.append(removerDefaultBuf.toString());
            removerBuf = sb.toString();
        }

        tokens = removerBuf.split(":");
        removerIndex = Integer.parseInt(tokens[0]);

        for (i = 0; i < 2; i++) {
            // Slot i reads tokens 2i + 1 and 2i + 2, so slot 1 uses tokens 3 and 4.
            removerInfos[i].type = Integer.parseInt(tokens[(i * 2) + 1]);
            removerInfos[i].size = Float.parseFloat(tokens[(i * 2) + 2]);
        }

        selectionInfo = new SpenSettingSelectionInfo();
        String selectionBuf = prefs.getString("KEY_SETTING_SELECTION_INFO", "");
        if (selectionBuf.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(defaults.selectionType).append(":");
            selectionBuf = sb.toString();
        }

        tokens = selectionBuf.split(":");
        selectionInfo.type = Integer.parseInt(tokens[0]);
        Logger.logError(this, "selection mode from SharedPreference : %d ", selectionInfo.type);
        if (selectionInfo.type != 0) {
            selectionInfo.type = 0;
        }
    }

    /**
     * Writes the layout loadSettings parses, always with six fields per pen since the size level
     * is included.
     */
    private void savePenInfo() {
        String buf = penInfoList.size() + ":" +
                penMode + ":" +
                selectedPenIndex + ":";

        StringBuilder penInfoBuf = new StringBuilder();
        for (SpenSettingPenInfo penInfo : penInfoList) {
            penInfoBuf.append(penInfo.color).append(":")
                    .append(penInfo.advancedSetting).append(":").append(penInfo.isCurvable).append(":")
                    .append(penInfo.name).append(":").append(penInfo.size).append(":")
                    .append(penInfo.sizeLevel).append(":");
        }

        buf += penInfoBuf.toString();

        prefsEditor.putString("KEY_SETTING_PEN_INFO", buf);
        prefsEditor.apply();
    }

    /**
     * Writes ten fields in the order loadSettings reads them, each ending in a colon.
     */
    public void saveTextInfo() {
        StringBuilder buf = new StringBuilder();
        // The alignment is always stored as 0
        buf.append(0).append(":");
        buf.append(textInfo.bgColor).append(":");
        buf.append(textInfo.color).append(":");
        buf.append(textInfo.direction).append(":");
        buf.append(textInfo.font).append(":");
        buf.append(textInfo.lineIndent).append(":");
        buf.append(textInfo.lineSpacing).append(":");
        buf.append(textInfo.lineSpacingType).append(":");
        buf.append(textInfo.size).append(":");
        buf.append(textInfo.style).append(":");

        prefsEditor.putString("KEY_SETTING_TEXT_INFO", buf.toString());
        prefsEditor.apply();
    }

    /**
     * Writes the active slot followed by the type and size of both slots, the layout loadSettings
     * parses; RemoverChangeHandler calls this after updating a slot.
     */
    void saveRemoverInfo() {
        String buf = removerIndex + ":";

        SpenSettingRemoverInfo[] removerInfoArray = removerInfos;

        StringBuilder removerInfoBuf = new StringBuilder();
        for (SpenSettingRemoverInfo removerInfo : removerInfoArray) {
            removerInfoBuf.append(removerInfo.type).append(":")
                    .append(removerInfo.size).append(":");
        }

        buf += removerInfoBuf.toString();
        prefsEditor.putString("KEY_SETTING_REMOVER_INFO", buf);
        prefsEditor.apply();
    }

    // Static copy utility methods

    public static ArrayList<SpenSettingUIPenInfo> copyPenInfoList(ArrayList<SpenSettingUIPenInfo> srcList) {
        // Only the list is new: it holds the same pen info objects, so changing an element also
        // changes it in the source list.
        ArrayList<SpenSettingUIPenInfo> list = new ArrayList<>();
        list.addAll(srcList);
        return list;
    }

    /**
     * Reads only the first two source entries and copies their type and size into new objects.
     */
    public static SpenSettingRemoverInfo[] copyRemoverInfos(SpenSettingRemoverInfo[] srcInfos) {
        SpenSettingRemoverInfo[] infos = new SpenSettingRemoverInfo[2];
        infos[0] = new SpenSettingRemoverInfo();
        infos[1] = new SpenSettingRemoverInfo();
        for (int i = 0; i < 2; i++) {
            infos[i].type = srcInfos[i].type;
            infos[i].size = srcInfos[i].size;
        }
        return infos;
    }

    /**
     * Copies the six fields that the stored pen string keeps.
     */
    public static SpenSettingUIPenInfo copyPenInfo(SpenSettingUIPenInfo srcInfo) {
        SpenSettingUIPenInfo info = new SpenSettingUIPenInfo();
        info.color = srcInfo.color;
        info.advancedSetting = srcInfo.advancedSetting;
        info.isCurvable = srcInfo.isCurvable;
        info.name = srcInfo.name;
        info.size = srcInfo.size;
        info.sizeLevel = srcInfo.sizeLevel;
        return info;
    }

    /**
     * Also copies bulletType, which the stored text string does not hold.
     */
    public static SpenSettingTextInfo copyTextInfo(SpenSettingTextInfo srcInfo) {
        SpenSettingTextInfo info = new SpenSettingTextInfo();
        info.align = srcInfo.align;
        info.bgColor = srcInfo.bgColor;
        info.color = srcInfo.color;
        info.direction = srcInfo.direction;
        info.font = srcInfo.font;
        info.lineIndent = srcInfo.lineIndent;
        info.lineSpacing = srcInfo.lineSpacing;
        info.lineSpacingType = srcInfo.lineSpacingType;
        info.size = srcInfo.size;
        info.style = srcInfo.style;
        info.bulletType = srcInfo.bulletType;
        return info;
    }

    public static SpenSettingRemoverInfo copyRemoverInfo(SpenSettingRemoverInfo srcInfo) {
        SpenSettingRemoverInfo info = new SpenSettingRemoverInfo();
        info.type = srcInfo.type;
        info.size = srcInfo.size;
        return info;
    }
}
