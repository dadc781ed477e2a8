package lanrelia.control.core.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.c.a.b.a.f;
import com.c.a.b.a.h;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.c.a.b.f_2;
import com.c.a.b.g_2;
import com.c.a.b.i;
import com.c.a.b.l;
import com.c.a.b.m;
import com.c.a.b.n;
import com.c.a.b.t;
import com.c.a.c.e;
import com.c.a.c.g;
import com.samsung.android.spdfnote.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lanrelia.a.resources.DebugUtils;
import lanrelia.control.core.note.PdfBaseHelper;

/**
 * A class to manage UIL functions.
 */
public final class ImageLoaderHelper {

    private static f_2 imageLoader;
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
        if (DebugUtils.isDebuggable(0)) {
            cacheEnabled = false;
        }

        i builder = new i(context);

        // thread priority
        if (builder.c != null || builder.d != null) {
            e.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        // h_2 is also passed to a_2.a() when the default executors are created below.
        builder.h_2 = 3;

        // disk cache file name generator
        com.c.a.a.a.b.b fileNameGenerator = new com.c.a.a.a.b.b();
        if (builder.o != null) {
            e.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        }
        // Because p is set here, the null check below never replaces this generator.
        builder.p = fileNameGenerator;

        // tasks processing order
        h processingType = h.LIFO;
        if (builder.c != null || builder.d != null) {
            e.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.j = processingType;

        // memory cache size
        if (builder.n != null) {
            e.c("memoryCache() and memoryCacheSize() calls overlap each other");
        }
        // Nonzero, so the memory-class fallback below is skipped; e.g. a 256 MiB max heap gives
        // about 17.9 MiB.
        builder.k = (int) (Runtime.getRuntime().maxMemory() * 0.07F);

        // Set before the defaults, so the default downloader below is never created.
        builder.q = new PdfStreamDownloader(context);

        // build the configuration with defaults for everything not set above
        if (builder.c == null) {
            builder.c = com.c.a.b.a_2.a(builder.g, builder.h_2, builder.j);
        } else {
            builder.e = true;
        }
        if (builder.d == null) {
            builder.d = com.c.a.b.a_2.a(builder.g, builder.h_2, builder.j);
        } else {
            builder.f = true;
        }
        if (builder.o == null) {
            if (builder.p == null) {
                builder.p = new com.c.a.a.a.b.b();
            }
            builder.o = com.c.a.b.a_2.a(builder.b, builder.p, builder.l, builder.m);
        }
        if (builder.n == null) {
            Context builderContext = builder.b;
            int memoryCacheSize = builder.k;
            if (memoryCacheSize == 0) {
                ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
                int memoryClass = activityManager.getMemoryClass();
                boolean largeHeap = Build.VERSION.SDK_INT >= 11
                        && (builderContext.getApplicationInfo().flags & 0x100000) != 0;
                // Reached only if the 0.07 share truncates to 0; one eighth of the memory class in
                // bytes, e.g. 128 gives 16 MiB.
                memoryCacheSize = (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
            }
            builder.n = new com.c.a.a.b.a.b(memoryCacheSize);
        }
        if (builder.i) {
            builder.n = new com.c.a.a.b.a.a_2(builder.n, new g());
        }
        if (builder.q == null) {
            builder.q = new com.c.a.b.d.a_2(builder.b);
        }
        if (builder.r == null) {
            builder.r = new com.c.a.b.b.a_2(builder.t);
        }
        if (builder.s == null) {
            builder.s = new e_2().a();
        }

        g_2 config = new g_2(builder, (byte) 0);

        imageLoader = f_2.a();
        imageLoader.a(config);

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
        imageLoader.b();
        File file = imageLoader.b.o.a(strKey);
        if (file != null && file.exists()) {
            file.delete();
        }

        // remove cache memory
        imageLoader.b();
        com.c.a.a.b.a_2 memoryCache = imageLoader.b.n;
        // Memory keys are "<uri>_<w>x<h>", so a prefix match drops every size of the URI. Keys are
        // gathered first and removed in a second pass, not while iterating a().
        List<String> keys = new ArrayList<String>();
        for (String bmpName : memoryCache.a()) {
            if (bmpName.startsWith(strKey)) {
                keys.add(bmpName);
            }
        }
        for (String key : keys) {
            memoryCache.b(key);
        }
    }

    public static void clearCache() {
    	// A no-op before init().
    	if(imageLoader != null) {
    		imageLoader.b();
            imageLoader.b.o.a();
    		imageLoader.b();
            imageLoader.b.n.b();
    	}
    }

    public static void display(int iconType, String URI, ImageView imageView, Object param) {
        if (imageLoader == null) {
            return;
        }

        d_2 options = null;

        // Type 0 builds new options every call because each call carries its own param; any other
        // type than 0 or 1 leaves options null and falls back to loader.b.r.
        if (iconType == 0) {
            e_2 builder = new e_2();
            builder.a = R.drawable.bg_thumbnail_00;
            builder.b = R.drawable.bg_thumbnail_00;
            builder.c = R.drawable.bg_thumbnail_00;
            builder.h = cacheEnabled;
            builder.i = cacheEnabled;
            builder = builder.a(Bitmap.Config.RGB_565);
            builder.n = param;
            builder.j = com.c.a.b.a.e.IN_SAMPLE_INT;
            options = builder.a();
        } else if (iconType == 1) {
            // Built once and reused, with the cacheEnabled value seen at that first call.
            if (pdfIconOptions == null) {
                e_2 builder = new e_2();
                builder.a = R.drawable.snote_pdf_search_pdf_icon;
                builder.b = R.drawable.bg_thumbnail_00;
                builder.c = R.drawable.snote_pdf_search_pdf_icon;
                builder.h = cacheEnabled;
                builder.i = cacheEnabled;
                builder = builder.a(Bitmap.Config.RGB_565);
                builder.j = com.c.a.b.a.e.IN_SAMPLE_INT;
                pdfIconOptions = builder.a();
            }
            options = pdfIconOptions;
        }

        f_2 loader = imageLoader;
        com.c.a.b.e.a_2 imageAware = new com.c.a.b.e.b(imageView);
        loader.b();
        if (imageAware == null) {
            throw new IllegalArgumentException("Wrong arguments were passed to displayImage() method (ImageView reference must not be null)");
        }
        com.c.a.b.f.a_2 listener = loader.d;
        if (options == null) {
            options = loader.b.r;
        }

        // An empty URI loads nothing: the view gets options.b's drawable (resource id first),
        // options.e, or null.
        if (TextUtils.isEmpty(URI)) {
            loader.c.b(imageAware);
            imageAware.d();
            if (options.e != null || options.b != 0) {
                Resources resources = loader.b.a;
                imageAware.a(options.b != 0 ? resources.getDrawable(options.b) : options.e);
            } else {
                imageAware.a((Drawable) null);
            }
            imageAware.d();
            return;
        }

        // target size is limited by the configured maximum or the screen size
        g_2 config = loader.b;
        DisplayMetrics displayMetrics = config.a.getDisplayMetrics();
        // A configured maximum of 0 or less falls back to the screen size.
        int maxWidth = config.b <= 0 ? displayMetrics.widthPixels : config.b;
        int maxHeight = config.c <= 0 ? displayMetrics.heightPixels : config.c;
        f targetSize = com.c.a.c.a_2.a(imageAware, new f(maxWidth, maxHeight));
        String memoryCacheKey = new StringBuilder(URI).append("_").append(targetSize.a).append("x").append(targetSize.b).toString();
        loader.c.e.put(imageAware.f(), memoryCacheKey);
        imageAware.d();

        Bitmap bitmap = loader.b.n.a(memoryCacheKey);
        // A recycled bitmap is treated as a miss and loaded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            e.a("Load image from memory cache [%s]", memoryCacheKey);
            if (options.a()) {
                n loadingInfo = new n(URI, imageAware, targetSize, memoryCacheKey, options, listener, null, loader.c.a(URI));
                t task = new t(loader.c, bitmap, loadingInfo, f_2.a(options));
                // With options.s the task runs on the calling thread; otherwise it goes to an
                // executor.
                if (options.s) {
                    task.run();
                } else {
                    l engine = loader.c;
                    engine.a();
                    engine.c.execute(task);
                }
            } else {
                com.c.a.b.c.a_2 displayer = options.q;
                displayer.a(bitmap, imageAware);
                imageAware.d();
            }
        } else {
            // While loading, options.a (resource id) wins over options.d; with neither, options.g
            // clears the view.
            if (options.d != null || options.a != 0) {
                Resources resources = loader.b.a;
                imageAware.a(options.a != 0 ? resources.getDrawable(options.a) : options.d);
            } else if (options.g) {
                imageAware.a((Drawable) null);
            }
            n loadingInfo = new n(URI, imageAware, targetSize, memoryCacheKey, options, listener, null, loader.c.a(URI));
            com.c.a.b.o task = new com.c.a.b.o(loader.c, loadingInfo, f_2.a(options));
            if (options.s) {
                task.run();
            } else {
                l engine = loader.c;
                engine.d.execute(new m(engine, task));
            }
        }
    }
    /**
     * Setting this back to null makes the next type 1 call rebuild it with the current
     * cacheEnabled.
     */
    public static d_2 pdfIconOptions = null;

}
