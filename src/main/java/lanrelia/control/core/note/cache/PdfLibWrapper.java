/*
 * Wraps a PDF editing engine for a note app: it opens a document from a file or a content Uri,
 * keeps per-page size records in pageInfos and two per-page BitSets, renders pages into bitmaps
 * through a small cache of loaded pages, writes page JPEGs, queues overlay-image and embedded-file
 * edits, and saves. restoreState has to run first, because it sets context, pageInfos and the
 * BitSets and then opens the engine through initPdfEngine. Rendering and JPEG export share
 * cacheEntries, which is guarded by its own lock, and PageLock.state counts how many users an
 * entry has. Overlay and embedded-file edits only queue items on the engine's save session, and
 * they reach the file in savePdfAndReload.
 */
package lanrelia.control.core.note.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseArray;

import com.pelveno.core.PdfExporter;
import com.pelveno.core.ContentItem;
import com.pelveno.core.EmbeddedFileLookup;
import com.pelveno.core.FloatRect;
import com.pelveno.core.ItemCollection;
import com.pelveno.core.ItemType;
import com.pelveno.core.PdfDictionary;
import com.pelveno.core.PdfName;
import com.pelveno.core.PdfObjects;
import com.pelveno.core.PdfStream;
import com.pelveno.core.RenderOptions;
import com.pelveno.core.ResourceEntry;
import com.pelveno.core.ResourceMap;
import com.pelveno.core.SerialStore;
import com.pelveno.core.TempFileStorage;
import com.pelveno.core.model.error.BadCatalogException;
import com.pelveno.core.model.error.DamagedException;
import com.pelveno.core.model.error.DrmException;
import com.pelveno.core.model.error.EncryptedException;
import com.b.a.a.error.InvalidPageException;
import com.pelveno.core.model.error.OpenFileException;
import com.b.a.a.error.PageController;
import com.b.a.a.error.PasswordRequiredException;
import com.b.a.a.geometry.IntPoint;
import com.b.a.a.geometry.XYRect;
import com.b.a.print.PdfEditor;
import com.b.a.print.ToolkitSession;
import lanrelia.a.log.Logger;
import lanrelia.a.resources.RemovableStorageUtil;
import lanrelia.control.core.common.LastErrorHolder;
import lanrelia.control.core.common.SpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Vector;

public final class PdfLibWrapper implements Payload
{
  /**
   * Static, so it is shared by every instance. It becomes true only when an open throws
   * EncryptedException and false after a successful open; other failures leave it as it was.
   */
  private static boolean lockedPdfFile;
  /**
   * Multiplies the screen size when canvasSize is first computed in getPdfPageDocRect;
   * restoreState copies it from params.zoom, and 1.0 leaves the screen size unchanged.
   */
  public float canvasSizeRatio;
  /**
   * Null before initPdfEngine succeeds and again after closePdfEngine; initPdfEngine opens a new
   * engine only while this is null.
   */
  private PdfEditor engine;
  /**
   * While the engine is open, this holder gets the wrapper as its payload; closePdfEngine clears
   * that link.
   */
  private PageInfoHolder owner;
  private ParcelFileDescriptor fileDescriptor;
  /**
   * Computed once on the first getPdfPageDocRect call that needs it and then reused for every
   * page; neither reopenWithFile nor closePdfEngine resets it.
   */
  private Point canvasSize;
  /**
   * Output paths that createPdfImageFile is writing right now, so two calls for the same path do
   * not both render.
   */
  private Vector<String> pathsInProgress = new Vector<String>();
  /**
   * Loaded pages keyed by zero-based page index. The map object is also the lock that covers
   * lookup, eviction and loading in getPageCacheEntry and closePdfEngine.
   */
  public final SparseArray<PageLock> cacheEntries = new SparseArray<PageLock>();
  public Context context;
  /**
   * Keyed by zero-based page index. Each record holds the original size, the canvas-scaled doc
   * size and cached image and thumbnail paths; records come from the saved buffer or are created
   * lazily by getPdfOriginalPageRect.
   */
  public SparseArray<PageSize> pageInfos;
  /**
   * When this is -1 initPdfEngine does not replace it with the engine's count, and then
   * setPageFlag and setPageState reject every index, since no index is below -1.
   */
  public int pageCount;
  public boolean largeHeap = false;
  public Uri pdfUri;
  public String password;
  public File pdfFile;
  public File imageDir;
  /**
   * Zero-based page bits restored from the params in restoreState and exported as bytes by
   * getPageFlags; the reads and writes are synchronized on this object.
   */
  public BitSet pageFlags;
  /**
   * Same layout and lifetime as pageFlags, filled from params.dirtySlices and exported by
   * getPageStates.
   */
  public BitSet pageStates;
  
  /**
   * Reopens on newPdfFile with the same Uri and password. Size records survive, so page sizes are
   * not measured again, but cached image and thumbnail paths are cleared because they were built
   * from the old imageDir.
   */
  public final boolean reopenWithFile(File newPdfFile, File newImageDir) {
    imageDir = newImageDir;
    
    // This must come first: initPdfEngine opens a new engine only when engine is null, so without
    // the close the old document would be kept.
    closePdfEngine(false);

    int i = 0;
    for (int j = pageInfos.size(); i < j; i++) {
      PageSize pageSize = pageInfos.valueAt(i);
      pageSize.imagePath = null;
      pageSize.thumbnailPath = null;
    }
    
    // The null holder together with the now-null engine makes initPdfEngine open newPdfFile;
    // pdfFile is replaced inside that call.
    if (!initPdfEngine(null, pdfUri, newPdfFile, password, false))
    {
      Logger.logError("PdfLibWrapper", "adjustHelper failed to init pdf engine");
      return false;
    }
    
    return true;
  }
  
