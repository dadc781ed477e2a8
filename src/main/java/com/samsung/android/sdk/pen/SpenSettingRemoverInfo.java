package com.samsung.android.sdk.pen;

/**
 * The stroke remover. SpenSettingRemoverDataManager keeps one info for type 0 and one for the
 * default type, so the default type is 1.
 */
public class SpenSettingRemoverInfo {
    public int type = 1;
    public float size = 3.0f;
}
