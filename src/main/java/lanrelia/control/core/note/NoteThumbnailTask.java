/*
 * Runs one background thread that takes queued image tasks, writes their bitmaps to files and
 * hands the results back to the main thread. enqueue adds a task and wakes the thread, which
 * sleeps on lock while the queue is empty. Each finished task is posted through the main-looper
 * handler to handleMessage, which either passes the bitmaps to the caller's callback or recycles
 * them, and then clears the task. requestCancel stops the thread and waits for it to end, and the
 * next createPageImageFiles call starts a new one.
 */
package lanrelia.control.core.note;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.core.util.ActionListener;
import lanrelia.control.core.util.WeakHandler;

public class NoteThumbnailTask extends Thread implements Handler.Callback {

	/**
	 * True only while the worker is parked on lock; enqueue and wakeUp clear it under lock, and
	 * the inner wait loop rechecks it so a spurious wakeup does not resume work.
	 */
	private boolean locked = false;
	private final Object lock = new Object();
	private final ConcurrentLinkedQueue<NoteTask> taskQueue = new ConcurrentLinkedQueue<NoteTask>();
	private WeakHandler handler;
	/**
	 * False while run is looping; ensureThreadStarted reads it to decide whether a cancelled
	 * thread must be woken before it is replaced.
	 */
	private volatile boolean idle = true;
	private volatile boolean cancelled = false;
	
	private static NoteThumbnailTask instance = null;

	private NoteThumbnailTask() {
		setName("NoteThumbnailTask");
		// Bound to the main looper, so each posted result is handled on the main thread rather
		// than the worker.
		handler = new WeakHandler(Looper.getMainLooper(), this);
	}

	/**
	 * This is always called in main thread context
	 */
	@Override
	public boolean handleMessage(Message msg) {
		NoteTask task = (NoteTask) msg.obj;
		boolean isSaveImageToFileTypeArray = task.type == NoteTaskType.SAVE_IMAGE_TO_FILE_TYPE_ARRAY;

		// With no callback, or after cancellation, nothing else will take ownership of the
		// bitmaps, so they are recycled here. Messages still queued when requestCancel runs
		// therefore recycle instead of reaching the callback.
		if(null == task.callback || cancelled) {
			if (isSaveImageToFileTypeArray)
				recycleBitmaps(task.bitmaps);
			else
				recycleBitmap(task.bitmap);
		} else {
			task.callback.invoke(isSaveImageToFileTypeArray ? task.bitmaps : task.bitmap, task.callbackArgs);
		}

		// Dropping every reference lets the bitmaps and page document be freed even while the
		// message or task object lingers.
		task.pageDoc = null;
		task.pageRenderer = null;
		task.imageSavedCallback = null;
		task.callback = null;
		task.bitmap = null;
		task.tempPath = null;
		task.outputPath = null;
		task.thumbnailPath = null;
		task.outputFile = null;
		task.callbackArgs = null;
		task.bitmaps = null;
		task.tempPaths = null;
		task.paths = null;
		task.formats = null;
		task.compressFormat = null;
		msg.obj = null;
		return true;
	}

