/*
 * Downloads a Drive file into the app's storage root, reusing a cached copy whose name records the
 * same server modified time. doInBackground checks for more than 100 MB free space and a network
 * connection, then runs downloadFile on a separate thread via DownloadStarter and polls the shared
 * state every 300 ms. ProgressMonitor, on a third thread, publishes the percentage and resets
 * waitCount, so the timeout counts time without progress rather than the whole download. The owner
 * callback gets 300 at start, 301 with each percentage, 302 when finished, 303 on cancel, and 110
 * with 112 or 114 for errors.
 */
package lanrelia.control.core.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.common.io.CountingOutputStream;
import com.samsung.android.spdfnote.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.FileUtils;

public final class DownloadContentTask extends AsyncTask<Void, Integer, Integer> {
	/**
	 * ProgressMonitor writes the literals 2, 3 and 4 for these states, so the values must stay in
	 * step with it.
	 */
	private final int stateIdle = 0;
	private final int stateConnecting = 1;
	private final int stateProgressing = 2;
	private final int stateFinished = 3;
	private final int stateFailed = 4;

	/**
	 * 66 checks of 300 ms each give about 19.8 seconds without progress before doInBackground
	 * gives up.
	 */
	private final int maxWaitChecks = 66;

	private final GoogleDriveManager owner;
	private final Context context;
	private final Drive driveService;

	/**
	 * downloadFile replaces this with fresh metadata holding id, modifiedTime and size; the filter
	 * and ProgressMonitor read it from other threads.
	 */
	File driveFile;

	/*
	0. OK
	1. Error
	2. Unknown host
	3. Insufficient storage
	4. Offline
	 */
	private Integer resultOk = 0;
	private Integer resultError = 1;
	private Integer resultUnknownHost = 2;
	private Integer resultNoStorage = 3;
	private Integer resultOffline = 4;

	private Thread downloadThread;
	private AccountNameCallback callback = null;
	/**
	 * Set on the download thread and read on the main thread in onPostExecute and onCancelled.
	 */
	private volatile String localPath = null;

	/**
	 * ProgressMonitor reads the byte count from this stream while the download writes to it.
	 */
	CountingOutputStream countingOutput = null;
	AtomicBoolean stopProgress;
	private Thread progressThread;

	volatile int waitCount = 0;
	volatile int state = stateIdle;

	public DownloadContentTask(GoogleDriveManager owner, Context context, File file, Drive driveService, AccountNameCallback callback) {
		this.owner = owner;
		this.context = context;
		this.driveFile = file;
		this.driveService = driveService;

		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		Log.d("DownloadContentTask", "DownloadContentTask onPreExecute");
		if (this.owner.callback != null) {
			this.owner.callback.onResult(300, null);
		}
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (owner.callback != null) {
			owner.callback.onResult(301, progress[0]);
		}
	}

