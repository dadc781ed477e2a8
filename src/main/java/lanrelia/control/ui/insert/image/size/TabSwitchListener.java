/*
 * On a tab change, makes the arrange editor read-only when leaving ARRANGE, then records the new
 * tab and refreshes the tab text colors.
 */
package lanrelia.control.ui.insert.image.size;

import android.widget.TabHost;

final class TabSwitchListener implements TabHost.OnTabChangeListener {

    final InsertObjectPropertyDialog dialog;

    TabSwitchListener(InsertObjectPropertyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTabChanged(String tabId) {
        if (dialog.currentTab.equals(InsertObjectPropertyDialog.TAG_ARRANGE)) {
            dialog.arrangePanel.setEditable(false);
        }
        dialog.currentTab = tabId;
        dialog.tabHost.updateTabTextColors();
    }
}
