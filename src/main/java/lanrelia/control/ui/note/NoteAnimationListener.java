/*
 * Reacts to several action-bar animations, matched by identity. It tracks the zoom-text fade,
 * hides views once their fade or slide finishes, restarts auto-hide after the left slide and posts
 * a queued runnable after the edit-mode hide animation.
 */
package lanrelia.control.ui.note;

import android.view.View;
import android.view.animation.Animation;

import lanrelia.control.core.note.canvas.CanvasMode;

final class NoteAnimationListener implements Animation.AnimationListener {

    final NoteActionBar note;

    NoteAnimationListener(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (note.host != null) {
            // zoomTextHiding stays true from the start of the fade until the end of the fade sets
            // it back to false.
            if (animation.equals(note.zoomTextHideAnim)) {
                note.zoomTextHiding = true;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(note.slideUpAnim)) {
            // The toolbar is hidden only if all controls are still marked hidden and the canvas is
            // still in VIEW mode when the slide ends.
            if (note.allControlsHidden && note.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                note.toolBar.setToolbarShown(false);
            }
        } else if (animation.equals(note.zoomTextHideAnim)) {
            note.zoomPercentText.setVisibility(View.GONE);
            note.zoomTextHiding = false;
        } else if (animation.equals(note.editTextAlphaAnim)) {
            note.pageText.setVisibility(View.GONE);
            note.canvasHelper.updateScreen();
        } else if (animation.equals(note.slideLeftAnim)) {
            if (note.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                note.scheduleAutoHide();
            }
        } else if (animation.equals(note.editModeHideAnim)) {
            // The pending runnable is posted on the main handler 50 ms later, and
            // clearPendingRunnable is then called with null.
            if (note.pendingRunnable != null) {
                note.host.getMainHandler().postDelayed(note.pendingRunnable, 50L);
                note.clearPendingRunnable(null);
            }
        }
    }
}
