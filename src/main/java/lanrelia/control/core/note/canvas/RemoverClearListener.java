package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;

final class RemoverClearListener implements SpenSettingRemoverLayout.EventListener
{
    final CanvasHelper owner;


    @Override
    public final void onClearAll()
    {
        // Clear the page and close the settings first, so the final redraw shows the
        // cleared page.
        owner.removeAllObjects();

        owner.hideSettingViews();

        owner.surfaceView.update();
    }


    RemoverClearListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
