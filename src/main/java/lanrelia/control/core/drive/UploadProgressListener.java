/*
 * Turns uploader callbacks into the task's shared fields. Every callback resets the inactivity
 * counter, and media progress publishes a percentage. Completion fetches the file's new modified
 * time before marking the upload done.
 */
package lanrelia.control.core.drive;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import java.io.IOException;

final class UploadProgressListener implements MediaHttpUploaderProgressListener {
	private final UploadContentTask task;

	UploadProgressListener(UploadContentTask t) {
		task = t;
	}

	@Override
	public void progressChanged(MediaHttpUploader uploader) throws IOException {
		switch (uploader.getUploadState()) {
			case INITIATION_STARTED:
			case INITIATION_COMPLETE:
				task.elapsedTicks = 0;
				break;
			case MEDIA_IN_PROGRESS:
				task.uploadState = task.stateUploading;
				task.elapsedTicks = 0;
				task.notifyProgress((int) (uploader.getProgress() * 100));
				break;
			case MEDIA_COMPLETE:
				task.elapsedTicks = 0;
				task.notifyProgress((int) (uploader.getProgress() * 100));
				try {
					// A failed fetch leaves updatedFile null but still marks the upload done, so
					// success is reported without a time.
					task.updatedFile = task.driveService.files().get(task.remoteFile.getId())
							.setFields("id, modifiedTime")
							.execute();
				} catch (IOException e) {
					e.printStackTrace();
				}
				task.uploadState = task.stateDone;
				break;
			default:
				break;
		}
	}
}
