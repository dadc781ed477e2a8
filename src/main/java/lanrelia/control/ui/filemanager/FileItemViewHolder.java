/*
 * Caches the icon, title, subtitle and checkbox views of one file list row. An adapter looks them
 * up by id once, when the row is inflated, and reuses them afterwards through the row's tag.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

final class FileItemViewHolder {
    public ImageView icon = null;

    public TextView title = null;

    public TextView subtitle = null;

    public CheckBox checkBox = null;

    FileItemViewHolder(final View convertView) {
        this.icon = ((ImageView) convertView.findViewById(R.id.filemanager_main_listview_item_imgview));
        this.title = ((TextView) convertView.findViewById(R.id.filemanager_main_listview_item_title));
        this.subtitle = ((TextView) convertView.findViewById(R.id.filemanager_main_listview_item_title_sub));
        this.checkBox = ((CheckBox) convertView.findViewById(R.id.filemanager_main_listview_item_checkbox));
    }
}
