/*
 * Turns toolbar events into canvas and document operations on its NoteActionBar owner: switching
 * among pen, eraser, selection and text input, opening or animating the matching setting panels,
 * undo and redo, save, the more menu, edit and close. It holds no state of its own and reads and
 * writes the owner's fields such as canvasHelper, note, surfaceView, moreMenu and objectHelper.
 * setMode closes open controls and panels before it changes the canvas mode. The visibility and
 * animated variants mainly drive the setting panels and do not call that teardown.
 */
package lanrelia.control.ui.note;

import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.survey.SurveyBroadcaster;
import lanrelia.a.resources.Common;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.note.canvas.SettingViewMode;
import lanrelia.view.note.actionbar.ToolBarController;
import lanrelia.view.note.actionbar.ToolBarMode;

final class ActionBarListener implements ToolBarController {
    /**
     * Screen component that every callback here reads and drives; set once at construction.
     */
    final NoteActionBar owner;

    ActionBarListener(NoteActionBar noteActionBar) {
        this.owner = noteActionBar;
    }

    @Override
    public final void setMode(ToolBarMode toolBarMode) {
        // Any open color picker in the pen settings, the selection control and all setting views
        // are closed first, so no panel stays open across a mode switch; tooltips are then turned
        // back on.
        if (this.owner.canvasHelper.getSettingView().getSpenSettingPenLayout().isColorSpoidVisible()) {
            this.owner.canvasHelper.getSettingView().getSpenSettingPenLayout().hideColorSpoid();
        }
        this.owner.surfaceView.closeControl();
        this.owner.canvasHelper.hideSettingViews();
        this.owner.canvasHelper.setToolTipEnabled(true);
        // Modes without a case here get only that teardown. DRAW and ERASE also reapply the
        // owner's canvas mode with its current zoomEnabled flag; SELECT changes the canvas mode
        // alone.
        switch (toolBarMode) {
            case DRAW:
                this.owner.canvasHelper.setCanvasMode(CanvasMode.CANVAS_MODE_PEN);
                this.owner.setCanvasMode(this.owner.zoomEnabled);
                break;
            case ERASE:
                this.owner.canvasHelper.setCanvasMode(CanvasMode.CANVAS_MODE_STROKE_REMOVER);
                this.owner.setCanvasMode(this.owner.zoomEnabled);
                break;
            case SELECT:
                this.owner.canvasHelper.setCanvasMode(CanvasMode.CANVAS_MODE_SELECT);
                break;
            case TEXT:
                this.owner.canvasHelper.setCanvasMode(CanvasMode.CANVAS_MODE_TEXT);
                // TEXT routes control callbacks to the owner's pen control listener before
                // entering text edit mode; on a managed device the owner's text edit mode is also
                // set to true.
                this.owner.canvasHelper.setControlListener(this.owner.penControlListener);
                this.owner.enterTextEditMode();
                if (Common.isDeviceManaged(this.owner.getActivity())) {
                    this.owner.setTextEditMode(true);
                    break;
                }
                break;
        }
        // Input mode is saved only after DRAW or TEXT, not after ERASE or SELECT.
        if (toolBarMode == ToolBarMode.DRAW || toolBarMode == ToolBarMode.TEXT) {
            this.owner.note.saveInputMode();
        }
    }

    @Override
    public final void setModeWithVisibility(ToolBarMode toolBarMode, int indicatorX, boolean shouldShow) {
        switch (toolBarMode) {
            case DRAW:
                // Each setting view is built once, on first request, guarded by its initialized
                // flag on the document helper; later calls reuse it.
                if (!this.owner.note.asPdfBase().penSettingInitialized) {
                    this.owner.note.asPdfBase().initPenSettingView(true);
                }
                this.owner.canvasHelper.setToolTipEnabled(true);
                // The panel opens at horizontal offset indicatorX with false as the last argument,
                // whereas the animated path below passes fromPanel through.
                this.owner.canvasHelper.setSettingViewMode(SettingViewMode.SETTING_VIEW_MODE_PEN, indicatorX, false);
                this.owner.setCanvasMode(this.owner.zoomEnabled);
                return;
            case ERASE:
                if (!this.owner.note.asPdfBase().removerSettingInitialized) {
                    this.owner.note.asPdfBase().initRemoverSettingView(true);
                }
                this.owner.canvasHelper.setSettingViewMode(SettingViewMode.SETTING_VIEW_MODE_REMOVER, indicatorX, false);
                this.owner.setCanvasMode(this.owner.zoomEnabled);
                return;
            case TEXT:
                // TEXT opens no setting panel here; it only wires the pen control listener and
                // enters text edit mode. Modes other than DRAW, ERASE and TEXT do nothing.
                this.owner.canvasHelper.setControlListener(this.owner.penControlListener);
                this.owner.enterTextEditMode();
                return;
            default:
                return;
        }
    }

