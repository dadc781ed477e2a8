package lanrelia.control.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The page options dialog of the note screen: its views are dropped after a density change so
 * that they are built again for the new density.
 */
public final class MoreOptionsDialog {
    public Context context;
    public Dialog dialog;
    public View titleView, rootView, pageNumberView, pageCountView, headerView, footerView, listView;
    public View insertButton, deleteButton, moveButton, rotateButton, copyButton, shareButton, printButton,
            saveButton, exportButton, cancelButton, doneButton, thumbnailView, progressView;
    public ArrayList<Integer> selectedPages;
    public int selectedCount;
    public ArrayList<String> items;
    public BaseAdapter adapter;
}
