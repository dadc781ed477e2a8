/*
 * Touch listener for the note view. It passes each event to a GestureDetector backed by
 * NoteGestureListener and holds the state the gesture and scale listeners share: session, canvas,
 * view, end effect, flags, focus points and zoom callback. The session and canvas references are
 * fetched from the note view once, at construction. Both detectors deliver their callbacks through
 * main-looper handlers.
 */
package lanrelia.control.ui.note.contextmenu;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.ui.note.NoteContext;
import lanrelia.control.ui.note.animation.AnimationEndEffect;

public final class NoteTouchHandler implements View.OnTouchListener {
    public NoteContext noteView = null;
    public Context appContext = null;
    public PdfBaseHelper noteSession = null;
    public CanvasHelper canvas = null;
    public AnimationEndEffect endEffect = null;
    float lastSpan;
    boolean inScaling = false;
    boolean pendingPan = false;
    /**
     * Read by onFling to block page flips; set for any event with several pointers.
     */
    boolean multiTouch = false;
    /**
     * Set from outside to allow one text-box insert; NoteGestureListener clears it on the next
     * text-mode tap that hits no object.
     */
    public boolean insertRequested = false;
    final PointF focusPoint = new PointF();
    final PointF lastFocus = new PointF();
    public ZoomCallback zoomCallback = null;
    public ScaleGestureDetector scaleDetector = null;
    private GestureDetector gestureDetector = null;

    public NoteTouchHandler(final NoteContext noteView) {
        appContext = noteView.getHostActivity().getApplicationContext();
        this.noteView = noteView;
        noteSession = noteView.getNoteDocument();
        canvas = noteView.getNoteCanvas();
        gestureDetector = new GestureDetector(appContext, new NoteGestureListener(this), new Handler(Looper.getMainLooper()));
        scaleDetector = new ScaleGestureDetector(appContext, new ScaleHandler(this), new Handler(Looper.getMainLooper()));
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        boolean handled = false;
        if (noteView != null) {
            // Once set, multiTouch stays true until the next ACTION_DOWN clears it, so lifting one
            // finger does not unblock the rest of the gesture.
            if (event.getPointerCount() > 1) {
                multiTouch = true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                multiTouch = false;
            }
            if (gestureDetector.onTouchEvent(event)) {
                handled = true;
            }
        }
        // False when noteView is null or the detector does not consume the event, so the view's
        // own handling still runs.
        return handled;
    }
}
