package lanrelia.control.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.samsung.android.spdfnote.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lanrelia.a.resources.DebugUtils;
import lanrelia.control.core.note.PdfBaseHelper;

/**
 * A class to manage UIL functions.
 */
public final class ImageLoaderHelper {

    private static ImageLoader imageLoader;
    private static boolean cacheEnabled = true;
    /**
     * URIs containing this marker are routed by PdfStreamDownloader to the first PdfBaseHelper
     * instance instead of being read directly.
     */
    static final String noteDirMarker = PdfBaseHelper.ANNOTATION_DIR;
    // Uris whose stream is currently being created
    static Vector<String> pendingStreamPaths = new Vector<>();

    public static void init(Context context) {
        // In debuggable builds cacheEnabled stays false, and display() copies it into every
        // options builder it makes.
        if (DebugUtils.isPropertyEnabled(0)) {
            cacheEnabled = false;
        }

        // 3 threads, LIFO order, hashed disk cache names, a memory cache of 7% of the maximum
        // heap (e.g. a 256 MiB heap gives about 17.9 MiB) and the PDF preview downloader;
        // defaults for everything else
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() * 0.07F))
                .imageDownloader(new PdfStreamDownloader(context))
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        // Runs only after the loader is configured; preview files are read later from this
        // directory.
        PdfPreviewCache.ensureCacheDir(context);
    }

    public static void removeCachedImages(String strKey) {

        // Does nothing before init() or for a null key.
        if (strKey == null || imageLoader == null) {
            return;
        }

        // remove cache disk
        imageLoader.getDiskCache().remove(strKey);

        // remove cache memory
        MemoryCache memoryCache = imageLoader.getMemoryCache();
        // Memory keys are "<uri>_<w>x<h>", so a prefix match drops every size of the URI. Keys are
        // gathered first and removed in a second pass, not while iterating keys().
        List<String> keys = new ArrayList<String>();
        for (String bmpName : memoryCache.keys()) {
            if (bmpName.startsWith(strKey)) {
                keys.add(bmpName);
            }
        }
        for (String key : keys) {
            memoryCache.remove(key);
        }
    }

    public static void clearCache() {
    	// A no-op before init().
    	if(imageLoader != null) {
            imageLoader.getDiskCache().clear();
            imageLoader.getMemoryCache().clear();
    	}
    }

    public static void display(int iconType, String URI, ImageView imageView, Object param) {
        if (imageLoader == null) {
            return;
        }

        DisplayImageOptions options = null;

        // Type 0 builds new options every call because each call carries its own param; any other
        // type than 0 or 1 leaves options null and falls back to the configured defaults.
        if (iconType == 0) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_thumbnail_00)
                    .showImageForEmptyUri(R.drawable.bg_thumbnail_00)
                    .showImageOnFail(R.drawable.bg_thumbnail_00)
                    .cacheInMemory(cacheEnabled)
                    .cacheOnDisk(cacheEnabled)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .extraForDownloader(param)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        } else if (iconType == 1) {
            // Built once and reused, with the cacheEnabled value seen at that first call.
            if (pdfIconOptions == null) {
                pdfIconOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.snote_pdf_search_pdf_icon)
                        .showImageForEmptyUri(R.drawable.bg_thumbnail_00)
                        .showImageOnFail(R.drawable.snote_pdf_search_pdf_icon)
                        .cacheInMemory(cacheEnabled)
                        .cacheOnDisk(cacheEnabled)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .build();
            }
            options = pdfIconOptions;
        }

        // An empty URI shows the empty-uri image; otherwise the loading image stays until the
        // bitmap, from the memory cache or loaded in the background, replaces it.
        imageLoader.displayImage(URI, new ImageViewAware(imageView), options);
    }
    /**
     * Setting this back to null makes the next type 1 call rebuild it with the current
     * cacheEnabled.
     */
    public static DisplayImageOptions pdfIconOptions = null;

}
