/*
 * Static helpers for a note canvas that shows PDF pages: they convert rectangles and points
 * between note coordinates and view pixels, size and place inserted images, decode, scale, rotate
 * and save bitmaps, set up and measure text boxes, and read device state such as rotation, phone
 * type and network. Canvas-related methods read live pan, frame start position and zoom from the
 * helper's asPdfBase() on each call. toViewRect and toNoteRect undo each other for non-text-box
 * rectangles. getCanvasSize and getViewSize fall back to getScreenSize when the page or canvas
 * reports a zero dimension, and computeImageRect builds on both.
 */
package lanrelia.control.core.clipboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.MainApp;
import lanrelia.control.core.common.ContentType;
import lanrelia.control.core.common.ContentTypes;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.core.note.canvas.CanvasMode;

/**
 * Holds only static members and is final, so it is used without instances.
 */
final public class ObjectUtil {

	private static final String TAG = "ObjectUtil";
	
	/**
	 * Fifteen fully opaque ARGB colours; the leading 0xFF byte of each is full alpha.
	 */
	private final static int []colorPalette = new int[]{
		0xFFFFFFFF, 	0xFFFDFF2B, 	0xFFFF845E, 	0xFFFC3B5A, 	0xFFFF48C7, 
		0xFFCB86FE,	0xFF38A8FC, 	0xFF3567FF, 	0xFF12CE78, 	0xFF00952E,
		0xFF02672B, 	0xFFA6A6A6, 	0xFF737373, 	0xFF313131, 	0xFF131313 
	};
	/**
	 * Seven colours, the same length as gradientPositions, whose first and last entries are equal.
	 */
	private final static int []gradientColors = new int[]{
		0xFFFF0000, 	0xFFFFFF00, 	0xFF00FF00, 	0xFF00FFFF, 	0xFF0000FF, 
		0xFFFF00FF, 	0xFFFF0000
	};
	/**
	 * Stops rise in steps of 0.17 from 0 to 0.85, then end at 1.0.
	 */
	private final static float []gradientPositions = new float[]{
		0.0f, 0.17f, 0.34f, 0.51f, 0.68f, 0.85f, 1.0f
	};
	
	private static HashMap<String, Float> sizeCache = new HashMap<String, Float>();
	private static HashMap<String, Float> scaleCache = new HashMap<String, Float>();
	
	/**
	 * Maps a note-space rectangle to view pixels by subtracting pan, scaling by the given zoom and
	 * adding the frame start; e.g. left 100, pan.x 20, zoom 2, start.x 10 gives (100-20)*2+10 =
	 * 170. A null pan or start position counts as the origin, and a new RectF is returned.
	 */
	public final static RectF toViewRect(RectF viewRect, PdfBaseHelper pdf, float zoom){
		RectF pdfZoomRect = new RectF();
		pdfZoomRect.left = viewRect.left;
		pdfZoomRect.top = viewRect.top;
		pdfZoomRect.right = viewRect.right;
		pdfZoomRect.bottom = viewRect.bottom;
		PointF pan = pdf.asPdfBase().surfaceView.getPan();
		PointF startPos = pdf.asPdfBase().surfaceView.getFrameStartPosition();
		if(startPos == null)
			startPos = new PointF(0f, 0f);
		
		if(pan == null)
			pan = new PointF(0f, 0f);
		
		pdfZoomRect.left = ((viewRect.left - pan.x) * zoom) + startPos.x;
		pdfZoomRect.right = ((viewRect.right - pan.x) * zoom) + startPos.x;
		pdfZoomRect.top = ((viewRect.top - pan.y) * zoom) + startPos.y;
		pdfZoomRect.bottom = ((viewRect.bottom - pan.y) * zoom) + startPos.y;
		
		return pdfZoomRect;
	}	
	
	/**
	 * Rotation 0 or 180 counts as portrait; this is rotation from the display's natural
	 * orientation, not a width-versus-height test.
	 */
	public static boolean isPortrait(Context context){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display diplay = windowManager.getDefaultDisplay();
		
		switch(diplay.getRotation()){
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			return true;
			
		default:
			Logger.logDebug(TAG, "Screen direction has been rotated");
			return false;

		}
	}
	
	/**
	 * Any phone type other than PHONE_TYPE_NONE counts as a phone device.
	 */
	public static boolean isPhoneDevice(Context context){
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = tManager.getPhoneType();
		
		switch(phoneType){
		case TelephonyManager.PHONE_TYPE_NONE:
			return false;
			
		default:
			return true;
		}
	}
	
