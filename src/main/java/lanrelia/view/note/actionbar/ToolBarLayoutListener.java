/*
 * A one-shot global layout callback. After the toolbar lays out, it decides whether the save
 * button sits on the toolbar or the save item appears in the more menu instead.
 */
package lanrelia.view.note.actionbar;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * ToolBarLayoutListener class<br>
 * Toolbar layout listener.<br>
 * 
 * 
 */
final class ToolBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ToolBarView toolBar;

    ToolBarLayoutListener(final ToolBarView toolBar) {
        super();
        this.toolBar = toolBar;
    }

    @Override
    public final void onGlobalLayout() {
        // Runs first, so the bothButtonsVisible check below reads the flag after this update.
        toolBar.updateSaveButtonVisibility();

        if (toolBar.bothButtonsVisible) {
            toolBar.saveButton.setVisibility(View.VISIBLE);
            if (toolBar.toolBarListener != null) {
                toolBar.toolBarListener.setSaveMenuVisible(false);
            }
        } else {
            toolBar.moreImage.setVisibility(View.VISIBLE);
            toolBar.saveButton.setVisibility(View.GONE);
            if (toolBar.toolBarListener != null && toolBar.toolBarListener.isEditable()) {
                // In this branch the flag is false, so this call always passes true.
                toolBar.toolBarListener.setSaveMenuVisible(!toolBar.bothButtonsVisible);
            }
        }

        // Removing itself from the save button's observer makes the callback one-shot, so it must
        // have been registered on that same observer.
        toolBar.saveButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