  /**
   * Returns false only when the engine fails to open, and in that case pageFlags, pageStates and
   * largeHeap are not assigned. context is set first because initPdfEngine and createAndOpenEngine
   * read it.
   */
  public final boolean restoreState(DocumentParams params) {
    context = params.context;

    imageDir = params.imageDir;
    pageCount = params.pageCount;
    password = params.password;
    
    // With no saved buffer, records are filled lazily as sizes are asked for.
    if (params.buffer == null) {
      pageInfos = new SparseArray();
    } else {
      // Each saved page record is 10 bytes, which is five shorts: index, origin width, origin
      // height, doc width, doc height. For example, a 50-byte array gives 5 pages. The count comes
      // from the whole backing array, not from the remaining bytes.
      int recordCount = params.buffer.array().length / 10;
      pageInfos = new SparseArray(recordCount);
      
      Logger.logInfoDev("PdfLibWrapper", "initializeHelper pdfPageInfoCount:" + recordCount);
      int timerId = Logger.startTimer(-1);
      
      // Reads start at the buffer's current position. The stored index becomes the key, so a
      // repeated index replaces the earlier record.
      for (int k = 0; k < recordCount; k++) {
          short pageIndex = params.buffer.getShort();
          
          PageSize pageSize = new PageSize(params.buffer.getShort(), params.buffer.getShort());
          
          pageSize.pageDocWidth = params.buffer.getShort();
          pageSize.pageDocHeight = params.buffer.getShort();
          pageInfos.put(pageIndex, pageSize);
      }
      
       Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] initializeHelper - restore pdfPageInfo", new Object[0]);
      
      // Dropping the reference means the same params cannot be parsed a second time.
      params.buffer = null;
    }
    
    canvasSizeRatio = params.zoom;
    Logger.logInfo("PdfLibWrapper", "initializeHelper canvasSizeAdjustedRatio [%f]", Float.valueOf(canvasSizeRatio));
    
    // The holder from params may already carry an open engine; if it does not, initPdfEngine opens
    // one from the Uri or the file.
    if (!initPdfEngine((PdfDocumentHolder)params.documentHolder, params.uri, params.file, params.password, false)) {
      return false;
    }
    // The saved BitSets are used as given, so later changes here are visible to whoever still
    // holds them.
    pageFlags = (params.renderedSlices == null ? new BitSet() : params.renderedSlices);
    
    pageStates = (params.dirtySlices == null ? new BitSet() : params.dirtySlices);
    
    // FLAG_LARGE_HEAP doubles the free-memory threshold in hasEnoughMemory.
    if ((ApplicationInfo.FLAG_LARGE_HEAP & context.getApplicationInfo().flags) > 0) {
      largeHeap = true;
    } else {
      largeHeap = false;
    }
    
