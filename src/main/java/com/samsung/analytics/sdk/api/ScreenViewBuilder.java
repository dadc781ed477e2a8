/*
 * Fills a parameter map through LogBuilder's addParam: the screen name under "pg", then the log
 * type when built.
 */
package com.samsung.analytics.sdk.api;

import java.util.Map;

/**
 * Builds a screen-view log ("t" = "pv") for Analytics.sendLog.
 */
public final class ScreenViewBuilder extends LogBuilder<ScreenViewBuilder> {
    public ScreenViewBuilder() {
        super((byte) 0);
    }

    @Override
    protected ScreenViewBuilder self() {
        return this;
    }

    public ScreenViewBuilder setScreenView(String screen) {
        return addParam("pg", screen);
    }

    /**
     * Adds the type last, just before returning the collected parameters.
     */
    public Map<String, String> build() {
        addParam("t", "pv");
        return getParams();
    }
}
