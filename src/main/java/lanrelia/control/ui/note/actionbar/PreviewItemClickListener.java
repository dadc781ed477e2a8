/*
 * Handles a tap on one preview thumbnail. If the tapped position is not already the note's current
 * page, it clears the highlight on every visible item, highlights the tapped frame, and reports
 * the position to the presenter's callback.
 */
package lanrelia.control.ui.note.actionbar;

import android.view.View;

final class PreviewItemClickListener implements View.OnClickListener {
    final NotePagePreviewAdapter adapter;
    final int position;

    @Override
    public final void onClick(View v) {
        if (adapter.presenter.note.getPageIndex() != this.position) {
            for (int i = 0; i < adapter.presenter.recyclerView.getChildCount(); i++) {
                PreviewViewHolder vh = (PreviewViewHolder) adapter.presenter.recyclerView.getChildAt(i).getTag();
                vh.getThumbnailLayout().setSelected(false);
            }
            v.setSelected(true);
            this.adapter.presenter.callback.onItemSelected(this.position);
        }
    }

    PreviewItemClickListener(NotePagePreviewAdapter preViewAdapter, int preViewPosition) {
        this.adapter = preViewAdapter;
        this.position = preViewPosition;
    }
}
