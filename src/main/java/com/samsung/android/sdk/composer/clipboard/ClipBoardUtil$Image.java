/*
 * Static helpers that prepare images for drawing. They scale bitmaps down to a maximum width and
 * to the limit from ClipBoardUtil.getMaxTextureSize, rotate them, and read rotation from EXIF or
 * the media store. They also pick a power-of-two decode sample size, measure image bounds without
 * decoding pixels, and download bitmaps over HTTP with a timeout. getImageRotation tries EXIF
 * first and falls back to the media store, and both paths yield 0 when no rotation is found. Most
 * failures are swallowed and reported as null or 0 rather than thrown.
 */
package com.samsung.android.sdk.composer.clipboard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** @hide */
public class ClipBoardUtil$Image {

	/**
	 * A null drawable comes back as null, and an unchanged bitmap returns the same drawable; only
	 * a scaled copy is wrapped in a new BitmapDrawable.
	 */
	public static BitmapDrawable resizeDrawable(Context context, BitmapDrawable drawable, int maxSize) {
		if (drawable != null) {
			Bitmap srcBitmap = drawable.getBitmap();
			Bitmap newBitmap = resizeBitmapImage(srcBitmap, maxSize);
			if (srcBitmap != newBitmap) {
				drawable = new BitmapDrawable(context.getResources(), newBitmap);
			}
		}
		return drawable;
	}

