/*
 * Action callback that recycles an optional bitmap passed as its first argument, then refreshes
 * the edit panel page of the shared NoteActionBar when an edit action bar controller exists.
 */
package lanrelia.control.ui.note;

import android.graphics.Bitmap;

import lanrelia.control.core.util.ActionListener;

final class BitmapRecycleCallback implements ActionListener
{
    final NoteActionBar presenter;
    
    BitmapRecycleCallback(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void invoke(final Object... array) {
        // An empty argument array skips recycling; a first argument that is not a Bitmap throws
        // ClassCastException.
        if (array.length > 0) {
            final Bitmap bitmap = (Bitmap)array[0];
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (this.presenter.editActionBarController != null) {
            this.presenter.updateEditPanelPage();
        }
    }
}
