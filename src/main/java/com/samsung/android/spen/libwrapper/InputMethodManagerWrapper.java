/*
 * Asks whether an accessory keyboard is in use through the vendor's InputMethodManager extensions.
 * create wraps the given InputMethodManager in the libse or libsdl implementation, chosen by the
 * platform check. isAccessoryKeyboardState forwards to that implementation and rethrows any
 * exception as PlatformException.
 */
package com.samsung.android.spen.libwrapper;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.spen.libinterface.InputMethodManagerInterface;
import com.samsung.android.spen.libse.SeInputMethodManager;
import com.samsung.android.spen.libsdl.SdlInputMethodManager;
import com.samsung.android.spen.libwrapper.utils.PlatformException;
import com.samsung.android.spen.libwrapper.utils.PlatformUtils;

/**
 * The vendor's keyboard state queries, over libse on the SEM framework and libsdl elsewhere.
 */
public class InputMethodManagerWrapper {
    private final InputMethodManagerInterface mInstance;

    private InputMethodManagerWrapper(InputMethodManagerInterface instance) {
        mInstance = instance;
    }

    /**
     * imm is handed to the chosen implementation as is; create adds no null check and wraps no
     * exception from construction.
     */
    public static InputMethodManagerWrapper create(Context context, InputMethodManager imm) throws PlatformException {
        return new InputMethodManagerWrapper(PlatformUtils.isSemDevice(context) ? new SeInputMethodManager(imm) : new SdlInputMethodManager(imm));
    }

    /**
     * A platform that cannot tell throws PlatformException.
     */
    public boolean isAccessoryKeyboardState() throws PlatformException {
        try {
            return mInstance.isAccessoryKeyboardState();
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }
}