	/**
	 * Two passes keep the aspect ratio: first the width is capped at maxResolution, then the
	 * height at the texture limit. Example: 4000x3000 with maxResolution 2000 gives rate 0.5 and
	 * 2000x1500; with a limit of 750 the second rate 0.5 gives 1000x750.
	 */
	public static Bitmap resizeBitmapImage(Bitmap source, float maxResolution) {

		int textureSize = ClipBoardUtil.getMaxTextureSize();

		int width = source.getWidth();
		int height = source.getHeight();
		int newWidth = width;
		int newHeight = height;
		float rate = 0.0f;

		// Sizes only ever shrink here, and the int casts truncate, so a dimension can lose up to
		// one pixel.
		if (maxResolution < width) {
			rate = maxResolution / width;
			newHeight = (int) (height * rate);
			newWidth = (int) (width * rate);
		}

		if (textureSize < newHeight) {
			rate = textureSize / (float) newHeight;
			newHeight = (int) (newHeight * rate);
			newWidth = (int) (newWidth * rate);
		}

		// The source itself is returned when neither size changed, so callers such as
		// resizeDrawable can tell by reference whether a copy was made.
		if ((width != newWidth) || (height != newHeight)) {
			return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);

		} else {
			return source;

		}
	}

	/**
	 * For any nonzero rotation, width and height are swapped first, so both caps are checked
	 * against the rotated dimensions.
	 */
	public static Bitmap resizeBitmapImage(Bitmap source, float maxResolution, int rotation) {
		int textureSize = ClipBoardUtil.getMaxTextureSize();

		int width = source.getWidth();
		int height = source.getHeight();
		if (rotation != 0) {
			width = source.getHeight();
			height = source.getWidth();
		}
		int newWidth = width;
		int newHeight = height;

		float rate = 0.0f;

		if (maxResolution < width) {
			rate = maxResolution / width;
			newHeight = (int) (height * rate);
			newWidth = (int) (width * rate);
		}

		if (textureSize < newHeight) {
			rate = textureSize / (float) newHeight;
			newHeight = (int) (newHeight * rate);
			newWidth = (int) (newWidth * rate);
		}

		if ((width != newWidth) || (height != newHeight)) {
			if (rotation != 0) {
				// The scaled size is swapped back to the source orientation. Example: a 3000x4000
				// source with rotation 90 is checked as 4000x3000, capped to 2000x1500, and scaled
				// to 1500x2000.
				source = Bitmap.createScaledBitmap(source, newHeight, newWidth, true);
			} else {
				source = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);				
			}
		}
		return source;
	}

	/**
	 * Angle 0 returns the input untouched. Otherwise the input is recycled whenever createBitmap
	 * returns a different bitmap, so the passed bitmap must not be used afterwards.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
		Bitmap rotatedBitmap = null;
		Matrix matrix = new Matrix();
		if (angle != 0) {
			matrix.preRotate(angle);
			rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotatedBitmap != bitmap) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			bitmap = rotatedBitmap;
		}
		return bitmap;
	}

	public static int getImageRotation(Context context, Uri uri) {
		int degree = 0;
		try {
			// EXIF is read from the file named by uri.getPath(). An IOException leaves degree at 0
			// without trying the media store.
			ExifInterface exif = new ExifInterface(uri.getPath());
			degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);    
			// 0 is the default for a missing tag, and only then is the media store queried. A
			// recorded ORIENTATION_NORMAL maps to 0 through exifToDegrees without a query.
			if (degree == 0) {
				degree = getRotationFromMediaStore(context, uri);
			} else {
				degree = exifToDegrees(degree);
			}
		} catch (IOException e) {
		}
		return degree;
	}

	public static int getRotationFromMediaStore(Context context, Uri photoUri) {
		// -1 marks that no row was read. A null cursor, an empty result or any exception all end
		// as 0.
		int orientation = -1;
		try {
			String[] projection = new String[]{
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.ORIENTATION
			};
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(photoUri, projection, null, null, null);
			if (cursor == null) return 0;
			int dateColumnIndex = 0;

			try {
				if (cursor.moveToFirst()) {
					dateColumnIndex = cursor.getColumnIndex(projection[1]);
					orientation = cursor.getInt(dateColumnIndex);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			orientation = 0;
		}
		if (orientation == -1) {
			orientation = 0;
		}
		return orientation;

	}


	/**
	 * Only the three pure-rotation EXIF codes map to degrees; flipped and transposed codes fall
	 * through to 0, like normal and undefined.
	 */
	private static int exifToDegrees(int exifOrientation) {        
		int rotate = 0;
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		case ExifInterface.ORIENTATION_NORMAL:
		case ExifInterface.ORIENTATION_UNDEFINED:
		default:
			rotate = 0;
			break;
		}
		return rotate;
	}

	/*
	 * Use resized bitmap size for big bitmap
	 * 
	 * @param options 
	 *         -BitmapFactory.Options (inJustDecodeBounds true)
	 * @param reqWidth
	 * @param reqHeight
	 * 
	 * @return inSampleSize as BitmapFactory.Options
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Doubles while both half-sizes divided by the sample still exceed the request.
			// Example: 4000x3000 with a 1000x1000 request has halves 2000x1500, so the loop yields
			// 2 and then stops because 1000 is not greater than 1000.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

			// If the full size divided by half the sample still reaches the texture limit, the
			// larger sample is kept; otherwise it is halved. In the example, a hypothetical limit
			// of 2048 keeps 2 because 4000 >= 2048, while 4096 drops it to 1.
			if ((height / Math.max(1, (inSampleSize / 2))) >= ClipBoardUtil.getMaxTextureSize() ||
					(width / Math.max(1, (inSampleSize / 2))) >= ClipBoardUtil.getMaxTextureSize()) {
				return inSampleSize;
			}
			if (inSampleSize > 1) {
				inSampleSize /= 2;
			}
		}

		return inSampleSize;
	}


	/**
	 * The download runs on a new single-thread executor, and any error inside the task becomes a
	 * null bitmap. Only the wait throws: TimeoutException after timeout ms, InterruptedException
	 * or ExecutionException. The same timeout also bounds connect and read separately.
	 */
	private static Bitmap getBitmapFromHttpUri(final String uri, final int timeout) throws InterruptedException, ExecutionException, TimeoutException {

		ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
		Future<Bitmap> future = null;
		Bitmap bitmap = null;
		future = singleThreadExecutor.submit(new Callable<Bitmap>() {

			@Override
			public Bitmap call() {
				Bitmap bm = null;
				try {
					bm = getBitmapFromHttpUriTimeout(uri, timeout);
				} catch (Throwable t) {
				}
				return bm;
			}
		});

		bitmap = future.get(timeout, TimeUnit.MILLISECONDS);
		singleThreadExecutor.shutdown();

		return bitmap;
	}

	private static Bitmap getBitmapFromHttpUri(String uri) {
		Bitmap bitmap = null;
		try {
			InputStream is = new URL(uri).openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Connect and read timeouts are in milliseconds. An IOException yields null, as does data that
	 * decodeStream cannot decode.
	 */
	static Bitmap getBitmapFromHttpUriTimeout(String uri, int timeout) {
		Bitmap bitmap = null;
		try {
			URL requestURL = new URL(uri);

			HttpURLConnection connection = (HttpURLConnection) requestURL.openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);

			InputStream is = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public static Rect getBitmapSize(String path) {
		Rect rect = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding only the bounds fills outWidth and outHeight without allocating pixels, so
			// large images are measured cheaply.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			rect = new Rect(0, 0, options.outWidth, options.outHeight);
		} catch (Exception e) {
		}
		return rect;
	}

	public static Rect getBitmapSizeByUri(Context context, Uri uri) throws FileNotFoundException {
		Rect rect = null;
		// Content URIs are measured through a stream and file URIs through their path; any other
		// scheme, including http, gives null. openInputStream throws FileNotFoundException for a
		// missing content URI.
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			InputStream stream = context.getContentResolver().openInputStream(uri);

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, options);
				rect = new Rect(0, 0, options.outWidth, options.outHeight);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		} else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			String path = uri.getPath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			rect = new Rect(0, 0, options.outWidth, options.outHeight);
		} else if (uri.getScheme().startsWith("http")) {
			// http URIs are not measured; the result stays null
		}
		return rect;
	}

	public static boolean isImageFile(final String file) {
		// matches() must cover the whole name, so only the suffix counts. Case must be all lower
		// or all upper: "a.Png" fails while "a.PNG" passes.
		return ((file != null) && file.matches(".*\\.(png|jpg|bmp|gif|jpeg|wbmp|PNG|JPG|GIF|BMP|JPEG|WBMP)"));
	}
}