    return true;
  }
  
  /**
   * Returns null instead of an empty array when no bit is set, because length() is 0 then.
   * toByteArray is little-endian: if pages 0 and 9 are set, the result is {0x01, 0x02}.
   */
  public final byte[] getPageFlags() {
    return ((pageFlags != null) && (pageFlags.length() > 0)) ? pageFlags.toByteArray() : null;
  }
  
  /**
   * Same byte layout and the same null-on-empty rule as getPageFlags.
   */
  public final byte[] getPageStates() {
    return ((pageStates != null) && (pageStates.length() > 0)) ? pageStates.toByteArray() : null;
  }
  
  static
  {
    lockedPdfFile = false;
  }
  private static void setLockedPdfFile(boolean locked) {
    Log.d("PdfLibWrapper", "setLockedPdfFile [check] " + locked);
    lockedPdfFile = locked;
  }
  
  public static boolean isLockedPdfFile() {
    return lockedPdfFile;
  }
  
  /**
   * Opens a new engine and returns a holder with no descriptor and no owner, or returns null after
   * storing an error code in LastErrorHolder: -1 bad catalog, -2 damaged, -3 encrypted, -4 open
   * failure, -5 DRM, -6 out of memory, -8 overlapping lock, -9 other IOException, -11 closed
   * channel or any other Exception.
   */
  public static PdfDocumentHolder createAndOpenEngine(Context context, File file, Uri uri, String password)
  {
    boolean opened = false;
    PdfEditor editor = new PdfEditor(context);
    
    try
    {
      // For a Uri, the stream goes to a SerialStore that yields the RandomAccessFile the document
      // loads from. The data store and save session are then bound to that file and the document
      // id, so later saves work against the loaded data.
      if (uri != null) {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        
        editor.tempFile = new SerialStore(editor.context);
        SerialStore serialStore = editor.tempFile;
        assert inputStream != null;
        serialStore.serialAccess = serialStore.openSerial(inputStream);
        RandomAccessFile randomAccessFile = serialStore.serialAccess;
        editor.pdfDocument = new PageController(0, 0, 0, 0, false, new RenderOptions());
        editor.resetState();
        
        editor.pdfDocument.loadDocumentFromFile(randomAccessFile, password, null);
        
        editor.dataStore = new TempFileStorage(randomAccessFile, editor.tempFile.reopener);
        
        editor.saveSession.setInputData(editor.dataStore, editor.pdfDocument.getDocumentId());
        
        editor.documentGuard = new ToolkitSession(editor, editor.pdfDocument);
      } else {
        Logger.logDebug("PdfLibWrapper", "createAndOpenPdfEngine opened as file");
        
        // For a plain file, the editor opens it through a file Uri instead.
        editor.openDocument(Uri.fromFile(file), password);
      }
      
      // Set only after every step above has returned, so the finally block closes the half-built
      // editor after any caught failure.
      opened = true; 
      setLockedPdfFile(false);
    }
    catch (BadCatalogException e)
    {
      Logger.logError("PdfLibWrapper", "BadCatalogException");
      LastErrorHolder.setLastError(-1, e);
    } catch (DamagedException e) {
      Logger.logError("PdfLibWrapper", "DamagedException");
      LastErrorHolder.setLastError(-2, e);
    } catch (EncryptedException e) {
      Logger.logError("PdfLibWrapper", "EncryptedException");
      setLockedPdfFile(true);
      LastErrorHolder.setLastError(-3, e);
    } catch (OpenFileException e) {
      Logger.logError("PdfLibWrapper", "OpenFileException");
      LastErrorHolder.setLastError(-4, e);
    } catch (DrmException e) {
      Logger.logError("PdfLibWrapper", "DrmException");
      LastErrorHolder.setLastError(-5, e);
    } catch (OutOfMemoryError e){
      Logger.logError("PdfLibWrapper", "OutOfMemoryError");
      LastErrorHolder.setLastError(-6, e);
    } catch (ClosedChannelException e) {
      Logger.logError("PdfLibWrapper", "ClosedChannelException");
      LastErrorHolder.setLastError(-11, e);
    } catch (OverlappingFileLockException e) {
      Logger.logError("PdfLibWrapper", "OverlappingFileLockException");
      LastErrorHolder.setLastError(-8, e);
    }
    catch (IOException e) {
      Logger.logError("PdfLibWrapper", "IOException e");
      LastErrorHolder.setLastError(-9, e);
    }
    catch (Exception e) {
      Logger.logError("PdfLibWrapper", "Exception");
      LastErrorHolder.setLastError(-11, e);
    } finally {
      // The finally block also runs for Errors other than OutOfMemoryError. Those are not caught:
      // the editor is closed and the Error propagates.
      if (!opened) {
        editor.closeDocument(true);
        editor = null;
      }
    }
    return (opened) ? new PdfDocumentHolder(editor, null, null) : null;
  }
  
  /**
   * A given holder supplies the engine. Without one, a document is opened only if no engine is set
   * yet, and an already open engine is kept. Returns false when opening fails or the document has
   * more than 9999 pages.
   */
  public boolean initPdfEngine(PdfDocumentHolder documentHolder, Uri uri, File file, String password, boolean reload)
  {
    boolean result = false;
    
    Logger.logInfoDev("PdfLibWrapper", "initPdfEngine reload:" + false);
    
    pdfFile = file;
    pdfUri = uri;
    
    // A non-null holder replaces engine, descriptor and owner whatever was set before.
    if (documentHolder != null) {
      engine = documentHolder.source;
      fileDescriptor = documentHolder.descriptor;
      owner = documentHolder.holder;
      if (owner != null) {
        owner.payload = this;
      }
    }
    
    if (engine == null) {
      documentHolder = createAndOpenEngine(context, file, uri, password);
      if (documentHolder == null) {
        Logger.logError("PdfLibWrapper", "initPdfEngine createAndOpenPdfEngine was failed.");
        return result;
      }
      engine = documentHolder.source;
      fileDescriptor = documentHolder.descriptor;
      owner = documentHolder.holder;
      if (owner != null) {
        owner.payload = this;
      }
    }
    
    if (pageCount != -1) {
      pageCount = engine.getPageCount();
    }
    
    // The document is refused: error -7 is recorded, and closePdfEngine also clears the descriptor
    // and owner that were just taken.
    if (pageCount > 9999) {
      LastErrorHolder.setLastError(-7, null);
      closePdfEngine(false);
      Logger.logError("PdfLibWrapper", "initPdfEngine max pages exceed.");
      return result;
    }
    
    PdfEditor editor = engine;
    
    // The same literal is used by appendOverlayImageToPdf, hasOverlayImage and removeOverlayImage,
    // so renaming it means changing all four places.
    String overlayName = "overlay_0000";
    if (overlayName.length() == 0) {
      throw new IllegalArgumentException("usrDefName should not be empty string");
    }
    
    Vector<String> names = new Vector<String>();
    names.add(overlayName);
    
    editor.addNames(names);
    
    result = true;
    
    return result;
  }
  
  /**
   * Unloads every cached page, then closes the engine, the descriptor and the owner link. A second
   * call finds every field null and only logs.
   */
  public void closePdfEngine(boolean reload) {
    Logger.logInfoDev("PdfLibWrapper", "closePdfEngine reload:" + false);
    // Unloading has to happen before engine is set to null, because unloadPage does nothing once
    // engine is null.
    synchronized (cacheEntries) {
      int j = cacheEntries.size();
      for (int i = 0; i < j; i++) {
        PageLock pageLock = cacheEntries.valueAt(i);
            if (pageLock != null) {
              unloadPage(pageLock.token, cacheEntries.keyAt(i));
            }
        }
      cacheEntries.clear();
    }
      if (engine != null) {
          engine.closeDocument(true);
          engine = null;
      }
      if (fileDescriptor != null) {
          RemovableStorageUtil.closeQuietly(fileDescriptor);
          fileDescriptor = null;
      }
      if (owner != null) {
          owner.payload = null;
          owner = null;
      }

  }
  
  /**
   * Writes the page's original size into rect, width in x and height in y. The stored record wins;
   * otherwise the engine's size is read and cached. Returns false for a null map or rect, no
   * engine, or an invalid page.
   */
  public final boolean getPdfOriginalPageRect(int pageIndex, Point rect)
  {
    if ((pageInfos == null) || (rect == null)) {
      return false;
    }

    PageSize pageSize = pageInfos.get(pageIndex);
    if (pageSize != null) {
      rect.x = pageSize.originWidth;
      rect.y = pageSize.originHeight;
      return true;
    }
    
    if (engine != null)
      try {
            int timerId = Logger.startTimer(-1);

            // The engine numbers pages from 1, while pageIndex starts at 0.
            rect.x = engine.getPageWidth(pageIndex + 1);
            rect.y = engine.getPageHeight(pageIndex + 1);

            Logger.logDebug("PdfLibWrapper", "getPdfOriginalPageRect pageIndex[%d] width[%d] height[%d]", new Object[] { Integer.valueOf(pageIndex), Integer.valueOf(rect.x), Integer.valueOf(rect.y) });

            // Integer division by 100, so an engine width of 61250 becomes 612.
            rect.x /= 100;
            rect.y /= 100;
            Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] getPdfOriginalPageRect", new Object[0]);

            // The new record leaves the doc size to be filled in by getPdfPageDocRect.
            pageSize = new PageSize((short)rect.x, (short)rect.y);

            pageInfos.put(pageIndex, pageSize);
            return true;
      } catch (InvalidPageException e) {
        return false;
      }
    return false;
  }

  /**
   * Gives the page size in canvas units. A stored doc size is used when both sides are positive.
   * Otherwise the page is fitted to the canvas width keeping its aspect ratio: on a 1080x1920
   * canvas, a 612x792 page becomes 1080 x int(1080*792/612) = 1080x1397.
   */
  public final boolean getPdfPageDocRect(int pageIndex, Point rect)
  {
    if ((pageInfos == null) || (rect == null)) {
      return false;
    }
    PageSize pageSize = pageInfos.get(pageIndex);
    
    if ((pageSize != null) && (pageSize.pageDocWidth > 0) && (pageSize.pageDocHeight > 0)) {
      rect.x = pageSize.pageDocWidth;
      rect.y = pageSize.pageDocHeight;
    } else {
      int originWidth; int originHeight;
      if (pageSize == null) {
        if (!getPdfOriginalPageRect(pageIndex, rect))
        {
          Logger.logError("PdfLibWrapper", "getPdfPageDocRect returns false");
          return false;
        }
        
        originWidth = rect.x;
        originHeight = rect.y;
      } else {
        originWidth = pageSize.originWidth;
        originHeight = pageSize.originHeight;

        if ((originHeight < 0) || (originWidth < 0)) {
          if (!getPdfOriginalPageRect(pageIndex, rect))
          {
          Logger.logError("PdfLibWrapper", "getPdfPageDocRect returns false pdfPageInfo != null");
          return false;
        }

          originWidth = rect.x;
          originHeight = rect.y;
        }
      }
      
      // Computed once and kept, so a later change to canvasSizeRatio does not affect it.
      if (canvasSize == null) {
        canvasSize = SpenHelper.getFixedScreenSize(context, true);
        if (canvasSizeRatio != 1.0F) {
          canvasSize.x = ((int)(canvasSize.x * canvasSizeRatio));
          canvasSize.y = ((int)(canvasSize.y * canvasSizeRatio));
        }
      }      
      Logger.logInfo("PdfLibWrapper", "getPdfPageDocRect %s default originWidth[%d], originHeight[%d], canvasSizeAdjustedRatio[%f] ", new Object[] { canvasSize.x < canvasSize.y ? "PORTRAIT" : "LANDSCAPE", Integer.valueOf(canvasSize.x), Integer.valueOf(canvasSize.y), Float.valueOf(canvasSizeRatio) });
      
      rect.x = canvasSize.x;
      rect.y = ((int)(canvasSize.x * ((float) originHeight / originWidth)));
      
      // very tall pages are fitted to the canvas height instead
      if ((long) rect.x * rect.y > (long) canvasSize.x * canvasSize.y * 2L && originWidth < originHeight) {
        int oldWidth = rect.x;
        int oldHeight = rect.y;
        
        // Example for a 600x3000 page on a 1080x1920 canvas: fitting the width gives 1080x5400,
        // which is larger than twice the canvas area, so fitting the height gives 384x1920
        // instead.
        rect.x = ((int)(canvasSize.y * ((float) originWidth / originHeight)));
        rect.y = canvasSize.y;
        
        // The ratio under the square root is integer division. For 384x1920 it is 2073600/737280,
        // which truncates 2.81 to 2, so the scale is about 1.414 and the result is 544x2716.
        if ((rect.x < canvasSize.x / 2) && (rect.x > 0) && (rect.y > 0)) {
          double scale = Math.sqrt(canvasSize.x * canvasSize.y / (rect.x * rect.y));
          rect.x = ((int)Math.ceil(rect.x * scale));
          rect.y = ((int)Math.ceil(scale * rect.y));
        }
        
        Logger.logInfo("PdfLibWrapper", "getPdfPageDocRect size isAvaiableFreeHeapSize adjusted from [%d, %d] to [%d, %d]", new Object[] { Integer.valueOf(oldWidth), Integer.valueOf(oldHeight), Integer.valueOf(rect.x), Integer.valueOf(rect.y) });
      }
      
      // When there was no record, getPdfOriginalPageRect has just created one, so it is fetched
      // again here to store the computed doc size.
      if (pageSize == null) {
        pageSize = pageInfos.get(pageIndex);
      }
      if (pageSize != null) {
        pageSize.pageDocWidth = rect.x;
        pageSize.pageDocHeight = rect.y;
      } else {
        Logger.logWarning("PdfLibWrapper", "getPdfPageDocRect failed to find pdfPageInfo pageIndex[%d] ", new Object[] { Integer.valueOf(pageIndex) });
      }
      Logger.logInfo("PdfLibWrapper", "getPdfPageDocRect [%d] pdf - originWidth(%d) originHeight(%d)", new Object[] { Integer.valueOf(pageIndex), Integer.valueOf(originWidth), Integer.valueOf(originHeight) });
    }
    
    Logger.logInfo("PdfLibWrapper", "getPdfPageDocRect [%d] result pageDoc - width(%d) height(%d)", new Object[] { Integer.valueOf(pageIndex), Integer.valueOf(rect.x), Integer.valueOf(rect.y) });
    
    return true;
  }
  
  /**
   * BitSet.get returns false for any index past the set's length and throws for a negative index;
   * pageFlags must already be set by restoreState.
   */
  public final synchronized boolean isPageFlagged(int pageIndex) {
    return pageFlags.get(pageIndex);
  }
  
  public final synchronized boolean isPageStateSet(int pageIndex) {
    return pageStates.get(pageIndex);
  }
  
  /**
   * An index outside 0 to pageCount-1 is rejected with false and leaves the set unchanged.
   */
  public final synchronized boolean setPageFlag(int pageIndex, boolean flag) {
    boolean result = false;
    if ((pageIndex >= 0) && (pageIndex < pageCount)) {
      pageFlags.set(pageIndex, flag);
      result = true;
    }
    return result;
  }
  
  /**
   * Same bounds rule as setPageFlag, applied to pageStates.
   */
  public final synchronized boolean setPageState(int pageIndex, boolean state) {
    boolean result = false;
    if ((pageIndex >= 0) && (pageIndex < pageCount)) {
      pageStates.set(pageIndex, state);
      result = true;
    }
    return result;
  }
  
  @Deprecated
  public final Bitmap createPdfBitmap(int pageIndex, int width, int height)
  {
    Bitmap bitmap = null;
    try
    {
      int timerId = Logger.startTimer(-1);
      bitmap = engine.renderPageBitmap(pageIndex + 1, width, height, true);
      
      Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] createPdfBitmap", new Object[0]);
    }
    catch (Exception e) {}
    return bitmap;
  }
  
  /**
   * Available heap is max minus total plus free, which is room the heap can still grow into plus
   * free space already inside it. For example, max 256 MiB, total 200 MiB and free 10 MiB leave 66
   * MiB, above both the 20 MiB and the 40 MiB thresholds.
   */
  private boolean hasEnoughMemory() {
    Runtime runtime = Runtime.getRuntime();
    long maxMemory = runtime.maxMemory();
    long freeMemory = runtime.freeMemory();
    long totalMemory = runtime.totalMemory();
    long availableMemory = maxMemory - totalMemory + freeMemory;
    if (availableMemory >= (largeHeap ? 41943040L : 20971520L)) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns false when there is no engine, no entry can be found or loaded, or rendering fails or
   * throws. When memory is low, keepPageIndex becomes -1, which matches no page, and strict mode
   * evicts every other idle entry.
   */
  public final boolean drawOnBitmap(Bitmap bitmap, int pageIndex, int keepPageIndex, Rect dest, float scale, Point pivot, BaseAction action)
  {
    boolean success = false;
    int timerId;

    timerId = Logger.startTimer(-1);
    PageLock pageLock;

    if (engine != null) {
      boolean hasEnoughMemory = hasEnoughMemory();
      pageLock = getPageCacheEntry(pageIndex, !hasEnoughMemory ? -1 : keepPageIndex, !hasEnoughMemory);
      if (pageLock != null) {
        // Holding the entry's lock keeps two renders of the same page from running at once.
        synchronized (pageLock) {
          // retainCount was raised by getPageCacheEntry and is lowered after rendering, never
          // below zero. This happens under the entry's own lock.
          try {
            success = engine.renderPage(pageLock.token, bitmap, pageIndex + 1,
                    dest, new IntPoint(engine.getPageWidth(pageIndex + 1), engine.getPageHeight(pageIndex + 1)), scale, pivot, action);
          } catch (Exception e) {
            Logger.logError("PdfLibWrapper", "drawOnBitmap abnormal operation / pageIndex [%d]", new Object[] { Integer.valueOf(pageIndex) });
          }
          
          if (pageLock.state > 0L) {
            pageLock.state -= 1L;
          }
        }
        if (!success) {
          Logger.logError("PdfLibWrapper", "drawOnBitmap cancelled operation / pageIndex [%d]", new Object[] { Integer.valueOf(pageIndex) });
        }
      }
    }
    
    Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] drawOnBitmap returns [%s]", new Object[] { Boolean.valueOf(success) });

    return success;
  }
  
  /**
   * Finds or loads the entry for pageIndex and never evicts keepPageIndex. In strict mode, every idle
   * entry is evicted. With 4 or more entries, at most one idle entry is evicted. Below 4 entries,
   * nothing is evicted. A negative pageIndex only evicts and loads nothing. The returned entry is
   * marked busy; the caller lowers its state when done.
   */
  private PageLock getPageCacheEntry(int pageIndex, int keepPageIndex, boolean strictMode)
  {
    ArrayList<PageLock> evictionList = new ArrayList<PageLock>();
    PageLock resultEntry = null;
    
    synchronized (cacheEntries) {
      // Entries are only collected during the loop and removed after it, so the indexes stay valid
      // while iterating.
      for (int i = 0; i < cacheEntries.size(); i++) {
        PageLock entry = cacheEntries.valueAt(i);
        int currentIndex = entry.pageNumber;
        
        if (strictMode) {
          if (currentIndex == pageIndex) {
            resultEntry = entry;
          } else if ((entry.isIdle()) && (currentIndex != keepPageIndex)) {
            evictionList.add(entry);
          }
        } else if (cacheEntries.size() >= 4) {
          if (currentIndex == pageIndex) {
            resultEntry = entry;
          } else if ((evictionList.size() == 0) && (entry.isIdle()) && (currentIndex != keepPageIndex))
          {
            evictionList.add(entry);
          }
        } else if (currentIndex == pageIndex) {
          resultEntry = entry;
          break;
        }
      }
      
      for (PageLock entry : evictionList) {
        // Each entry is removed under the key it was stored under, because pageNumber equals the
        // key used by put below.
        cacheEntries.remove(entry.pageNumber);
        unloadPage(entry.token, entry.pageNumber);
      }
      
      if ((resultEntry == null) && 
        (pageIndex >= 0)) {
        long token = loadPage(pageIndex);
        
        // loadPage returns -1 on failure, so only a positive token creates an entry; the new entry
        // starts with state 0 and is raised just below.
        if (token > 0L) {
          resultEntry = new PageLock(pageIndex, token, (byte) 0);
          cacheEntries.put(pageIndex, resultEntry);
        }
      }
      // The entry is marked busy before the map's lock is let go, so no other call evicts it
      // before the caller renders.
      if (resultEntry != null) {
        synchronized (resultEntry) {
          resultEntry.state += 1L;
        }
      }
    }
    
    // A negative pageIndex is an eviction-only call, so it is not logged as a failure.
    if ((resultEntry == null) && (pageIndex >= 0)) {
      Logger.logError("PdfLibWrapper", "getPageCacheId - failed to get cacheId / pageIndex[%d]", new Object[] { Integer.valueOf(pageIndex) });
    }
    
    return resultEntry;
  }

  /**
   * Returns -1 when there is no engine or the page is invalid. Any other exception passes out to
   * the caller of getPageCacheEntry.
   */
  private long loadPage(int pageIndex) {
    try {
      if (engine != null) {
        PdfEditor editor = engine;
        int pageNumber = pageIndex + 1;
        // The editor is pushed as a listener on every load, then the 1-based page is loaded at the
        // engine's own size.
        editor.pdfDocument.pushListener(editor);
        editor.loadPage(pageNumber, editor.getPageWidth(pageNumber), editor.getPageHeight(pageNumber), true, true);
        
        // the current thread id serves as the cache token of the loaded page
        long token = Thread.currentThread().getId();
        Logger.logDebug("PdfLibWrapper", "loadPage pageIndex:" + pageIndex);
        return token;
      }
    } catch (InvalidPageException e) {
      Logger.logError("PdfLibWrapper", "loadPage returns false / pageIndex:" + pageIndex);
    }
    
    return -1L;
  }
  
  /**
   * Releases the 1-based page with its token when a page store exists, then calls restorePending
   * either way; it does nothing without an engine.
   */
  private void unloadPage(long token, int pageIndex) {
    if (engine != null) {
      PdfEditor editor = engine;
      int pageNumber = pageIndex + 1;
      PageController document = editor.pdfDocument;
      if (document.pageStore != null) {
        document.pageStore.releasePage(pageNumber, token);
      }
      editor.pdfDocument.restorePending();

      Logger.logDebug("PdfLibWrapper", "unloadPage pageIndex:" + pageIndex);
    }
  }
  
  /**
   * Renders the page to toPath plus ".tmp", then renames the result to toPath, so nothing is
   * written under toPath until the JPEG is complete. Returns null when another call holds the
   * path, when the output is missing or empty, when the rename fails, or on any exception.
   */
  public File createPdfImageFile(int pageIndex, String toPath, int destWidth, int destHeight) {
    boolean flagRemoveFile = false;
    File dest = new File(toPath + ".tmp");
    File resultFile = null;
    
    try {
      int timerId = Logger.startTimer(-1);
      // The check and the claim happen under the Vector's own lock, so only one call claims a path.
      synchronized (pathsInProgress) {
        flagRemoveFile = !pathsInProgress.contains(toPath) && pathsInProgress.add(toPath);
      }
      if (flagRemoveFile) {
        Logger.logDebug("PdfLibWrapper", "[begin] createPdfImageFile %s %d %d %d", new Object[] { dest.getAbsolutePath(), Integer.valueOf(pageIndex + 1), Integer.valueOf(destWidth), Integer.valueOf(destHeight) });
        
        // release idle cached pages when memory runs low
        if (!hasEnoughMemory()) {
          // Page -1 loads nothing and -2 protects no page, so strict mode evicts every idle cached
          // page.
          getPageCacheEntry(-1, -2, true);
        }
        

        // The engine's page number is pageIndex + 1, and the JPEG is written straight to the
        // temporary path.
        engine.savePageAsJpeg(2, dest.getAbsolutePath(), pageIndex + 1, destWidth, destHeight, true);

        Logger.logDebug("PdfLibWrapper", "[end] createPdfImageFile");
      } else {
        Logger.logWarningDev("PdfLibWrapper", "createPdfImageFile [" + toPath + "] isAvaiableFreeHeapSize already in process.");
        flagRemoveFile = false;
      }
        
      Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] createPdfImageFile", new Object[0]);
      
      // Only the call that claimed the path touches the temporary file.
      if (flagRemoveFile && dest.exists()) {
        resultFile = new File(toPath);
        if ((dest.length() > 0L) && (dest.renameTo(resultFile))) {
          Logger.logInfoDev("PdfLibWrapper", "[PERFORMANCE] createPdfImageFile pageIndex[%d] maxWidth[%d] maxHeight[%d] imageFilePath[%s]", new Object[] { Integer.valueOf(pageIndex), Integer.valueOf(destWidth), Integer.valueOf(destHeight), toPath });
        }
        else
        {
          Logger.logError("PdfLibWrapper", "createPdfImageFile pageIndex[%d] failed to create image file");
          
          dest.delete();
          resultFile = null;
        }
      }
    } catch (Exception e) {
      if (flagRemoveFile) {
        pathsInProgress.remove(toPath);
        return null;
      }
      return null;
    } finally {
      // The claim is released whatever the outcome, so a later call for the same path can try
      // again.
      if (flagRemoveFile)
        pathsInProgress.remove(toPath);
    }
    return resultFile;
  }
  
  /**
   * Builds imageDir/pdf_image_NNNN.jpg with the index padded to at least four digits, for example
   * 7 becomes pdf_image_0007.jpg. The path is cached only when a size record exists; otherwise it
   * is rebuilt on every call.
   */
  public final String getPdfImagePath(int pageIndex)
  {
    PageSize pageSize = pageInfos.get(pageIndex);
    
    if ((pageSize != null) && (pageSize.imagePath != null)) {
      return pageSize.imagePath;
    }
    StringBuilder pathBuilder = new StringBuilder();
    pathBuilder.append(imageDir.getAbsolutePath()).append(File.separator).append(String.format("pdf_image_%04d.jpg", new Object[] { Integer.valueOf(pageIndex) }));
    
    if (pageSize != null) {
      pageSize.imagePath = pathBuilder.toString();
    }
    
    return pathBuilder.toString();
  }
  
  /**
   * Same scheme as getPdfImagePath with a pdf_thumbnail_ prefix, cached in the record's
   * thumbnailPath.
   */
  public final String getPdfThumbnailPath(int pageIndex) {
    PageSize pageSize = pageInfos.get(pageIndex);
    
    if ((pageSize != null) && (pageSize.thumbnailPath != null)) {
      return pageSize.thumbnailPath;
    }
    StringBuilder pathBuilder = new StringBuilder();
    pathBuilder.append(imageDir.getAbsolutePath()).append(File.separator).append(String.format("pdf_thumbnail_%04d.jpg", new Object[] { Integer.valueOf(pageIndex) }));

    if (pageSize != null) {
      pageSize.thumbnailPath = pathBuilder.toString();
    }
    
    return pathBuilder.toString();
  }
  
  /**
   * Queues an item on the save session that puts fileName over the whole page at the stored doc
   * size; nothing is written until savePdfAndReload. Returns false without an engine or a size
   * record, or when queuing throws.
   */
  public final boolean appendOverlayImageToPdf(int pageIndex, String fileName) {
    boolean result = false;
    if (engine != null) {
      try {
        PageSize pageSize = pageInfos.get(pageIndex);
        
        if (pageSize != null) {
          XYRect rect = new XYRect(0, 0, pageSize.pageDocWidth, pageSize.pageDocHeight);
          
          Logger.logInfo("PdfLibWrapper", "appendOverlayImageToPdf %d %d %s", rect.width, rect.height, fileName);

          int timerId = Logger.startTimer(-1);
          
          PdfEditor editor = engine;
          int width = rect.width;
          int height = rect.height;
          int pageNumber = pageIndex + 1;
          float left = rect.x;
          // Flips y from a top-left origin to a bottom-up one. Because the rect starts at 0,0, a
          // 1080x1397 doc size gives bounds 0,0 to 1080,1397.
          float bottom = height - rect.y - rect.height;
          float right = rect.width + left;
          float top = rect.height + bottom;
          PdfExporter annotator = editor.saveSession;
          FloatRect bounds = new FloatRect(left, bottom, right, top);
          // The collection is created on the first edit and shared with removeOverlayImage, so add
          // and remove items queue in the order they were made.
          if (annotator.itemCollection == null) {
            annotator.itemCollection = new ItemCollection();
          }
          ItemCollection overlayItems = annotator.itemCollection;
          ContentItem item = new ContentItem(ItemType.TYPE_A);
          item.pageNumber = pageNumber;
          item.viewWidth = width;
          item.size = height;
          item.imagePath = fileName;
          item.name = "overlay_0000";
          item.overlayBounds = bounds;
          overlayItems.addItem(item);

          Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] appendOverlayImageToPdf", new Object[0]);
          result = true;
        }
        else {
          Logger.logError("PdfLibWrapper", "appendOverlayImageToPdf failed to find pdfPageInfo pageIndex[%d]", new Object[] { Integer.valueOf(pageIndex) });
        }
      }
      catch (Exception e) {
        Logger.logError("PdfLibWrapper", "appendOverlayImageToPdf failed to append a overlay image [%s]" + fileName);
      }
    }
    
    Logger.logInfoDev("PdfLibWrapper", "appendOverlayImageToPdf pageIndex[%d] returns [%s]", new Object[] { Integer.valueOf(pageIndex), Boolean.valueOf(result) });
    return result;
  }
  
  /**
   * Asks the save session whether the 1-based page holds an image named overlay_0000; an
   * IOException counts as false.
   */
  public final boolean hasOverlayImage(int pageIndex) {
    boolean result = false;
    if (engine != null) {
      int timerId = Logger.startTimer(-1);

      try
      {
        result = engine.saveSession.containsImage(pageIndex + 1, "overlay_0000");
      } catch (IOException e) {
        result = false;
      }
      
      Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] hasOverlayImage", new Object[0]);
    }
    
    Logger.logInfoDev("PdfLibWrapper", "hasOverlayImage pageIndex[%d] returns [%s]", new Object[] { Integer.valueOf(pageIndex), Boolean.valueOf(result) });
    return result;
  }
  
  /**
   * Queues a TYPE_B item with the overlay name and no size or path. Errors are swallowed and
   * nothing tells the caller.
   */
  public final void removeOverlayImage(int pageIndex) {
    if (engine != null) {
      int timerId = Logger.startTimer(-1);
      try {
        PdfEditor editor = engine;
        int pageNumber = pageIndex + 1;
        PdfExporter annotator = editor.saveSession;
        if (annotator.itemCollection == null) {
          annotator.itemCollection = new ItemCollection();
        }
        ItemCollection overlayItems = annotator.itemCollection;
        ContentItem item = new ContentItem(ItemType.TYPE_B);
        item.pageNumber = pageNumber;
        item.name = "overlay_0000";
        overlayItems.addItem(item);
      } catch (Exception e) {}
      
      Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] removeOverlayImage", new Object[0]);
    }
    
    Logger.logInfoDev("PdfLibWrapper", "removeOverlayImage pageIndex[%d]", new Object[] { Integer.valueOf(pageIndex) });
  }
  
  /**
   * Saves all queued edits. The preference settings_pdf_rewrite picks rewrite when true and
   * incremental when false or absent; without a context rewrite is used. Any exception, including
   * one from the reload step, gives false.
   */
  public final boolean savePdfAndReload(boolean reload) {
    boolean result = false;
    
    Logger.logInfoDev("PdfLibWrapper", "savePdfAndReload reload:" + reload);

    int timerId = Logger.startTimer(-1);
    
    try {
      boolean saveMode;

      if (context != null) {
        saveMode = context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE).getBoolean("settings_pdf_rewrite", false);
        Logger.logInfoDev("PdfLibWrapper", "savePdfAndReload saveMode [%s]", new Object[] { saveMode ? "RewriteMode" : "IncrementalUpdateMode" });
      } else {
        saveMode = true;
      }
      
      try {
        engine.saveAllModifications(saveMode);

        if (pdfUri != null) {
          // A content Uri document is written back through the ContentResolver after the save,
          // and the stream is closed so the data reaches the provider.
          try (OutputStream out = context.getContentResolver().openOutputStream(pdfUri)) {
            engine.writeTo(out);
          }
        }
      } catch (PasswordRequiredException e) {
        // Only an incremental save gets this one retry in rewrite mode, including the Uri
        // write-back.
        if (!saveMode) {
          Logger.logWarning("PdfLibWrapper", "savePdfAndReload retry to save with rewrite mode");

          engine.saveAllModifications(true);

          if (pdfUri != null) {
            try (OutputStream out = context.getContentResolver().openOutputStream(pdfUri)) {
              engine.writeTo(out);
            }
          }
        } else {
          // A rewrite that needs a password saved nothing, so the method returns false.
          throw e;
        }
      }
      
      Logger.logLapTime(timerId, "PdfLibWrapper", "[PERFORMANCE] savePdfAndReload - saveAllModification was invoked", new Object[0]);

      // Both the document and the data store must exist. A missing one throws and the method
      // returns false, even though the save above already ran.
      if (reload) {
        PdfEditor editor = engine;
        if (editor.pdfDocument == null) {
          throw new NullPointerException("PDF file is not yet opened");
        }
        if (editor.dataStore == null) {
          throw new NullPointerException("PDF file is not yet opened");
        }
        editor.dataStore.store(editor, editor.pdfDocument.getDocumentId());
      }

      Logger.logLapTime(timerId, "PdfLibWrapper", "[PERFORMANCE] savePdfAndReload - reloadDocument was invoked", new Object[0]);
      
      result = true;
    }
    catch (Exception e) {}
    Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] savePdfAndReload", new Object[0]);
    Logger.logInfoDev("PdfLibWrapper", "savePdfAndReload returns " + result);
    return result;
  }
  
  /**
   * Queues a TYPE_A resource entry keyed s_note_5000 that points at fileName; it is written by
   * savePdfAndReload. A null or empty fileName, or no engine, gives false.
   */
  public final boolean addSpdFileToPdf(String fileName) {
    boolean result = false;
    try {
      int timerId = Logger.startTimer(-1);
      PdfExporter annotator = engine.saveSession;
      if (annotator.resourceMap == null) {
        annotator.resourceMap = new ResourceMap();
      }
      ResourceMap embeddedFiles = annotator.resourceMap;
      String appName = "s_note_5000";
      if (appName == null) {
        throw new IllegalArgumentException("appName should not be null");
      }
      if (appName.length() == 0) {
        throw new IllegalArgumentException("appName should not be an empty string");
      }
      if (fileName == null) {
        throw new IllegalArgumentException("dataFilePath should not be null");
      }
      if (fileName.length() == 0) {
        throw new IllegalArgumentException("dataFilePath should not be an empty string");
      }
      ResourceEntry entry = new ResourceEntry(ItemType.TYPE_A);
      entry.key = appName;
      entry.value = fileName;
      embeddedFiles.addEntry(entry);
      
      Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] addSpdFileToPdf", new Object[0]);
      result = true;
    } catch (Exception e) {}
    
    Logger.logInfoDev("PdfLibWrapper", "addSpdToPdf returns [%s] / path: [%s]", new Object[] { Boolean.valueOf(result), fileName });
    return result;
  }
  
  /**
   * Queues a TYPE_B entry with the same key and no path; it takes effect on the next save.
   */
  public final boolean removeSpdFileInPdf() {
    boolean result = false;
    try {
      int timerId = Logger.startTimer(-1);
      PdfExporter annotator = engine.saveSession;
      if (annotator.resourceMap == null) {
        annotator.resourceMap = new ResourceMap();
      }
      ResourceMap embeddedFiles = annotator.resourceMap;
      String appName = "s_note_5000";
      if (appName == null) {
        throw new IllegalArgumentException("appName should not be null");
      }
      if (appName.length() == 0) {
        throw new IllegalArgumentException("appName should not be an empty string");
      }
      ResourceEntry entry = new ResourceEntry(ItemType.TYPE_B);
      entry.key = appName;
      embeddedFiles.addEntry(entry);
      
      Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] removeSpdFileInPdf", new Object[0]);
      result = true;
    } catch (Exception e) {}
    
    Logger.logInfoDev("PdfLibWrapper", "removeSpdFileInPdf returns " + result);
    return result;
  }
  
  /**
   * Looks up the embedded stream under s_note_5000 with subtype Bin in the document's piece
   * dictionary and writes its bytes to fileName. Returns true only if the file then exists and is
   * not empty; an empty file is deleted.
   */
  public final boolean extractSpdFile(String fileName) {
    boolean result = false;
    int timerId = Logger.startTimer(-1);

    try
    {
      File outputFile = new File(fileName);
      PdfEditor editor = engine;
      if (editor.pdfDocument == null) {
        throw new NullPointerException("PDF file is not yet opened");
      }
      if (fileName == null) {
        throw new IllegalArgumentException("fileName should not be null");
      }
      if (fileName.length() == 0) {
        throw new IllegalArgumentException("fileName should not be empty string");
      }
      PdfExporter annotator = editor.saveSession;
      PdfName appName = new PdfName("s_note_5000");
      PdfName subType = new PdfName("Bin");
      new EmbeddedFileLookup();
      byte[] data = PdfObjects.readStreamBytes((PdfStream) PdfObjects.resolve(EmbeddedFileLookup.find(editor.pdfDocument.document.xref.pieceInfo, appName, subType)));
      // The stream is closed in the finally block even when the write throws; the exception then
      // leads to false.
      FileOutputStream stream = new FileOutputStream(fileName);
      try {
        stream.write(data);
      } finally {
        stream.close();
      }
      
      Logger.logDebug("PdfLibWrapper", "extractSpdFile spdFile[%s] / exists [%s] / size [%d] ", new Object[] { outputFile.getName(), Boolean.valueOf(outputFile.exists()), Long.valueOf(outputFile.exists() ? outputFile.length() : -1L) });
      
      if ((outputFile.exists()) && (outputFile.length() > 0L)) {
        result = true;
      } else {
        if (outputFile.exists()) {
          outputFile.delete();
        }
        result = false;
      }
    } catch (Exception e) {}
    
    Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] extractSpdFile", new Object[0]);
    Logger.logInfoDev("PdfLibWrapper", "extractSpdFile returns [%s] / path: [%s]", new Object[] { Boolean.valueOf(result), fileName });
    return result;
  }
  
  /**
   * Looks for the key "/s_note_5000" in the same piece dictionary extractSpdFile reads. A missing
   * dictionary or any exception gives false.
   */
  public final boolean hasSpdFile() {
    boolean result = false;
    try {
      int timerId = Logger.startTimer(-1);
      PdfEditor editor = engine;
      if (editor.pdfDocument == null) {
        throw new NullPointerException("PDF file is not yet opened");
      }
      String appName = "s_note_5000";
      if (appName.length() == 0) {
        throw new IllegalArgumentException("appName should not be empty string");
      }
      PdfDictionary embeddedFiles = editor.pdfDocument.document.xref.pieceInfo;
      if (embeddedFiles != null && embeddedFiles.containsKey("/" + appName)) {
        result = true;
      } else {
        result = false;
      }
      
      Logger.logElapsedTime(timerId, "PdfLibWrapper", "[PERFORMANCE] hasSpdFile", new Object[0]);
    } catch (Exception e) {}
    
    Logger.logInfoDev("PdfLibWrapper", "hasSpdFile " + result);
    return result;
  }
  
  /**
   * True only when the engine allows annotation edits and the modify-permission check returned
   * true; an exception from that check counts as false.
   */
  public final boolean isSaveable() {
    boolean hasPermission = false;
    try {
      hasPermission = engine.hasModifyPermission();
    } catch (Exception e) {}
    return (engine.canEditAnnotations()) && (hasPermission);
  }
  
  /**
   * Returns the same modify-permission answer isSaveable uses; an IOException gives false.
   */
  public final boolean isModified() {
    boolean result = false;
    try {
      result = engine.hasModifyPermission();
    }
    catch (IOException e) {}

    return result;
  }
}
