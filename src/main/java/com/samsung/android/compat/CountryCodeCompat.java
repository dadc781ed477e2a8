/*
 * Reads the device's country ISO code according to the platform mode: the vendor properties API in
 * old mode, the "ro.csc.countryiso_code" system property in new mode, and an empty string
 * otherwise.
 */
package com.samsung.android.compat;

import android.os.SemSystemProperties;

import com.samsung.android.compat.misc.SystemPropertiesReader;

public final class CountryCodeCompat {
    public static String getCountryIso(){
        if (VendorModeConfig.isOldDevice()) {
            return SemSystemProperties.getCountryIso();
        }
        if (VendorModeConfig.isNewDevice()) {
            return SystemPropertiesReader.getSystemProperty("ro.csc.countryiso_code");
        }
        return "";
    }


    /**
     * Takes the same steps and gives the same result as getCountryIso.
     */
    public static String getCountryIsoCode(){
        if (VendorModeConfig.isOldDevice()) {
            return SemSystemProperties.getCountryIso();
        }
        if (VendorModeConfig.isNewDevice()) {
            return SystemPropertiesReader.getSystemProperty("ro.csc.countryiso_code");
        }
        return "";
    }
}
