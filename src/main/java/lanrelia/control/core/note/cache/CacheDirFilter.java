/*
 * Accepts only directories whose absolute path differs from the directory given at construction,
 * so arrangeCacheDirs can list cache folders without the current one.
 */
package lanrelia.control.core.note.cache;

import java.io.File;
import java.io.FileFilter;

final class CacheDirFilter implements FileFilter {
	final PdfCacheManager m;
	final File currentDir;
	
	CacheDirFilter(PdfCacheManager manager, File previousDir) {
		this.m = manager;
		this.currentDir = previousDir;
	}

	@Override
	public final boolean accept(File pathname) {
		return pathname.isDirectory() && !pathname.getAbsolutePath().equals(this.currentDir.getAbsolutePath());
	}
}
