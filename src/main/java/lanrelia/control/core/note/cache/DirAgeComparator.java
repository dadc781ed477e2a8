/*
 * Sorts cache directories newest first by the modification time of the status.dat inside each; a
 * directory without that file reads as time 0 and sorts last.
 */
package lanrelia.control.core.note.cache;

import java.io.File;
import java.util.Comparator;

final class DirAgeComparator implements Comparator {
	final PdfCacheManager m;
	
	DirAgeComparator(PdfCacheManager manager) {
		this.m = manager;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		File lhd = (File) lhs;
		File rhd = (File) rhs;
		long lhsAge = new File(lhd, "status.dat").lastModified();
		long rhsAge = new File(rhd, "status.dat").lastModified();
		return (lhsAge > rhsAge) ? -1 : (lhsAge < rhsAge) ? 1 : 0;
	}
}
