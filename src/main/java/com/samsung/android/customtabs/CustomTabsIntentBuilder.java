/*
 * Builds the intents that open, bring forward or finish a tab in a fixed browser package, each
 * carrying the session binder so the browser can match it to the caller's session. makeBaseIntent
 * gathers the shared VIEW extras; the reopen and new-open variants add
 * FLAG_ACTIVITY_REORDER_TO_FRONT, and new-open also sets a "NewOpen" flag. Closing is either a
 * broadcast with a finish command or, on the legacy path, a VIEW activity intent flagged "Finish".
 */
package com.samsung.android.customtabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.BundleCompat;

import com.samsung.android.webview.WebFragment;

class CustomTabsIntentBuilder {

    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    private static final String EXTRA_WEBVIEW_PROVIDER = "com.samsung.android.support.customtabs.extra.WEBVIEW_PROVIDER";
    private static final String EXTRA_WEBVIEW_PROVIDER_VERSION ="com.samsung.android.support.customtabs.extra.WEBVIEW_PROVIDER_VERSION";
    private static final String EXTRA_NEW_STATUSBAR_COLOR = "com.sec.android.app.sbrowser.customtabs.NEW_STATUSBAR_COLOR";
    private static final String EXTRA_NEW_FULLSCREEN_MODE = "com.sec.android.app.sbrowser.customtabs.NEW_FULLSCREEN_MODE";
    private static final String EXTRA_REMOVE_SECURITY_ICON = "com.sec.android.app.sbrowser.customtabs.REMOVE_SECURITY_ICON";
    private static final String EXTRA_LIGHT_STATUSBAR = "com.sec.android.app.sbrowser.customtabs.LIGHT_STATUSBAR";
    private static final String EXTRA_LAUNCH_MODE = "com.sec.android.app.sbrowser.customtabs.LAUNCH_MODE";

    private static final String ACTION_BROADCAST ="com.sec.android.app.sbrowser.customtabs.broadcast.WEBVIEW_PROVIDER_SUPPORT";
    private static final int COMMAND_FINISH = 0;

    /**
     * Every open variant starts here, so all carry the same color, fullscreen, light-status-bar,
     * launch-mode and provider version extras.
     */
    private static Intent makeBaseIntent(CustomTabsSession session, String url, Intent intent, int statusBarColor, int fullScreenMode, boolean isLightStatusbar, boolean launchMode) {
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.VIEW");
        mIntent.setPackage("com.sec.android.app.sbrowser");
        Bundle bundle = new Bundle();
        // BundleCompat stores the binder so it also works on platform versions whose Bundle lacks
        // putBinder.
        BundleCompat.putBinder(bundle, EXTRA_SESSION, session);
        mIntent.putExtras(bundle);
        // The host's own intent is nested whole under the "Intent" key for the browser to read.
        mIntent.putExtra("Intent", intent);
        mIntent.putExtra(EXTRA_NEW_STATUSBAR_COLOR, statusBarColor);
        mIntent.putExtra(EXTRA_NEW_FULLSCREEN_MODE, fullScreenMode);
        mIntent.putExtra(EXTRA_REMOVE_SECURITY_ICON, true);
        mIntent.putExtra(EXTRA_WEBVIEW_PROVIDER, true);
        mIntent.putExtra(EXTRA_LIGHT_STATUSBAR, isLightStatusbar);
        mIntent.putExtra(EXTRA_LAUNCH_MODE, launchMode);
        mIntent.putExtra(EXTRA_WEBVIEW_PROVIDER_VERSION, WebFragment.getVersion());
        mIntent.setData(Uri.parse(url));

        return mIntent;
    }

    //open
    public static Intent makeOpenIntent(CustomTabsSession session, String url, Intent intent,  int statusBarColor , int fullScreenMode, boolean isLightStatusBar, boolean launchMode) {
        return makeBaseIntent(session, url, intent, statusBarColor, fullScreenMode, isLightStatusBar, launchMode);
    }

    //Reopen case
    public static Intent makeReopenIntent(CustomTabsSession session, String url, Intent intent, int statusBarColor, int fullScreenMode, boolean isLightStatusBar,boolean launchMode) {
        Intent mIntent = makeBaseIntent(session, url, intent, statusBarColor, fullScreenMode, isLightStatusBar, launchMode);

        // setFlags replaces any earlier flags; REORDER_TO_FRONT brings an existing browser
        // activity forward instead of stacking a new one.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return mIntent;
    }

    //NewOpen case
    public static Intent makeNewOpenIntent(CustomTabsSession session, String url, Intent intent, int statusBarColor, int fullScreenMode, boolean isLightStatusBar, boolean launchMode) {
        Intent mIntent = makeBaseIntent(session, url, intent, statusBarColor, fullScreenMode, isLightStatusBar, launchMode);

        // This extra is the only thing that sets the new-open intent apart from the reopen intent.
        mIntent.putExtra("NewOpen", true);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return mIntent;
    }

    public static Intent makeCloseIntent(CustomTabsSession session) {
        //broadcast
        Intent mIntent = new Intent(ACTION_BROADCAST);
        Bundle bundle = new Bundle();
        BundleCompat.putBinder(bundle, EXTRA_SESSION, session);
        mIntent.putExtra("Finish", true);
        mIntent.putExtras(bundle);
        // The close request is carried twice, as the "Finish" flag and as COMMAND_FINISH.
        mIntent.putExtra("command", COMMAND_FINISH);

        return mIntent;
    }

    /**
     * Targets the same package as the open intents and reorders the existing activity to the front
     * so it can finish; the data URI is fixed rather than taken from a session URL.
     */
    public static Intent makeCloseIntentLegacy(CustomTabsSession session) {
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setPackage("com.sec.android.app.sbrowser");

        Bundle bundle = new Bundle();
        BundleCompat.putBinder(bundle, EXTRA_SESSION, session);
        mIntent.putExtras(bundle);

        mIntent.putExtra("Finish", true);
        mIntent.putExtra(EXTRA_WEBVIEW_PROVIDER, true);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mIntent.setPackage("com.sec.android.app.sbrowser");
        mIntent.setData(Uri.parse("http://www.example.com"));

        return mIntent;
    }
}
