/*
 * Builds the content view for the dialog's ARRANGE tab and returns null for any other tag.
 */
package lanrelia.control.ui.insert.image.size;

import android.view.View;
import android.widget.TabHost;

import com.samsung.android.spdfnote.R;

final class ArrangeTabFactory implements TabHost.TabContentFactory {

    final InsertObjectPropertyDialog dialog;

    ArrangeTabFactory(InsertObjectPropertyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final View createTabContent(String tabTag) {
        // A compareTo result of zero means the two strings are equal.
        if (tabTag.compareTo(InsertObjectPropertyDialog.TAG_ARRANGE) == 0) {
            // A new editor is stored on the dialog on each call, because dismiss and
            // TabSwitchListener read it from there.
            dialog.arrangePanel = new SizeInputEditor(dialog.context, dialog.positionProvider, dialog.objectFlags, dialog.note);
            // flag 0x2000 hides the no-resize view
            if ((dialog.objectFlags & 0x2000) == 0x2000) {
                dialog.arrangePanel.rootView.findViewById(R.id.insert_object_proeprty_no_resize).setVisibility(View.GONE);
            }
            return dialog.arrangePanel.rootView;
        }
        return null;
    }
}
