package lanrelia.control.ui.filemanager;

import java.util.Comparator;

import lanrelia.control.core.drive.DriveFileEntry;

/**
 * sortType 1 sorts by name and 0 by modified time; sortOrder 0 is ascending, any other value
 * descending.
 */
final class FileSortComparator implements Comparator {
    final DriveFileListFragment fragment;
    final int sortOrder;
    final int sortType;

    FileSortComparator(DriveFileListFragment driveFileListFragment, int i, int i2) {
        this.fragment = driveFileListFragment;
        this.sortType = i;
        this.sortOrder = i2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        String str;
        String str2;
        DriveFileEntry driveFileEntry = (DriveFileEntry) obj;
        DriveFileEntry driveFileEntry2 = (DriveFileEntry) obj2;
        if (this.sortType == 1) {
            str = driveFileEntry.file.getName();
        } else {
            // Any other sort type gives "" for both entries, so every pair is equal and the stable
            // sort keeps the current order.
            str = this.sortType == 0 ? driveFileEntry.file.getModifiedTime().toString() : "";
        }
        if (this.sortType == 1) {
            str2 = driveFileEntry2.file.getName();
        } else {
            str2 = this.sortType == 0 ? driveFileEntry2.file.getModifiedTime().toString() : "";
        }
        // For "a" against "b" this gives a negative result with order 0 and a positive one
        // otherwise.
        return (this.sortOrder == 0 ? 1 : -1) * str.compareTo(str2);
    }
}
