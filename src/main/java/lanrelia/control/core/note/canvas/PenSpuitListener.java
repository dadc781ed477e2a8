/*
 * Saves and restores canvas tool actions around the eyedropper view's visibility. When the view
 * appears, the actions of tool types 1 to 3 are saved on the owner and the color-picker action is
 * switched on. When it goes, they are restored and the owner's penColor, filled meanwhile by
 * PenChangeListener, is written into the pen settings. A show report must therefore come before
 * the matching GONE report.
 */
package lanrelia.control.core.note.canvas;

import android.graphics.Color;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenInfoSelector;

final class PenSpuitListener implements SpenSettingPenInfoSelector.SpenPenSpuitViewListener
{
    final CanvasHelper owner;


    @Override
    public final void onVisibilityChanged(int v)
    {
        // Only GONE restores; VISIBLE and INVISIBLE both take the save branch, so a second
        // non-GONE report replaces the saved actions with the current ones.
        if (v == View.GONE)
        {
            // Eyedropper closed: restore the saved tool actions and apply the picked color
            owner.surfaceView.setToolTypeAction(1, owner.sDefaultPenSizeA);
            owner.surfaceView.setToolTypeAction(2, owner.sDefaultPenSizeB);
            owner.surfaceView.setToolTypeAction(3, owner.sDefaultPenSizeC);

            // Only the color field is replaced; the other pen settings returned by getInfo are
            // written back as they were.
            SpenSettingUIPenInfo penInfo = owner.settingView.getSpenSettingPenLayout().getInfo();
            penInfo.color = owner.penColor;
            owner.settingView.getSpenSettingPenLayout().setInfo(penInfo);

            float[] colorArray = new float[3];
            Color.colorToHSV(penInfo.color, colorArray);

            // Recent colors are passed as HSV arrays, hence the conversion just above.
            owner.settingView.getSpenSettingPenLayout().addRecentColor(colorArray);
        }
        else
        {
            // Eyedropper shown: save the current tool actions before switching
            owner.sDefaultPenSizeA = owner.surfaceView.getToolTypeAction(1);
            owner.sDefaultPenSizeB = owner.surfaceView.getToolTypeAction(2);
            owner.sDefaultPenSizeC = owner.surfaceView.getToolTypeAction(3);

            CanvasHelper.setColorPickerAction(owner, 5);
        }
    }


    PenSpuitListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