	/**
	 * Decodes only the header with inJustDecodeBounds, so no pixels are allocated; the file is an
	 * image when the decoder recognised a MIME type, and a null path gives false.
	 */
	public static boolean isImageFile(String filePath){
		boolean result = false;
		
		if(filePath !=  null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			
			if(options.outMimeType != null)
				result = true;
		}
		
		return result;
	}
	
	/**
	 * instanceof is false for null, so this holds only in text mode with a SpenControl present.
	 */
	public static  boolean isTextModeControl(PdfBaseHelper pdf){
		CanvasHelper helper = pdf.asPdfBase();
		if(helper.canvasMode == CanvasMode.CANVAS_MODE_TEXT && helper.getControl() != null && helper.getControl() instanceof SpenControl)
			return true;
		
		return false;
	}
	
	/**
	 * Checks the character just before the cursor, treating cursor 0 as the end of the text; e.g.
	 * text "abc" with cursor 0 looks at 'c' and returns " " + html. A preceding space or newline,
	 * or empty text, returns html unchanged.
	 */
	public static String prependSpaceIfNeeded(SpenObjectTextBox box, String html, boolean isLink){
		String text = box.getText();
		if(text != null && text.length() != 0){
			int pos = box.getCursorPos();
			if(pos == 0)
				pos = box.getText().length();
			
			if(pos != 0){
				String tempString = text.substring(pos - 1, pos);
				if(tempString != null && tempString.length() != 0)
					if(tempString.endsWith(" ") || tempString.endsWith("\n"))
						return html;
					else
						return " " + html;
			}
		}
		
		return html;
	}
	
	/**
	 * Splits text at each token and collects the value of every src="..." attribute; null text
	 * gives null.
	 */
	public static String[] extractImageSources(String text, String token){
		if(text == null)
			return null;
		
		// The count starts at one and each search begins at pos + 1, so a token at index 0 is not
		// counted. E.g. for A<img src="p.png"> with token <img, the token at index 1 makes count
		// 2.
		int count = 0;
		int pos = 0;
		do{
			count++;
			pos = text.indexOf(token, pos + 1);
		}while(pos != -1);
			
		String imageSrcElementArray[] = new String[count];
		int startPos = 0;
		int endPos = -1;
		
		// divide the text into imageSrcElementArray to parse each element
		for(int i = 0; i < count; i++){
			endPos = text.indexOf(token, startPos);
			if(endPos == -1)
				imageSrcElementArray[i] = text.substring(startPos).trim();
			else
				imageSrcElementArray[i] = text.substring(startPos, endPos).trim();
			
			// Only one character past the token start is skipped, so later pieces keep the rest of
			// the token; in the example the second piece is img src="p.png">.
			startPos = endPos + 1;
		}
		ArrayList<String> srcList = new ArrayList<String>();
		for(int i = 0; i < count; i++){
			int imgStart = imageSrcElementArray[i].indexOf("src=\"", 0);
			int imgEnd = imageSrcElementArray[i].indexOf("\"", imgStart + "src=\"".length());
			// Pieces with no src=" or no closing quote are skipped, and empty paths are dropped
			// below, so the result can be shorter than count or empty.
			if(imgStart == -1 || imgEnd == -1)
				continue;
			
			String srcPath = imageSrcElementArray[i].substring(imgStart + "src=\"".length(), imgEnd).trim();
			if(srcPath != null && srcPath.length() > 0)
				srcList.add(srcPath);
		}
		
		count = 0;
		String[] imageSources = new String[srcList.size()]; 
		for(String src : srcList){
			imageSources[count] = src;
			count++;
		}
		
		return imageSources;
	}
	
