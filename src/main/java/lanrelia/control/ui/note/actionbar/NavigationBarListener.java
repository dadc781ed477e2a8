/*
 * Callbacks that the navigation bar view calls for page navigation, page management and pin
 * toggling.
 */
package lanrelia.control.ui.note.actionbar;

public interface NavigationBarListener {
    boolean onPreviousPage();

    boolean onNextPage();

    void goToPage();

    void onManagePages();

    void onPinChanged(Boolean pinned);
}