    @Override
    public final void setModeAnimated(ToolBarMode toolBarMode, int indicatorX, boolean fromPanel) {
        // Maps the toolbar mode to a setting view mode and hands indicatorX and fromPanel through
        // unchanged; the canvas mode is not touched and other modes are ignored.
        switch (toolBarMode) {
            case DRAW:
                this.owner.canvasHelper.applySettingViewMode(SettingViewMode.SETTING_VIEW_MODE_PEN, indicatorX, fromPanel);
                return;
            case ERASE:
                this.owner.canvasHelper.applySettingViewMode(SettingViewMode.SETTING_VIEW_MODE_REMOVER, indicatorX, fromPanel);
                return;
            case TEXT:
                this.owner.canvasHelper.applySettingViewMode(SettingViewMode.SETTING_VIEW_MODE_TEXT, indicatorX, fromPanel);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onUndo() {
        // Undo runs only when available, but undo/redo state and navigation are refreshed and
        // usage is reported on every call, even when nothing was undone.
        if (this.owner.note.canUndo()) {
            this.owner.note.undo();
        }
        this.owner.updateUndoRedoState();
        this.owner.refreshNavigation();
        SurveyBroadcaster.sendFeatureUsage("PA05", 0);
    }

    @Override
    public final void onRedo() {
        if (this.owner.note.canRedo()) {
            this.owner.note.redo();
        }
        this.owner.updateUndoRedoState();
        this.owner.refreshNavigation();
        SurveyBroadcaster.sendFeatureUsage("PA06", 0);
    }

    @Override
    public final void onUndoAll() {
        // The all-step variants use the same guards and report the same feature codes as the
        // single-step ones.
        if (this.owner.note.canUndo()) {
            this.owner.note.undoAll();
        }
        this.owner.updateUndoRedoState();
        this.owner.refreshNavigation();
        SurveyBroadcaster.sendFeatureUsage("PA05", 0);
    }

    @Override
    public final void onRedoAll() {
        if (this.owner.note.canRedo()) {
            this.owner.note.redoAll();
        }
        this.owner.updateUndoRedoState();
        this.owner.refreshNavigation();
        SurveyBroadcaster.sendFeatureUsage("PA06", 0);
    }

    @Override
    public final void closeSettingPopups(boolean close) {
        // Only closing acts. It hides setting views and, if the text layout is showing, hides it
        // and leaves text mode on the navigation bar.
        if (close) {
            this.owner.canvasHelper.hideSettingViews();
            if (!(this.owner.note == null || !this.owner.note.textLayoutInitialized)) {
                // The owner's objectHelper is reassigned from the canvas helper on each call, so
                // it follows the current text layout helper; a null helper skips the hiding.
                this.owner.objectHelper = this.owner.canvasHelper.getTextLayoutHelper();
                if (this.owner.objectHelper != null && this.owner.objectHelper.isShowing()) {
                    this.owner.note.getTextLayoutHelper().hide();
                    if (this.owner.navigationBar != null) {
                        this.owner.navigationBar.setViewOnTextMode(false);
                    }
                }
            }
        }
    }

    @Override
    public final void onToolbarClick(View view) {
        // Every toolbar click closes the edit panel; only the eraser and drawing buttons also
        // clear erase mode on the navigation bar.
        this.owner.closeEditPanel();
        int id = view.getId();
        if (id == R.id.note_toolbar_btn_eraser_mode || id == R.id.note_toolbar_btn_drawing_mode) {
            this.owner.navigationBar.setViewOnEraseMode(false);
        }
    }

    @Override
    public final void onSave() {
        this.owner.surfaceView.closeControl();
        this.owner.canvasHelper.hideSettingViews();
        this.owner.onSaveClicked();
    }

    @Override
    public final void showMoreMenu() {
        this.owner.showMoreMenu();
    }

    @Override
    public final void setSaveMenuVisible(boolean visible) {
        // The more menu is built lazily on first use; if creation yields null, visibility is not
        // applied and creation is tried again on the next call.
        if (this.owner.moreMenu == null) {
            this.owner.moreMenu = this.owner.createMoreMenu();
        }
        if (this.owner.moreMenu != null) {
            this.owner.setSaveMenuVisible(this.owner.moreMenu.getMenu(), visible);
        }
    }

    @Override
    public final void onEdit() {
        if (this.owner.note != null || this.owner.canvasHelper != null) {
            this.owner.closeEditPanel();
            // An editable note is edited in place; any other one is offered a copy on the device.
            if (isEditable()) {
                CopyToDeviceTask.startEditing(this.owner);
            } else {
                this.owner.showPageDialog(34);
            }
        }
    }

    @Override
    public final boolean isEditable() {
        // Both checks return false when no note is loaded, without consulting the note.
        return this.owner.note != null && this.owner.note.isEditable();
    }

    @Override
    public final boolean isViewReady() {
        return this.owner.note != null && this.owner.note.isViewReady();
    }

    @Override
    public final void onClose() {
        // Usage is reported only when a host exists to close.
        if (this.owner.host != null) {
            this.owner.host.performBack();
            SurveyBroadcaster.sendFeatureUsage("PA07", 0);
        }
    }
}
