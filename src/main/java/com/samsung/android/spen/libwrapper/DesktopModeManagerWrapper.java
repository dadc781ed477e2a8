/*
 * Reports whether the vendor's desktop mode is on. create picks the implementation once: libse on
 * SEM devices and libsdl elsewhere. It has no try block, so an exception thrown while building an
 * implementation reaches the caller unwrapped. isDesktopMode forwards to the chosen implementation
 * and turns any exception into PlatformException.
 */
package com.samsung.android.spen.libwrapper;

import android.content.Context;

import com.samsung.android.spen.libinterface.DesktopModeManagerInterface;
import com.samsung.android.spen.libse.SeDesktopModeManager;
import com.samsung.android.spen.libsdl.SdlDesktopModeManager;
import com.samsung.android.spen.libwrapper.utils.PlatformException;
import com.samsung.android.spen.libwrapper.utils.PlatformUtils;

/**
 * Whether the vendor's desktop mode is on, over libse on the SEM framework and libsdl elsewhere.
 */
public class DesktopModeManagerWrapper {
    private final DesktopModeManagerInterface mInstance;

    private DesktopModeManagerWrapper(DesktopModeManagerInterface instance) {
        mInstance = instance;
    }

    public static DesktopModeManagerWrapper create(Context context) throws PlatformException {
        // The platform choice is made only here, and every later call reuses mInstance.
        return new DesktopModeManagerWrapper(PlatformUtils.isSemDevice(context) ? new SeDesktopModeManager(context) : new SdlDesktopModeManager(context));
    }

    /**
     * A platform that cannot tell throws PlatformException.
     */
    public boolean isDesktopMode() throws PlatformException {
        try {
            return mInstance.isDesktopMode();
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }
}
