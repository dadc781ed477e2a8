/*
 * Pairs a Drive file's metadata with a path; both fields are public and mutable.
 */
package lanrelia.control.core.drive;

import com.google.api.services.drive.model.File;

public final class DriveFileEntry {
	public File file;
	public String path;

	public DriveFileEntry(File file, String path) {
		this.file = file;
		this.path = path;
	}
}
