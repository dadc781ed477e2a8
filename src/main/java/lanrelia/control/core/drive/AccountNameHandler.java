/*
 * When a download delivers a path, records it on the manager and opens it with a new OpenPdfTask;
 * a null path is ignored.
 */
package lanrelia.control.core.drive;

import lanrelia.control.ui.filemanager.OpenPdfTask;

public final class AccountNameHandler implements AccountNameCallback {
	private final GoogleDriveManager manager;

	public AccountNameHandler(GoogleDriveManager mgr) {
		manager = mgr;
	}
	
	@Override
	public void onFileDownloaded(String localPath) {
		if (null != localPath) {
			manager.localPath = localPath;
			manager.fileTask = new OpenPdfTask(manager.context, true);
			manager.fileTask.filePath = localPath;
			manager.fileTask.execute();
		}
	}
}
