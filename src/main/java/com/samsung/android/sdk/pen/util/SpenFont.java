package com.samsung.android.sdk.pen.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The fonts the text settings offer: the default font and the app's fonts (name to font file),
 * in that order. A font's name is what SpenSettingTextInfo.font holds and what the font list
 * shows. Constructing one sets the fonts for all.
 */
public class SpenFont {
    private static final String DEFAULT_FONT = "Roboto-Regular";
    private static final ArrayList<String> sNames = new ArrayList<>();
    private static final HashMap<String, String> sPaths = new HashMap<>();

    public SpenFont(Context context, HashMap<String, String> fontInfoList) {
        sNames.clear();
        sPaths.clear();
        sNames.add(DEFAULT_FONT);
        sPaths.put(DEFAULT_FONT, "/system/fonts/" + DEFAULT_FONT + ".ttf");
        if (fontInfoList != null) {
            for (String name : new TreeMap<>(fontInfoList).keySet()) {
                if (!sPaths.containsKey(name)) {
                    sNames.add(name);
                }
                sPaths.put(name, fontInfoList.get(name));
            }
        }
    }

    public static ArrayList<String> getFontList() {
        return new ArrayList<>(sNames);
    }

    /**
     * @return the name of the font at index in the font list, or null
     */
    public static String getFontName(int index) {
        return index >= 0 && index < sNames.size() ? sNames.get(index) : null;
    }

    /**
     * @return the name to show for the font, or null when it is not one of the fonts
     */
    public static String getFontName(String font) {
        return sNames.contains(font) ? font : null;
    }

    /**
     * @return the font's typeface from its file, or the default typeface when there is none
     */
    public static Typeface getTypeFace(String font) {
        String path = sPaths.get(font);
        if (path != null && new File(path).exists()) {
            return Typeface.createFromFile(path);
        }
        return Typeface.DEFAULT;
    }
}
