/*
 * Mutable holder of one document's cache values, which PdfCacheManager copies into status slots
 * and whose targetDir adjust moves the cache into.
 */
package lanrelia.control.core.note.cache;

import android.util.SparseArray;

import java.io.File;

public final class PdfCacheInfo {
	public File pdfFile;
	public File spdFile;
	public File targetDir;
	
	public int pageWidth;
	public int pageHeight;
	public byte[] thumbnailData;
	public byte[] previewData;
	public SparseArray<PageSize> pageInfoMap;
	
	public int layoutInfo;
	public int pageInfo;
	
	public boolean changed;
}
