/*
 * Applies an eyedropper-picked color to the setting view according to the owner's canvas mode. Pen
 * mode sets only the pen layout's eyedropper color. Text mode also changes the text setting's
 * color and reports the color to the index listener.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;

final class ColorPickerListener implements SpenColorPickerListener
{
    final CanvasHelper owner;


    @Override
    public final void onChanged(int color, int x, int y)
    {
        // Without a setting view, the picked color is dropped for every mode.
        if (owner.settingView != null)
        {
            switch (owner.canvasMode)
            {
                case CANVAS_MODE_PEN:
                    owner.settingView.getSpenSettingPenLayout().setEyedropperColor(color);
                    break;

                case CANVAS_MODE_TEXT:
                    // The text info is read, its color replaced and written back through
                    // setTextInfo.
                    SpenSettingTextInfo info = owner.settingView.getTextInfo();
                    info.color = color;
                    owner.settingView.setTextInfo(info);

                    owner.settingView.getSpenSettingPenLayout().setEyedropperColor(color);

                    if (owner.indexListener != null)
                    {
                        // The color value itself is passed as the index argument.
                        owner.indexListener.onIndexChanged(color);
                    }
                    break;

                // Other canvas modes ignore the picked color.
                default:
                    break;
            }
        }
    }


    ColorPickerListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
