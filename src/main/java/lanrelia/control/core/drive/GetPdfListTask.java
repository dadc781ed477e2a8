/*
 * Lists the PDFs and folders in the user's Drive that are not in the trash, and pairs each PDF
 * with a path built from folder names, starting at the root folder's name. doInBackground starts a
 * separate thread to run fetchPdfList, then checks the shared volatile state every 300 ms. It
 * gives up after 66 checks (about 20 s) or when the state shows an error. An exception in the
 * fetch thread stores the error, sets the error state and cancels the task, so onCancelled routes
 * it to the manager. Otherwise onPostExecute hands pdfFiles to the manager's callback.
 */
package lanrelia.control.core.drive;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lanrelia.a.resources.Common;

public final class GetPdfListTask extends AsyncTask<Void, Void, Integer> {
	private final GoogleDriveManager manager;
	// Error occurring during execution
	public Exception error = null;
	// Fetched PDF files metadata
	ArrayList<DriveFileEntry> pdfFiles = new ArrayList<DriveFileEntry>();
	// Payload thread to perform a blocking operation
	private Thread worker = null;

	GetPdfListTask(GoogleDriveManager mgr) {
		manager = mgr;
	}

	/**
	 * Runs on the fetch thread. Each phase updates state, so a timeout log shows where the fetch
	 * stopped; any Drive failure is thrown to PdfListRunnable.
	 */
	void fetchPdfList() throws IOException {
		List<File> metas = new ArrayList<File>();

		state = stateFetchingFiles;
		String nextpage = null;
		FileList result = null;
		// Pages of up to 1000 entries are requested until a response has no next page token, and
		// only the listed fields come back.
		do {
			result = manager.driveService.files().list()
					.setPageSize(1000)
					.setQ("trashed = false and (mimeType = 'application/pdf' or mimeType ='application/vnd.google-apps.folder')")
					.setFields("nextPageToken, files(id, name, parents, modifiedTime, mimeType, size)")
					.setPageToken(nextpage)
					.execute();
			state = stateFilesFetched;
			if (null != result) {
					metas.addAll(result.getFiles());
					nextpage = result.getNextPageToken();
			}
		} while (null != nextpage);

		/* Fetch the root directory meta */
		state = stateFetchingRoot;
		// The root folder is fetched on its own because its id ends every climb and its name
		// starts every path.
		manager.mRootFolder= manager.driveService.files().get("root")
				.execute();

		state = stateMapping;
		// Iterate over files and build relative path from root folder
		List<File> folders = new ArrayList<File>();
		List<File> tempPdfFiles = new ArrayList<File>();
		ArrayList<String> tempParentsId = new ArrayList<String>();
		ArrayMap<String, String> tempParentsPath = new ArrayMap<String, String>();

		for (File file : metas) {
			// Entries without parents can't be placed under the root and are dropped.
			if (null == file.getParents()) {
				// files that doesn't have parents are skipped
				continue;
			}
			if (file.getMimeType().equalsIgnoreCase("application/pdf")) {
				tempPdfFiles.add(file);
				// Only a PDF's first parent is used, and each distinct parent id is queued once
				// for path resolution.
				if (0 == tempParentsId.size() || !tempParentsId.contains(file.getParents().get(0))) {
					tempParentsId.add(file.getParents().get(0));
				}
			} else {
				folders.add(file);
			}
		}

		// For each parent id, the loop climbs first-parent links through the folder list and puts
		// each name in front of the path. It stops at the root or at an id that already has a
		// path. Example: root named My Drive, folder A in root, folder B in A, and a PDF in B. Id
		// B gives path B, then A/B, and A's parent is the root, so B maps to My Drive/A/B.
		for (String id : tempParentsId) {
			if (tempParentsPath.containsKey(id)) {
				continue;
			}

			if (null != manager.mRootFolder && id.equalsIgnoreCase(manager.mRootFolder.getId())) {
				tempParentsPath.put(id, manager.mRootFolder.getName());
				continue;
			}

			boolean foundParent = false;
			String path = null;
			File currFile = findFileById(id, folders);
			while ((!foundParent) && (null != currFile)) {
				for (File folder: folders) {
					// Only queued parent ids ever become keys, so the climb is cut short when an
					// ancestor is itself the folder of an earlier PDF, and that path is reused.
					if (tempParentsPath.containsKey(currFile.getId())) {
						foundParent = true;
						break;
					} else if (currFile.getId().equalsIgnoreCase(folder.getId())) {
						if (null == path) {
							path = currFile.getName();
						} else {
							path = currFile.getName() + java.io.File.separator + path;
						}
						break;
					}
				}

				if (foundParent) {
					tempParentsPath.put(id, tempParentsPath.get(currFile.getId()) + java.io.File.separator + path);
					break;
				}

				if (currFile.getParents().get(0).equalsIgnoreCase(manager.mRootFolder.getId())) {
					// Path is only stored once the chain reaches the root folder
					tempParentsPath.put(id, manager.mRootFolder.getName() + java.io.File.separator + path);
					break;
				} else {
					// If an ancestor is missing from the listing, currFile becomes null and the id
					// never gets a path.
					currFile = findFileById(currFile.getParents().get(0), folders);
				}
			}
		}

		// PDFs keep their listing order, and currFilePath is null for those whose folder chain
		// could not be resolved.
		for (File tempPdf : tempPdfFiles) {
			String currFilePath = tempParentsPath.get(tempPdf.getParents().get(0));
			if (tempPdf.getMimeType().equalsIgnoreCase("application/pdf")) {
				DriveFileEntry entry = new DriveFileEntry(tempPdf, currFilePath);
				pdfFiles.add(entry);
			}
		}

		// Finished
		state = stateDone;
	}

