/*
 * Gathers locale, time zone, SIM operator codes, build fields and the app's version name in the
 * constructor; every field except appVersionName is final once set.
 */
package com.samsung.analytics.sdk.core.internal.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device and app facts that go with every log, read once.
 */
public final class DeviceInfo {
    public final String language;
    public final String mcc;
    public final String mnc;
    public final String model = Build.MODEL;
    public final String osVersion = Build.VERSION.RELEASE;
    public final String firmwareVersion = Build.VERSION.INCREMENTAL;
    public final String timezone;
    public String appVersionName;

    public DeviceInfo(Context context) {
        language = Locale.getDefault().getLanguage();
        timezone = TimeZone.getDefault().getID();
        // the SIM's operator code is the country code (3 digits) and then the network code
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service leaves operator null, and both codes then stay null.
        String operator = telephony == null ? null : telephony.getSimOperator();
        // More than 3 characters are needed so that the network code is not empty: "12345" gives
        // mcc "123" and mnc "45", while "123" gives null for both.
        boolean known = operator != null && operator.length() > 3;
        mcc = known ? operator.substring(0, 3) : null;
        mnc = known ? operator.substring(3) : null;
        try {
            // A package that cannot be found also gives null here, as versionName itself may.
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersionName = null;
        }
    }
}
