/*
 * Tells the owner's finish listener when the pen engine completes a zoom animation; if no listener
 * is set, the callback does nothing.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.engine.SpenZoomAnimationListener;

final class CanvasZoomAnimationListener implements SpenZoomAnimationListener
{
    final CanvasHelper owner;


    @Override
    public final void onCompleleZoomAnimation()
    {
        if (owner.finishListener != null)
        {
            owner.finishListener.onFinish();
        }
    }


    CanvasZoomAnimationListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