	/**
	 * Runs on the UI thread and reports event 200 before any fetching starts.
	 */
	@Override
	protected void onPreExecute() {
		if (null != manager.callback) {
			manager.callback.onResult(200, null);
		}
	}

	/**
	 * Returns 0 in every case; the value only leads to onPostExecute when the task was not
	 * cancelled.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		Log.d(TAG, "GetPdfListTask doInBackground");
		worker = new Thread(new PdfListRunnable(this));
		worker.start();

		Integer result = 0;
		// Each pass sleeps 300 ms, so 66 passes bound the wait to about 19.8 s. Cancellation is
		// checked on both sides of the sleep so that a cancel from the fetch thread returns
		// quickly.
		while (timeoutCounter < timeoutLimit && state != stateError && state != stateDone) {
			try {
				if (isCancelled()) {
					return result;
				}
				Thread.sleep(300);
				if (isCancelled()) {
					return result;
				}
				timeoutCounter++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// On timeout or error the task cancels itself, so AsyncTask runs onCancelled instead of
		// onPostExecute, and the fetch thread is interrupted.
		if (timeoutCounter >= timeoutLimit || state == stateError) {
			Log.d(TAG, "Get pdf list error timecheck = " + timeoutCounter + " state = " + state);
			cancel(true);
			if (worker != null && worker.isAlive()) {
				worker.interrupt();
			}
		}
		return result;
	}

	/**
	 * Linear, case-insensitive id search that returns null when no folder matches.
	 */
	static File findFileById(String id, List<File> folders) {
		File currFile = null;
		for (File folder : folders) {
			if (folder.getId().equalsIgnoreCase(id)) {
				currFile = folder;
				break;
			}
		}

		return currFile;
	}

	/**
	 * Delivers pdfFiles, possibly empty, with event 201.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		if (null != manager.callback) {
			manager.callback.onResult(201,
					pdfFiles);
		}
	}

	/**
	 * Runs after any cancel: a poll timeout, an error from the fetch thread or an outside caller.
	 * A user-recoverable authorization error starts the consent screen with request code 1001 and
	 * returns without calling back. Other cases report event 110 with 111 when offline, and 202
	 * otherwise.
	 */
	@Override
	protected void onCancelled() {
		Log.d(TAG, "GetPdfListTask onCancelled");
		if (worker != null && worker.isAlive()) {
			worker.interrupt();
		}
		if (null != error) {
			if (error instanceof GooglePlayServicesAvailabilityIOException) {
				manager.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) error).getConnectionStatusCode());
			} else if (error instanceof UserRecoverableAuthIOException) {
				Intent intent = ((UserRecoverableAuthIOException) error).getIntent();
				manager.startActivityIfResolvable(intent, 1001);
				return;
			} else {
				Log.d(TAG, "The following error occurred:\n"
						+ error.getMessage());
			}
		} else {
			Log.d(TAG, "Request cancelled.");
		}
		if (null != manager.callback) {
			if (!Common.isNetworkConnected(manager.context)) {
				Log.d(TAG, "Cancelled because no network connection available.");
				manager.callback.onResult(110, 111);
			} else {
				manager.callback.onResult(202, null);
			}
		}
	}

	private static final String TAG = "GoogleDriveManager";
	private final int stateInit = 0;
	private final int stateFetchingFiles = 1;
	private final int stateFilesFetched = 2;
	private final int stateFetchingRoot = 3;
	private final int stateMapping = 4;
	private final int stateDone = 5;
	/**
	 * Package-visible so PdfListRunnable can set it from the fetch thread.
	 */
	final int stateError = 6;
	private final int timeoutLimit = 66;
	/**
	 * Never reset, which suits a task that AsyncTask lets run only once.
	 */
	private int timeoutCounter = 0;
	/**
	 * Written by the fetch thread and read by the polling thread, hence volatile.
	 */
	volatile int state;
}
