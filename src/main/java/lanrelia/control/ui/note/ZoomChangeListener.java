/*
 * Logs one zoom-in or zoom-out analytics event per zoom gesture by comparing the canvas's
 * maxZoomPercent at its start and end, then re-initializes the panning bar. onZoomStart must run
 * before onZoomEnd, because the end compares against the value saved at the start.
 */
package lanrelia.control.ui.note;

import android.content.res.Resources;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.control.ui.note.contextmenu.ZoomCallback;

final class ZoomChangeListener implements ZoomCallback
{
    final NoteCanvasController canvas;

    ZoomChangeListener ( NoteCanvasController noteCanvasController )
    {
        canvas = noteCanvasController;
    }

    @Override
    public final void onZoomStart ( )
    {
        canvas.zoomLimit = canvas.canvas.maxZoomPercent;
    }

    @Override
    public final void onZoomEnd ( )
    {
        Resources resources = canvas.host.getHostActivity ( ).getResources ( );
        // A saved value above the current one means a zoom out; e.g. starting at 200 and ending at
        // 150 logs ZoomOut, while equal values log nothing.
        if ( canvas.zoomLimit > canvas.canvas.maxZoomPercent )
        {
            // The read-only screen name is used only when the note is neither editable nor
            // view-ready.
            if ( !canvas.note.isEditable ( ) && !canvas.note.isViewReady ( ) )
                SaLogger.setEventLog ( resources.getString ( R.string.screen_Annotation_ReadOnly ), resources.getString ( R.string.event_Annotation_ReadOnly_ZoomOut ) );
            else
                SaLogger.setEventLog ( resources.getString ( R.string.screen_Annotation_Main ), resources.getString ( R.string.event_Annotation_Main_ZoomOut ) );
        }
        else if ( canvas.zoomLimit < canvas.canvas.maxZoomPercent )
        {
            if ( !canvas.note.isEditable ( ) && !canvas.note.isViewReady ( ) )
                SaLogger.setEventLog ( resources.getString ( R.string.screen_Annotation_ReadOnly ), resources.getString ( R.string.event_Annotation_ReadOnly_ZoomIn ) );
            else
                SaLogger.setEventLog ( resources.getString ( R.string.screen_Annotation_Main ), resources.getString ( R.string.event_Annotation_Main_Zoomin ) );
        }
        // The panning bar is re-initialized after every zoom, whether or not an event was logged.
        NoteActionBar actionBar = canvas.host.getNoteActionBar ( );
        if ( actionBar != null )
            actionBar.initPanningBar ( );
    }
}
