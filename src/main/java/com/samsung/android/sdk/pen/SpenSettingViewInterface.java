package com.samsung.android.sdk.pen;

/**
 * What the setting popups ask of the view they set up (SpenSurfaceView).
 */
public interface SpenSettingViewInterface {
    /**
     * Tool types: 1 finger, 2 pen, 3 eraser or mouse, 5 multi-touch, 6 pen with button.
     * Actions: 0 none, 1 gesture, 2 stroke, 4 stroke remover, 5 colour picker, 6 selection, 7 text.
     */
    void setToolTypeAction(int toolType, int action);

    int getToolTypeAction(int toolType);

    int getCanvasWidth();

    int getCanvasHeight();
}
