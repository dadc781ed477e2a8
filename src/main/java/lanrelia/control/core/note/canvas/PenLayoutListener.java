/*
 * Forwards visibility changes of the pen settings selector to the owning overlay's setContextMenu,
 * which turns them into context-menu callbacks.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.settingui.SpenSettingPenInfoSelector;

final class PenLayoutListener implements SpenSettingPenInfoSelector.ViewListener {
    final SettingsOverlay owner;
    PenLayoutListener(SettingsOverlay owner) { this.owner = owner; }
    @Override public final void onVisibilityChanged(int visibility) {
        owner.setContextMenu(visibility);
    }
}