	/**
	 * Height is the rounded top and bottom margins plus line spacing from each
	 * LineSpacingParagraphInfo. Percent spacing is multiplied by the font size at the cursor,
	 * other spacing is added as is; e.g. margins 5+5, font 20 and a percent spacing of 1.5 give
	 * 10+30 = 40. A null box gives 0.
	 */
	public static int getTextBoxHeight(SpenObjectTextBox textBox){
		if(textBox == null)
			return 0;

		int height = Math.round(textBox.getTopMargin() + textBox.getBottomMargin());
		// Stays 0 when no FontSizeSpanInfo covers the cursor, so percent spacing then adds
		// nothing.
		float baseSize = 0f;
		
		ArrayList<SpenObjectTextBox.TextSpanInfo> spanInfoList = textBox.findSpans(textBox.getCursorPos(), textBox.getCursorPos());	
		if(spanInfoList != null)
		for(SpenObjectTextBox.TextSpanInfo tempSpanInfo : spanInfoList)
			if(tempSpanInfo instanceof SpenObjectTextBox.FontSizeSpanInfo){
				SpenObjectTextBox.FontSizeSpanInfo fontSizeSpanInfo = (SpenObjectTextBox.FontSizeSpanInfo)tempSpanInfo;
				baseSize = fontSizeSpanInfo.fontSize;
				break;
			}
		
		ArrayList<SpenObjectTextBox.TextParagraphInfo> pararaphList = textBox.getParagraph();
		
		if(pararaphList != null)
		for(SpenObjectTextBox.TextParagraphInfo tempParaInfoList : pararaphList){
			if(tempParaInfoList instanceof SpenObjectTextBox.LineSpacingParagraphInfo){
				if(((SpenObjectTextBox.LineSpacingParagraphInfo)tempParaInfoList).type == SpenSettingTextInfo.LINE_SPACING_TYPE_PERCENT){
					// The compound assignment to an int truncates each added amount.
					height += ((SpenObjectTextBox.LineSpacingParagraphInfo)tempParaInfoList).lineSpacing * baseSize;
				}else{
					height += ((SpenObjectTextBox.LineSpacingParagraphInfo)tempParaInfoList).lineSpacing;
				}
			}
		}
		
		return height;
	}
	
	/**
	 * Centres the image on the canvas with its longer side 2 * maxSize, maxSize being a third of
	 * the shorter view side times zoom. E.g. view 900x1200, zoom 2 gives 600; canvas 1000x1600
	 * centres at (500,800); a 400x200 image gives (-100,500,1100,1100).
	 */
	public static RectF computeImageRect(Context context, Bitmap image, PdfBaseHelper pdf){
		int width = image.getWidth();
		int height = image.getHeight();
		float ratio = pdf.asPdfBase().getZoomRatio();
		// A zero or negative zoom is treated as 1 so the size stays positive.
		if(ratio <= 0)
			ratio = 1.0f;
		
		Point screenSize = getCanvasSize(context, pdf);
		Point viewSize = getViewSize(context, pdf);
		// Integer division: a view side that is not a multiple of three loses its remainder.
		int maxSize = (int)(((viewSize.x > viewSize.y) ? viewSize.y / 3 : viewSize.x / 3) * ratio);
		int startX = screenSize.x / 2;
		int startY = screenSize.y / 2;
		
		RectF rect = null;
		if(width > height){
			rect = new RectF(startX - maxSize, startY - maxSize * height / width, startX + maxSize, startY + maxSize * height / width);
		}else{
			rect = new RectF(startX - maxSize * width / height, startY - maxSize, startX + maxSize * width / height, startY + maxSize);
		}
		
		// Moves the rectangle so a negative top or left becomes 0, with the absolute value of the
		// other edge as the other coordinate; the example above ends at left 0, top 500.
		if(rect.top < 0)
			rect.offsetTo(Math.abs(rect.left), 0);
		
		if(rect.left < 0)
			rect.offsetTo(0, Math.abs(rect.top));
		
		return rect;
	}
	
	/**
	 * Pushes rect back inside size with a 1 dp margin, modifying it in place; the four checks run
	 * in order, so each sees the result of the one before.
	 */
	public static void keepRectOnScreen(Rect rect, Point size){
		// The application context supplies the density for the margin, so no caller context is
		// needed.
		Context context = MainApp.getAppContext();
		int margin = (int) dpToPx(context, 1f);
		
		if(rect.left < 0)
			rect.offsetTo(margin, Math.abs(rect.top));
		
		if(rect.top < 0)
			rect.offsetTo(Math.abs(rect.left), margin);
		
		if(rect.right > size.x)
			rect.offsetTo(size.x - rect.width() - margin, Math.abs(rect.top));
		
		if(rect.bottom > size.y)
			rect.offsetTo(Math.abs(rect.left),  size.y - rect.height() - margin);
	}
	
	/**
	 * Within bounds means left lies in 0..size.x and top in 0..size.y minus half the height; e.g.
	 * size.y 1000 and height 100 give a limit of 950, so top 960 fails.
	 */
	public static boolean isWithinTextBoundary(RectF objectRect, Point size){
		int y = Math.round(size.y - (objectRect.height() / 2.0f));
		
		if(objectRect.left < 0 || objectRect.left > size.x || objectRect.top < 0 || objectRect.top > y){
			Logger.logDebug(TAG, "checkTextBoundary() return false");
			return false;
		}
		
		Logger.logDebug(TAG, "checkTextBoundary() return true");
		return true;
	}
	
