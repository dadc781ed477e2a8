/*
 * Listener installed on the settings manager by the SettingsOverlay constructor; each reported pen
 * list is handed straight to the overlay's setPenInfoList.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;

import java.util.ArrayList;

final class PenListenerAdapter implements PenListListener {
    final SettingsOverlay owner;
    PenListenerAdapter(SettingsOverlay overlay) { this.owner = overlay; }
    @Override public final void onPenListChanged(ArrayList<SpenSettingUIPenInfo> penInfoList) {
        owner.setPenInfoList(penInfoList);
    }
}
