package com.samsung.android.spen.libse;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.spen.libinterface.DesktopModeManagerInterface;

/**
 * SeDesktopModeManager is a implementation of DesktopModeManagerInterface Class for supporting multiple sdk version
 */
public class SeDesktopModeManager implements DesktopModeManagerInterface {
    /**
     * Must be non-null whenever isDesktopMode runs on API 25 or later, since that branch
     * dereferences it.
     */
    Context mContext = null;
    public SeDesktopModeManager(Context context) {
        mContext = context;
    }
    @Override
    public boolean isDesktopMode() {
        try {
            // From API 25 the flag comes from the current configuration. Older releases use the
            // static manager query instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // 1 means desktop mode is enabled in the configuration. semDesktopModeEnabled is
                // a vendor field of Configuration, so it is read by name.
                Configuration config = mContext.getResources().getConfiguration();
                return (Configuration.class.getField("semDesktopModeEnabled").getInt(config) == 1);
            } else {
                return SemDesktopModeManager.isDesktopMode();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (Error|RuntimeException e) {
            throw e;
        }
    }
}
