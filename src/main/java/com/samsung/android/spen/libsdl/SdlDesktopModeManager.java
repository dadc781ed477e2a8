package com.samsung.android.spen.libsdl;

import android.content.Context;
import android.content.res.Configuration;

import com.samsung.android.spen.libinterface.DesktopModeManagerInterface;

public class SdlDesktopModeManager implements DesktopModeManagerInterface {
    Context mContext;

    public SdlDesktopModeManager(Context context) {
        mContext = context;
    }

    public boolean isDesktopMode() {
        Class<?> configurationClass;
        Configuration config;
        boolean enabled = false;
        boolean cSEM_DESKTOP_MODE_ENABLED = false;
        boolean cSemDesktopModeEnabled = true;

        // The configuration is read on every call, so a configuration change is reflected.
        config = mContext.getResources().getConfiguration();
        configurationClass = config.getClass();
        if (configurationClass != null) {
            try {
                // The argument to Field.getInt is ignored for a static constant, which is then
                // compared with this configuration's instance field; a missing field throws.
                cSEM_DESKTOP_MODE_ENABLED = ((configurationClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configurationClass))
                        == (configurationClass.getField("semDesktopModeEnabled").getInt(config)));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw rethrow(e);
            }
            // cSemDesktopModeEnabled is always true, so enabled simply equals the field
            // comparison.
            enabled = (cSEM_DESKTOP_MODE_ENABLED == cSemDesktopModeEnabled);
        }
        return enabled;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
