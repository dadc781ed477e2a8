/*
 * Holds the inputs, outputs and callbacks for one job on the background image worker. The worker
 * reads the fields that match the task's type, and once a result is delivered every field is set
 * back to null. The one constructor here builds a task that saves several bitmaps, each with its
 * own format, output path and temporary path.
 */
package lanrelia.control.core.note;

import android.graphics.Bitmap;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.io.File;

import lanrelia.control.core.util.ActionListener;

final class NoteTask {
	
	SpenPageDoc pageDoc = null;
	NoteCaptureHelper pageRenderer = null;
	ActionListener imageSavedCallback = null;
	ActionListener callback = null;
	Bitmap bitmap = null;
	String tempPath = null;
	String outputPath = null;
	String thumbnailPath = null;
	File outputFile = null;
	Object[] callbackArgs = null;
	Bitmap[] bitmaps = null;
	String[] paths = null;
	String[] tempPaths = null;
	Bitmap.CompressFormat[] formats = null;
	Bitmap.CompressFormat compressFormat;
	/**
	 * Chooses which branch of the worker's switch handles this task, and cannot change after
	 * construction.
	 */
	final NoteTaskType type;

	/**
	 * Task that saves an array of images, each to its output path.
	 */
	NoteTask(Bitmap[] initialBitmap, Bitmap.CompressFormat[] compressFormat,
			 String[] outputPath, String[] tempPath, ActionListener imageSavedCallback, ActionListener callback, Object... callbackArgs) {
		this.imageSavedCallback = imageSavedCallback;
		this.callback = callback;
		this.callbackArgs = callbackArgs;

		this.bitmaps = initialBitmap;
		this.paths = outputPath;
		this.tempPaths = tempPath;
		this.formats = compressFormat;

		this.type =  NoteTaskType.SAVE_IMAGE_TO_FILE_TYPE_ARRAY;
	}
}