	@Override
	public void run() {
		String threadName = Thread.currentThread().getName();
		long threadId = Thread.currentThread().getId();
		Logger.logInfo("NoteThumbnailTask", "[%d/%s] Start running", threadId, threadName);
		idle = false;
		
		while (!cancelled) {
			if (taskQueue.isEmpty()) {
				Logger.logInfo("NoteThumbnailTask", "[%d/%s] [Locked]", threadId, threadName);
				synchronized (lock) {
					// An enqueue between the isEmpty check and this lock only notifies when locked
					// is already true, so the queue is checked again here before sleeping.
					if (!taskQueue.isEmpty() || cancelled)
						continue;
					
					locked = true;
					try {
						while (locked) {
							lock.wait();
						}
						// This break leaves the outer loop, ending the thread.
						if (cancelled)
							break;
					} catch (Exception ex) {
					}
				}
				Logger.logInfo("NoteThumbnailTask", "[%d/%s] [Unlocked]", threadId, threadName);
			} else {
				NoteTask task;
				task = taskQueue.poll();

				if (null == task) {
					continue;
				}
				
				switch (task.type) {
				case LOAD_THUMBNAIL_FROM_FILE:
					if (null != task.thumbnailPath) {
						task.bitmap = BitmapFactory.decodeFile(task.thumbnailPath);
					}
					
					if (cancelled) {
						recycleBitmap(task.bitmap);
						break;
					}
					postResult(task);
					break;
					
				case CREATE_THUMBNAIL_FROM_PAGE_DOC:
					if (task.pageDoc != null) {
						task.bitmap = task.pageRenderer.capturePageThumbnail(task.pageDoc);
						if (cancelled) {
							recycleBitmap(task.bitmap);
							break;
						}
						// Writes the captured thumbnail to outputPath using the shared format at
						// quality 100.
						compressToFile(task);
					}
					
					if (cancelled) {
						recycleBitmap(task.bitmap);
						break;
					}
					postResult(task);
					break;
					
				case SAVE_IMAGE_TO_FILE:
					int timer = Logger.startTimer(-1);

					if (task.bitmap != null && task.outputFile != null) {
						OutputStream out = null;
						try {
							out = new BufferedOutputStream(new FileOutputStream(task.outputFile));
							task.bitmap.compress(Common.compressFormat, 100, out);
							Logger.logInfo("NoteThumbnailTask", "saveImageToFile size(%d) path(%s)",
									task.outputFile.length(), task.outputFile.getPath());
						} catch (Exception ex) {
						} finally {
							if (null != out) {
								try {
									out.close();
								} catch (IOException e) {
								}
							}
						}
					}

					Logger.logElapsedTime(timer, "NoteThumbnailTask", "saveImageToFile");
					if (cancelled) {
						recycleBitmap(task.bitmap);
						break;
					}
					postResult(task);
					break;
					
				case SAVE_IMAGE_TO_FILE_TYPE:
					int fileTypeTimer = Logger.startTimer(-1);

					if (task.bitmap != null && task.outputPath != null) {
						OutputStream out = null;
						File imageFile = null;
						try {
							// With a temporary path the file is written there first and renamed
							// afterwards, so outputPath is only replaced by a non-empty file.
							imageFile = new File(task.tempPath != null ? task.tempPath : task.outputPath);
							out = new BufferedOutputStream(new FileOutputStream(imageFile));
							task.bitmap.compress(task.compressFormat, 100, out);
						} catch (Exception ex) {
						} finally {
							if (null != out) {
								try {
									out.close();
								} catch (IOException e) {
								}
							}
							if (task.tempPath != null && imageFile.length() > 0) {
								imageFile.renameTo(new File(task.outputPath));
								Logger.logInfoDev("NoteThumbnailTask", "saveImageToFileType successful to save a image file: " + imageFile.getAbsolutePath());
							}
						}
					}

					Logger.logElapsedTime(fileTypeTimer, "NoteThumbnailTask", "saveImageToFileType");
					if (cancelled) {
						recycleBitmap(task.bitmap);
						break;
					}
					postResult(task);
					break;

				case SAVE_IMAGE_TO_FILE_TYPE_ARRAY:
					// merge images
					if (task.bitmaps.length == 2) {
						mergeImageInto(task.bitmaps[0], task.bitmaps[1]);
					}
					// saveImageArray either posts the result or clears the task itself.
					saveImageArray(task);
					break;
					
				default:
					break;
				}
			}
		}
		Logger.logInfo("NoteThumbnailTask", "[%d/%s] Finish running", threadId, threadName);
		idle = true;
		// With the handler gone, postResult becomes a no-op for this finished instance.
		handler = null;
	}
	
