/*
 * Lets a slice render poll its task's cancellation, which compares the slice's page, scale and
 * offset against the renderer's current state.
 */
package lanrelia.control.core.note.action;

import lanrelia.control.core.note.cache.BaseAction;

final class SlicedImageCanceler extends BaseAction {
    int attempts = 0;
    final SlicedPdfImageTask task;

    SlicedImageCanceler(SlicedPdfImageTask task) {
        this.task = task;
    }

    @Override
    public final boolean isEmpty() {
        return this.task.isCancelled();
    }
}
