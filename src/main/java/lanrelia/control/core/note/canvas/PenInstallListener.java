/*
 * When a pen package is installed or uninstalled, rebuilds the manager's pen list and passes the
 * rebuilt list to its listener, if one is set. Both callbacks behave the same and ignore the
 * package name.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.pen.SpenPenManager;

final class PenInstallListener implements SpenPenManager.InstallListener {
    final SettingViewInfoManager settingManager;

    PenInstallListener(SettingViewInfoManager mgr) {
        this.settingManager = mgr;
    }

    @Override
    public final void onUninstalled(String packageName) {
        settingManager.refreshPenList();
        if (settingManager.listener != null) {
            settingManager.listener.onPenListChanged(settingManager.penInfoList);
        }
    }

    @Override
    public final void onInstalled(String packageName) {
        settingManager.refreshPenList();
        if (settingManager.listener != null) {
            settingManager.listener.onPenListChanged(settingManager.penInfoList);
        }
    }
}
