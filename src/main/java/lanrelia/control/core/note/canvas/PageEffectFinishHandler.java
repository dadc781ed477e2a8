/*
 * When a page transition effect finishes, clears the owner's pendingUpdate flag and then notifies
 * its reset listener, if one is set.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.engine.SpenPageEffectListener;

final class PageEffectFinishHandler implements SpenPageEffectListener {
    final CanvasHelper owner;

    PageEffectFinishHandler(CanvasHelper o) { this.owner = o; }

    @Override
    public final void onFinish() {
        owner.pendingUpdate = false;
        if (owner.resetListener != null) {
            owner.resetListener.onReset();
        }
    }
}
