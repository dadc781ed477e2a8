/*
 * Backs the Google Drive file list. addItems appends DriveFileEntry objects and clearItems empties
 * the list, and each then calls notifyDataSetChanged so the list redraws. getView shows each
 * entry's file name without its last extension, along with its path. Row views are reused through
 * a ViewHolder kept in the view tag. Within this class, items starts empty and is only cleared or
 * appended to, never replaced.
 */
package lanrelia.control.ui.filemanager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

import lanrelia.control.core.drive.DriveFileEntry;

public final class GoogleDriveListAdapter extends BaseAdapter {
    private final String logTag = "GoogleDriveListViewAdap";

    private Context context = null;

    private LayoutInflater inflater = null;

    /**
     * Holds the holder of the row bound most recently. It is overwritten on every getView call, so
     * it only has meaning during that call.
     */
    private GoogleDriveListAdapter.ViewHolder currentHolder = null;

    ArrayList<DriveFileEntry> items = null;

    public GoogleDriveListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<>();
    }

    @Override
    public final int getCount() {
        int count = 0;
        // A null list is logged and reported as 0 rows.
        if (this.items == null || this.items.size() < 0) {
            Log.d(this.logTag, "getCount::Drive file list is null or invalid !!");
        } else {
            count = this.items.size();
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        DriveFileEntry item = null;
        if (this.items == null || this.items.size() < 0) {
            Log.d(this.logTag, "getItem::Drive file list is null or invalid !!");
        } else {
            // The position must lie within items, because ArrayList.get throws
            // IndexOutOfBoundsException otherwise.
            item = this.items.get(position);
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            this.currentHolder = new GoogleDriveListAdapter.ViewHolder();
            convertView = this.inflater.inflate(R.layout.google_drive_listview_item, null);
            this.currentHolder.titleView = (TextView) convertView.findViewById(
                    R.id.google_drive_contents_list_view_item_text);
            this.currentHolder.detailView = (TextView) convertView.findViewById(
                    R.id.google_drive_contents_list_view_item_text_sub);
            convertView.setTag(this.currentHolder);
        } else {
            this.currentHolder = (GoogleDriveListAdapter.ViewHolder) convertView.getTag();
        }
        DriveFileEntry item = (DriveFileEntry) getItem(position);
        if (item != null) {
            String title = item.file.getName();
            String detail = item.path;

            // Show the file name without its extension
            String dot = ".";
            if (title.contains(dot)) {
                // Cuts at the last dot: "notes.v2.pdf" shows as "notes.v2", and ".hidden" shows as
                // an empty title.
                title = title.substring(0, title.lastIndexOf(dot.charAt(0)));
            }
            this.currentHolder.titleView.setText(title);
            this.currentHolder.detailView.setText(detail);
        }
        return convertView;
    }

    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without dropping duplicates, so call clearItems first to replace the list. A null
     * argument makes addAll throw.
     */
    public final void addItems(ArrayList<DriveFileEntry> item) {
        this.items.addAll(item);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView titleView = null;

        TextView detailView = null;
    }
}
