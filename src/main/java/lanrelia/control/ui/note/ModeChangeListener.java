/*
 * Handles canvas mode changes. The new mode is reduced to VIEW or EDIT, and only when that value
 * differs from the action bar's current edit mode is the action bar reconfigured: tool tips,
 * canvas pause, setting views, navigation bar, toolbar animation and queued handler messages.
 * Every call then draws guide outlines and cue icons for the template objects that lie under the
 * guide's area, skipping selected objects, onto the guide's canvas and refreshes the screen. The
 * overlay step shares the guide's state, its reused bounds rectangle and the static
 * CueDrawer.initialized flag.
 */
package lanrelia.control.ui.note;

import android.graphics.RectF;
import android.os.Message;
import android.view.View;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.note.canvas.ModeListener;
import lanrelia.control.core.note.canvas.CueDrawer;
import lanrelia.control.ui.note.actionbar.NavigationBarView;
import lanrelia.a.log.Logger;
import lanrelia.view.note.actionbar.ToolBarView;

final class ModeChangeListener implements ModeListener {
    final NotePdfActivity activity;

    ModeChangeListener(NotePdfActivity notemode) {
        activity = notemode;
    }

    @Override
    public final void onModeChanged(CanvasMode canvasMode) {
        if(activity.actionBar != null) {
            NoteActionBar nActionbar = activity.actionBar;
            EditMode editmode;
            // Every mode other than view, such as pen, text or stroke remover, counts as EDIT.
            if(canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                editmode = EditMode.VIEW;
            } else {
                editmode = EditMode.EDIT;
            }

            // Only a switch between VIEW and EDIT runs this block. A change from pen to text, for
            // example, skips it and goes straight to the overlay step.
            if(editmode != nActionbar.editMode) {
                nActionbar.editMode = editmode;
                if(nActionbar.editMode == EditMode.VIEW) {
                    nActionbar.canvasHelper.setToolTipEnabled(false);
                    nActionbar.pauseCanvas();
                    nActionbar.canvasHelper.hideSettingViews();
                    // Only INVISIBLE is turned back to VISIBLE; a GONE navigation bar stays gone.
                    if(nActionbar.navigationBar.getVisibility() == View.INVISIBLE) {
                        nActionbar.navigationBar.setVisibility(View.VISIBLE);
                    }

                    // The short toolbar is used only when the canvas helper itself reports view
                    // mode, not just when the mode passed in maps to VIEW.
                    if(nActionbar.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                        nActionbar.toolBar.setShortMode(true);
                        nActionbar.navigationBar.reset();
                    }

                    nActionbar.navigationBar.setViewOnEraseMode(false);
                    nActionbar.navigationBar.setViewOnTextMode(false);
                    nActionbar.navigationBar.reset();
                    nActionbar.updateNavigationButtons();

                    // Set to true in both branches, so after any switch all controls count as
                    // hidden.
                    nActionbar.allControlsHidden = true;
                    if(nActionbar.note != null) {
                        // Temporary saving is turned off while the note is only being viewed.
                        nActionbar.note.tempSaveEnabled = false;
                    }
                } else if(nActionbar.editMode == EditMode.EDIT) {
                    if(nActionbar.canvasHelper != null) {
                        nActionbar.canvasHelper.setToolTipEnabled(true);
                        nActionbar.pauseCanvas();

                        nActionbar.highlightToolMode(nActionbar.canvasHelper.canvasMode);

                        // Message 1000 is dropped only when the controls were already marked
                        // hidden.
                        if(nActionbar.allControlsHidden && nActionbar.uiHandler != null && nActionbar.uiHandler.hasMessages(1000)) {
                            nActionbar.uiHandler.removeMessages(1000);
                        }

                        NavigationBarView navigationBar = nActionbar.navigationBar;
                        navigationBar.hidePending = true;
                        navigationBar.hidePending = false;
                        // The show-up animation and the count run only when the bar is not already
                        // visible, so repeated switches do not replay them.
                        if(navigationBar.navigationBar.getVisibility() != View.VISIBLE) {
                            navigationBar.navigationBar.setVisibility(View.VISIBLE);
                            navigationBar.navigationBar.startAnimation(navigationBar.showUpAnimation);
                            navigationBar.setCountEnable(true);
                        }

                        ToolBarView ftoolbar = nActionbar.toolBar;
                        ftoolbar.toolbarLayout.startAnimation(ftoolbar.hideAnimation);

                        if(nActionbar.uiHandler != null) {
                            // Message 2014 is queued 450 ms after the toolbar's hide animation
                            // starts, so it is handled after that animation has begun.
                            Message message = nActionbar.uiHandler.obtainMessage(2014);
                            nActionbar.uiHandler.sendMessageDelayed(message, 450L);
                        }
                        nActionbar.updateNavigationButtons();
                        nActionbar.allControlsHidden = true;
                    }
                    // Message 3001 is cleared on every switch to EDIT, even without a canvas
                    // helper.
                    if(nActionbar.uiHandler != null && nActionbar.uiHandler.hasMessages(3001)) {
                        nActionbar.uiHandler.removeMessages(3001);
                    }
                }
            }
            // Overlays are drawn below only while the guide is active (see ishiding); the screen
            // is updated on every call.
            if(nActionbar.note != null) {
                CueDrawer scaleGuide = nActionbar.note.getSettingsView();
                CanvasMode cmode = nActionbar.canvasHelper.canvasMode;
                SpenPageDoc pagedoc = nActionbar.note.getPageDoc();
                // ishiding is false only when the guide is active and the mode is neither null nor
                // view.
                boolean ishiding = !(scaleGuide.state.active && cmode != null && cmode != CanvasMode.CANVAS_MODE_VIEW);
                if(cmode != null) {
                    // Any non-null mode clears the static flag. So with a non-null mode, nothing
                    // is drawn whenever ishiding is true. With a null mode ishiding is always
                    // true, and drawing then depends on whatever value the flag held before.
                    CueDrawer.initialized = false;
                }
                if(!CueDrawer.initialized && ishiding) {
                    Logger.logDebug(scaleGuide, "drawGuide() View mode or mode is null, return");
                } else if(scaleGuide.cueIcon != null) {
                    RectF prect = new RectF();
                    // Turns the guide's screen area into page coordinates by dividing by radius
                    // and adding the start offset. For example, area.left 205 with radius 2 and
                    // startX 10 gives 102.5 + 10 = 112.5, which the floor below makes 112. Left
                    // and right are floored and top and bottom are ceiled.
                    prect.left = (scaleGuide.state.area.left / scaleGuide.state.radius) + scaleGuide.state.startX;
                    prect.right = (scaleGuide.state.area.right / scaleGuide.state.radius) + scaleGuide.state.startX;
                    prect.top = (scaleGuide.state.area.top / scaleGuide.state.radius) + scaleGuide.state.startY;
                    prect.bottom = (scaleGuide.state.area.bottom / scaleGuide.state.radius) + scaleGuide.state.startY;
                    prect.left = (float) Math.floor(prect.left);
                    prect.right = (float) Math.floor(prect.right);
                    prect.top = (float) Math.ceil(prect.top);
                    prect.bottom = (float) Math.ceil(prect.bottom);

                    //Get objectList for user touch highlight.
                    ArrayList<SpenObjectBase> sList;
                    ArrayList<SpenObjectBase> objList;
                    boolean listsLoaded = true;
                    // If either list throws, nothing is drawn, but the screen is still updated
                    // below.
                    try {
                        objList = pagedoc.getTemplateObjectList();
                        sList = pagedoc.getSelectedObject();
                    } catch(Exception ignored) {
                        Logger.logError(scaleGuide, "drawGuide(), getTemplateObjectList exception");
                        objList = null;
                        sList = null;
                        listsLoaded = false;
                    }
                    if(listsLoaded) {
                        for(SpenObjectBase object : objList) {
                            if(object != null) {
                                int tmplType = object.getType();
                                // Objects of any other type are skipped without being drawn.
                                if(tmplType == 2 || tmplType == 3 || tmplType == 4) {
                                    RectF stroke = object.getDrawnRect();
                                    // The overlap test is strict, so objects that only touch the
                                    // area count as outside. With prect.right 100 and stroke.left
                                    // 100, the object is skipped.
                                    if(stroke != null && prect.left < stroke.right && stroke.left < prect.right && prect.top < stroke.bottom && stroke.top < prect.bottom) {
                                        boolean Select = false;
                                        // Selected objects are found by a linear equals search and
                                        // get no overlay.
                                        for(SpenObjectBase sObject : sList) {
                                            if(object.equals(sObject)) {
                                                Select = true;
                                                break;
                                            }
                                        }
                                        if(!Select) {
                                            RectF mrect = object.getRect();
                                            // Maps the object's page rectangle back to screen
                                            // space, the reverse of the step above: subtract the
                                            // start offset, multiply by radius, then shift by
                                            // lastX and lastY. For example, left 112 with startX
                                            // 10 and radius 2 gives 204 before the shift.
                                            scaleGuide.bounds.left = (mrect.left - scaleGuide.state.startX) * scaleGuide.state.radius;
                                            scaleGuide.bounds.right = (mrect.right - scaleGuide.state.startX) * scaleGuide.state.radius;
                                            scaleGuide.bounds.top = (mrect.top - scaleGuide.state.startY) * scaleGuide.state.radius;
                                            scaleGuide.bounds.bottom = (mrect.bottom - scaleGuide.state.startY) * scaleGuide.state.radius;
                                            scaleGuide.bounds.offset(scaleGuide.state.lastX, scaleGuide.state.lastY);
                                            // The save and restoreToCount pair limits the rotation
                                            // about the object's center to this one object.
                                            int noff = scaleGuide.state.canvas.save();
                                            scaleGuide.state.canvas.rotate(object.getRotation(), scaleGuide.bounds.centerX(), scaleGuide.bounds.centerY());
                                            // A stroke is drawn centered on its path, so insetting
                                            // the outline by half its width keeps the whole line
                                            // inside the object's bounds.
                                            scaleGuide.lineWidth = scaleGuide.strokePaint.getStrokeWidth() / 2.0f;
                                            boolean isGuideLine = CueDrawer.isExtraFlagSet(object, "isGuideLine");
                                            boolean isVisualCue = CueDrawer.isExtraFlagSet(object, "isVisualCue");
                                            if(isGuideLine) {
                                                scaleGuide.bounds.left = scaleGuide.bounds.left + scaleGuide.lineWidth;
                                                scaleGuide.bounds.top = scaleGuide.bounds.top + scaleGuide.lineWidth;
                                                scaleGuide.bounds.right = scaleGuide.bounds.right - scaleGuide.lineWidth;
                                                scaleGuide.bounds.bottom = scaleGuide.bounds.bottom - scaleGuide.lineWidth;
                                                scaleGuide.state.canvas.drawRect(scaleGuide.bounds, scaleGuide.strokePaint);
                                            }
                                            // The icon is a square 8 × radius pixels wide, 16 at
                                            // radius 2, set in from the bottom-right corner by
                                            // lineWidth + 3. When the guide line was also drawn,
                                            // the bounds are already inset, so the icon sits
                                            // further in.
                                            if(isVisualCue && scaleGuide.cueIcon != null && !scaleGuide.cueIcon.isRecycled()) {
                                                scaleGuide.bounds.right = scaleGuide.bounds.right - (scaleGuide.lineWidth + 3.0f);
                                                scaleGuide.bounds.bottom = scaleGuide.bounds.bottom - (scaleGuide.lineWidth + 3.0f);
                                                scaleGuide.bounds.left = scaleGuide.bounds.right - 8.0f * scaleGuide.state.radius;
                                                scaleGuide.bounds.top = scaleGuide.bounds.bottom - 8.0f * scaleGuide.state.radius;
                                                scaleGuide.state.canvas.drawBitmap(scaleGuide.cueIcon, null, scaleGuide.bounds, scaleGuide.fillPaint);
                                            }
                                            scaleGuide.state.canvas.restoreToCount(noff);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs for every call that has a note, including calls that returned early from
                // drawing.
                nActionbar.canvasHelper.updateScreen();
            }
        }
    }
}
