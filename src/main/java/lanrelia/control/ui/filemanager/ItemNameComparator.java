/*
 * Compares file items by name using case-sensitive String.compareTo: ascending for order 0,
 * descending for any other order, as in the drive list comparator.
 */
package lanrelia.control.ui.filemanager;

import java.util.Comparator;

import lanrelia.control.core.drive.FileItem;

final class ItemNameComparator implements Comparator {
    final LibraryFragment owner;
    final int sortOrder;

    ItemNameComparator(LibraryFragment libraryFragment, int sortOrder) {
        this.owner = libraryFragment;
        this.sortOrder = sortOrder;
    }

    @Override
    public final int compare(Object first, Object second) {
        FileItem firstItem = (FileItem) first;
        FileItem secondItem = (FileItem) second;
        return (this.sortOrder == 0 ? 1 : -1) * firstItem.name.compareTo(secondItem.name);
    }
}
