/*
 * Copies each pen detachment report from the pen engine into the owner's needsInit flag, replacing
 * the previous value.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.engine.SpenPenDetachmentListener;

final class PenDetachmentListener implements SpenPenDetachmentListener
{
    final CanvasHelper owner;


    @Override
    public final void onDetached(boolean isDetach)
    {
        owner.needsInit = isDetach;
        if (owner.flagMarker == null)
        {
        }
    }


    PenDetachmentListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
