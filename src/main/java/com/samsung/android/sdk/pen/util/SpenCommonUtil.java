/*
 * Static helpers for pen handling that report whether desktop mode is active, whether double-tap
 * text selection is allowed, and whether desktop mode is running standalone. The first two use
 * platform wrapper classes and return false if the wrapper throws PlatformException.
 * isDoubleTapSelectionEnabled calls isDesktopMode, so desktop mode overrides the feature flag.
 * isDexStandAloneMode reads the "desktopmode" system service by reflection and compares the state
 * it returns with constants declared on the state class. The class holds no mutable state.
 */
package com.samsung.android.sdk.pen.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.samsung.android.spen.libwrapper.CscFeatureWrapper;
import com.samsung.android.spen.libwrapper.DesktopModeManagerWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpenCommonUtil {
    private static final String TAG = "SpenCommonUtil";

    /**
     * Hover icon ids numbered 0 to 22 in sequence; none of the methods here read them.
     */
    public static final int HOVER_ICON_DEFAULT = 0;
    public static final int HOVER_ICON_UP = 1;
    public static final int HOVER_ICON_DOWN = 2;
    public static final int HOVER_ICON_CURSOR = 3;
    public static final int HOVER_ICON_UP_DOWN_ARROW = 4;
    public static final int HOVER_ICON_4_DIRECTION_ARROW = 5;
    public static final int HOVER_ICON_WRITING_PEN = 6;
    public static final int HOVER_ICON_WRITING_ERASER = 7;
    public static final int HOVER_ICON_WRITING_SELECTION = 8;
    public static final int HOVER_ICON_WRITING_RECOGNITION = 9;
    public static final int HOVER_ICON_WRITING_COLORPICKER = 10;
    public static final int HOVER_ICON_WRITING_CONTROL_CURSOR = 11;
    public static final int HOVER_ICON_WRITING_CONTROL_RESIZE_0 = 12;
    public static final int HOVER_ICON_WRITING_CONTROL_RESIZE_1 = 13;
    public static final int HOVER_ICON_WRITING_CONTROL_RESIZE_2 = 14;
    public static final int HOVER_ICON_WRITING_CONTROL_RESIZE_3 = 15;
    public static final int HOVER_ICON_WRITING_CONTROL_MOVE = 16;
    public static final int HOVER_ICON_WRITING_CONTROL_ROTATE = 17;
    public static final int HOVER_ICON_HAND = 18;
    public static final int HOVER_ICON_TOP_LEFT_RESIZE = 19;
    public static final int HOVER_ICON_TOP_RIGHT_RESIZE = 20;
    public static final int HOVER_ICON_WRITING_HIGHLIGHT = 21;
    public static final int HOVER_ICON_WRITING_REMOVER = 22;

    public static boolean isDesktopMode(Context context) {
        // Stays false if the wrapper cannot be created or queried.
        boolean isDesktopMode = false;
        try {
            DesktopModeManagerWrapper dexMgr = DesktopModeManagerWrapper.create(context);
            isDesktopMode = dexMgr.isDesktopMode();
        } catch (PlatformException e) {
        }
        // A true answer from the wrapper still gives false below API level 24 (N).
        return isDesktopMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isDoubleTapSelectionEnabled(Context context) {
        // Stays false, with the stack trace printed, when the feature wrapper throws.
        boolean isDoubleTapSelectionEnabled = false;
        try {
            CscFeatureWrapper cscFeature = CscFeatureWrapper.create(context);
            // Selection is on unless the feature flag disables it, and desktop mode turns it back
            // on; if the flag is absent the default false applies, so selection is enabled.
            isDoubleTapSelectionEnabled = (!cscFeature.getBoolean("CscFeature_Framework_DisableDoubleTapTextSelection", false) || SpenCommonUtil.isDesktopMode(context));
        } catch (PlatformException e) {
            e.printStackTrace();
        }
        return isDoubleTapSelectionEnabled;
    }

    public static boolean isDexStandAloneMode(Context context) {
        boolean isDexStandAloneModeEnabled = false;
        // When the service is not available, the method returns false without using reflection.
        Object desktopModeManager = context.getApplicationContext().getSystemService("desktopmode");

        if (desktopModeManager != null) {
            try {
                // The desktop mode state is only reachable through reflection
                Method methodGetDesktopModeState = desktopModeManager.getClass().getDeclaredMethod("getDesktopModeState");
                Object desktopModeState = methodGetDesktopModeState.invoke(desktopModeManager);
                Class<?> classDesktopModeState = desktopModeState.getClass();

                Method methodGetEnabled = classDesktopModeState.getDeclaredMethod("getEnabled");
                Field fieldEnabled = classDesktopModeState.getDeclaredField("ENABLED");
                // The state's enabled value is compared with the ENABLED constant declared on the
                // same state class.
                boolean isEnabled = ((Integer) methodGetEnabled.invoke(desktopModeState)).intValue() == fieldEnabled.getInt(classDesktopModeState);

                Method methodGetDisplayType = classDesktopModeState.getDeclaredMethod("getDisplayType");
                int displayType = (Integer) methodGetDisplayType.invoke(desktopModeState);
                Field fieldDisplayTypeDual = classDesktopModeState.getDeclaredField("DISPLAY_TYPE_DUAL");
                // isDualMode only appears in the log line and does not affect the result.
                boolean isDualMode = isEnabled && displayType == fieldDisplayTypeDual.getInt(classDesktopModeState);

                Field fieldDisplayTypeStandAlone = classDesktopModeState.getDeclaredField("DISPLAY_TYPE_STANDALONE");
                boolean isStandaloneMode = isEnabled && displayType ==
                        fieldDisplayTypeStandAlone.getInt(classDesktopModeState);
                // Because isStandaloneMode already includes isEnabled, the result equals
                // isStandaloneMode: enabled and the display type matches DISPLAY_TYPE_STANDALONE.
                isDexStandAloneModeEnabled = isEnabled && isStandaloneMode;
                Log.d(TAG, "isEnabled=" + isEnabled + ", isDualMode=" + isDualMode + ", isStandaloneMode=" + isStandaloneMode);

            } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {

            }
        }

        // A missing method or field, a failed access or an exception thrown by an invoked method
        // is caught above and leaves this false.
        return isDexStandAloneModeEnabled;
    }
}
