/*
 * Reacts to the start and end of the toolbar's animations by matching each animation against the
 * animation fields of the owning ToolBarView. It then updates that view's visibility, touch and
 * animationRunning state. The first matching branch wins, so an instance stored in two fields
 * takes the earlier branch. A matched start calls Common.rotateToDefault, while every end, matched
 * or not, calls Common.unlockOrientation.
 */
package lanrelia.view.note.actionbar;

import android.view.View;
import android.view.animation.Animation;

import lanrelia.a.resources.Common;

/**
 * ToolBarAnimationListener class<br>
 * Animation listener for toolbar.<br>
 * <br>
 * 
 * 
 */
final class ToolBarAnimationListener implements Animation.AnimationListener {
    final ToolBarView toolBar;

    ToolBarAnimationListener(final ToolBarView toolBar) {
        super();
        this.toolBar = toolBar;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        final boolean isAnimation;
        if (animation.equals(toolBar.showAnimation)) {
            isAnimation = true;
            // Touch on the children is switched off for the whole show or hide and is restored in
            // onAnimationEnd.
            toolBar.toggleChildTouchListener(false);
            toolBar.toolbarLayout.setVisibility(View.VISIBLE);
            // The edit text is shown only when a listener exists and reports the note as editable.
            if (toolBar.toolBarListener != null && toolBar.toolBarListener.isEditable()) {
                toolBar.editTextView.setVisibility(View.VISIBLE);
            }
        } else if (animation.equals(toolBar.hideAnimation)) {
            isAnimation = true;
            toolBar.toggleChildTouchListener(false);
            toolBar.animationRunning = true;
        } else if (animation.equals(toolBar.showAnimationX)) {
            isAnimation = true;
            toolBar.animationRunning = false;
            toolBar.toolbarLayout.setVisibility(View.VISIBLE);
            toolBar.editModeLeftLayout.setVisibility(View.VISIBLE);
        } else if (animation.equals(toolBar.slideOutAnimation)) {
            // Outside draw mode the pen options are made visible here at the start; in draw mode
            // they are made invisible at the end instead.
            if (toolBar.currentMode != ToolBarMode.DRAW) {
                toolBar.hidePenOptions(View.VISIBLE);
            }
            toolBar.toolbarLayout.setVisibility(View.VISIBLE);
            toolBar.editModeLeftLayout.setVisibility(View.VISIBLE);
            toolBar.showDock();
            isAnimation = true;
        } else if (animation.equals(toolBar.slideInAnimation)) {
            toolBar.showDock();
            isAnimation = true;
        } else if (animation.equals(toolBar.hideAnimationX)) {
            isAnimation = true;
            toolBar.animationRunning = true;
        } else if (animation.equals(toolBar.hideAnimationSet)) {
            isAnimation = true;
            toolBar.animationRunning = true;
        } else {
            // Animations that are not recognised skip the orientation call below.
            isAnimation = false;
        }
        if (isAnimation) {
            Common.rotateToDefault(toolBar.context);
        }
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        if (animation.equals(toolBar.hideAnimation)) {
            toolBar.toggleChildTouchListener(true);
            toolBar.toolbarLayout.setVisibility(View.GONE);
        } else if (animation.equals(toolBar.showAnimation)) {
            toolBar.toggleChildTouchListener(true);
            toolBar.animationRunning = false;
            // Only the end of the show animation makes the toolbar touchable again.
            toolBar.setTouchable(true);
        } else if (animation.equals(toolBar.showAnimationX) || animation.equals(toolBar.slideOutAnimation)) {
            toolBar.animationRunning = false;
            if (toolBar.currentMode == ToolBarMode.DRAW) {
                toolBar.hidePenOptions(View.INVISIBLE);
            }
            // animate(false) runs with animationRunning already cleared.
            toolBar.animate(false);
        } else if (animation.equals(toolBar.hideAnimationX) || animation.equals(toolBar.slideInAnimation)) {
            toolBar.animationRunning = false;
            toolBar.editModeLeftLayout.setVisibility(View.GONE);
        } else if (animation.equals(toolBar.hideAnimationSet)) {
            toolBar.animationRunning = false;
            toolBar.hideEditMode();
            toolBar.showToolbar();
            toolBar.animate(false);
        } else if (animation.equals(toolBar.showAnimationSet)) {
            // showAnimationSet has no start branch. At its end, a pending animation is started;
            // otherwise animationRunning is cleared.
            if (toolBar.animationPending) {
                toolBar.animate(false);
            } else {
                toolBar.animationRunning = false;
            }
        }

        // Runs for every animation, including ones not matched above.
        Common.unlockOrientation(toolBar.context);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
