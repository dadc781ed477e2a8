/*
 * Controls the vendor's frequency booster on SEM devices. create rejects other platforms up front
 * and wraps any failure while building the libse booster of the given type, so a wrapper exists
 * only once its booster has been built. Every other method forwards to that booster and turns any
 * exception into PlatformException.
 */
package com.samsung.android.spen.libwrapper;

import android.content.Context;

import com.samsung.android.spen.libinterface.DvfsManagerInterface;
import com.samsung.android.spen.libse.SeDvfsManager;
import com.samsung.android.spen.libwrapper.utils.PlatformException;
import com.samsung.android.spen.libwrapper.utils.PlatformUtils;

/**
 * The vendor's frequency booster. Only the SEM framework has one (libse); elsewhere create throws
 * PlatformException.
 */
public class DvfsManagerWrapper {
    /**
     * Re-exported so callers can pass a booster type to create without referring to libse.
     */
    public static final int TYPE_CPU_MIN = SeDvfsManager.TYPE_CPU_MIN;

    private final DvfsManagerInterface mInstance;

    private DvfsManagerWrapper(DvfsManagerInterface instance) {
        mInstance = instance;
    }

    public static DvfsManagerWrapper create(Context context, int type) throws PlatformException {
        if (!PlatformUtils.isSemDevice(context)) {
            throw new PlatformException("no frequency booster on this platform");
        }
        // A failure while building the booster also surfaces as PlatformException, so create has
        // one failure type.
        try {
            return new DvfsManagerWrapper(new SeDvfsManager(context, type));
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }

    public void acquire() throws PlatformException {
        try {
            mInstance.acquire();
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }

    /**
     * Same as acquire(), with the timeout in milliseconds passed on unchanged.
     */
    public void acquire(int timeoutMillis) throws PlatformException {
        try {
            mInstance.acquire(timeoutMillis);
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }

    public void release() throws PlatformException {
        try {
            mInstance.release();
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }

    public void setDvfsValue(int value) throws PlatformException {
        try {
            mInstance.setDvfsValue(value);
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }

    /**
     * Passes the requested frequency through and returns the platform's answer unchanged.
     */
    public int getApproximateFrequency(int frequency) throws PlatformException {
        try {
            return mInstance.getApproximateFrequency(frequency);
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }
}
