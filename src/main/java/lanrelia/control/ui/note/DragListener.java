/*
 * Drag handler for the note canvas. It accepts every drag start and, on drop, shows a
 * not-supported toast for any clip label other than one accepted label. The accepted label depends
 * on which email package is installed. The presenter's canvas mode and the event's clip data
 * decide whether a drop is examined at all.
 */
package lanrelia.control.ui.note;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.DragEvent;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.PackageUtils;
import lanrelia.control.core.note.canvas.CanvasMode;

final class DragListener implements lanrelia.control.core.note.canvas.DragListener
{
    final NoteActionBar presenter;
    
    DragListener(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final boolean onDrag(final DragEvent dragEvent) {
        final int action = dragEvent.getAction();
        // Recomputed on every drag event. It stays empty when neither package check passes, and
        // then any non-null label other than the empty string is rejected.
        String acceptedLabel;
        if (PackageUtils.isPackageInstalled(this.presenter.getActivity(), "com.samsung.android.email.ui")) {
            acceptedLabel = "com.android.email.MESSAGE_LIST_ITEMS";
        }
        else if (PackageUtils.isPackageInstalled(this.presenter.getActivity(), "com.samsung.android.email.ui")) {
            acceptedLabel = "com.samsung.android.email.ui.MESSAGE_LIST_ITEMS";
        }
        else {
            acceptedLabel = "";
        }
        switch (action) {
            case DragEvent.ACTION_DROP: {
                // Drops return false in view mode or when the event carries no clip data or no
                // clip description.
                if ((this.presenter.canvasHelper != null && this.presenter.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) || dragEvent.getClipData() == null || dragEvent.getClipDescription() == null) {
                    return false;
                }
                final CharSequence label = dragEvent.getClipDescription().getLabel();
                // Any label other than acceptedLabel, including a null one, gets the toast and counts as
                // handled.
                if ((label != null && !label.equals(acceptedLabel)) || label == null) {
                    Toast.makeText(this.presenter.getActivity(), R.string.string_not_supported, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // A label equal to acceptedLabel is not consumed here and returns false.
                return false;
            }
            case DragEvent.ACTION_DRAG_STARTED: {
                // Returning true on drag start keeps this listener receiving the later events of
                // the same drag, including the drop.
                return true;
            }
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED: {
                return false;
            }
            default: {
                // Only actions outside the six listed above reach this branch.
                Logger.logError("NoteActionBar", "unknown type of drag action");
                return false;
            }
        }
    }
}
