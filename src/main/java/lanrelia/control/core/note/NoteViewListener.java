/*
 * Handles canvas visibility callbacks for PdfHelper. A reset closes the owner's control when one
 * exists, and becoming enabled moves the pan back to the origin (0, 0).
 */
package lanrelia.control.core.note;

import android.graphics.PointF;

import lanrelia.control.core.note.canvas.VisibilityListener;

final class NoteViewListener implements VisibilityListener {
    final PdfHelper owner;

    NoteViewListener(PdfHelper owner) {
        this.owner = owner;
    }

    @Override // lanrelia.control.core.note.canvas.VisibilityListener
    public final void onReset() {
        if (this.owner.asPdfBase().getControl() != null) {
            this.owner.closeControl();
        }
    }

    @Override // lanrelia.control.core.note.canvas.VisibilityListener
    public final void onEnabledChanged(boolean enabled) {
        if (enabled) {
            this.owner.asPdfBase().setPan(new PointF(0.0f, 0.0f));
        }
    }
}
