/*
 * Accepts files whose lower-cased name ends in .jpg, .png, .spd or .dat, except status.dat in any
 * letter case; adjust uses it to pick the files it copies.
 */
package lanrelia.control.core.note.cache;

import java.io.File;
import java.io.FileFilter;

final class CacheFileFilter implements FileFilter {
	final PdfCacheManager m;
	
	CacheFileFilter(PdfCacheManager manager) {
		this.m = manager;
	}

	@Override
	public final boolean accept(File pathname) {
		String filePath = pathname.getName().toLowerCase();
		return (!filePath.equals("status.dat"))
				&& (filePath.endsWith(".jpg") || filePath.endsWith(".png")
						|| filePath.endsWith(".spd") || filePath.endsWith(".dat"));
	}
}
