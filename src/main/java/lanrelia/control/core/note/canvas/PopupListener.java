/*
 * Passes a settings popup's visibility changes to SettingsOverlay.setContextMenu, the same path
 * the pen selector listener uses.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.settingui.SpenPopupLayout;

final class PopupListener implements SpenPopupLayout.ViewListener {
    final SettingsOverlay owner;
    PopupListener(SettingsOverlay owner) { this.owner = owner; }

    @Override
    public final void onVisibilityChanged(int visibility) {
        owner.setContextMenu(visibility);
    }

}
