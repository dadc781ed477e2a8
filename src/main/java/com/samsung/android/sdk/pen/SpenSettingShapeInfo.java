package com.samsung.android.sdk.pen;

/**
 * The shape tool's setting. The app draws no shapes, so no value of it is read.
 */
public class SpenSettingShapeInfo {
}
