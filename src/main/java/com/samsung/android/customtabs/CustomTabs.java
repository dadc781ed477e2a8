package com.samsung.android.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Bridge class for CustomTabs, delegating to {@link CustomTabsImpl}.
 */
public class CustomTabs {

    /**
     * Data type for FullScreenMode. This is used to set enabling
     * full screen mode when webview launched.
     */
    public static class FullScreenMode {
        /**
         * Values passed to setFullScreenMode. BOTH equals PORTRAIT | LANDSCAPE numerically.
         */
        public static int NONE = 0;
        public static int PORTRAIT = 1;
        public static int LANDSCAPE = 2;
        public static int BOTH = 3;
    }
    /**
     * All state lives in the impl. This class only forwards calls to it.
     */
    private CustomTabsImpl mCustomTabsImpl;

    /**
     * Each instance creates its own impl bound to the given activity.
     */
    public CustomTabs(Activity activity) {
        mCustomTabsImpl = new CustomTabsImpl(activity);
    }
    /**
     * Called by {@link Activity#onResume}
     */
    public void onResume() {
        mCustomTabsImpl.onResume();
    }
    /**
     * Called by {@link Activity#onPause}
     */
    public void onPause() {
        mCustomTabsImpl.onPause();
    }
    /**
     * Called by {@link Activity#onDestroy}
     */
    public void onDestroy() {
        mCustomTabsImpl.onDestroy();
    }
    /**
     * Called by {@link Activity#onBackPressed}
     */
    public boolean onBackPressed() {
        // Returns the impl's result unchanged.
        return mCustomTabsImpl.onBackPressed();
    }
    /**
     * Called by {@link Activity#onSaveInstanceState}
     */
    public void onSaveInstanceState(Bundle outState) {
        mCustomTabsImpl.onSaveInstanceState(outState);
    }
    /**
     * Called by {@link Activity#onRestoreInstanceState}
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mCustomTabsImpl.onRestoreInstanceState(savedInstanceState);
    }
    /**
     *
     * @return true if CustomTab layout is full display, otherwise false.
     */
    public boolean isExpanded() {
        // Expanded means the impl reports its animation as ended, not that a height was measured.
        return mCustomTabsImpl.isAnimationEnd();
    }
    /**
     * Called when the window changes.
     */
    public void onWindowChanged() {
        mCustomTabsImpl.onWindowChanged();
    }
    /**
     * Set margins for CustomTab layout.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        // Values are handed to the impl unchanged.
        mCustomTabsImpl.setMargins(left, top, right, bottom);
    }

    public void setStatusBarColor(int color) {
        mCustomTabsImpl.setStatusBarColor(color);
    }

    /** See {@link FullScreenMode } - NONE, PORTRAIT, LANDSCAPE, or BOTH */
    public void setFullScreenMode(int fullScreenMode) {
        mCustomTabsImpl.setFullScreenMode(fullScreenMode);
    }

    public void setLaunchMode(boolean createNewActivity) {
        mCustomTabsImpl.setLaunchMode(createNewActivity);
    }

    public View getView() {
        return mCustomTabsImpl.getCustomTabView();
    }

    /**
     * Open CustomTabs.
     * @param url Target Url
     */
    public void open(String url, Intent intent) {
        // The url and intent are passed to the impl unchanged.
        mCustomTabsImpl.open(url, intent);
    }
    /**
     * Close CustomTab layout.
     */
    public void close() {
        mCustomTabsImpl.closeCustomTabs();
    }
    /**
     * Show CustomTab view
     */
    public void showMinimizedCustomTabs() {
        mCustomTabsImpl.showMinimizedCustomTabs();
    }
    /**
     * Hide CustomTab view
     */
    public void hideMinimizedCustomTabs() {
        mCustomTabsImpl.hideMinimizedCustomTabs();
    }
    /**
     * Set {@link CustomTabsClient} to {@link CustomTabsImpl}
     */
    public void setCustomTabClient(CustomTabsClient customTabsClient) {
        mCustomTabsImpl.setCustomTabClient(customTabsClient);
    }


    /**
     * Check that custom tabs can be used in current device.
     *
     * @param context The Activity Context.
     * @return true If CustomTabs can be used in current device.
     */
    public static boolean canUseCustomTabs(Context context) {
        // Static, so support can be checked before any instance is created.
        return CustomTabsHelper.canUseCustomTabs(context);
    }

}
