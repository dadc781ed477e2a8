package com.samsung.android.sdk.pen;

/**
 * The selection tool; type picks the shape it selects with.
 */
public class SpenSettingSelectionInfo {
    public int type = 0;
}
