/*
 * Records the note's state so that a recreated activity can restore it. It writes the page index,
 * the non-view canvas mode and the recovery flags into the host activity's intent and, when one is
 * given, into the saved-state bundle. If the note is editable and either changed or already
 * recovered, it also saves the current page, marks the note changed, sets FORCE_RECOVER and, in
 * emergency mode, writes a temp file. Any exception silently skips the remaining steps, including
 * setIntent.
 */
package lanrelia.control.ui.note;

import android.content.Intent;
import android.os.Bundle;

import lanrelia.control.core.note.NoteSaveMode;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.core.note.canvas.CanvasMode;

final class NoteRecoveryHelper {
    static void saveRecoveryState(NoteContext host, Bundle bundle, NoteSaveMode saveMode) {
        PdfBaseHelper noteDoc = host.getNoteDocument();
        // Without a document or its context nothing is recorded.
        if(noteDoc != null && noteDoc.hasContext()) {
            try {
                // Read before savePage and setNoteChanged(true) below, so RecoveryChangeState
                // reflects the state from before this call.
                boolean isChange = noteDoc.isNoteChanged();
                String filePath = noteDoc.getNoteFilePath();
                Intent intent = host.getHostActivity().getIntent();
                intent.putExtra("lanrelia.control.ui.note.NoteRecover.isFirst", false);
                intent.putExtra("startWithNewPage", false);
                intent.putExtra("RecoveryPageIndex", noteDoc.getPageIndex());
                CanvasHelper canvas = host.getNoteCanvas();
                if(canvas != null && canvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
                    intent.putExtra("RecoveryCanvasMode", true);
                    // The intent stores the CanvasMode value itself, while the bundle below stores
                    // a number for it.
                    intent.putExtra("RecoveryToolBarMode", canvas.canvasMode);
                }
                intent.putExtra("RecoveryMode", true);
                if (bundle != null) {
                    bundle.putString("lanrelia.control.ui.note.NoteRecover.pdfFile", filePath);
                    bundle.putBoolean("lanrelia.control.ui.note.NoteRecover.isFirst", false);
                    bundle.putBoolean("startWithNewPage", false);
                    bundle.putInt("RecoveryPageIndex", noteDoc.getPageIndex());
                    if (canvas != null && canvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
                        bundle.putBoolean("RecoveryCanvasMode", true);
                        // Pen maps to 1, stroke remover to 2 and text to 3. Any other non-view
                        // mode sets RecoveryCanvasMode but writes no toolbar mode.
                        if (canvas.canvasMode == CanvasMode.CANVAS_MODE_PEN) {
                            bundle.putInt("RecoveryToolBarMode", 1);
                        } else if (canvas.canvasMode == CanvasMode.CANVAS_MODE_STROKE_REMOVER) {
                            bundle.putInt("RecoveryToolBarMode", 2);
                        } else if (canvas.canvasMode == CanvasMode.CANVAS_MODE_TEXT) {
                            bundle.putInt("RecoveryToolBarMode", 3);
                        }
                    }
                    bundle.putBoolean("RecoveryMode", true);
                }
                if(noteDoc.isEditable() && (isChange || noteDoc.isNoteRecovered())) {
                    noteDoc.requestThumbnail(null);
                    noteDoc.savePage();
                    noteDoc.setNoteChanged(true);
                    intent.putExtra("FORCE_RECOVER", true);
                    if(isChange) {
                        intent.putExtra("RecoveryChangeState", true);
                    }
                    // The temp file is written only in emergency mode; other save modes stop after
                    // saving the page.
                    if(saveMode == NoteSaveMode.EMERGENCY_MODE) {
                        noteDoc.saveTempFile();
                    }
                }
                host.getHostActivity().setIntent(intent);
            } catch(Exception ignored) {
            }
        }
    }
}
