/*
 * When the app's package is replaced, sets the launcher activity's enabled state from a stored
 * preference.
 */
package lanrelia.control;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import lanrelia.control.ui.filemanager.MainHomeActivity;

/**
 * Enables or disables the app's own components. After an update the launcher entry follows the
 * "app_icon_visibility" preference that the shortcut menu sets.
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other broadcast is ignored.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            boolean visible = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("app_icon_visibility", true);
            setComponentEnabled(MainHomeActivity.class, visible, context);
        }
    }

    public static void setComponentEnabled(Class<?> component, boolean enabled, Context context) {
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, component), state, PackageManager.DONT_KILL_APP);
    }
}
