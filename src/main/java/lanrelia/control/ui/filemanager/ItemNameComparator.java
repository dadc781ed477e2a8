package lanrelia.control.ui.filemanager;

import java.util.Comparator;

import lanrelia.control.core.drive.FileItem;

/**
 * Orders by name with String.compareTo, which is case-sensitive; sortOrder 0 is ascending, any
 * other value descending.
 */
final class ItemNameComparator implements Comparator {
    final LibraryFragment owner;
    final int sortOrder;

    ItemNameComparator(LibraryFragment libraryFragment, int i) {
        this.owner = libraryFragment;
        this.sortOrder = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        FileItem fileItem = (FileItem) obj;
        FileItem fileItem2 = (FileItem) obj2;
        return (this.sortOrder == 0 ? 1 : -1) * fileItem.name.compareTo(fileItem2.name);
    }
}
