/*
 * Holds an eraser setting: a type and a size that defaults to 3.
 */
package com.samsung.android.sdk.pen;

public class SpenSettingEraserInfo {
    public int type = 0;
    public float size = 3.0f;
}
