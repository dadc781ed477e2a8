/*
 * Receives the page-document completion callback for a CanvasHelper; the callback takes no action.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenSetPageDocListener;

final class PageDocHandler implements SpenSetPageDocListener {
    final CanvasHelper owner;

    PageDocHandler(CanvasHelper o) { this.owner = o; }

    @Override
    public final void onCompleted(SpenPageDoc pageDoc) {}
}
