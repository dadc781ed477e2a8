package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;

/**
 * Pen layout visibility goes through setContextMenu, the same path PopupListener uses.
 */
final class PenLayoutListener implements SpenSettingPenLayout.ViewListener {
    final SettingsOverlay owner;
    PenLayoutListener(SettingsOverlay owner) { this.owner = owner; }
    @Override public final void onVisibilityChanged(int visibility) {
        owner.setContextMenu(visibility);
    }
}
