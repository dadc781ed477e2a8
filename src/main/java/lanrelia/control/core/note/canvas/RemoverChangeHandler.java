/*
 * Keeps the stored remover settings in step with the canvas. When the applied remover's type or
 * size differs from the setting view's current one, the matching one of the manager's two remover
 * slots is updated, made active and saved to preferences.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.engine.SpenRemoverChangeListener;

final class RemoverChangeHandler implements SpenRemoverChangeListener {
    final CanvasHelper owner;

    RemoverChangeHandler(CanvasHelper o) { this.owner = o; }

    @Override
    public final void onChanged(SpenSettingRemoverInfo applyingRemoverInfo) {
        if (owner.settingView != null) {
            SpenSettingRemoverInfo currentRemover = owner.settingView.getCurrentAppRemoverInfo();
            if (currentRemover != null
                    && (applyingRemoverInfo.type != currentRemover.type
                        || applyingRemoverInfo.size != currentRemover.size)) {
                SettingViewInfoManager info = owner.settingView.settings;
                int type = applyingRemoverInfo.type;
                // Only types 0 and 1 have a slot; any other type is dropped without saving.
                if (type < 2 && type >= 0) {
                    info.removerIndex = type;
                    info.removerInfos[type].type = applyingRemoverInfo.type;
                    info.removerInfos[type].size = applyingRemoverInfo.size;
                    info.saveRemoverInfo();
                }
            }
        }
    }
}
