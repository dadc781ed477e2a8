package lanrelia.view.note.actionbar;

import android.view.View;

/**
 * ToolBarController class<br>
 * Interface to control the toolbar.<br>
 * <br>
 * 
 * 
 */
public interface ToolBarController {

    /**
     * Sets the toolbar to be auto hidden or not.<br>
     * 
     * @param isAutoHide true on auto hide.
     */
    void setAutoHide(boolean isAutoHide);

    /**
     * Redoes the last undone change.<br>
     */
    void onRedo();

    /**
     * Undoes the last change.<br>
     */
    void onUndo();

    /**
     * Undoes every change.<br>
     */
    void onUndoAll();

    /**
     * Refresh the toolbar data.<br>
     */
    void refresh();

    /**
     * Sets the anchorView for option list popup.<br>
     * 
     * @param anchorView View to be set as anchor view.
     */
    void setAnchorView(View anchorView);

    /**
     * Check if toolbar is visible or not.<br>
     * 
     * @return true on visible.
     */
    boolean isVisible();

    /**
     * Checks if toolbar is expanded or not.<br>
     * 
     * @return true on expanded.
     */
    boolean isExpanded();

    /**
     * Sets the toolbar current state as expanded.<br>
     */
    void setExpanded(boolean expanded);

    /**
     * Expands the toolbar if it is collapsed.<br>
     */
    void expand();

    /**
     * Collapses the toolbar if it is expanded.<br>
     */
    void collapse();

    /**
     * Set specific mode to the toolbar.<br>
     * 
     * @param mode ToolBarMode
     */
    void setMode(ToolBarMode mode);

    /**
     * Set ToolBarMode into the toolbar.<br>
     * @param toolBarMode ToolBarMode.
     * @param currentTab int Specify current tab.
     * @param shouldShow boolean true on show toolbar option list.
     */
    void setModeWithVisibility(ToolBarMode toolBarMode, int currentTab, boolean shouldShow);

    /**
     * Set ToolBarMode into the toolbar.<br>
     * @param toolBarMode ToolBarMode.
     * @param currentTab int Specify current tab.
     * @param shouldShow boolean true on show toolbar option list.
     */
    void setModeAnimated(ToolBarMode toolBarMode, int currentTab, boolean shouldShow);

    /**
     * Clears the selection on the toolbar.<br>
     */
    void clearSelection();

    /**
     * Redoes every undone change.<br>
     */
    void onRedoAll();
}
