/*
 * Backs the local file list. setItems copies a list of FileItem into items, and getView fills one
 * row per item with its thumbnail, name and location. Checkboxes show only in one list mode, and
 * the part of the name that matches filterText is tinted. Row views are recycled through a
 * FileItemViewHolder stored as the view tag. The Counter passed in is read on every getView call,
 * so changing its count changes the rows on the next redraw.
 */
package lanrelia.control.ui.filemanager;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

import lanrelia.control.core.drive.Counter;
import lanrelia.control.core.drive.FileItem;
import lanrelia.control.core.image.ImageLoaderHelper;

public final class FileListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    ArrayList<FileItem> items = null;

    private Counter listMode = null;

    /**
     * Lowercased in place on each getView call. Empty text matches every name at index 0 with end
     * 0, so the span covers nothing and no text is tinted.
     */
    String filterText = "";

    @Override
    public final Object getItem(final int position) {
        return getFileItem(position);
    }

    public FileListAdapter(final Context context, final Counter mode) {
        this.listMode = mode;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
    }

    @Override
    public final int getCount() {
        if ((this.items != null) && (this.items.size() > 0)) {
            return this.items.size();
        }
        return 0;
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    private FileItem getFileItem(final int position) {
        if ((this.items != null) && (position >= 0) && (position < this.items.size())) {
            return this.items.get(position);
        }

        return null;
    }

    @Override
    public final long getItemId(final int position) {
        // Every position gets the same id, 0.
        return 0L;
    }

    @Override
    public final View getView(final int position, View convertView,
                                final ViewGroup parent) {
        if ((position < 0) || (position >= this.items.size())) {
            return null;
        }
        FileItemViewHolder holder = null;
        FileItem fileItem = this.items.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.filemanager_main_library_listview_item, (ViewGroup) null);
            holder = new FileItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileItemViewHolder) convertView.getTag();
        }
        if (getFileItem(position) != null) {
            ImageLoaderHelper.display(1, "file://" + fileItem.path, holder.icon, null);
            holder.title.setText(fileItem.name);
            holder.subtitle.setText(fileItem.location);
        }
        // A count of 2 shows the checkbox and mirrors the item's selected flag. Any other value
        // hides it with GONE, so it takes no space in the row.
        if (this.listMode.count == 2) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(fileItem.selected);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Highlight the part of the title that matches the filter text
        String fullString = fileItem.name.toLowerCase();
        filterText = filterText.toLowerCase();
        // Matching ignores case. For example, name "Report.pdf" with filter "port" gives start 2
        // and end 6, so "port" is tinted. The span is laid over the title text already set above.
        if (fullString.contains(filterText)) {
            int start = fullString.indexOf(filterText);
            int end = start + filterText.length();
            if (start != -1) {
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.title.getText());
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ed4731")), start, end, 33);
                holder.title.setText(spanText, TextView.BufferType.SPANNABLE);
            } else {
                holder.title.setText(fileItem.name);
            }
        } else {
            holder.title.setText(fileItem.name);
        }
        return convertView;
    }

    /**
     * Copies the contents, so later changes to the caller's list do not reach the adapter. A null
     * argument first empties the current list and then sets items to null, which getCount reports
     * as 0.
     */
    public final void setItems(ArrayList<FileItem> newItems) {
        if (newItems != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            this.items.addAll(newItems);
        } else {
            if (this.items != null) {
                this.items.clear();
            }

            this.items = newItems;
        }
    }
}
