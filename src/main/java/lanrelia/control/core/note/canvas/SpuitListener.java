/*
 * Tracks the pen selector's spuit view: records in the overlay's spuitVisible flag whether it is
 * VISIBLE, then forwards the raw visibility value to the overlay's viewListener, which must
 * already be registered.
 */
package lanrelia.control.core.note.canvas;

import android.view.View;

import com.samsung.android.sdk.pen.settingui.SpenSettingPenInfoSelector;

final class SpuitListener implements SpenSettingPenInfoSelector.SpenPenSpuitViewListener {
    final SettingsOverlay owner;
    SpuitListener(SettingsOverlay owner) { this.owner = owner; }

    @Override public final void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) owner.spuitVisible = true;
        else owner.spuitVisible = false;
        owner.viewListener.onVisibilityChanged(visibility);
    }
}
