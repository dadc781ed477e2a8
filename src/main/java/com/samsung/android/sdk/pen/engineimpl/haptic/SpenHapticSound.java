/*
 * Turns pen touch events into pen sounds through SmpsManager. registerPensoundSolution checks the
 * Bluetooth permission and library support, then reads four pen-type indices from the manager.
 * setPenSize maps pen class names to one of those indices and scales the size into a thickness.
 * onTouchHaptic copies each event onto a single-thread executor, where TouchRunnable decides which
 * events reach onTouchEvent, and onTouchEvent applies the cancel flag and canvas bounds before
 * generating sound. close stops the executor, then releases the manager.
 */
package com.samsung.android.sdk.pen.engineimpl.haptic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.pen.SpenPenSizeUtil;
import com.samsung.audio.SmpsManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpenHapticSound {
    private static final String TAG = "SpenHapticSound";
    private static final String penNameAirBrushPenPen = "com.samsung.android.sdk.pen.pen.preload.AirBrushPen";
    private static final String penNameBrush = "com.samsung.android.sdk.pen.pen.preload.Brush";
    private static final String penNameBrushPen = "com.samsung.android.sdk.pen.pen.preload.BrushPen";
    private static final String penNameChineseBrush = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";
    private static final String penNameCrayon = "com.samsung.android.sdk.pen.pen.preload.Crayon";
    private static final String penNameCrayon2 = "com.samsung.android.sdk.pen.pen.preload.Crayon2";
    private static final String penNameEraser = "com.samsung.android.sdk.pen.pen.preload.Eraser";
    private static final String penNameFountainPen = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
    private static final String penNameInkPen = "com.samsung.android.sdk.pen.pen.preload.InkPen";
    private static final String penNameMagicPen = "com.samsung.android.sdk.pen.pen.preload.MagicPen";
    private static final String penNameMarker = "com.samsung.android.sdk.pen.pen.preload.Marker";
    private static final String penNameMarker2 = "com.samsung.android.sdk.pen.pen.preload.Marker2";
    private static final String penNameObliquePen = "com.samsung.android.sdk.pen.pen.preload.ObliquePen";
    private static final String penNameOilBrush2 = "com.samsung.android.sdk.pen.pen.preload.OilBrush2";
    private static final String penNameOilBrush3 = "com.samsung.android.sdk.pen.pen.preload.OilBrush3";
    private static final String penNamePencil = "com.samsung.android.sdk.pen.pen.preload.Pencil";
    private static final String penNamePencil2 = "com.samsung.android.sdk.pen.pen.preload.Pencil2";
    private static final String penNamePencil3 = "com.samsung.android.sdk.pen.pen.preload.Pencil3";
    private static final String penNameWaterColorBrush = "com.samsung.android.sdk.pen.pen.preload.WaterColorBrush";
    /**
     * A raw size, divided by the eraser's maximum size only when a tool-type 3 stroke goes down.
     */
    private float mEraserSize;
    /**
     * Together with the width and height fields, this describes the canvas rectangle set by
     * setScreenInfo; events on or outside its edges make no sound.
     */
    private int mFrameStartX;
    private int mFrameStartY;
    private float mPenSize;
    private int mRatioFrameHeight;
    private int mRatioFrameWidth;
    private float mRemoverSize;
    private boolean bIsSupportPenSound = false;
    private SmpsManager mSmps = null;
    /**
     * Each index stays -1 until registration reads it from getPenIndex.
     */
    private int mIndexPencil = -1;
    private int mIndexMarker = -1;
    private int mIndexBrush = -1;
    private int mIndexEraser = -1;
    /**
     * This is kept across unregister and register, so a later registration reapplies the last pen
     * chosen.
     */
    private int activePen = -1;
    private boolean mIsCancelStroke = false;
    private boolean mIsEnabled = true;
    private ExecutorService mExecutor = null;
    /**
     * This field and mPreAction are written only inside TouchRunnable on the executor thread.
     */
    boolean mIsTouching = false;
    int mPreAction = MotionEvent.ACTION_UP;
    private Context mContext;

    /**
     * Holds a copy of the event so the runnable does not depend on the caller's event after
     * onTouchHaptic returns.
     */
    class TouchRunnable implements Runnable {
        final SpenHapticSound sound;
        private MotionEvent event;
        private int actionType;

        public TouchRunnable(SpenHapticSound sound, MotionEvent ev, int actionType) {
            this.sound = sound;
            event = MotionEvent.obtain(ev);
            this.actionType = actionType;
        }

        @Override
        public void run() {
            int action = event.getActionMasked();
            // Trace for DOWN, MOVE, MOVE, UP with tool type 2: DOWN and the first MOVE are not
            // forwarded. The second MOVE follows a MOVE, so it is sent as a DOWN and sets
            // mIsTouching. Later MOVEs pass straight through, and UP clears the flag without being
            // forwarded.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                sound.mIsTouching = false;
            }
            if (actionType == 2 || actionType == 8 || actionType == 4) {
                if (sound.mIsTouching) {
                    onTouchEvent(event, actionType);
                } else if (sound.mPreAction == MotionEvent.ACTION_MOVE && action == MotionEvent.ACTION_MOVE) {
                    // While the action reads DOWN, onTouchEvent clears the cancel flag and sets
                    // the active pen and thickness; the MOVE action is restored afterwards.
                    event.setAction(MotionEvent.ACTION_DOWN);
                    onTouchEvent(event, actionType);
                    event.setAction(MotionEvent.ACTION_MOVE);
                    sound.mIsTouching = true;
                }
            }
            sound.mPreAction = action;
        }
    }

    public SpenHapticSound(Context context) {
        mContext = context;
    }

    /**
     * Registration creates the manager only once, while mSmps is null and support is reported.
     */
    public synchronized void registerPensoundSolution() {
        if (mContext == null) {
            return;
        } else if (ContextCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH") == PackageManager.PERMISSION_DENIED) {
            Log.e(TAG, "Smps is disabled in this model - Application do not have BLUETOOTH permission.");
            bIsSupportPenSound = false;
            if (mSmps != null) {
                Log.d(TAG, "Smps onDestroy() - Start");
                mSmps.onDestroy();
                mSmps = null;
                Log.d(TAG, "Smps onDestroy() - End");
            }
        } else {
            try {
                bIsSupportPenSound = SmpsManager.isSupport;
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Smps is disabled in this model by UnsatisfiedLinkError");
                bIsSupportPenSound = false;
                return;
            } catch (NoClassDefFoundError e) {
                Log.e(TAG, "Smps is disabled in this model by NoClassDefFoundError");
                bIsSupportPenSound = false;
                return;
            } catch (ExceptionInInitializerError e) {
                Log.e(TAG, "Smps is disabled in this model by ExceptionInInitializerError");
                bIsSupportPenSound = false;
                return;
            } catch (NoSuchFieldError e) {
                Log.e(TAG, "Smps is disabled in this model by NoSuchFieldError");
                bIsSupportPenSound = false;
                return;
            }
            if (bIsSupportPenSound && mSmps == null) {
                Log.d(TAG, "registerPensoundSolution() - Start");
                try {
                    mSmps = new SmpsManager(mContext);
                    if (mSmps != null) {
                        mIndexPencil = mSmps.getPenIndex(1);
                        mIndexMarker = mSmps.getPenIndex(2);
                        mIndexBrush = mSmps.getPenIndex(3);
                        mIndexEraser = mSmps.getPenIndex(4);
                        // A pen chosen earlier takes priority; otherwise the pencil index is the
                        // default, if the manager reported one.
                        if (activePen != -1) {
                            mSmps.setActivePen(activePen);
                        } else if (mIndexPencil != -1) {
                            activePen = mIndexPencil;
                            mSmps.setActivePen(activePen);
                        }
                        Log.d(TAG, "registerPensoundSolution() - Success");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    bIsSupportPenSound = false;
                    Log.e(TAG, "Smps is disabled in this model - SmpsManager() New is failed.");
                    Log.e(TAG, "" + e.getMessage());
                    if (mSmps != null) {
                        Log.d(TAG, "Smps onDestroy() - Start");
                        mSmps.onDestroy();
                        mSmps = null;
                        Log.d(TAG, "Smps onDestroy() - End");
                    }
                }
            }
        }
    }

    public synchronized void unregisterPensoundSolution() {
        if (mContext != null && bIsSupportPenSound && mSmps != null) {
            Log.d(TAG, "unregisterPensoundSolution() - Start");
            mSmps.onDestroy();
            // Nulling the manager lets a later registerPensoundSolution build a new one.
            mSmps = null;
            Log.d(TAG, "unregisterPensoundSolution() - End");
        }
    }

    /**
     * Always returns false. Only tool types 2, 3, 4 and 8 can make sound.
     */
    final synchronized boolean onTouchEvent(MotionEvent event, int toolType) {
        if (mSmps == null || !mIsEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (toolType == 2 || toolType == 8 || toolType == 3 || toolType == 4) {
            float x = event.getX();
            float y = event.getY();
            // A new DOWN clears the cancel flag, so cancelStroke silences a stroke only until the
            // next DOWN.
            if (action == MotionEvent.ACTION_DOWN) {
                Log.i(TAG, "onTouchHaptic - ACTION_DOWN");
                mIsCancelStroke = false;
            }
            if (mIsCancelStroke) {
                Log.i(TAG, "onTouchHaptic - cancelStroke");
            } else if (x <= ((float) mFrameStartX) || x >= ((float) (mFrameStartX + mRatioFrameWidth)) ||
                    y <= ((float) mFrameStartY) || y >= ((float) (mFrameStartY + mRatioFrameHeight))) {
                Log.e(TAG, "onTouchHaptic - event is out of canvas");
            } else if (bIsSupportPenSound) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // Type 3 uses the pencil index with the eraser size. Type 4 uses the eraser
                    // index with the remover size. Both sizes are divided by the eraser's maximum,
                    // so a remover size of 20 with a maximum of 100 gives 0.2. Other tools use
                    // activePen and the already scaled mPenSize.
                    switch (toolType) {
                        case 3:
                            mSmps.setActivePen(mIndexPencil);
                            mSmps.setThickness(mEraserSize / SpenPenSizeUtil.getMaximumPenSize(mContext, penNameEraser));
                            break;
                        case 4:
                            mSmps.setActivePen(mIndexEraser);
                            mSmps.setThickness(mRemoverSize / SpenPenSizeUtil.getMaximumPenSize(mContext, penNameEraser));
                            break;
                        default:
                            mSmps.setActivePen(activePen);
                            mSmps.setThickness((double) mPenSize);
                            break;
                    }
                }
                Log.d(TAG, "onTouchHaptic - generateSound() - " + activePen);
                // Sound is generated for every event that passes the checks, not only for DOWN.
                mSmps.generateSound(event);
            }
        }
        return false;
    }

    /**
     * Nothing happens unless support is on, a manager exists and penName is not null.
     */
    public synchronized void setPenSize(String penName, float size) {
        if (bIsSupportPenSound && mSmps != null) {
            if (penName != null) {
                if (penName.equals(penNameInkPen) || penName.equals(penNamePencil) || penName.equals(penNamePencil2)
                        || penName.equals(penNamePencil3) || penName.equals(penNameFountainPen) || penName.equals(penNameObliquePen)
                        || penName.equals(penNameCrayon) || penName.equals(penNameCrayon2) || penName.equals(penNameEraser)) {
                    activePen = mIndexPencil;
                } else if (penName.equals(penNameBrush) || penName.equals(penNameChineseBrush) || penName.equals(penNameWaterColorBrush)
                        || penName.equals(penNameOilBrush2) || penName.equals(penNameOilBrush3)
                        || penName.equals(penNameBrushPen) || penName.equals(penNameAirBrushPenPen)) {
                    activePen = mIndexBrush;
                } else if (penName.equals(penNameMarker) || penName.equals(penNameMarker2) || penName.equals(penNameMagicPen)) {
                    activePen = mIndexMarker;
                } else if (penName.equals("com.samsung.android.sdk.pen.pen.preload.ColoredPencil")) {
                    // ColoredPencil passes its raw size as the thickness and skips the min/max
                    // lookup.
                    activePen = mIndexPencil;
                    mSmps.setActivePen(activePen);
                    mSmps.setThickness((double) size);
                    mPenSize = size;
                    return;
                }
                // An unrecognized name keeps the previous activePen, but its size is still scaled
                // below.
                mSmps.setActivePen(activePen);
                float minSize = SpenPenSizeUtil.getMinimumPenSize(mContext, penName);
                float maxSize = SpenPenSizeUtil.getMaximumPenSize(mContext, penName);
                // A size equal to the minimum maps to 0 without dividing.
                if (size == minSize) {
                    mSmps.setThickness(0.0d);
                    mPenSize = 0.0f;
                    return;
                }
                // The scaling is linear: with a minimum of 1, a maximum of 41 and a size of 21,
                // the thickness is 20 / 40 = 0.5.
                float thickSize = (size - minSize) / (maxSize - minSize);
                mSmps.setThickness((double) thickSize);
                mPenSize = thickSize;
            }
        }
    }

    public void setEraserSize(float size) {
        mEraserSize = size;
    }

    public void setRemoverSize(float size) {
        mRemoverSize = size;
    }

    /**
     * Width and height are measured from the frame start, not given as end coordinates.
     */
    public void setScreenInfo(int width, int height, int frameX, int frameY) {
        mRatioFrameWidth = width;
        mRatioFrameHeight = height;
        mFrameStartX = frameX;
        mFrameStartY = frameY;
    }

    /**
     * This only sets the flag, which onTouchEvent checks until the next DOWN.
     */
    public void cancelStroke() {
        Log.d(TAG, "cancelStroke");
        mIsCancelStroke = true;
    }

    public void setEnabled(boolean enable) {
        mIsEnabled = enable;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void onTouchHaptic(MotionEvent event, int toolType) {
        // Events are queued in order on one thread, and the executor is created on first use.
        createAsyncThread();
        mExecutor.execute(new TouchRunnable(this, event, toolType));
    }

    private void createAsyncThread() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * shutdown lets queued runnables finish. They then find mSmps null and return early, and a
     * later onTouchHaptic creates a new executor.
     */
    private void stopAsncThread() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    /**
     * The executor stops before the manager is released. Once mContext is null,
     * registerPensoundSolution returns immediately.
     */
    public synchronized void close() {
        stopAsncThread();
        unregisterPensoundSolution();
        mContext = null;
    }
}
