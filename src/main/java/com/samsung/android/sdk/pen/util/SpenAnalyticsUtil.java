package com.samsung.android.sdk.pen.util;

/**
 * Where the pen SDK logs how its features are used. The SDK hands the records to the analytics
 * listener that a composer app registers; this app registers none, so they go nowhere.
 */
public class SpenAnalyticsUtil {
    private static final SpenAnalyticsUtil INSTANCE = new SpenAnalyticsUtil();

    public static SpenAnalyticsUtil getInstance() {
        return INSTANCE;
    }

    public void insertLog(int category, int event, int value) {
    }
}
