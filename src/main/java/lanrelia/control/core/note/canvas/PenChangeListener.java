/*
 * Handles pen setting changes by converting the new color to HSV and then either adding it to the
 * pen layout's recent colors or keeping it in the owner's penColor.
 */
package lanrelia.control.core.note.canvas;

import android.graphics.Color;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;

final class PenChangeListener implements SpenPenChangeListener
{
    final CanvasHelper owner;


    @Override
    public final void onChanged(SpenSettingPenInfo info)
    {
        float[] colorArray = new float[3];
        Color.colorToHSV(info.color, colorArray);
        // When tool type 1's action is 5, the color is only saved; PenSpuitListener applies
        // penColor and adds it to recent colors once the eyedropper view is gone.
        if (owner.surfaceView.getToolTypeAction(1) != 5)
        {
            owner.settingView.getSpenSettingPenLayout().addRecentColor(colorArray);
        }
        else
        {
            owner.penColor = info.color;
        }
    }


    PenChangeListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
