/*
 * Holds one eagerly created CommonUtils, shared through getInstance.
 */
package com.samsung.analytics.util;

public final class InstanceHolder {

    public static CommonUtils getInstance() {
        return instance;
    }

    private static final CommonUtils instance = new CommonUtils((byte) 0);

}
