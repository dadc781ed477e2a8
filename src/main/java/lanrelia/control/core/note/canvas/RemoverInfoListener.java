/*
 * Copies each eraser setting change from the remover settings layout directly onto the owner's
 * surface view, so the canvas remover follows the panel.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;

final class RemoverInfoListener implements SpenSettingRemoverLayout.RemoverInfoChangedListener
{
    final CanvasHelper owner;


    @Override
    public final void onRemoverInfoChanged(SpenSettingRemoverInfo info)
    {
        owner.surfaceView.setRemoverSettingInfo(info);
    }


    RemoverInfoListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
