/*
 * Reacts to stylus input on the note canvas. A pressed primary stylus button enables tooltips, and
 * hover events drive edge auto-scroll and smart scroll; a hover exit resets the pan state. The
 * hover bounds come from the display size, with the bottom cut to the visible height that
 * KeyboardLayoutListener records, so the area under the keyboard is left out. Every path returns
 * false, so the event still reaches other listeners.
 */
package lanrelia.control.ui.note;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import android.view.PointerIcon;

import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.note.canvas.TouchListener;

final class ButtonTouchHandler implements TouchListener
{
    final NoteCanvasController canvas;

    ButtonTouchHandler ( NoteCanvasController noteCanvasController )
    {
        canvas = noteCanvasController;
    }

    @Override
    public final boolean onTouch ( View view, MotionEvent motionEvent )
    {
        if ( NoteCanvasController.isPenInputEnabled ( NoteCanvasController.getAppContext ( ), motionEvent ) )
        {
            // The primary stylus button turns tooltips on. This listener never turns them off on
            // that path.
            if ( ( motionEvent.getButtonState ( ) & MotionEvent.BUTTON_STYLUS_PRIMARY ) != 0 )
                canvas.canvas.setToolTipEnabled ( true );
            // A non-null action bar implies that canvas.host is non-null, which handleHover relies
            // on when it reads the host activity.
            NoteActionBar actionBar = canvas.host != null ? canvas.host.getNoteActionBar ( ) : null;
            if ( actionBar != null )
            {
                handleHover ( view, motionEvent );
                NoteCanvasController.enableSmartScroll ( canvas, view, motionEvent, true );
            }
        }
        return false;
    }

    private boolean handleHover ( View view, MotionEvent motionEvent )
    {
        if ( canvas.canvas != null )
        {
            // getRectSize fills a rectangle at origin 0,0 with the display size; e.g. a 1080x2000
            // display with visibleHeight 1400 gives bounds 0,0-1080,1400.
            Rect rect = new Rect ( );
            canvas.host.getHostActivity ( ).getWindowManager ( ).getDefaultDisplay ( ).getRectSize ( rect );
            rect.bottom = canvas.visibleHeight;
            int action = motionEvent.getAction ( );
            // HOVER_ENTER does nothing; only move and exit are handled below.
            if ( action != MotionEvent.ACTION_HOVER_ENTER )
            {
                if ( motionEvent.getAction ( ) == MotionEvent.ACTION_HOVER_MOVE )
                {
                    float zoomRatio = canvas.canvas.getZoomRatio ( );
                    // Page size minus the page-space width the canvas shows at the current zoom;
                    // e.g. page width 1000 and canvas width 800 at zoom 2 give 1000 - 400 = 600.
                    float pageWidth = canvas.note.getPageWidth ( ) - canvas.canvas.getCanvasWidth ( ) / zoomRatio;
                    float pageHeight = canvas.note.getPageHeight ( ) - canvas.canvas.getCanvasHeight ( ) / zoomRatio;
                    PointF pan = canvas.canvas.surfaceView.getPan ( );
                    // Tooltips are turned off while hovering in view mode with the color picker or
                    // the settings panel open.
                    if ( ( canvas.canvas.isColorPickerActive ( ) || canvas.canvas.settingShown ) && canvas.canvas.canvasMode == CanvasMode.CANVAS_MODE_VIEW )
                    {
                        canvas.canvas.setToolTipEnabled ( false );
                    }
                    if ( !canvas.handleEdgeAutoScroll ( view, motionEvent, pageWidth, pageHeight, pan, rect ) )
                    {
                    }
                }
                else if ( motionEvent.getAction ( ) == MotionEvent.ACTION_HOVER_EXIT )
                {
                    // Hover exit ends any pending pan and restores the default pointer icon. It
                    // then zeroes the last pan time, the touch-down time and the retry count, so
                    // the next hover starts fresh.
                    if ( canvas.isPanPending )
                        NoteCanvasController.resetPanPending ( canvas, false );
                    // A RemoteException from the pointer-icon change is ignored, so the resets
                    // below still run.
                    try
                    {
                        canvas.canvas.handleDragEvent ( view, motionEvent, PointerIcon.TYPE_DEFAULT );
                    }
                    catch ( RemoteException e )
                    {
                    }
                    NoteCanvasController.resetLastPanTime ( canvas, 0L );
                    NoteCanvasController.resetTouchDownTime ( canvas, 0L );
                    NoteCanvasController.resetPanRetryCount ( canvas, 0 );
                }
            }
        }
        return false;
    }
}
