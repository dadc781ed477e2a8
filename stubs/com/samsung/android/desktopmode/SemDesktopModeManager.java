/*
 * Stand-in for the phone vendor's desktop-mode service (system service "desktopmode",
 * com.samsung.android.desktopmode.SemDesktopModeManager). This machine has no desktop mode, so it
 * is never on and its state never changes; listeners are kept until they are unregistered.
 */
package com.samsung.android.desktopmode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SemDesktopModeManager {
    public interface DesktopModeListener {
        void onDesktopModeStateChanged(SemDesktopModeState state);
    }

    private final List<DesktopModeListener> listeners = new ArrayList<>();

    public SemDesktopModeManager(Context context) {
    }

    public static boolean isDesktopMode() {
        return false;
    }

    public void registerListener(DesktopModeListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(DesktopModeListener listener) {
        listeners.remove(listener);
    }
}
