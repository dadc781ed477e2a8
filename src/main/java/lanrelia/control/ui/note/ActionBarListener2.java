/*
 * Receives the page-preview callbacks of the note action bar and passes each one to the owning
 * NoteActionBar. Closing the preview logs an analytics event, and which screen it is logged under
 * depends on whether the canvas is in view mode; only the view-mode path also reschedules
 * auto-hide. Selecting an item hides the open setting views and moves to that page. Inflation
 * stores the preview's view and stub on the owner.
 */
package lanrelia.control.ui.note;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import com.samsung.android.spdfnote.R;

import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.analytics.SaLogger;
import lanrelia.survey.SurveyBroadcaster;

final class ActionBarListener2 implements lanrelia.control.ui.note.actionbar.PagePreviewCallback {
    final NoteActionBar owner;

    ActionBarListener2(NoteActionBar notemode) {
        owner = notemode;
    }
    @Override
    public final void onClose() {
        Resources res = owner.getActivity().getResources();
        // In view mode any queued message 1000 is cleared before scheduleAutoHide runs, so that
        // message from before the close cannot fire after it.
        if(owner.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
            if(owner.uiHandler != null && owner.uiHandler.hasMessages(1000)) {
                owner.uiHandler.removeMessages(1000);
            }
            owner.scheduleAutoHide();
            SaLogger.setEventLog(res.getString(R.string.screen_Annotation_ReadOnly), res.getString(R.string.event_Annotation_ReadOnlyNavigation_Close));
        } else {
            SaLogger.setEventLog(res.getString(R.string.screen_Annotation_Main), res.getString(R.string.event_Annotation_MainNavigation_Close));
        }
    }

    @Override
    public final void onItemSelected(int itemindex) {
        // Setting views are hidden before the page changes, so none stays open over the newly
        // selected page.
        owner.canvasHelper.hideSettingViews();
        owner.setCurrentPage(itemindex);
        SurveyBroadcaster.sendFeatureUsage("PA09", 0L);
    }

    @Override
    public final void onInflated(View view, ViewStub viewstub) {
        Log.d("NoteActionBar", "NoteEditPagePreViewInterface  setPreview ");
        // Kept on the owner so that the action bar can later reach the inflated preview and the
        // stub it came from.
        owner.editPageContainer = view;
        owner.editPageStub = viewstub;
    }
}
