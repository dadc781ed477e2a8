/*
 * Reports desktop mode by reading the Configuration of the stored Context's resources through
 * reflection. It compares the configuration's semDesktopModeEnabled instance field with its
 * SEM_DESKTOP_MODE_ENABLED field and returns true only when the two are equal. A missing or
 * inaccessible field is rethrown unchecked instead of being read as false.
 */
package com.samsung.android.spen.libsdl;

import android.content.Context;
import android.content.res.Configuration;

import com.samsung.android.spen.libinterface.DesktopModeManagerInterface;

public class SdlDesktopModeManager implements DesktopModeManagerInterface {
    /**
     * Context supplied at construction; isDesktopMode dereferences it directly, so it must be
     * non-null before the first query.
     */
    Context mContext;

    public SdlDesktopModeManager(Context context) {
        mContext = context;
    }

    public boolean isDesktopMode() {
        Class<?> configurationClass;
        Configuration config;
        boolean enabled = false;
        boolean configEnabled = false;
        boolean expected = true;

        config = mContext.getResources().getConfiguration();
        configurationClass = config.getClass();
        if (configurationClass != null) {
            try {
                // getInt receives the Class object rather than config, which works only while
                // SEM_DESKTOP_MODE_ENABLED is static, since a static field read ignores its
                // receiver.
                configEnabled = ((configurationClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configurationClass))
                        == (configurationClass.getField("semDesktopModeEnabled").getInt(config)));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw rethrow(e);
            }
            // expected is always true, so enabled simply equals the field
            // comparison.
            enabled = (configEnabled == expected);
        }
        return enabled;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
