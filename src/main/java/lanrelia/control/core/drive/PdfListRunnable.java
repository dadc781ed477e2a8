package lanrelia.control.core.drive;

// This runnable is mainly intended to call the blocking drive file list service
final class PdfListRunnable implements Runnable {
	private final GetPdfListTask task;

	PdfListRunnable(GetPdfListTask worker) {
		task = worker;
	}

	@Override
	public void run() {
		try {
			task.fetchPdfList();
		} catch (Exception e) {
			task.error = e;
			task.state = task.stateError;
			task.cancel(true);
		}
	}
}
