/*
 * Holds two text view references, both starting null; the byte constructor only delegates to the
 * private one.
 */
package lanrelia.control.ui.filemanager;

import android.widget.TextView;

final class ViewHolder {
    public TextView detailView = null;
    public TextView titleView = null;

    private ViewHolder() {
    }

    ViewHolder(byte b) {
        this();
    }
}