	/**
	 * Only the EXIF 90, 180 and 270 orientations rotate; any other value leaves the bitmap as is.
	 * A rotation returns a new bitmap without recycling the input, and any exception, such as an
	 * unreadable file, is printed and the input returned.
	 */
	public static Bitmap rotateByExif(String filePath, Bitmap bmp){
		int rotation = 0;
		
		try{
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotation = 90;
			else if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotation = 180;
			else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotation = 270;
			
			if(rotation != 0){
				Matrix mat = new Matrix();
				mat.setRotate(rotation, bmp.getWidth(), bmp.getHeight());
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	/**
	 * A null context falls back to the application context; the size is that of the default
	 * display in its current rotation.
	 */
	private static Point getScreenSize(Context context){
		Point size = new Point();
		if(context == null){
			Logger.logDebug(TAG, "getSizefromService, get context again");
			context = MainApp.getAppContext();
		}
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		display.getSize(size);
		
		return size;
	}
	
	/**
	 * A zero width or height from the canvas means the whole screen size is used instead.
	 */
	public static Point getCanvasSize(Context context, PdfBaseHelper pdf){
		Point size = new Point();

		size.x = pdf.asPdfBase().getCanvasWidth();
		size.y = pdf.asPdfBase().getCanvasHeight();
		
		if(size.x == 0 || size.y == 0)
			size = getScreenSize(context);
		
		return size;
	}
	
	/**
	 * With no page size, the screen size is swapped when not portrait, so the fallback is in
	 * rotation-0 order; e.g. 1920x1080 becomes 1080x1920.
	 */
	public static Point getViewSize(Context context, PdfBaseHelper pdf){
		Point size = new Point();
		size.x = pdf.getPageWidth();
		size.y = pdf.getPageHeight();
		
		if(size.x == 0 || size.y == 0){
			size = getScreenSize(context);
			
			if(!isPortrait(context)){
				size.set(size.y, size.x);
			}
		}
		
		return size;
	}
	
	/**
	 * fileName must contain '/', since its directory is taken from the part before the last slash;
	 * e.g. "cache/a.png" needs directory "cache", while "a.png" returns false. Missing directories
	 * are created and an existing file is deleted first.
	 */
	public static boolean saveBitmap(Bitmap bmp, String fileName, Bitmap.CompressFormat format, int quality){

        if(bmp == null || bmp.isRecycled())
            return false;

        String dirPath = null;
        if(fileName != null && fileName.length() != 0)
            dirPath = fileName.contains("/") ? fileName.substring(0, fileName.lastIndexOf("/")) : null;

        if(dirPath == null)
            return false;

        final File dir = new File(dirPath);
        if(!dir.exists())
            if(!dir.mkdirs()){
                return false;
            }

        File bitmap = new File(fileName);
        if(bitmap.exists()){
            if(!bitmap.delete()){
                return false;
            }
        }

        boolean result;
        FileOutputStream out = null;
        try{
            out = new FileOutputStream(bitmap);
            boolean compressed = bmp.compress(format, quality, out);
            out.flush();
            // The result is the compress outcome; a write or close failure turns it false.
            result = compressed;
        }catch(FileNotFoundException e){
            e.printStackTrace();
            result = false;
        }catch(IOException e){
            e.printStackTrace();
            result = false;
        }finally{
            if(out != null)
                try{
                    out.close();
                }catch(IOException e){
                    e.printStackTrace();
                    result = false;
                }
        }

        return result;
    }

	/**
	 * Caps the longer side at 5000 px with the aspect ratio kept; e.g. 6000x8000 scales by 0.625
	 * to 3750x5000. A square image goes through the height branch.
	 */
	public static Bitmap limitBitmapSize(Bitmap bmp){
		
		Matrix mat = new Matrix();
		float width = bmp.getWidth();
		float height = bmp.getHeight();
		float scaleRatio;
		
		if(height > 5000 && height >= width){
			scaleRatio = 5000 / height;
		
		}else if(width > 5000){
			scaleRatio = 5000 / width;
			
		}else{
			return bmp;
		}
		
		mat.postScale(scaleRatio, scaleRatio);
		
		Bitmap scaledBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
		// The input is recycled once a scaled copy exists, so callers must use only the returned
		// bitmap; an unscaled input is returned as is, not recycled.
		bmp.recycle();
		
		return scaledBmp;
	}
	
	/**
	 * Same capping as limitBitmapSize, but the limit is 10% of the longer screen side; e.g. a
	 * 1080x1920 screen gives 192 px. The input is recycled when scaled.
	 */
	public static Bitmap scaleToThumbnailSize(Context context, Bitmap bmp){
		
		int defaultThumbnailSize;
		Point screenSize = getScreenSize(context);
		if(screenSize.x > screenSize.y){
			defaultThumbnailSize = (int) (screenSize.x * 0.1);
		}else{
			defaultThumbnailSize = (int) (screenSize.y * 0.1);
		}				

		Matrix mat = new Matrix();
		float width = bmp.getWidth();
		float height = bmp.getHeight();
		float scaleRatio;
		
		if(height > defaultThumbnailSize && height >= width){
			scaleRatio = defaultThumbnailSize / height;
		
		}else if(width > defaultThumbnailSize){
			scaleRatio = defaultThumbnailSize / width;
			
		}else{
			return bmp;
		}
		
		mat.postScale(scaleRatio, scaleRatio);
		
		Bitmap scaledBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
		bmp.recycle();
		
		return scaledBmp;
	}
	
	/**
	 * Images under 720 px on both sides decode at full size. Otherwise the longer side becomes 720
	 * and the other is scaled by integer division, at least 1. E.g. 3000x2000 targets 720x480,
	 * decodes with inSampleSize 4 to about 750x500, then resizes to exactly 720x480.
	 */
	public static Bitmap decodeScaledBitmap(String filePath){
		Bitmap scaled = null;
		Bitmap origin = null;
		int maxBitmapsize = 720;

		if(filePath != null){
			
			BitmapFactory.Options originOpt = new BitmapFactory.Options();
			originOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, originOpt);
			
			int originWidth = originOpt.outWidth;
			int originHeight = originOpt.outHeight;
			int scaledWidth = 0;
			int scaledHeight = 0;
			
			// Non-positive bounds mean the header could not be read, so null is returned before
			// any full decode.
			if(originWidth <= 0 || originHeight <= 0)
				return null;
			
			BitmapFactory.Options scaleOpt = new BitmapFactory.Options();
			
			if(originWidth < maxBitmapsize && originHeight < maxBitmapsize){
				origin = BitmapFactory.decodeFile(filePath);
				scaled = origin;
			}else{
				if(originWidth >= originHeight){
					scaledWidth = maxBitmapsize;
					scaledHeight = originHeight * maxBitmapsize / originWidth;
					scaledHeight = (scaledHeight == 0) ? 1 : scaledHeight;
	
					// inSampleSize is the whole ratio of the longer side to 720, so the decoded
					// bitmap is still at least as large as the target before createScaledBitmap.
					scaleOpt.inSampleSize = originWidth / maxBitmapsize;
				}else{
					scaledHeight = maxBitmapsize;
					scaledWidth = originWidth * maxBitmapsize /originHeight;
					scaledWidth = (scaledWidth == 0) ? 1 : scaledWidth;
	
					scaleOpt.inSampleSize = originHeight / maxBitmapsize;
				}
				
				origin = BitmapFactory.decodeFile(filePath, scaleOpt);
				if(origin != null){
					scaled = Bitmap.createScaledBitmap(origin, scaledWidth, scaledHeight, true);
				}else{
					scaled = null;
				}
			}
		}
		
		return scaled;
	}

	/**
	 * Returns null when external storage gives no cache directory or it cannot be created.
	 */
	private static String getExternalCachePath(Context context){
		String path = null;
		File tempFile = context.getExternalCacheDir();
		if(tempFile == null){
			Logger.logError(TAG, "External cache directory is not available now");
			return null;

		}else if(!tempFile.exists() && !tempFile.mkdir()){
			Logger.logError(TAG, "Failed to create external cache directory");
			
		}else{
			path = tempFile.toString();
		}
	
		
		return path;
	}
	
	/**
	 * True when the file is gone afterwards, whether it was deleted or never existed; false for a
	 * null path or a failed delete.
	 */
	public static boolean deleteFile(String filePath){
		boolean result = false;
		if(filePath != null){
			File file = new File(filePath);
			result = true;
			if(file.exists()){
				result = file.delete();
			}
		}
		
		return result;
	}
	
	/**
	 * The fixed name means every call returns the same path, so a later write replaces the earlier
	 * file.
	 */
	public static String getObjectFilePath(Context context){
		String path = getExternalCachePath(context);
		
		return path == null ? null : (path + "/objectFile");
	}

    public static SpenObjectBase findObjectBase(PdfBaseHelper pdf, int pageIndex){
        if(pdf.asPdfBase().getControl() == null)
            return null;

        return null;
    }
	
	/**
	 * Fixed PNG name under the external cache, shared by every caller.
	 */
	public static String getThumbnailPath(Context context){
		String path = getExternalCachePath(context);
		
		return path == null ? null : path + "/thumbnailFile.png";
	}
	
	/**
	 * Parses both strings as decimals and divides under DECIMAL32 (7 digits, half-even), so "1" by
	 * "3" gives 0.3333333 instead of throwing on a non-terminating quotient. A zero divisor throws
	 * ArithmeticException and non-numeric text NumberFormatException.
	 */
	public static float divideToFloat(String a, String b, int c){
		
		BigDecimal bigA = new BigDecimal(a);
		BigDecimal bigB = new BigDecimal(b);
		
		return bigA.divide(bigB, MathContext.DECIMAL32).floatValue();
	}
	
	/**
	 * Undoes toViewRect using the helper's current zoom; e.g. 170 with start.x 10, zoom 2 and
	 * pan.x 20 gives (170-10)/2+20 = 100.
	 */
	public static RectF toNoteRect(RectF rect, boolean isTextBox, PdfBaseHelper pdf){
		RectF zoomRect = new RectF();
		PointF pan = pdf.asPdfBase().surfaceView.getPan();
		PointF startPos = pdf.asPdfBase().surfaceView.getFrameStartPosition();
		float zoom = pdf.asPdfBase().getZoomRatio();
		if(startPos == null)
			startPos = new PointF(0f, 0f);
		
		if(pan == null)
			pan = new PointF(0f, 0f);
		
		// Text-box rectangles skip the frame start subtraction and are only unzoomed and panned.
		if(isTextBox){
			zoomRect.left = (rect.left / zoom) + pan.x;
			zoomRect.right = (rect.right / zoom) + pan.x;
			zoomRect.top = (rect.top / zoom) + pan.y;
			zoomRect.bottom = (rect.bottom / zoom) + pan.y;		
		}else{
			zoomRect.left = ((rect.left - startPos.x) / zoom) + pan.x;
			zoomRect.right = ((rect.right - startPos.x) / zoom) + pan.x;
			zoomRect.top = (((rect.top - startPos.y)) / zoom) + pan.y;
			zoomRect.bottom = (((rect.bottom - startPos.y)) / zoom) + pan.y;
		}
		
		return zoomRect;		
	}
	/**
	 * Overwrites p itself and returns it; no frame start is applied. E.g. (200,100) with zoom 2
	 * and pan (10,0) becomes (110,50).
	 */
	public static PointF toNotePoint(PointF p, PdfBaseHelper pdf){
		PointF pan = pdf.asPdfBase().surfaceView.getPan();

		float zoom = pdf.asPdfBase().getZoomRatio();
		if(pan == null)			
			pan = new PointF(0f, 0f);

		p.x = (p.x / zoom) + pan.x;
		p.y = (p.y / zoom) + pan.y;
		return p;
	}	
	/**
	 * Same conversion as toNotePoint with the arguments in the other order; p is changed in place.
	 */
	public static PointF toNotePointInPlace(PdfBaseHelper pdf, PointF p){
		PointF pan = pdf.asPdfBase().surfaceView.getPan();
		float zoom = pdf.asPdfBase().getZoomRatio();
		if(pan == null)			
			pan = new PointF(0f, 0f);

		p.x = (p.x / zoom) + pan.x;
		p.y = (p.y / zoom) + pan.y;
		return p;
	}
	
	public static Rect getScreenRect(Context context){
		Point point = getScreenSize(context);
		return new Rect(0, 0, point.x, point.y);
	}
	
	/**
	 * Multiplies by the display density; at density 2.0, 1 dp is 2 px.
	 */
	public static float dpToPx(Context context, float dp){
		Resources res = context.getResources();
		float density = res.getDisplayMetrics().density;
		
		return density * dp;
	}

	/**
	 * A base size of 50 follows the zoom; zoom 1.5 gives 75.
	 */
	public static float getScaledDefaultSize(PdfBaseHelper pdf) {
		float size = 50.0f;
		float scale= pdf.asPdfBase().getZoomRatio();
		return size*scale;
	}	
	
	
	/**
	 * Returns 1 for Wi-Fi, 2 for mobile data, -10 for airplane mode, 3 for roaming and -100
	 * otherwise. The checks run in that order, so Wi-Fi wins when both connections are up.
	 */
	public static int getNetworkState(Context context) {
		if (Common.isWifiConnected(context)) {
            return 1;
        }
		
		if (Common.isMobileConnected(context)) {
            return 2;
        }
		
		if(isAirplaneModeOn(context)){
			return -10;
		}

		
		TelephonyManager mConnectivity = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(mConnectivity.isNetworkRoaming()){
			return 3;
		}
		
		return -100;
	}	
	
	/**
	 * Any non-zero setting counts as on; an exception while reading it leaves the result false.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static boolean isAirplaneModeOn(Context context) {
		boolean isEnabled = false;
		try {
			isEnabled = Settings.System.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEnabled;
	}
	
	
	
	/**
	 * Reads image.getRect() as the old bounds, so it must be called before the image's rect is
	 * changed. Start values shift by how far the left and top edges moved, and end values keep
	 * their distance from the right and bottom edges. E.g. old left 100, right 300, startX 110,
	 * endX 290, new left 150, right 400 give startX 160 and endX 390.
	 */
	public static void updateImageBounds(SpenObjectImage image, RectF rect){
		RectF tmpRect = image.getRect();
		int startX = image.getSorDataInt("startX");
		int startY = image.getSorDataInt("startY");
		int endX = image.getSorDataInt("endX");
		int endY = image.getSorDataInt("endY");
		
		// Each coordinate is cast to int before subtracting, so fractions are truncated.
		startX = startX + (int)rect.left - (int)tmpRect.left;
		startY = startY + (int)rect.top - (int)tmpRect.top;
		endX = (int)rect.right - ((int)tmpRect.right - endX);
		endY = (int)rect.bottom - ((int)tmpRect.bottom - endY);
			

		image.setSorDataInt("startX", startX);
		image.setSorDataInt("startY", startY);
		image.setSorDataInt("endX", endX);
		image.setSorDataInt("endY", endY);
	}
	
	/**
	 * Maps the stored "Type" extra to a ContentType; an index outside ContentTypes.values or a
	 * null object gives TYPE_NONE. An entry equal to TYPE_NONE is accepted only when getType() is
	 * 1.
	 */
	public static ContentType getObjectType(SpenObjectBase object){
		if (object == null)
			return ContentType.TYPE_NONE;
		
		int etype = object.getExtraDataInt("Type");
		boolean isValid = false;
		if (etype >= 0 && etype < ContentTypes.values.length) {
			isValid = ContentTypes.values[etype].code != ContentType.TYPE_NONE.code || object.getType() == 1;
		}
		
		if (isValid) {
			etype = object.getExtraDataInt("Type");
			// A stored 0 on an object whose getType() is 1 is written back as TYPE_STROKE_COMMON,
			// so the object is changed and later calls read the new code.
			if (etype == 0 && object.getType() == 1) {
				object.setExtraDataInt("Type", ContentType.TYPE_STROKE_COMMON.code );
				etype = ContentType.TYPE_STROKE_COMMON.code;
			}
			return ContentTypes.values[etype];
		}
		return ContentType.TYPE_NONE;
	}
	
	/**
	 * Fills only missing spans and paragraphs, each covering the whole text from 0 to its length,
	 * using the canvas's current text settings. The cursor is then moved to the end of the text.
	 */
	public static void initTextSpans(PdfBaseHelper pdf, SpenObjectTextBox textBox){
		SpenSettingTextInfo textInfo = null;
		int endPos = (textBox.getText() != null) ? textBox.getText().length() : 0;
				
		textInfo = pdf.asPdfBase().getCurrentTextInfo();
		
		//Set initial Font Span
		if(textBox.getSpan() == null){
			if(textInfo == null){
				textInfo = new SpenSettingTextInfo();

				// With no current settings, the default size is scaled by canvas width over 200;
				// e.g. width 1000 makes it five times larger.
				textInfo.size = (float) (textInfo.size * (pdf.asPdfBase().surfaceView.getCanvasWidth() / 200.0));	
			}
			
			ArrayList<SpenObjectTextBox.TextSpanInfo> spanList = new ArrayList<SpenObjectTextBox.TextSpanInfo>();
			
			SpenObjectTextBox.FontSizeSpanInfo tempFontSizeSpanInfo = new SpenObjectTextBox.FontSizeSpanInfo();
			tempFontSizeSpanInfo.startPos = 0;
			tempFontSizeSpanInfo.endPos = endPos;
			tempFontSizeSpanInfo.fontSize = textInfo.size;
			spanList.add(tempFontSizeSpanInfo);
			
			SpenObjectTextBox.ForegroundColorSpanInfo tempForegroundColorSpanInfo = new SpenObjectTextBox.ForegroundColorSpanInfo();
			tempForegroundColorSpanInfo.startPos = 0;
			tempForegroundColorSpanInfo.endPos = endPos;
			tempForegroundColorSpanInfo.foregroundColor = textInfo.color;
			spanList.add(tempForegroundColorSpanInfo);
			
			SpenObjectTextBox.BoldStyleSpanInfo tempBoldStyleSpanInfo = new SpenObjectTextBox.BoldStyleSpanInfo();
			tempBoldStyleSpanInfo.startPos = 0;
			tempBoldStyleSpanInfo.endPos = endPos;
			tempBoldStyleSpanInfo.isBold = ((textInfo.style & SpenSettingTextInfo.TEXT_STYLE_BOLD) == SpenSettingTextInfo.TEXT_STYLE_BOLD) ? true : false;
			spanList.add(tempBoldStyleSpanInfo);
			
			SpenObjectTextBox.ItalicStyleSpanInfo tempItalicStyleSpanInfo = new SpenObjectTextBox.ItalicStyleSpanInfo();
            tempItalicStyleSpanInfo.startPos = 0;
            tempItalicStyleSpanInfo.endPos = endPos;
            tempItalicStyleSpanInfo.isItalic = ((textInfo.style & SpenSettingTextInfo.TEXT_STYLE_ITALIC)== SpenSettingTextInfo.TEXT_STYLE_ITALIC) ? true : false;
            spanList.add(tempItalicStyleSpanInfo);
            
            SpenObjectTextBox.UnderlineStyleSpanInfo tempUnderlineStyleSpanInfo = new SpenObjectTextBox.UnderlineStyleSpanInfo();
            tempUnderlineStyleSpanInfo.startPos = 0;
            tempUnderlineStyleSpanInfo.endPos = endPos;
            tempUnderlineStyleSpanInfo.isUnderline = ((textInfo.style & SpenSettingTextInfo.TEXT_STYLE_UNDERLINE) == SpenSettingTextInfo.TEXT_STYLE_UNDERLINE)? true : false;
            spanList.add(tempUnderlineStyleSpanInfo);
            
            SpenObjectTextBox.FontNameSpanInfo tempFontNameSpanInfo = new SpenObjectTextBox.FontNameSpanInfo();
            tempFontNameSpanInfo.startPos = 0;
            tempFontNameSpanInfo.endPos = endPos;
            tempFontNameSpanInfo.fontName = textInfo.font;
            spanList.add(tempFontNameSpanInfo);
			
			SpenObjectTextBox.TextDirectionSpanInfo tempTextDirectionSpanInfo = new SpenObjectTextBox.TextDirectionSpanInfo();
			tempTextDirectionSpanInfo.textDirection = (char) textInfo.direction;
			tempTextDirectionSpanInfo.startPos = 0;
			tempTextDirectionSpanInfo.endPos = endPos;
			spanList.add(tempTextDirectionSpanInfo);
			
			textBox.setSpan(spanList); 
		}
		
		// This textInfo may be the scaled default built above when spans were also missing.
		if(textBox.getParagraph() == null){
			//Set initial Paragraph Span
			if(textInfo == null){
				//if textInfo is null, using default info.
				textInfo = new SpenSettingTextInfo();
			}
			
			ArrayList<SpenObjectTextBox.TextParagraphInfo> paragraphList= new ArrayList<SpenObjectTextBox.TextParagraphInfo>();

			SpenObjectTextBox.AlignParagraphInfo tempAlignParagraphInfo = new SpenObjectTextBox.AlignParagraphInfo();
			// A negative alignment is clamped to 0.
			tempAlignParagraphInfo.align = (textInfo.align < 0) ? 0 : textInfo.align;
            tempAlignParagraphInfo.startPos = 0;
            tempAlignParagraphInfo.endPos = endPos;
            paragraphList.add(tempAlignParagraphInfo);
            
            SpenObjectTextBox.LineSpacingParagraphInfo tempLineSpacingParagraphInfo = new SpenObjectTextBox.LineSpacingParagraphInfo();
            tempLineSpacingParagraphInfo.type = textInfo.lineSpacingType;
            tempLineSpacingParagraphInfo.lineSpacing = textInfo.lineSpacing;
            tempLineSpacingParagraphInfo.startPos = 0;
            tempLineSpacingParagraphInfo.endPos = endPos;
            paragraphList.add(tempLineSpacingParagraphInfo);
			
			textBox.setParagraph(paragraphList);
		}
		
		if(textBox.getText() != null)
			textBox.setCursorPos(textBox.getText().length());
		
		return;		
	}

	
	/**
	 * Delegates to Common.isNetworkConnected.
	 */
	public static boolean isConnected(Context context) {
		return Common.isNetworkConnected(context);
	}
	
	
	
}
