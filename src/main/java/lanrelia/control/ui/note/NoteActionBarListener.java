/*
 * Handles navigation-bar actions for the note editor: pinning zoom, opening the page dialog,
 * toggling the page-management panel and stepping to the previous or next page. Each handler reads
 * and writes NoteActionBar fields directly, driving its canvas helper, surface view and note
 * model. A page step pauses the canvas, requests a thumbnail unless the canvas is in VIEW mode,
 * selects the adjacent page and then refreshes the edit panel.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.ui.note.actionbar.NavigationBarListener;
import lanrelia.control.ui.note.actionbar.PagePreviewPanel;

final class NoteActionBarListener implements NavigationBarListener {

    final NoteActionBar note;

    NoteActionBarListener(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onPinChanged(Boolean pinned) {
        // The pinned flag drives both the stored zoomEnabled state and double-tap zooming on the
        // surface view.
        note.zoomEnabled = pinned;
        note.surfaceView.setDoubleTapZoomable(pinned);
        if (pinned) {
            // In pen-only mode, or when the note cannot be edited, ACTION mode is applied first;
            // ZOOM mode is applied afterwards in every case.
            if (note.canvasHelper.penOnlyEnabled || !note.note.isEditable()) {
                note.canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_ACTION);
            }
            note.surfaceView.setZoomable(true);
            note.canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_ZOOM);
        } else {
            // Mirrors the pinned branch: NO_ACTION comes first for pen-only or read-only notes,
            // then NO_ZOOM is applied in every case.
            if (note.canvasHelper.penOnlyEnabled || !note.note.isEditable()) {
                note.canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_NO_ACTION);
            }
            note.surfaceView.setZoomable(false);
            note.canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_NO_ZOOM);
        }

    }

    @Override
    public void goToPage() {
        // Open setting views and any open control are closed before the page dialog is shown.
        if (note.canvasHelper.isSettingViewShown()) {
            note.canvasHelper.hideSettingViews();
        }
        if (note.canvasHelper.getControl() != null) {
            note.canvasHelper.closeControl();
        }
        note.showPageDialog(36);
    }

    @Override
    public void onManagePages() {
        // The panel is built on first use, wired to editBarListener and shown; later calls toggle
        // its visibility. Each time it is shown, the canvas is paused and pen-only mode is turned
        // off if the canvas is in PEN mode.
        if (note.editActionBarController == null) {
            note.pauseCanvas();
            note.editActionBarController = new PagePreviewPanel(
                    note.host,
                    note.editPageStub,
                    note.editPageContainer
            );
            note.editActionBarController.setCallback(note.editBarListener);
            note.editActionBarController.show();
            if (note.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_PEN) {
                note.canvasHelper.setPenOnlyMode(false);
            }
        } else if (note.editActionBarController.visible) {
            // When the panel is hidden in VIEW mode, any pending message 1000 is dropped and
            // scheduleAutoHide is called afresh.
            note.editActionBarController.hide();
            if (note.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                if (note.uiHandler != null && note.uiHandler.hasMessages(1000)) {
                    note.uiHandler.removeMessages(1000);
                }
                note.scheduleAutoHide();
            }
        } else {
            note.pauseCanvas();
            note.editActionBarController.show();
            if (note.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_PEN) {
                note.canvasHelper.setPenOnlyMode(false);
            }
        }
    }

    @Override
    public boolean onPreviousPage() {
        note.pauseCanvas();
        if (note.canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
            note.note.requestThumbnail(null);
        }

        // Returns true only when selectPage accepted the new index; on page 0, or when the select
        // fails, it returns false.
        boolean pageZoomNeeded = false;
        if (note.note.getPageIndex() - 1 >= 0) {
            if (note.note.selectPage(note.note.getPageIndex() - 1)) {
                if (note.pageTurnTracker != null) {
                    note.pageTurnTracker.playSound(SoundType.TYPE_TURN_PAGE);
                }
                pageZoomNeeded = true;
                note.updateEditPanelPage();
            }
            // While the zoom ratio is below 1, it is nudged up by 1e-6 and back down, issuing two
            // setZoom calls that end at about the starting ratio.
            if (note.canvasHelper.getZoomRatio() < 1f) {
                note.canvasHelper.setZoom(0, 0, note.canvasHelper.getZoomRatio() + 1e-06F);
                note.canvasHelper.setZoom(0, 0, note.canvasHelper.getZoomRatio() - 1e-06F);
            }
        }
        return pageZoomNeeded;
    }

    @Override
    public boolean onNextPage() {
        // Unlike onPreviousPage, this first checks for a missing note and returns false in that
        // case.
        if (note.note == null) {
            return false;
        }
        note.pauseCanvas();
        if (note.canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
            note.note.requestThumbnail(null);
        }
        boolean result = false;
        // For example, with 5 pages and index 3 selected, index 4 is selected; on index 4 nothing
        // moves and false is returned.
        if (note.note.getPageIndex() + 1 < note.note.getPageCount()) {
            if (note.note.selectPage(note.note.getPageIndex() + 1)) {
                if (note.pageTurnTracker != null) {
                    note.pageTurnTracker.playSound(SoundType.TYPE_TURN_PAGE);
                }
                note.updateEditPanelPage();
            }
            if (note.canvasHelper.getZoomRatio() < 1f) {
                note.canvasHelper.setZoom(0, 0, note.canvasHelper.getZoomRatio() + 1e-06F);
                note.canvasHelper.setZoom(0, 0, note.canvasHelper.getZoomRatio() - 1e-06F);
            }
            // True whenever a next page exists, even if selectPage refused it, whereas
            // onPreviousPage reports only a successful select.
            result = true;
        }
        return result;
    }
}
