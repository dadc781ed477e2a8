/*
 * Callback that receives the local path of a downloaded file.
 */
package lanrelia.control.core.drive;

public interface AccountNameCallback {
	public void onFileDownloaded(String localPath);
}
