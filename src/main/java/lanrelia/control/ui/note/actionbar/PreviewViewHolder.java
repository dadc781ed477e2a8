/*
 * Holds one preview item view and finds its thumbnail, thumbnail frame and container on first
 * access, caching each one. The adapter reads and writes the package-level pageNumber and
 * requested fields directly.
 */
package lanrelia.control.ui.note.actionbar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

public final class PreviewViewHolder extends RecyclerView.ViewHolder {
    /**
     * This holds the same view passed to super and hides the base class's itemView field.
     */
    final View itemView;
    private ImageView thumbnail = null;
    TextView pageNumber = null;
    private ImageView icon = null;
    private FrameLayout thumbnailLayout = null;
    boolean requested = false;
    private LinearLayout container = null;

    public PreviewViewHolder(View view) {
        super(view);
        this.itemView = view;
    }

    public final ImageView getThumbnail() {
        // The lookup result is cached. If the id is missing, findViewById returns null, and the
        // lookup simply runs again on the next call.
        if (this.thumbnail == null) {
            this.thumbnail = (ImageView) itemView.findViewById(R.id.note_preview_thumbnail);
        }
        return this.thumbnail;
    }

    public final FrameLayout getThumbnailLayout() {
        if (this.thumbnailLayout == null) {
            this.thumbnailLayout = (FrameLayout) itemView.findViewById(R.id.note_preview_thumbnail_layout);
        }
        return this.thumbnailLayout;
    }

    public final LinearLayout getContainer() {
        if (this.container == null) {
            this.container = (LinearLayout) itemView.findViewById(R.id.note_preview_container);
        }
        return this.container;
    }
}
