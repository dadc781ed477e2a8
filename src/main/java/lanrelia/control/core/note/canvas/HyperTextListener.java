/*
 * Forwards each hypertext selection from the pen engine, together with its text box and selection
 * value, to the owner's data listener; selections are dropped when no data listener is registered.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenHyperTextListener;

final class HyperTextListener implements SpenHyperTextListener
{
    final CanvasHelper owner;


    @Override
    public final void onSelected(String hyperText, int textSelected, SpenObjectTextBox textBox)
    {
        if (owner.dataListener != null)
        {
            owner.dataListener.onData(hyperText, textSelected, textBox);
        }
    }


    HyperTextListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
