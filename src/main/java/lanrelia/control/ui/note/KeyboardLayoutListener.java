/*
 * On each global layout, stores the content view's height as the visible height and the root
 * view's extra height as the keyboard height.
 */
package lanrelia.control.ui.note;

import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final NoteCanvasController canvas;

    KeyboardLayoutListener ( NoteCanvasController noteCanvasController )
    {
        canvas = noteCanvasController;
    }

    @Override
    public final void onGlobalLayout ( )
    {
        if ( canvas.host != null )
        {
            View contentView = canvas.host.getContentView ( );
            int height = contentView.getHeight ( );
            // E.g. a root of 2000 px and content of 1400 px give keyboardHeight 600 and
            // visibleHeight 1400.
            int heightDiff = contentView.getRootView ( ).getHeight ( ) - height;
            canvas.keyboardHeight = heightDiff;
            canvas.visibleHeight = height;
        }
    }
}
