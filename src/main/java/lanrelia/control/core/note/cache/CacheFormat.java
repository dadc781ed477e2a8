/*
 * Pairs a status identifier with the slot count PdfCacheManager expects for it.
 */
package lanrelia.control.core.note.cache;

final class CacheFormat {
	String name;
	int version;
	
	protected CacheFormat(final String name, int version) {
		this.name = name;
		this.version = version;
	}
}
