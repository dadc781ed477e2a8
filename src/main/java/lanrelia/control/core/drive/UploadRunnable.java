/*
 * Runs performUpload on the worker thread that UploadContentTask waits on.
 */
package lanrelia.control.core.drive;

final class UploadRunnable implements Runnable {
	private final UploadContentTask task;

	UploadRunnable(UploadContentTask worker) {
		task = worker;
	}

	@Override
	public void run() {
		task.performUpload();
	}
}
