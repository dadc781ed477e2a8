/*
 * Stand-in for the phone vendor's older carrier (CSC) feature table (com.sec.android.app.CscFeature).
 * This machine has no carrier customisation: every string is empty.
 */
package com.sec.android.app;

public class CscFeature {
    private static final CscFeature INSTANCE = new CscFeature();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String name) {
        return "";
    }
}
