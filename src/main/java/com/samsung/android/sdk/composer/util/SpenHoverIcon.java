/*
 * Turns editor hover-type codes into pointer icons through `SpenHoverPointerIconWrapper`.
 * `onHoverEvent` records the tool type of the latest hover event, and `onSetHoverIcon` uses that
 * stored value. Icons change only on SEM devices and only when the requested type differs from the
 * last one applied. A change of tool alone does not refresh the icon. Custom icons come from
 * `WritingManager` as drawables with a hot spot.
 */
package com.samsung.android.sdk.composer.util;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

import com.samsung.android.sdk.composer.writing.WritingManager;
import com.samsung.android.sdk.pen.engineimpl.pointericon.SpenHoverPointerIconWrapper;
import com.samsung.android.sdk.pen.util.SpenCommonUtil;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.spen.libwrapper.PointerIconWrapper;

public class SpenHoverIcon {

    private static final String TAG = "SpenHoverIcon";

    private final View mView;
    private final WritingManager mWritingManager;
    /**
     * -1 means no type applied yet, so the first request on an SEM device always goes through.
     */
    private int mPrevHoverType = -1;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    /**
     * Holds 0 until the first `onHoverEvent`, so the icon code then takes the non-mouse,
     * non-stylus path.
     */
    private int mHoverToolType;

    public SpenHoverIcon(View view, WritingManager manager) {
        mView = view;
        mWritingManager = manager;
        mHoverPointer = new SpenHoverPointerIconWrapper(mView.getContext(), mView);
    }

    public void onHoverEvent(MotionEvent event) {
        // Only the first pointer's tool type is kept.
        mHoverToolType = event.getToolType(0);
    }

    public void onSetHoverIcon(int type) {
        if (ComposerUtil.isSemDevice()) {
            if (type != mPrevHoverType) {
                int hoverType = type;
                // after a touch following the pen setting, show the default icon instead
                if (hoverType == 6
                        && mWritingManager.isTouchedAfterPenSetting()
                        && !SpenCommonUtil.isDesktopMode(mView.getContext())) {
                    hoverType = 0;
                }

                Log.d(TAG, "onSetHoverIcon type=" + hoverType + " tooltype=" + mHoverToolType);
                mPrevHoverType = hoverType;
                // Passed to `getPointerDrawble`; for type 6 it is overwritten with (50, 100) after
                // that call.
                final Point hotSpot = new Point(50, 50);
                boolean isMouse = (mHoverToolType == MotionEvent.TOOL_TYPE_MOUSE);
                // Every non-mouse tool, including unknown ones, is sent as a stylus.
                int toolType = isMouse ? MotionEvent.TOOL_TYPE_MOUSE : MotionEvent.TOOL_TYPE_STYLUS;
                switch (hoverType) {
                case 0:
                    if (isMouse) {
                        // Case 0 uses the recorded tool type itself; only mouse and stylus are
                        // told apart.
                        mHoverPointer.setHoveringSpenIcon(mHoverToolType, PointerIcon.TYPE_DEFAULT);
                    } else if (mHoverToolType == MotionEvent.TOOL_TYPE_STYLUS) {
                        mHoverPointer.setHoveringSpenIcon(mHoverToolType,
                                PointerIconWrapper.TYPE_STYLUS_DEFAULT);
                    } else { //if other? set default
                        mHoverPointer.setHoveringSpenIcon(mHoverToolType, PointerIcon.TYPE_DEFAULT);
                    }
                    break;
                case 1:
                    mHoverPointer.setHoveringSpenIcon(toolType,
                            PointerIconWrapper.TYPE_STYLUS_SCROLL_UP);
                    break;
                case 2:
                    mHoverPointer.setHoveringSpenIcon(toolType,
                            PointerIconWrapper.TYPE_STYLUS_SCROLL_DOWN);
                    break;
                case 3:
                case 11:
                    if (mHoverToolType == MotionEvent.TOOL_TYPE_MOUSE) {
                        mHoverPointer.setHoveringSpenIcon(MotionEvent.TOOL_TYPE_MOUSE, 1008);
                    } else {
                        mHoverPointer.setHoveringSpenIcon(MotionEvent.TOOL_TYPE_STYLUS,
                                SpenEngineUtil.getTextIconType());
                    }
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 21:
                    // In desktop mode these types all show the default mouse pointer, whatever the
                    // tool.
                    if (SpenCommonUtil.isDesktopMode(mView.getContext())) {
                        mHoverPointer.setHoveringSpenIcon(MotionEvent.TOOL_TYPE_MOUSE,
                                PointerIcon.TYPE_DEFAULT);
                    } else {
                        Drawable moveDrawable = mWritingManager.getPointerDrawble(hoverType, hotSpot);
                        if (hoverType == 6) {
                            hotSpot.set(50, 100);
                        }
                        // With no drawable the previous icon stays, although `mPrevHoverType` has
                        // already changed.
                        if (moveDrawable != null) {
                            mHoverPointer.setCustomHoveringSpenIcon(moveDrawable, hotSpot,
                                    toolType);
                        }
                    }
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    Drawable imgIcon = mWritingManager.getPointerDrawble(hoverType, hotSpot);
                    if (imgIcon != null) {
                        mHoverPointer.setCustomHoveringSpenIcon(imgIcon, hotSpot, toolType);
                    }
                    break;
                case 18:
                    // Types 18 to 20, and 3 and 11 for mouse, pass numeric icon ids straight to
                    // the wrapper.
                    mHoverPointer.setHoveringSpenIcon(toolType, 1002);
                    break;
                case 19:
                    mHoverPointer.setHoveringSpenIcon(toolType, 1017);
                    break;
                case 20:
                    mHoverPointer.setHoveringSpenIcon(toolType, 1016);
                    break;
                // Unknown types change no icon, but they are still recorded in `mPrevHoverType`.
                default:
                    break;
                }
            }
        }
    }
}
