/*
 * A RecyclerView adapter that shows one thumbnail per page of the presenter's note. It picks a
 * landscape or portrait item layout from the note's orientation and pads each item by its place in
 * the strip. Each bind asks ImageLoaderHelper for the page image, sets a 1-based page label, marks
 * the presenter's selected page, and attaches a PreviewItemClickListener for that position.
 */
package lanrelia.control.ui.note.actionbar;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;
import lanrelia.a.log.Logger;
import lanrelia.control.core.image.ImageLoaderHelper;

/**
 * Preview adapter
 */
public final class NotePagePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final LayoutInflater inflater;
    final PagePreviewPanel presenter;
    private int paddingLeft = 0;
    private int paddingSide = 0;

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final int getItemCount() {
        return presenter.note.getPageCount();
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder is stored as the view's tag so that PreviewItemClickListener can reach every
        // visible holder through getChildAt(i).getTag().
        View rv = null;
        PreviewViewHolder viewHolder;
        if (this.presenter.note.isLandscape()) {
            rv = this.inflater.inflate(R.layout.note_editpage_land_preview_item, null);
        } else {
            rv = this.inflater.inflate(R.layout.note_editpage_preview_item, null);
        }

        viewHolder = new PreviewViewHolder(rv);

        rv.setTag(viewHolder);
        return viewHolder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        PreviewViewHolder vh = (PreviewViewHolder) h;
        // The first item gets only side padding on its left. The last gets the normal left gap
        // plus side padding on its right. With a single page, p is 0 and the first branch wins, so
        // there is no right side padding.
        if (p == 0) { //first item
            vh.getContainer().setPadding(paddingSide, 0, 0, 0);
        } else if (p == getItemCount() - 1) { //last item
            vh.getContainer().setPadding(paddingLeft, 0, paddingSide, 0);
        } else {
            vh.getContainer().setPadding(paddingLeft, 0, 0, 0);
        }
        // Padding, scale type, listener and selection are all set again on each bind because
        // holders are reused for other positions.
        vh.getThumbnail().setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (!vh.requested) {
            ImageLoaderHelper.display(0, "file://" + this.presenter.note.getPageName(p), vh.getThumbnail(), Integer.valueOf(p));
        } else {
            Logger.logInfoDev("NotePagePreViewAdapter", "getView: [%d] is already requested", p);
        }
        vh.getThumbnailLayout().setOnClickListener(new PreviewItemClickListener(this, p));

        // The page-number view is looked up once and then cached on the holder.
        if (vh.pageNumber == null) {
            vh.pageNumber = (TextView) vh.itemView.findViewById(R.id.note_preview_page_number);
        }
        // Labels are 1-based: position 0 shows "1".
        vh.pageNumber.setText(String.format("%d", p + 1));
        vh.getThumbnail().setContentDescription(Integer.toString(p + 1));
        if (p == this.presenter.selectedPage) {
            vh.getThumbnailLayout().setSelected(true);
        } else {
            vh.getThumbnailLayout().setSelected(false);
        }
    }

    /**
     * The presenter's activity supplies the inflater and both padding sizes in pixels, so it must
     * already be set when the adapter is built.
     */
    public NotePagePreviewAdapter(PagePreviewPanel mPresenter) {
        this.presenter = mPresenter;
        this.inflater = this.presenter.activity.getLayoutInflater();
        this.paddingSide = this.presenter.activity.getResources().getDimensionPixelSize(R.dimen.note_editpage_preview_item_layout_padding_side);
        this.paddingLeft = this.presenter.activity.getResources().getDimensionPixelSize(R.dimen.note_editpage_preview_item_layout_padding_left);
    }

    /**
     * The listener is kept on the presenter rather than on the adapter.
     */
    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.presenter.itemClickListener = listener;
    }
}
