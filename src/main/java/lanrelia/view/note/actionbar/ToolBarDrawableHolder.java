package lanrelia.view.note.actionbar;

import android.graphics.drawable.Drawable;

/**
 * ToolBarDrawableHolder class<br>
 * Information class about toolbar drawables holder.<br> 
 * <br>
 * 
 *
 *
 */
final class ToolBarDrawableHolder {
    public Drawable drawable;

    ToolBarDrawableHolder() {
        super();
    }
}
