package com.samsung.android.sdk.pen.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.android.spen.libwrapper.DvfsManagerWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds a minimum-CPU-frequency lock for pen input. Every wrapper failure is swallowed. Every
 * method does nothing when the wrapper could not be created or after close.
 */
public class SpenDvfsManager {
    private static final String TAG = "SpenDvfsManager";
    public static final int DVFS_NONE = 0;
    public static final int DVFS_WRITING = 1;
    public static final int DVFS_FLING = 2;

    private static final int DVFS_WRITING_FREQ = 1500000;
    private static final int DVFS_FLING_FREQ = 1170000;

    private DvfsManagerWrapper mDvfsWrapper = null;
    private int mMode = DVFS_NONE;
    private ExecutorService mDvfsExecutor = null;


    public SpenDvfsManager(Context context){
        try {
            mDvfsWrapper = DvfsManagerWrapper.create(context, DvfsManagerWrapper.TYPE_CPU_MIN);
            // Presets the writing frequency so that a later acquire raises the CPU minimum to it.
            // If create fails, the wrapper stays null.
            setDvfsValue(DVFS_WRITING);
        } catch (PlatformException e) {

        }
    }

    /**
     * Acquires the Dvfs mode.
     * @param mode DVFS_WRITING or DVFS_FLING
     */

    public synchronized void acquire(int mode){
        // mMode stops the same mode from being acquired twice. Switching to another mode calls
        // acquire again without releasing first.
        if(mDvfsWrapper != null && mMode != mode){
            mMode = mode;
            Log.d(TAG, TAG + " acquire " + Integer.toString(mMode));
            try {
                mDvfsWrapper.acquire();
            } catch (PlatformException e) {

            }
        }
    }

    /**
     * Clears the acquisition flag internally and releases the Dvfs mode of DvfsManager.
     */

    public synchronized void release(){
        // mMode is cleared before the call, so a failed release still counts as released.
        if(mDvfsWrapper != null && mMode != DVFS_NONE){
            Log.d(TAG, TAG + " release");
            mMode = DVFS_NONE;
            try {
                mDvfsWrapper.release();
            } catch (PlatformException e) {

            }
        }
    }

    /**
     * Configures the Dvfs mode value.
     * @param mode DVFS_WRITING or DVFS_FLING
     */

    public void setDvfsValue(int mode){
        if(mDvfsWrapper != null){
            try {
                // The requested frequency is mapped to an approximate supported value.
                if(mode == DVFS_WRITING){
                    mDvfsWrapper.setDvfsValue(mDvfsWrapper.getApproximateFrequency(DVFS_WRITING_FREQ));
                }else if(mode == DVFS_FLING){
                    mDvfsWrapper.setDvfsValue(mDvfsWrapper.getApproximateFrequency(DVFS_FLING_FREQ));
                }
            } catch (PlatformException e) {

            }
        }
    }

    /**
     * Acquires the Dvfs with duration. The internal mode is reset to DVFS_NONE.
     * @param mode skipped if it equals the current mode.
     * @param duration acquire duration passed to the DvfsManager.
     */

    public void acquire(int mode, int duration){
        // A timed acquire leaves mMode at DVFS_NONE. A later release() then does nothing, and
        // acquire(mode) will acquire again.
        if(mDvfsWrapper != null && mMode != mode){
            mMode = DVFS_NONE;
            Log.d(TAG, TAG + " acquire " + Integer.toString(mMode));
            try {
                mDvfsWrapper.acquire(duration);
            } catch (PlatformException e) {

            }
        }
    }

    /**
     * Stops the Dvfs asynchronous thread, releases the Dvfs mode and drops the DvfsManager.
     */

    public synchronized void close(){
        // stopAsncThread checks mDvfsWrapper, so it must run before the wrapper is nulled or the
        // executor would be left running.
        stopAsncThread();
        release();
        mDvfsWrapper = null;
    }

    /**
     * Creates the Dvfs asynchronous thread.
     */

    public void createAsyncThread(){
        if(mDvfsWrapper != null && mDvfsExecutor == null){
            // A single thread runs tasks in submission order, so an up event's release follows its
            // down event's acquire.
            mDvfsExecutor =	Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Clears the Dvfs asynchronous thread.
     */

    public void stopAsncThread(){
        if(mDvfsWrapper != null && mDvfsExecutor != null){
            mDvfsExecutor.shutdown();
            mDvfsExecutor = null;
        }
    }

    /**
     * Acquires the DVFS_WRITING mode asynchronously.
     * @param mode not used
     */

    public void acquireAsync(int mode){
        if(mDvfsWrapper != null){
            if(mDvfsExecutor == null){
                createAsyncThread();
            }

            mDvfsExecutor.execute(new Runnable(){
                @Override
                public void run() {
                    long start = SystemClock.uptimeMillis();
                    // 1 is DVFS_WRITING.
                    acquire(1);
                    long end = SystemClock.uptimeMillis();
                    Log.d(TAG, "PenLatency::dvfs acquire time:"+(end-start));
                }
            });
        }
    }

    /**
     * Release the Dvfs mode asynchronously.
     */
    public void releaseAsync(){
        if(mDvfsWrapper != null){
            if(mDvfsExecutor == null){
                createAsyncThread();
            }

            mDvfsExecutor.execute(new Runnable(){
                @Override
                public void run() {
                    release();
                }
            });
        }
    }

    /**
     * Acquires and Releases the Dvfs mode asynchronously when touch event's tool type is stylus; other events are ignored.
     * @param ev the touch event
     */

    public void onPreTouchEvent(MotionEvent ev){
        // Only the first pointer's tool type is checked. getAction is compared unmasked, so only
        // single-pointer down, up and cancel match, and moves are ignored.
        if(ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS){
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                acquireAsync(DVFS_WRITING);
            }else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
                releaseAsync();
            }
        }
    }
}
