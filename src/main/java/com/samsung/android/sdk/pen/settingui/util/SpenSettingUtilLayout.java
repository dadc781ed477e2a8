/*
 * Maps resource names to a "_tablet" variant when device checking is on and the device counts as a
 * tablet or desktop, then hands the chosen name to the base class lookups. The tablet and desktop
 * flags are read once in the constructor. Only the check flag can change later, through
 * setDeviceCheck. isTabletGUI repeats the same detection without needing an instance.
 */
package com.samsung.android.sdk.pen.settingui.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.samsung.android.sdk.pen.util.SpenCommonUtil;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

public class SpenSettingUtilLayout extends SpenUtilLayout {
    private boolean mIsDeviceCheck;
    private boolean mIsDex;
    private boolean mIsTablet;

    public SpenSettingUtilLayout(Context context, boolean aCheckDevice) {
        super(context);
        this.mIsDeviceCheck = false;
        this.mIsTablet = false;
        this.mIsDex = false;
        this.mIsDeviceCheck = aCheckDevice;
        // Matches the text anywhere in the model name, not just at the start.
        this.mIsTablet = Build.MODEL.contains("SM-P") || Build.MODEL.contains("SM-T");
        this.mIsDex = SpenCommonUtil.isDesktopMode(context);
        Log.d("SpenSettingUtilLayout", "deviceCheck=" + this.mIsDeviceCheck + " isTablet=" + this.mIsTablet + " isDex=" + this.mIsDex);
    }

    public void setDeviceCheck(boolean aCheck) {
        this.mIsDeviceCheck = aCheck;
    }

    /**
     * Uses the caller's flag for this one lookup instead of the stored one.
     */
    public View getLayout(String aName, boolean aDeviceCheck) {
        return super.getLayout(getName(aName, aDeviceCheck));
    }

    public View getLayout(String aName) {
        // Builds the resolved name a second time only for the log message.
        Log.d("SpenSettingUtilLayout", "[INPUT] layoutName=" + aName + "[UPDATE] layoutName=" + getName(aName, this.mIsDeviceCheck));
        return super.getLayout(getName(aName));
    }

    public float getDimension(String aName) {
        return super.getDimension(getName(aName));
    }

    public int getDimensionPixelSize(String aName) {
        return super.getDimensionPixelSize(getName(aName));
    }

    public int getInteger(String aName) {
        return super.getInteger(getName(aName));
    }

    public int getLayoutID(String aName) {
        return super.getLayoutID(getName(aName));
    }

    private String getName(String aName, boolean aDeviceCheck) {
        // With the check on and the tablet flag set, "pen_layout" becomes "pen_layout_tablet".
        // With the check off, or on a non-desktop phone, it stays "pen_layout".
        if (!aDeviceCheck || (!this.mIsTablet && !this.mIsDex)) {
            return aName;
        }
        String updateName = aName.concat("_tablet");
        return updateName;
    }

    private String getName(String aName) {
        return getName(aName, this.mIsDeviceCheck);
    }

    /**
     * Ignores any device check flag and returns true if either test holds.
     */
    public static boolean isTabletGUI(Context aContext) {
        boolean isTablet = Build.MODEL.contains("SM-P") || Build.MODEL.contains("SM-T");
        boolean desktopMode = SpenCommonUtil.isDesktopMode(aContext);
        return isTablet || desktopMode;
    }
}
