/*
 * The default isInScreen returns false, which makes a floating image view hide itself.
 */
package com.samsung.android.sdk.composer.floatingview;

abstract class SpenImageFloatingViewListener {
    public boolean isInScreen(long nativeHolder, int topMargin) {
        return false;
    }
}
