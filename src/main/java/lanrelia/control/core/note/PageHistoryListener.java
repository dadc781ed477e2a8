/*
 * Forwards pen SDK page history events to the owner's undoRedoListener. The listener is read on
 * every call, so it can be replaced or set to null at any time. A commit calls onStart, a redoable
 * change calls onCancel and an undoable change calls onFinish. The boolean flags passed by the SDK
 * are not forwarded.
 */
package lanrelia.control.core.note;

import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryListener;

final class PageHistoryListener implements HistoryListener {
    final PdfBaseHelper owner;

    PageHistoryListener(PdfBaseHelper owner) {
        this.owner = owner;
    }

    @Override // com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryListener
    public final void onCommit(SpenPageDoc spenPageDoc) {
        if (this.owner.undoRedoListener != null) {
            this.owner.undoRedoListener.onStart();
        }
    }

    @Override // com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryListener
    public final void onRedoable(SpenPageDoc spenPageDoc, boolean redoable) {
        if (this.owner.undoRedoListener != null) {
            this.owner.undoRedoListener.onCancel();
        }
    }

    @Override // com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryListener
    public final void onUndoable(SpenPageDoc spenPageDoc, boolean undoable) {
        if (this.owner.undoRedoListener != null) {
            this.owner.undoRedoListener.onFinish();
        }
    }
}
