/*
 * Orders drive entries: type 1 compares file names, type 0 compares the string form of modified
 * times, and any other type compares two empty strings, so every pair counts as equal.
 */
package lanrelia.control.ui.filemanager;

import java.util.Comparator;

import lanrelia.control.core.drive.DriveFileEntry;

final class FileSortComparator implements Comparator {
    final DriveFileListFragment fragment;
    final int sortOrder;
    final int sortType;

    FileSortComparator(DriveFileListFragment driveFileListFragment, int sortType, int sortOrder) {
        this.fragment = driveFileListFragment;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

    @Override
    public final int compare(Object first, Object second) {
        String firstKey;
        String secondKey;
        DriveFileEntry firstEntry = (DriveFileEntry) first;
        DriveFileEntry secondEntry = (DriveFileEntry) second;
        if (this.sortType == 1) {
            firstKey = firstEntry.file.getName();
        } else {
            firstKey = this.sortType == 0 ? firstEntry.file.getModifiedTime().toString() : "";
        }
        if (this.sortType == 1) {
            secondKey = secondEntry.file.getName();
        } else {
            secondKey = this.sortType == 0 ? secondEntry.file.getModifiedTime().toString() : "";
        }
        // Order 0 keeps the sign of String.compareTo and any other order flips it; for example,
        // names b and a give 1 under order 0, so a comes first, and -1 otherwise. The comparison
        // is case-sensitive.
        return (this.sortOrder == 0 ? 1 : -1) * firstKey.compareTo(secondKey);
    }
}