	// Lets the progress monitor publish progress from its own thread.
	void reportProgress(int percent) {
		publishProgress(percent);
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.d("DownloadContentTask", "DownloadContentTask onPostExecute");
		// Stops the monitor thread, and clearing the reference below also ends its loop condition.
		if (progressThread != null && progressThread.isAlive()) {
			stopProgress.set(true);
		}

		stopProgress = null;

		super.onPostExecute(result);
		// Success hands the local path to the AccountNameCallback. Offline gives 302 then 110/114.
		// Other results close the stream, delete any partial file and report 112 for an unknown
		// host or 114 for an error. A no-storage result gets only 302, since its toast was already
		// shown.
		if (resultOk.equals(result)) {
			callback.onFileDownloaded(localPath);
			if (this.owner.callback != null) {
				this.owner.callback.onResult(302, null);
			}
		} else {
			if (resultOffline.equals(result)) {
				if (this.owner.callback != null) {
					this.owner.callback.onResult(302, null);
					this.owner.callback.onResult(110, 114);
				}
			} else {
				if (this.owner.callback != null) {
					this.owner.callback.onResult(302, null);
					try {
						if (countingOutput != null) {
							countingOutput.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					if(localPath!=null){
						FileUtils.deleteFile(new java.io.File(localPath));
					}

					if (resultUnknownHost.equals(result)) {
						this.owner.callback.onResult(110, 112);
					} else if (resultError.equals(result)) {
						this.owner.callback.onResult(110, 114);
					}
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		Log.d("DownloadContentTask", "DownloadContentTask onCancelled");
		super.onCancelled();
		// Cancellation interrupts the download, stops the monitor, closes the stream, deletes the
		// partial file and reports 303.
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.interrupt();
		}

		if (progressThread != null && progressThread.isAlive()) {
			stopProgress.set(true);
		}

		stopProgress = null;

		try {
			if (countingOutput != null) {
				countingOutput.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(localPath!=null){
			FileUtils.deleteFile(new java.io.File(localPath));
		}

		if (this.owner.callback != null) {
			this.owner.callback.onResult(303, null);
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Log.d("DownloadContentTask", "DownloadContentTask doInBackground");
		boolean enough_space = true;
		Integer ret = resultOk;

		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		// Example: a block size of 4096 with 30000 free blocks is 122,880,000 bytes, which is 117
		// MB after integer division, so the download goes ahead.
		enough_space = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / (1024 * 1024) > 100;
		if (!enough_space) {
			// Toasts need a looper, so show it on the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, context.getString(R.string.string_not_enough_storage_space_desc), Toast.LENGTH_SHORT).show();
				}
			});
		}

		if (!enough_space) {
			ret = resultNoStorage;
		} else if (!Common.isNetworkConnected(context)){
			Log.d("DownloadContentTask", "Download failed because of offline");
			ret = resultOffline;
		} else {
			downloadThread = new Thread(new DownloadStarter(this));
			downloadThread.start();

			// The loop ends when the download finishes or fails, the task is cancelled, or 66
			// ticks pass; an interrupted sleep is printed and is not counted as a tick.
			while (waitCount < maxWaitChecks && state != stateFailed && state != stateFinished) {
				try {
					if (isCancelled()) {
						break;
					}
					Thread.sleep(300);
					if (isCancelled()) {
						break;
					}
					waitCount++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The outcome comes from state and waitCount, not from downloadFile's return value, so
			// any failure or timeout becomes resultError here.
			if (waitCount >= maxWaitChecks || state == stateFailed) {
				Log.d("DownloadContentTask", "Download error timecheck = " + waitCount + " state = " + state);
				if (downloadThread != null && downloadThread.isAlive()) {
					downloadThread.interrupt();
				}
				ret = resultError;
			}
		}

		return ret;
	}

	/**
	 * Runs on downloadThread, sets state for the polling loop and returns a result code.
	 */
	int downloadFile() {
		int retValue = resultOk;

		String id = driveFile.getId();
		state = stateConnecting;
		try {
			// mkdirs returns true only when it created the directory, so an existing root is not
			// logged.
			if (new java.io.File(Common.getStorageRoot(context)).mkdirs()) {
				Log.d("DownloadContentTask", "Make parents directories successful : " + Logger.redact(driveFile.getName()));
			}

			// Lists local files whose names start with the Drive id, which are cached copies of
			// this file.
			java.io.File[] fileToDelete = new java.io.File(Common.getStorageRoot(context)).listFiles(new DownloadFileFilter(this));

			driveFile = driveService.files().get(id).setFields("id, modifiedTime, size").execute();

			if (fileToDelete != null && fileToDelete.length > 0) {
				for (java.io.File file : fileToDelete) {
					if (file.exists()) {
						String fileName = file.getAbsolutePath();
						// Cached names have the form id%time%modifiedTime, so the text after the
						// last %time% is compared with the server time.
						int modifiedTimeIdx = fileName.lastIndexOf("%time%");
						String modifiedTime = fileName.substring(modifiedTimeIdx + "%time%".length(), fileName.length());

						if (driveFile != null && driveFile.getModifiedTime() != null) {
							String serverModifiedTime = driveFile.getModifiedTime().toString();
							// A match reuses the file: progress jumps to 100, the file is touched
							// and the task finishes without downloading. A mismatch deletes the
							// stale copy. Copies checked while the server gives no modified time
							// are kept.
							if (modifiedTime.equalsIgnoreCase(serverModifiedTime)) {
								localPath = fileName;
								this.publishProgress(100);
								FileUtils.touchFile(file);
								Thread.sleep(300);
								state = stateFinished;
								return retValue;
							}else{
								FileUtils.deleteFile(file);
							}
						}
					}
				}
			}

			// Encodes the id and server modified time in the name so a later download can match
			// and reuse this copy.
			localPath = Common.getStorageRoot(context) + java.io.File.separator + driveFile.getId() + "%time%" + driveFile.getModifiedTime();
			countingOutput = new CountingOutputStream(new FileOutputStream(localPath));

			// The monitor starts before the blocking download call so that progress is published
			// while the bytes arrive.
			stopProgress = new AtomicBoolean();
			stopProgress.set(false);

			progressThread = new Thread(new ProgressMonitor(this));
			progressThread.start();

			driveService.files().get(id).executeMediaAndDownloadTo(countingOutput);
			this.publishProgress(100);
			state = stateFinished;
			Log.d("DownloadContentTask", "Download successful: " + Logger.redact(localPath));
		} catch (UnknownHostException e) {
			retValue = resultUnknownHost;
			state = stateFailed;
			e.printStackTrace();
			Log.d("DownloadContentTask", "Download failed by unknown host exception : " + Common.maskText(localPath));
		} catch (NullPointerException e) {
			retValue = resultError;
			state = stateFailed;
			e.printStackTrace();
			Log.d("DownloadContentTask", "Download failed by NullPointerException : " + Common.maskText(localPath));
			// Also cancels the task, so AsyncTask runs onCancelled instead of onPostExecute, which
			// deletes the partial file and reports 303.
			this.cancel(true);
		} catch (Exception e) {
			retValue = resultError;
			state = stateFailed;
			e.printStackTrace();
			Log.d("DownloadContentTask", "Download failed by exception : " + Common.maskText(localPath));
		} finally {
			try {
				// Closes the stream on every path; onPostExecute and onCancelled may close it a
				// second time.
				if (countingOutput != null) {
					countingOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retValue;
	}
}
