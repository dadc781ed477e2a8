/*
 * Handles single taps and flings on the note canvas for a NoteTouchHandler, reading the owner's
 * session, canvas, view and flags. In view mode a tap toggles the action-bar controls. If the tap
 * also lands on the bottom-right corner of a text box whose content overflows, the page dialog
 * opens with that box's text. In text mode, a tap armed by owner.insertRequested creates and adds
 * a new text box at the tap point. A long, fast horizontal fling asks the action bar to flip pages
 * unless zoom, mode, tool or multi-touch state blocks it.
 */
package lanrelia.control.ui.note.contextmenu;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenTextMeasure;
import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

import lanrelia.a.log.Logger;
import lanrelia.control.MainApp;
import lanrelia.control.core.common.ContentType;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.clipboard.ObjectUtil;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.ui.note.FlingDirection;
import lanrelia.control.ui.note.NoteActionBar;

final class NoteGestureListener extends GestureDetector.SimpleOnGestureListener {
    final NoteTouchHandler owner;
    private final int touchSlop;

    NoteGestureListener(final NoteTouchHandler owner) {
        this.owner = owner;
        this.touchSlop = 12;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
        Logger.logError("NoteGesture", "onSingleTap by " + motionEvent.getToolType(0));
        // Without a session or its settings, the tap is left unconsumed.
        if (owner.noteSession == null || !owner.noteSession.hasSettings()) {
            return false;
        }
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        // A tap while the color picker is active is not handled here.
        if (owner.canvas.isColorPickerActive()) {
            return false;
        }
        final ObjectManager objectManager = owner.noteView.getObjectManager();
        final NoteActionBar noteFragment = owner.noteView.getNoteActionBar();
        if (owner.canvas.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
            if (noteFragment != null && (noteFragment.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW)) {
                // In view mode a tap toggles the controls: a visible toolbar hides them, and any
                // other visibility shows them.
                if (noteFragment.toolBar != null && noteFragment.toolBar.getToolbarVisibility() == View.VISIBLE) {
                    noteFragment.hideAllControls();
                } else {
                    noteFragment.showAllControls();
                }
            }
            // The hit test uses a square of plus or minus touchGap around the tap, in note
            // coordinates. Only the first object found is considered.
            final float touchGap = MainApp.getAppContext().getResources().getDimension(R.dimen.object_visualcue_touchpoint_gap);
            final PointF notePoint = ObjectUtil.toNotePoint(new PointF(x, y), objectManager.document);
            final ArrayList<SpenObjectBase> objectsInRect = objectManager.document.getPageDoc().findObjectInRect(2, new RectF(notePoint.x - touchGap, notePoint.y - touchGap, notePoint.x + touchGap, notePoint.y + touchGap), false);
            String text = null;
            if (objectsInRect != null && objectsInRect.size() > 0) {
                final SpenObjectBase spenObjectBase = objectsInRect.get(0);
                text = null;
                if (spenObjectBase != null) {
                    if (spenObjectBase.getType() != SpenObjectBase.TYPE_TEXT_BOX) {
                        text = null;
                    } else if (!(spenObjectBase instanceof SpenObjectTextBox)) {
                        text = null;
                    } else {
                        final SpenObjectTextBox spenObjectTextBox = (SpenObjectTextBox) spenObjectBase;
                        final SpenTextMeasure spenTextMeasure = new SpenTextMeasure(objectManager.context);
                        spenTextMeasure.setObjectText(spenObjectTextBox);
                        final RectF rect = spenObjectBase.getRect();
                        // Text is taken only from a text box whose content is taller than its
                        // rect, and only when the tap lies within touchGap of the bottom-right
                        // corner, rotated with the box. A box no larger than touchGap in both
                        // directions leaves cornerRect empty, and an empty rect contains no point.
                        if (rect.height() - spenTextMeasure.getMinHeight() < 0.0f) {
                            final RectF cornerRect = new RectF();
                            if (rect.height() > touchGap && rect.width() > touchGap) {
                                cornerRect.top = rect.bottom - touchGap;
                                cornerRect.bottom = rect.bottom + touchGap;
                                cornerRect.right = rect.right + touchGap;
                                cornerRect.left = rect.right - touchGap;
                            }
                            final float rotation = spenObjectTextBox.getRotation();
                            if (rotation != 0.0f) {
                                final Matrix matrix = new Matrix();
                                // The corner square is rotated about the box centre. mapRect then
                                // stores the axis-aligned bounds of the rotated square, so at
                                // non-zero angles the hit area grows somewhat.
                                matrix.setRotate(rotation, spenObjectTextBox.getRect().centerX(), spenObjectTextBox.getRect().centerY());
                                matrix.mapRect(cornerRect);
                            }
                            if (cornerRect.contains(notePoint.x, notePoint.y)) {
                                text = spenObjectTextBox.getText();
                            } else {
                                text = null;
                            }
                        } else {
                            text = null;
                        }
                    }
                }
            }
            // Any view-mode tap falls through to return true, consumed, whether or not text was
            // found.
            if (noteFragment != null) {
                if (text != null) {
                    if (noteFragment.pageDialog == null) {
                        // The dialog is created on demand. The text is set only if creation
                        // succeeded, but the dialog is shown either way.
                        noteFragment.ensurePageDialog();
                    }
                    if (noteFragment.pageDialog != null) {
                        noteFragment.pageDialog.textContent = text;
                    }
                    noteFragment.showPageDialog(20);
                }
            }
        } else if (owner.canvas.canvasMode == CanvasMode.CANVAS_MODE_TEXT) {
            final PointF tapPoint = ObjectUtil.toNotePoint(new PointF(x, y), objectManager.document);
            // A tap on an existing object is left for other handling and inserts nothing.
            if (objectManager.document.getPageDoc().findObjectAtPosition(2, tapPoint.x, tapPoint.y).size() > 0) {
                return false;
            }
            if (!owner.insertRequested) {
                return false;
            }
            // The request is cleared before the pen-only and boundary checks, so a tap rejected
            // below still uses it up. Each request allows at most one insert attempt.
            owner.insertRequested = false;
            // In pen-only mode a finger tap inserts nothing.
            if ((owner.canvas.penOnlyEnabled && motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) || (ObjectUtil.isConnected(owner.appContext) && owner.canvas.toolType == 1)) {
                return false;
            }
            final float rightMargin = owner.appContext.getResources().getDimension(R.dimen.insert_object_textbox_blank_default_right_margin);
            final float defaultHeight = owner.appContext.getResources().getDimension(R.dimen.insert_object_textbox_default_height);
            final int tapX = (int) motionEvent.getX();
            final int tapY = (int) motionEvent.getY();
            final SpenObjectTextBox newTextBox = new SpenObjectTextBox();
            // The box starts 7 dp left of and 20 dp above the tap and reaches defaultHeight below
            // it. For density 2, a tap at (100, 300) and defaultHeight 80, the view rect spans
            // left 86, top 260, bottom 380. Its right edge is replaced after conversion.
            final RectF viewRect = new RectF(tapX - 7.0f * objectManager.density, tapY - 20.0f * objectManager.density, 0.0f, tapY + defaultHeight);
            final RectF noteRect = ObjectUtil.toNoteRect(viewRect, true, objectManager.document);
            final Point viewSize = ObjectUtil.getViewSize(objectManager.context, objectManager.document);
            // A rect outside the text boundary inserts nothing but still consumes the tap.
            if (!ObjectUtil.isWithinTextBoundary(noteRect, viewSize)) {
                return true;
            }
            // Every new box extends to rightMargin short of the view width, whatever the tap's x.
            noteRect.right = viewSize.x - rightMargin;
            newTextBox.setExtraDataInt("Type", ContentType.TYPE_TEXT_BASIC.code);
            newTextBox.setMargin(7.0f * objectManager.density, 7.0f * objectManager.density, 10.0f * objectManager.density, 7.0f * objectManager.density);
            newTextBox.setAutoFitOption(2);
            ObjectUtil.initTextSpans(objectManager.document, newTextBox);
            // If the empty box's height would push its bottom past the view, the rect moves up by
            // the overflow plus 1 dp. With top 900, height 150, view height 1000 and 1 dp = 2 px,
            // it moves up 52 px, leaving the bottom at 998.
            final float textBottom = (float) Math.ceil(ObjectUtil.getTextBoxHeight(newTextBox) + noteRect.top);
            if (textBottom > viewSize.y) {
                final float dpToPx = ObjectUtil.dpToPx(MainApp.getAppContext(), 1.0f);
                final float overflow = textBottom - viewSize.y + dpToPx;
                noteRect.bottom -= overflow;
                noteRect.top -= overflow;
                Logger.logDebug(objectManager, "moveUpTextBoxInsideCanvas(), computed bottom:" + noteRect.bottom);
            }
            newTextBox.setRect(noteRect, true);
            objectManager.selectSingle(newTextBox);
            newTextBox.parseHyperText();
            // When the page has no text boxes yet, the new box is marked as the main one before it
            // is added.
            if (objectManager.getTextBoxes().size() == 0) {
                ObjectManager.markAsMain(newTextBox);
            }
            objectManager.addObject(newTextBox, true);
            return true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        Logger.logDebug("NoteGesture", "onFling");
        if (owner.noteView == null) {
            return false;
        }
        final NoteActionBar noteFragment = owner.noteView.getNoteActionBar();
        // A fling while the host window lacks focus, for example under a dialog, is ignored.
        if (e1 == null || e2 == null || noteFragment == null || !owner.noteView.getHostActivity().hasWindowFocus()) {
            return false;
        }
        // multiTouch is set by NoteTouchHandler.onTouch for the gesture in progress.
        boolean blocked = owner.multiTouch;
        final NoteActionBar actionBar = owner.noteView.getNoteActionBar();
        // blocked stops page flips for multi-finger gestures, an open settings view or edit panel,
        // disabled zoom, or an editing mode without pen-only.
        if (e1 == null || e2 == null || owner.canvas == null || owner.canvas.isSettingViewShown() || actionBar.isEditPanelOpen() || !actionBar.zoomEnabled || (owner.canvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW && !owner.canvas.penOnlyEnabled)) {
            blocked = true;
        }
        boolean flingBlocked = blocked;
        // In an editing mode with pen-only on, a fling not started by a finger never flips pages,
        // so pen strokes do not turn them.
        if (owner.canvas != null && owner.canvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW && owner.canvas.penOnlyEnabled && e1 != null && e1.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            flingBlocked = true;
        }
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        owner.noteView.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Page flips need the page to be at most fit-width zoom and a vertical travel of at most
        // 800 px. With a 1600 px screen and an 800-unit page, the fit ratio is 2.0, so a zoom of
        // 2.5 blocks flipping.
        if (!(owner.canvas != null && owner.noteSession != null && e1 != null && e2 != null && ((float) displayMetrics.widthPixels / owner.noteSession.getPageWidth() < owner.canvas.getZoomRatio() || Math.abs(e1.getRawY() - e2.getRawY()) > 800.0f)) && !flingBlocked) {
            if (owner.endEffect != null) {
                owner.endEffect.onRelease();
            }
            // The finger moved more than 250 px to the left, faster than 200 px/s, with both
            // points below y 152. The fling is consumed even when selected objects prevent the
            // flip.
            if (e1.getRawX() - e2.getRawX() > 250.0f && Math.abs(velocityX) > 200.0f && e1.getY() > 152.0f && e2.getY() > 152.0f) {
                if (owner.noteSession.getSelectedObjectCount() <= 0 || owner.canvas.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                    noteFragment.onFling(FlingDirection.FLING_RIGHT);
                }
                return true;
            }
            // Mirror case for a rightward swipe, which flips with FLING_LEFT.
            if (e2.getRawX() - e1.getRawX() > 250.0f && Math.abs(velocityX) > 200.0f && e1.getY() > 152.0f && e2.getY() > 152.0f) {
                if (owner.noteSession.getSelectedObjectCount() <= 0 || owner.noteSession.asPdfBase().canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                    noteFragment.onFling(FlingDirection.FLING_LEFT);
                }
                return true;
            }
        }
        return false;
    }
}
