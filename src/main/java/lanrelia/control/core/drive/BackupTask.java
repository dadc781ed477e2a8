package lanrelia.control.core.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;
import lanrelia.a.resources.FileUtils;

/**
 * Copies sourcePath into the public Downloads folder as fileName, adding .pdf if missing, and then
 * deletes the source. It reports 500 before starting and 501 with the Downloads path afterwards,
 * or 303 and 100 with a failure message when the copy failed.
 */
public final class BackupTask extends AsyncTask<Void, Integer, Void> {
	private String downloadsPath = "";
	private GoogleDriveManager owner;
	private String fileName;
	private Context context;
	private String sourcePath = null;

	public BackupTask(GoogleDriveManager owner, String fileName, Context context, String sourcePath) {
		this.owner = owner;
		this.fileName = fileName;
		this.context = context;
		this.sourcePath = sourcePath;
	}

	@Override
	protected void onPreExecute() {
		Log.d("BackUpTask", "BackUpTask onPreExecute");
		super.onPreExecute();
		if (this.owner.callback != null) {
			this.owner.callback.onResult(500, null);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.d("BackUpTask", "BackUpTask onPostExecute");
		super.onPostExecute(result);
		if (this.owner.callback != null) {
			if (this.downloadsPath.isEmpty()) {
				// The copy failed: the progress closes and a toast says the save failed.
				this.owner.callback.onResult(303, null);
				this.owner.callback.onResult(100, context.getString(R.string.string_failed_to_save_document));
			} else {
				this.owner.callback.onResult(501, this.downloadsPath);
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("BackUpTask", "BackUpTask doInBackground");

		java.io.File downloadFolder = new java.io.File(sourcePath);

		java.io.File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		String mFileName = fileName;
		// The check is case-sensitive, so "x.PDF" becomes "x.PDF.pdf".
		if(!mFileName.endsWith(".pdf"))
			mFileName += ".pdf";

		java.io.File extPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		java.io.File file = new java.io.File(extPath.getAbsolutePath() + java.io.File.separator + mFileName);

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(downloadFolder);
			out = new FileOutputStream(file);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// Set only after a full copy, so a failed copy leaves it empty and is not reported
			// as 501.
			downloadsPath = path.getPath();

			FileUtils.scanMediaFile(context, file.getPath());
			// The source is deleted only after a full copy. On IOException it is kept.
			downloadFolder.delete();

		} catch (IOException e) {
			Log.d("BackUpTask", "Back up failed : " + Common.maskText(sourcePath));
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.d("BackUpTask", "Failed to close streams");
				e.printStackTrace();
			}
		}

		return null;
	}

}