	private void postResult(NoteTask task) {
		if (null != handler) {
			Message msg = handler.obtainMessage();
			msg.obj = task;
			handler.sendMessage(msg);
		}
	}

	private static void compressToFile(NoteTask task) {
		OutputStream out = null;
		if (task.bitmap != null && task.outputPath != null) {
			try {
				out = new FileOutputStream(task.outputPath);
				Bitmap resizedBitmap = task.bitmap;
				resizedBitmap.compress(Common.compressFormat, 100, out);
				out.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Compresses a bitmap into an image file.
	 * 
	 * @param tempPath if a tempPath value exists, the image is written to tempPath first
	 *                 and then renamed to outputPath.
	 * @return true if the image was written to tempPath and renamed to outputPath.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat compressFormat,
										   String outputPath, String tempPath) {
		// The result is true only when a temporary path was given and the rename succeeded, so a
		// direct write with no temporary path returns false even if it worked.
		boolean result = false;
		OutputStream out = null;
		File imageFile = null;
		boolean compressed = false;
		if (bitmap != null && outputPath != null) {
			try {
				imageFile = new File(tempPath != null ? tempPath : outputPath);
				out = new BufferedOutputStream(new FileOutputStream(imageFile));
				compressed = bitmap.compress(compressFormat, 100, out);
			} catch (Exception ex) {
			} finally {
				if (null != out) {
					try {
						out.close();
					} catch (IOException e) {
						// A failed close may leave a truncated file, so it is treated as a failed
						// compress and the rename is skipped.
						compressed = false;
					}
				}
				// A failed compress or close leaves the old file at outputPath.
				if (compressed && tempPath != null && imageFile.length() > 0) {
					result = imageFile.renameTo(new File(outputPath));
				}
			}
		}
		Logger.logInfoDev("NoteThumbnailTask", "saveImageToFile successful to save a image file: " + imageFile);

		return result;
	}

	public static void mergeImageInto(Bitmap bitmapSrc, Bitmap bitmapDst) {
		if (bitmapSrc == null || bitmapDst == null) {
			Logger.logWarning("NoteThumbnailTask", "mergeSrcImageIntoDstImage wrong parameters src[%s], dst[%s]", bitmapSrc, bitmapDst);
			return;
		}
		int timer = Logger.startTimer(-1);
		// The canvas draws straight into the destination bitmap, which must be mutable.
		Canvas canvasSource = new Canvas(bitmapDst);
		final Paint paint = null;
		// A null source rectangle takes the whole source, and the destination rectangle is the
		// full destination size, so the source is scaled to fit.
		canvasSource.drawBitmap(bitmapSrc, null, new Rect(0, 0, bitmapDst.getWidth(), bitmapDst.getHeight()), paint);
		// Detaches the destination bitmap so the canvas holds no reference to it.
		canvasSource.setBitmap(null);

		Logger.logElapsedTime(timer, "NoteThumbnailTask", "mergeSrcImageIntoDstImage");
	}

	private void saveImageArray(NoteTask task) {
		Bitmap[] bitmaps = task.bitmaps;
		String[] outputPaths = task.paths;
		String[] tempPaths = task.tempPaths;
		Bitmap.CompressFormat[] compressFormats = task.formats;

		// The four arrays are read by the same index, so each must be at least as long as bitmaps.
		for (int i = 0; i < bitmaps.length; i++) {
			int timer = Logger.startTimer(-1);
			boolean isSuccess = saveBitmapToFile(bitmaps[i], compressFormats[i], outputPaths[i], tempPaths[i]);

			// The per-image callback fires only for the second image, with the first callback
			// argument and whether that save succeeded.
			if (i == 1
					&& task.imageSavedCallback != null) {
				task.imageSavedCallback.invoke(task.callbackArgs[0], isSuccess);
			}

			Logger.logElapsedTime(timer, "NoteThumbnailTask", "saveImageToFileType");

			// Cancellation is checked between images, so the image being written when it arrives
			// still finishes.
			if (cancelled)	break;
		}

		// No message will reach handleMessage on this path, so the bitmaps are recycled and the
		// task is cleared here.
		if (cancelled) {
			recycleBitmaps(bitmaps);

			// release memory.
			task.pageDoc = null;
			task.pageRenderer = null;
			task.imageSavedCallback = null;
			task.callback = null;
			task.bitmap = null;
			task.tempPath = null;
			task.outputPath = null;
			task.thumbnailPath = null;
			task.outputFile = null;
			task.callbackArgs = null;
			task.bitmaps = null;
			task.tempPaths = null;
			task.paths = null;
			task.formats = null;
			task.compressFormat = null;
		} else {
			postResult(task);
		}
	}

	private static void recycleBitmaps(Bitmap[] bitmaps) {
		for (int i = 0; i < bitmaps.length; i++) {
			recycleBitmap(bitmaps[i]);
		}
	}
	
	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	/**
	 * Add a task to the queue
	 */
	private boolean enqueue(Bitmap[] initialBitmap, Bitmap.CompressFormat[] compressFormat,
							String[] outputPath, String[] tempPath, ActionListener imageSavedCallback, ActionListener callback, Object... callbackArgs) {
		// The task is queued before taking lock, and the worker is notified only if it is parked.
		taskQueue.add(new NoteTask(initialBitmap, compressFormat, outputPath, tempPath,
				imageSavedCallback, callback, callbackArgs));
		synchronized (lock) {
			if (locked) {
				locked = false;
				lock.notifyAll();
			}
			return true;
		}
	}
	
	/**
	 * Clears locked even when the worker is not waiting, so requestCancel can always get it out of
	 * the wait loop.
	 */
	private void wakeUp() {
		synchronized (lock) {
			locked = false;
			lock.notifyAll();
		}
	}
	

	public static boolean createPageImageFiles(Bitmap[] initialBitmap,
											   Bitmap.CompressFormat[] compressFormat, String[] outputPath, String[] tempPath,
											   ActionListener imageSavedCallback, ActionListener callback, Object... callbackArgs) {
		String imagePathsForLog = "";
		// Only logs each temporary path, and needs tempPath to be non-null.
		for (int i = 0; i < tempPath.length; i++) {
			imagePathsForLog = tempPath[i];
			Logger.logInfo("NoteThumbnailTask", "createPageImageFilesAsync imagePath " + imagePathsForLog);
		}
		// Starts a worker, or replaces a cancelled one, before queuing so the task has a thread to
		// run it.
		ensureThreadStarted();
		instance.enqueue(initialBitmap, compressFormat, outputPath, tempPath, imageSavedCallback, callback, callbackArgs);
		return true;
	}
	
	private static boolean ensureThreadStarted() {
		synchronized (NoteThumbnailTask.class) {
			boolean newThread = false;
			if (null != instance) {
				// A cancelled instance is replaced by a new thread; if the old one is still
				// running it is woken so it can exit, but it is not joined here.
				if (instance.cancelled) {
					if (!instance.idle)
						instance.wakeUp();
					
					newThread = true;
				}
			} else {
				newThread = true;
			}

			if (newThread) {
				instance = new NoteThumbnailTask();
				instance.start();
			}
			return true;
		}
	}
	
	/**
	 * Marks the worker cancelled, wakes it and blocks the caller until the thread ends. An
	 * interrupted join returns early.
	 */
	public static void requestCancel(boolean cancelPending) {
		if (null != instance) {
			instance.cancelled = true;
			instance.wakeUp();
			instance.idle = true;	// just for sure
			try {
				Logger.logInfo("NoteThumbnailTask", "requestCancel");
				int timer = Logger.startTimer(-1);
				instance.join();
				Logger.logElapsedTime(timer, "NoteThumbnailTask", "requestCancel");
			} catch (InterruptedException e) {
			}
		}
	}
}
