package com.samsung.android.sdk.pen;

/**
 * Marks a view that takes shape settings; the app draws no shapes, so it asks for none.
 */
public interface SpenSettingViewShapeInterface {
}
