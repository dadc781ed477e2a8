/*
 * Wraps one SemDvfsManager, created from the context and id at construction, and forwards acquire,
 * release, setDvfsValue and frequency queries to it. Every call first checks that the manager is
 * not null; when it is null, the calls do nothing and getApproximateFrequency answers 0.
 * Exceptions raised by the wrapped manager reach the caller unchanged.
 */
package com.samsung.android.spen.libse;

import android.content.Context;

import com.samsung.android.os.SemDvfsManager;
import com.samsung.android.spen.libinterface.DvfsManagerInterface;

/**
 * SeDvfsManager is a implementation of DvfsManagerInterface Class for supporting multiple sdk version
 */
public class SeDvfsManager implements DvfsManagerInterface {
    /**
     * Stays null if createInstance returns null, which turns every method into a no-op.
     */
    private SemDvfsManager mDvfsManager = null;
    public final static int TYPE_BUS_MIN = 19;
    public final static int TYPE_CPU_CORE_NUM_MAX = 15;
    public final static int TYPE_CPU_CORE_NUM_MIN = 14;
    public final static int TYPE_CPU_MAX = 13;
    public final static int TYPE_CPU_MIN = 12;
    public final static int TYPE_EMMC_BURST_MODE = 18;
    public final static int TYPE_GPU_MAX = 17;
    public final static int TYPE_GPU_MIN = 16;
    public SeDvfsManager(Context context, int id){
        try {
            // If createInstance throws, the exception leaves the constructor, so no wrapper is
            // made.
            mDvfsManager = SemDvfsManager.createInstance(context, id);
        } catch (IllegalStateException e) {
            throw e;
        } catch (Error | Exception e) {
            throw e;
        }
    }
    @Override
    public void acquire() {
        try {
            if (mDvfsManager != null) {
                mDvfsManager.acquire();
            }
        } catch (Error|Exception e){
            throw e;
        }
    }

    @Override
    public void acquire(int level) {
        try {
            if (mDvfsManager != null) {
                mDvfsManager.acquire(level);
            }
        } catch (Error|Exception e){
            throw e;
        }
    }

    @Override
    public void release() {
        try {
            if (mDvfsManager != null) {
                mDvfsManager.release();
            }
        } catch (Error|Exception e){
            throw e;
        }
    }

    @Override
    public void setDvfsValue(int value) {
        try {
            if (mDvfsManager != null) {
                mDvfsManager.setDvfsValue(value);
            }
        } catch (Error|Exception e){
            throw e;
        }
    }

    @Override
    public int getApproximateFrequency(int level) {
        try {
            if (mDvfsManager != null) {
                // The level is passed through unchanged to the wrapped manager.
                return mDvfsManager.getApproximateFrequency(level);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Error|Exception e) {
            throw e;
        }
        // Reached only when mDvfsManager is null, so 0 here means no manager, not a measured
        // frequency.
        return 0;
    }
}
