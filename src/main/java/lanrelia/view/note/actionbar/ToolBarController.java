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
     * Shows or hides the save item in the more menu.<br>
     * 
     * @param visible true to show it.
     */
    void setSaveMenuVisible(boolean visible);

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
     * Closes the note.<br>
     */
    void onClose();

    /**
     * Called with the clicked button before its action runs.<br>
     * 
     * @param clickedView the clicked button.
     */
    void onToolbarClick(View clickedView);

    /**
     * Checks if the note view is ready.<br>
     * 
     * @return true on ready.
     */
    boolean isViewReady();

    /**
     * Checks if the note can be edited in place.<br>
     * 
     * @return true on editable.
     */
    boolean isEditable();

    /**
     * Closes the setting popups when close is true.<br>
     */
    void closeSettingPopups(boolean close);

    /**
     * Saves the note.<br>
     */
    void onSave();

    /**
     * Shows the more menu.<br>
     */
    void showMoreMenu();

    /**
     * Set specific mode to the toolbar.<br>
     * 
     * @param mode ToolBarMode
     */
    void setMode(ToolBarMode mode);

    /**
     * Set ToolBarMode into the toolbar.<br>
     * @param toolBarMode ToolBarMode.
     * @param indicatorX int The indicator position.
     * @param shouldShow boolean true on show toolbar option list.
     */
    void setModeWithVisibility(ToolBarMode toolBarMode, int indicatorX, boolean shouldShow);

    /**
     * Set ToolBarMode into the toolbar.<br>
     * @param toolBarMode ToolBarMode.
     * @param indicatorX int The indicator position.
     * @param shouldShow boolean true on show toolbar option list.
     */
    void setModeAnimated(ToolBarMode toolBarMode, int indicatorX, boolean shouldShow);

    /**
     * Starts editing the note.<br>
     */
    void onEdit();

    /**
     * Redoes every undone change.<br>
     */
    void onRedoAll();
}
