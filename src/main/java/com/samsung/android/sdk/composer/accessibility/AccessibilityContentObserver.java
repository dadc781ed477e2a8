/*
 * Watches two secure settings, the accessibility on/off flag and the list of enabled accessibility
 * services, and leaves the reaction to a subclass through the abstract onChange. Call register
 * once to start listening and unregister to stop.
 */
package com.samsung.android.sdk.composer.accessibility;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public abstract class AccessibilityContentObserver extends ContentObserver {

	public AccessibilityContentObserver(Handler handler) {
        super(handler);
    }

    public void register(ContentResolver resolver) {
        // Passing false for notifyForDescendants limits notifications to these exact setting URIs.
        resolver.registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED),
                false, this);
        resolver.registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
                false, this);
    }

    /**
     * One unregister call removes this observer from both URIs registered above.
     */
    public void unregister(ContentResolver resolver) {
        resolver.unregisterContentObserver(this);
    }

    @Override
    public abstract void onChange(boolean selfChange, Uri uri);
}
