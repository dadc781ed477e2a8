/*
 * Renders pages of an opened PDF into Android bitmaps and writes edits back to the file through an
 * export session. openDocument must run first: it builds the page controller, the data store, the
 * session's input and the guard, and many methods otherwise throw NullPointerException with "PDF
 * file is not yet opened". Rendering is synchronous over a callback: loadPage asks the controller
 * to render and blocks on this object's monitor until onMove receives a finishing event. Saving
 * runs in stages (font embedding, image overlays, private app data or a plain rewrite), and
 * closeDocument clears the session's pending lists and can release the stored data.
 */
package com.b.a.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.pelveno.core.ResourceEntry;
import com.pelveno.core.ResourceMap;
import com.toolkit.pdf.ContentCanvas;
import com.pelveno.core.ContentObject;
import com.pelveno.core.PdfObject3;
import com.pelveno.core.PdfWriter2;
import com.toolkit.pdf.IndirectObject;
import com.pelveno.core.AbstractCache;
import com.toolkit.pdf.InputDataStream;
import com.pelveno.core.PdfName2;
import com.pelveno.core.ItemType;
import com.pelveno.core.PageSelection;
import com.pelveno.core.RenderOptions;
import com.pelveno.core.TempFileSource;
import com.pelveno.core.BookmarkList;
import com.toolkit.pdf.OverlayImage;
import com.pelveno.core.ContentItem;
import com.pelveno.core.ItemCollection;
import com.toolkit.pdf.PageCanvas;
import com.pelveno.core.PageObject;
import com.pelveno.core.ItemList2;
import com.toolkit.pdf.PageStamp;
import com.toolkit.pdf.PageStampContent;
import com.pelveno.core.PasswordException;
import com.toolkit.pdf.PdfProcessingException;
import com.pelveno.core.FloatRect;
import com.toolkit.pdf.PrivateDataWriter;
import com.toolkit.pdf.RenderResult;
import com.pelveno.core.PdfExporter;
import com.pelveno.core.PdfStreamWriter;
import com.pelveno.core.PdfReader;
import com.toolkit.pdf.StamperWriter;
import com.pelveno.core.SerialStore;

import com.b.a.a.error.InvalidPageException;
import com.b.a.a.error.PageController;
import com.b.a.a.error.PasswordRequiredException;
import com.b.a.a.geometry.IntPoint;
import com.b.a.a.geometry.MoveCallback;
import com.b.a.a.geometry.XYRect;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import junit.framework.Assert;
import lombok.SneakyThrows;

/**
 * The engine to render/manipulate a PDF file.
 */
public final class PdfEditor implements MoveCallback {
    int pendingPage;
    Drawable pageDrawable;
    /**
     * PageController Object to render pages of a PDF file.
     */
    public PageController pdfDocument;
    int cachedPage;
    int zoomLevel;
    /**
     * Guarded by this editor's monitor. Set by onMove and reset by loadPage.
     */
    private boolean renderDone;
    /**
     * Guarded by this editor's monitor. loadPage sets it true before requesting a render, and only
     * onMove events 15, 5 and 14 clear it; loadPage's wait loop exits only once it is false.
     */
    private boolean waitingForRender;
    int[] pageIndexes;
    /**
     * Built in openDocument from the loaded file's path. It is read by canEditAnnotations
     * (isValid), the save stages (getDirectory, remove, reset), writeTo (save) and closeDocument
     * (commit).
     */
    public AbstractCache dataStore;
    boolean dirty;
    /**
     * When nonzero, renderPage and renderRegion fill the canvas with this color after all page
     * objects are drawn, so it goes over the finished page; 0 skips the step.
     */
    public int backgroundColor;
    /**
     * Created in openDocument and set to null in closeDocument; suspend and resume bracket the
     * permission check and the font-embedding stage.
     */
    public ToolkitSession documentGuard;
    private boolean ready;
    private int baseDpi;
    int defaultScale;
    int minimumScale;
    int maxScale;
    int thumbnailSize;
    int rotation;
    /**
     * closeDocument(true) closes its access handle, deletes its file, clears its fields and then
     * drops the reference, swallowing any exception on the way.
     */
    public SerialStore tempFile;
    public Context context;
    /**
     * Created once in the constructor and kept across closeDocument; holds the pending overlay
     * items, app-data entries, writer and PDF session used by every save stage.
     */
    public PdfExporter saveSession;

    /**
     * Draws the already loaded objects of a page into bitmap at the fit-and-zoom scale. Returns
     * false when cancelCheck reports empty before some object is drawn, or when an Error is thrown
     * while drawing; the bitmap may then be partly drawn. Returns true once every object has been
     * drawn. Throws RuntimeException when no objects are available for the page.
     */
    public boolean renderPage(long token, Bitmap bitmap, int page, Rect rect, IntPoint targetSize, float zoom, Point origin, Emptiable cancelCheck) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap should not be null");
        } else {
            // A null origin point is treated as (0, 0), and a null rect as the whole bitmap.
            if (origin == null) {
                origin = new Point(0, 0);
            }

            if (rect == null) {
                rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }

            IntPoint pageSize = this.pdfDocument.getScaledPageSize(page, 7200, 7200);
            Rect pageRect = new Rect(0, 0, pageSize.x, pageSize.y);
            int targetWidth = targetSize.x;
            int targetHeight = targetSize.y;
            PageController document = this.pdfDocument;
            // Objects come from the page store keyed by page and token; the renderer's current
            // items are used only as a fallback when this page is the controller's displayed page.
            Vector pageObjects = document.pageStore.getPageContents(page, token).objects;
            if (pageObjects == null && page == document.displayedPage) {
                pageObjects = document.pageRenderer.items;
            }

            if (pageObjects != null && !pageObjects.isEmpty()) {
                // Fits the page into targetSize keeping its aspect ratio, then multiplies by zoom.
                // targetSize is in the page's units (getPageWidth / getPageHeight, 7200 per inch), as
                // PdfLibWrapper passes it, so scale is 72 * zoom and zoom is pixels per point.
                float scale = Math.min((float) (targetWidth * 72) / (float) pageRect.width(), (float) (targetHeight * 72) / (float) pageRect.height()) * zoom;
                // pageRect is built at (0, 0), so both offsets come out as 0 and the translate
                // below leaves the canvas unmoved. Example: a page of 61200 x 79200 units with the
                // same targetSize and zoom 2 gives scale 144, and configure below receives 14400.
                int offsetX = (int) ((float) pageRect.left * scale / 7200.0F);
                int offsetY = (int) ((float) pageRect.top * scale / 7200.0F);
                pageRect.width();
                pageRect.height();

                try {
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    Paint bitmapPaint = new Paint();
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setFilterBitmap(true);
                    PageCanvas pageCanvas = new PageCanvas(bitmapCanvas, bitmapPaint, bitmap);
                    // The clip is set after the translate, so rect is taken in translated
                    // coordinates; with zero offsets it is plain bitmap pixels.
                    bitmapCanvas.translate((float) (-offsetX), (float) (-offsetY));
                    bitmapCanvas.clipRect(rect);
                    XYRect clip = new XYRect(rect.left, rect.top, rect.width(), rect.height());
                    RenderOptions drawOptions = this.pdfDocument.host;
                    // The host's default color fills the clip before any object is drawn, so areas
                    // no object covers show that color.
                    bitmapCanvas.drawColor(drawOptions.defaultColor);
                    // The scale is passed multiplied by 100 and truncated to an int; the origin is
                    // rounded to whole pixels, and the clip mirrors the Android clip rect.
                    pageCanvas.configure((int) (100.0F * scale), 30000, Math.round((float) (origin.x)), Math.round((float) (origin.y)), clip, drawOptions);
                    int objectCount = pageObjects.size();

                    for (int index = 0; index < objectCount; ++index) {
                        PageObject pageObject = (PageObject) pageObjects.elementAt(index);
                        // Cancellation is polled before each object, not during one, so a long
                        // object draw finishes before the check sees it.
                        if (cancelCheck != null && cancelCheck.isEmpty()) {
                            return false;
                        }

                        pageObject.draw(pageCanvas);
                    }

                    if (this.backgroundColor != 0) {
                        bitmapCanvas.drawColor(this.backgroundColor);
                    }

                    new RenderResult();
                } catch (Error error) {
                    return false;
                } catch (Exception e) {
                    throw e;
                }

                return true;
            } else {
                throw new RuntimeException("The page has not loaded");
            }
        }
    }

    /**
     * Loads the page through loadPage, then draws rect into a new bitmap scaled to fit within
     * maxWidth x maxHeight pixels while keeping rect's aspect ratio. Returns null for an empty or
     * inverted rect, since no rendering is attempted then.
     */
    private Bitmap renderRegion(int index, int maxWidth, int maxHeight, Rect rect, boolean recordPaintState) {
        if (this.pdfDocument == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else {
            Bitmap bitmap = null;
            if (rect.width() > 0 && rect.height() > 0) {
                // Registers this editor as the listener so the render events from loadPage
                // reach onMove and end its wait.
                this.pdfDocument.pushListener(this);
                // The pixel bounds times 100 go to loadPage as its scale arguments and are reused
                // for the fit below.
                int width = maxWidth * 100;
                int height = maxHeight * 100;
                Vector pageObjects = this.loadPage(index, width, height, false, recordPaintState);
                // Example: rect 61200 x 79200 with bounds 600 x 800 gives width 60000 and height
                // 80000, so minimum = min(60000*72/61200, 80000*72/79200) = min(70.59, 72.73) =
                // 70.59. The bitmap is then 61200*70.59/7200 = 600 by 79200*70.59/7200 = 776
                // pixels, and configure receives 7058.
                float minimum = Math.min((float) (width * 72) / (float) rect.width(), (float) (height * 72) / (float) rect.height());
                float offsetX = (float) rect.left * minimum / 7200.0F;
                float offsetY = (float) rect.top * minimum / 7200.0F;
                float scaledWidth = (float) rect.width() * minimum / 7200.0F;
                float scaledHeight = (float) rect.height() * minimum / 7200.0F;

                try {
                    // Sizes are truncated to whole pixels. A size below 1 makes createBitmap throw
                    // IllegalArgumentException, which the Exception branch rethrows.
                    bitmap = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Bitmap.Config.ARGB_8888);

                    Canvas bitmapCanvas = new Canvas(bitmap);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);

                    PageCanvas pageCanvas = new PageCanvas(bitmapCanvas, paint, bitmap);
                    RenderOptions drawOptions = this.pdfDocument.host;
                    bitmapCanvas.drawColor(drawOptions.defaultColor);
                    // The default color is filled before the translate; drawColor covers the whole
                    // clip either way.
                    bitmapCanvas.translate(-offsetX, -offsetY);
                    // The clip here is in scaled page coordinates starting at the rect's scaled
                    // offset, matching the translate above.
                    pageCanvas.configure((int) (minimum * 100.0F), 30000, 0, 0, new XYRect((int) offsetX, (int) offsetY, (int) scaledWidth, (int) scaledHeight), drawOptions);
                    int objectCount = pageObjects.size();

                    for (int objectIndex = 0; objectIndex < objectCount; ++objectIndex) {
                        PageObject pageObject = (PageObject) pageObjects.elementAt(objectIndex);
                        pageObject.draw(pageCanvas);
                    }

                    if (this.backgroundColor != 0) {
                        bitmapCanvas.drawColor(this.backgroundColor);
                    }

                    // loadPage clears the loaded flag when recordPaintState is false; here it is
                    // set only after every object has drawn without an Error.
                    if (recordPaintState) {
                        this.pdfDocument.setPageLoaded(index, true);
                    }

                    new RenderResult();
                    // restorePending runs only when drawing completes; an Error skips it and
                    // leaves bitmap null.
                    this.pdfDocument.restorePending();
                } catch (Error error) {
                    bitmap = null;
                } catch (Exception e) {
                    throw e;
                }
            }

            // Also null when making or drawing the bitmap fails with an Error such as
            // OutOfMemoryError, which is caught and not rethrown.
            return bitmap;
        }
    }

    /**
     * Returns the page width at the 7200 resolution used across this class. A NullPointerException
     * from the controller, as for a page it cannot size, is reported as InvalidPageException.
     */
    public final int getPageWidth(int page) throws InvalidPageException {
        if (this.pdfDocument == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else {
            try {
                return this.pdfDocument.getScaledPageSize(page, 7200, 7200).x;
            } catch (NullPointerException e) {
                throw new InvalidPageException();
            }
        }
    }

    /**
     * Height counterpart of getPageWidth, with the same NullPointerException to
     * InvalidPageException mapping.
     */
    public final int getPageHeight(int pageNumber) throws InvalidPageException {
        if (this.pdfDocument == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else {
            try {
                return this.pdfDocument.getScaledPageSize(pageNumber, 7200, 7200).y;
            } catch (NullPointerException e) {
                throw new InvalidPageException();
            }
        }
    }

    /**
     * Counts the entries of the document's cross-reference page cache; printPages validates ranges
     * against this value.
     */
    public final int getPageCount() {
        if (this.pdfDocument == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else {
            if (this.pdfDocument.document == null) {
                throw new NullPointerException();
            }
            return this.pdfDocument.document.xref.pageCache.size();
        }
    }

    /**
     * Covers the whole page with a rect at (0, 0), so renderRegion's offsets are 0 and the result
     * fits within maxWidth x maxHeight pixels.
     */
    public final Bitmap renderPageBitmap(int index, int maxWidth, int maxHeight, boolean recordPaintState) {
        if (this.pdfDocument == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else {
            IntPoint pageSize = this.pdfDocument.getScaledPageSize(index, 7200, 7200);
            Rect pageRect = new Rect(0, 0, pageSize.x, pageSize.y);
            return this.renderRegion(index, maxWidth, maxHeight, pageRect, recordPaintState);
        }
    }

    /**
     * Initializes configuration properties such as rendering scale and creates the save session.
     */
    public PdfEditor(Context context) {
        String[] privateDataNames = {"/Private", "/Bin"};
        this.ready = false;
        this.dirty = false;
        this.baseDpi = 100;
        this.defaultScale = 1;
        this.minimumScale = 1;
        this.maxScale = 1;
        this.thumbnailSize = 400;
        this.tempFile = null;
        // Field defaults are set before the null check; the save session is handed this editor as
        // well as the context.
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        } else {
            this.context = context;
            this.saveSession = new PdfExporter(context, this);
        }
    }

    /**
     * Open the PDF document to be rendered
     *
     * @param uri      uri for the PDF file being rendered
     * @param password password to open the file being opened
     */
    public final void openDocument(Uri uri, String password) {
        // Each open builds a new controller with zero sizes and fresh RenderOptions and drops the
        // reference to any earlier one; resetState runs on it before the file is loaded.
        this.pdfDocument = new PageController(0, 0, 0, 0, false, new RenderOptions());
        this.resetState();
        // Only the URI's path component is passed, so its scheme and authority are not used.
        this.pdfDocument.loadDocument(uri.getPath(), password, null);

        // A failed load leaves document null, and this throws before the data store, session input
        // or guard are set.
        if (this.pdfDocument.document == null) {
            throw new NullPointerException();
        }
        String filePath = this.pdfDocument.document.fileName;
        // The data store is built from the path the loaded file reports. The save session gets the
        // password the document was opened with.
        this.dataStore = new TempFileSource(filePath);
        // The save session receives the new data store together with the controller's document id.
        this.saveSession.setInputData(this.dataStore, this.pdfDocument.getDocumentId());
        documentGuard = new ToolkitSession(this, this.pdfDocument);
    }

    /**
     * Closes the PDF file; when releaseData is set, also releases the input data and the temp file.
     */
    public final void closeDocument(boolean releaseData) {
        // The controller is released only if one exists; the fields below are cleared in any case.
        if (this.pdfDocument != null) {
            PageController document = this.pdfDocument;
            document.release();
        }

        this.pdfDocument = null;
        this.pageDrawable = null;
        this.documentGuard = null;
        // Pending session work is torn down only when the session has input data: its PDF session
        // and writer are closed (writer errors ignored), and the app-data, page-queue and overlay
        // lists are cleared rather than set to null, so a later save sees them as empty.
        if (this.saveSession.hasInputData()) {
            PdfExporter session = this.saveSession;
            if (session.session != null) {
                session.session.closeDocument();
            }

            if (session.fileWriter != null) {
                try {
                    session.fileWriter.closeWriter();
                } catch (Exception e) {
                }
            }

            if (session.resourceMap != null) {
                ResourceMap appData = session.resourceMap;
                if (appData.entries != null) {
                    appData.entries.clear();
                }
            }

            if (session.itemList != null) {
                ItemList2 pageQueue = session.itemList;
                if (pageQueue.items != null) {
                    pageQueue.items.clear();
                }
            }

            if (session.itemCollection != null) {
                ItemCollection overlays = session.itemCollection;
                if (overlays.items != null) {
                    overlays.items.clear();
                }
            }

            session.source = null;
        }

        // With releaseData, the data store is committed (an IOException is ignored) and dropped,
        // and the temp store is closed and deleted.
        if (releaseData) {
            if (this.dataStore != null) {
                try {
                    this.dataStore.commit();
                } catch (IOException e) {
                }

                this.dataStore = null;
            }

            if (this.tempFile != null) {
                try {
                    SerialStore temp = this.tempFile;
                    if (temp.serialAccess != null) {
                        temp.serialAccess.close();
                        temp.serialAccess = null;
                    }

                    if (temp.serialFile != null) {
                        temp.serialFile.delete();
                        temp.serialFile = null;
                    }

                    if (temp.reopener != null) {
                        temp.reopener = null;
                    }

                    temp.serialPath = null;
                    temp.context = null;
                } catch (Exception e) {
                }

                this.tempFile = null;
            }
        }

    }

    /**
     * Save all changes to PDF
     *
     * @param modify rewrite mode flag
     */
    @SneakyThrows
    public final void saveAllModifications(boolean modify) {
        // Runs the stages in order: permission check and optional font embedding under the
        // suspended guard, a data-store reset, image overlays, another reset, then either private
        // app data or, when modify is set, a plain rewrite. Any exception is printed and rethrown;
        // @SneakyThrows lets checked ones escape undeclared.
        try {
            Log.d("TOOLKIT", "Entered saveAllModification - rewriteMode : " + modify);
            if (pdfDocument == null) {
                throw new NullPointerException("PDF file is not yet opened");
            }
            try {
                // The guard is resumed in the finally block even when the permission check or
                // embedding throws.
                documentGuard.suspend();
                if (!this.canEditAnnotations()) {
                    // Missing edit permission or an unwritable data store ends the whole save with
                    // this IOException before any stage writes.
                    throw new IOException("Adding or editing comments is prohibited");
                } else if (this.pdfDocument == null) {
                    throw new NullPointerException("PDF file is not yet opened");
                } else {
                    PageSelection editState = this.pdfDocument.renderState;
                    // Fonts are embedded only when a render state exists, the class-wide
                    // embedFontsEnabled flag is on, and the state has pending fonts.
                    if (editState != null && PageSelection.embedFontsEnabled && editState.hasPendingFonts) {
                        File tempPDFFile = new File(this.dataStore.getDirectory(this.context));

                        try {
                            try {
                                // The controller's content is written to the temp file, which is
                                // then passed to dataStore.remove; on failure the edit state is
                                // rolled back before rethrowing, and the temp file is deleted
                                // either way.
                                PdfWriter2 fontEmbedder = new PdfWriter2(this.pdfDocument);
                                fontEmbedder.write(tempPDFFile);
                                PageController document = this.pdfDocument;
                                document.pushListener(document.listener);
                                this.dataStore.remove(tempPDFFile);
                                this.pdfDocument.restorePending();
                            } catch (Exception exc) {
                                editState.rollback();
                                throw exc;
                            }
                        } finally {
                            if (tempPDFFile.exists()) {
                                try {
                                    tempPDFFile.delete();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } finally {
                documentGuard.resume();
            }

            this.dataStore.reset();
            Log.d("TOOLKIT", "Passed annot reloadFile()");

            //SAVE Image overlay

            saveImageOverlay(modify);
            Log.d("TOOLKIT", "Passed saveImageOverlay()");
            this.dataStore.reset();
            Log.d("TOOLKIT", "Passed overlay reloadFile()");

            // App data counts as changed only when the entry map exists and is non-empty.
            boolean hasChangedInAppData = false;

            PdfExporter session = this.saveSession;
            if (session.resourceMap != null) {
                ResourceMap appData = session.resourceMap;
                hasChangedInAppData = appData.entries == null ? false : appData.entries.size() != 0;
            }

            // Pending app data takes the savePrivateAppData path with modify passed on; without
            // it, modify alone forces a rewrite, and with neither nothing more happens after the
            // overlay stage.
            if (hasChangedInAppData == true) {
                savePrivateAppData(modify);
                Log.d("TOOLKIT", "Passed savePrivateAppData()");
            } else if (modify == true) {
                // Rewrite the whole file without pending app data
                String tempPdfCachePath = session.source.getDirectory(session.context);
                PdfStreamWriter pdfTransformer = null;

                try {
                    // The append flag is false here, the value the overlay and app-data stages
                    // pass when rewriteMode is true.
                    pdfTransformer = session.fileWriter.openWriter(tempPdfCachePath, false);
                    pdfTransformer.open();
                    Assert.assertNotNull(pdfTransformer);
                    // Drops objects the reader no longer references before the writer is closed.
                    pdfTransformer.output.reader.removeUnusedObjects();
                    // Writer and session must be closed before the source is reset and reloaded
                    // from the temp path; the finally block closes them again with errors ignored
                    // and then deletes the temp file.
                    session.fileWriter.closeWriter();
                    session.session.closeDocument();
                    session.source.reset();
                    session.source.loadFromPath(tempPdfCachePath);
                } catch (FileNotFoundException e) {
                    throw e;
                } catch (IOException e) {
                    throw e;
                } catch (PdfProcessingException e) {
                    throw e;
                } catch (PasswordException passwordException) {
                    // A password failure from the PDF layer is reported as
                    // PasswordRequiredException.
                    throw new PasswordRequiredException(passwordException.getMessage());
                } catch (Exception e) {
                    throw e;
                } finally {
                    try {
                        session.fileWriter.closeWriter();
                    } catch (Exception e) {
                    }

                    try {
                        session.session.closeDocument();
                    } catch (Exception e) {
                    }

                    File tempPdf = new File(tempPdfCachePath);
                    if (tempPdf.exists()) {
                        try {
                            tempPdf.delete();
                        } catch (Exception e) {
                        }
                    }

                }
                Log.d("TOOLKIT", "Passed saveForceByRewriting()");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Print pages of this PDF document
     *
     * @param pages array of page ranges to print
     * @param fd    FileDescriptor for rendered pdf data ready to print
     */
    public final void printPages(PageRange2[] pages, FileDescriptor fd) throws PasswordRequiredException, IOException {
        // Validates the ranges against getPageCount and hands them to the save session for writing
        // to fd. Null entries in the array are skipped. A single-page range checks only start;
        // other ranges check both ends. The comparison is strict, so with 10 pages, start 10
        // passes and end 11 throws IllegalArgumentException. PdfProcessingException is reported as
        // PasswordRequiredException.
        if (fd == null) {
            throw new IllegalArgumentException("FileDescriptor should not be null");
        } else if (pages != null && pages.length != 0) {
            try {
                for (PageRange2 range : pages) {
                    if (range != null) {
                        if (range.isSinglePage()) {
                            if (range.start > this.getPageCount()) {
                                throw new IllegalArgumentException("Page range is not valid. The page number should be less than total page count");
                            }
                        } else if (range.start > this.getPageCount() || range.end > this.getPageCount()) {
                            throw new IllegalArgumentException("Page range is not valid. The page number should be less than total page count");
                        }
                    }
                }

                this.saveSession.writePages(pages, fd);
            } catch (PdfProcessingException e) {
                throw new PasswordRequiredException(e.getMessage());
            }
        } else {
            throw new IllegalArgumentException("Page range array should not be empty or null");
        }
    }

    /**
     * Writes the document data to the given stream.
     *
     * @param stream target stream
     */
    public final void writeTo(OutputStream stream) {
        // assertNotNull throws AssertionFailedError for a null stream, so the data store saves
        // only to a non-null stream.
        Assert.assertNotNull(stream);
        if (stream != null) {
            this.dataStore.save(stream);
        }

    }


    /**
     * Adds named destinations to the opened document.
     *
     * @param names names to add
     */
    public final void addNames(Vector names) {
        // Each non-null, non-empty name is appended as a (name, false) pair to the controller's
        // selectedNames, and the list and its holder are created on first use. Duplicates are
        // kept, and elements that are not Strings throw ClassCastException.
        if (this.pdfDocument == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else {
            String name = null;
            Iterator iterator = names.iterator();

            while (iterator.hasNext()) {
                name = (String) iterator.next();
                if (name != null && name.length() != 0) {
                    if (this.pdfDocument.drawOptions == null) {
                        this.pdfDocument.drawOptions = new BookmarkList();
                    }

                    BookmarkList destinations = this.pdfDocument.drawOptions;
                    if (destinations.selectedNames == null) {
                        destinations.selectedNames = new Vector();
                    }

                    destinations.selectedNames.add(new Pair(name, Boolean.valueOf(false)));
                }
            }

        }
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    /**
     * Returns whether the opened document can be modified.
     */
    public final boolean hasModifyPermission() throws IOException {
        // Reads the flag from the save session's open document, so the session must hold a
        // document when this is called.
        return this.saveSession.session.getDocument().isModifiable();
    }

    /**
     * Checks If the user is allowed to modify the annotations
     *
     * @return True If the user is allowed to modify the annotations
     */
    public final boolean canEditAnnotations() {
        // Returns false when the data store is not valid, without touching the guard. Otherwise
        // the guard is suspended only while the controller's security flags are read and resumed
        // in finally, so an exception there still resumes it before propagating.
        if (this.pdfDocument == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else if (this.dataStore == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else if (!this.dataStore.isValid()) {
            Log.d("TOOLKIT", "input data is not writable");
            return false;
        } else {
            boolean allowed = true;

            try {
                this.documentGuard.suspend();
                PageController document = this.pdfDocument;
                if (document.document == null) {
                    throw new NullPointerException();
                }
                boolean editAllowed;
                // Editing must be supported at all; otherwise owner access does not help.
                if (PageSelection.isSupported()) {
                    PdfReader security = document.document.objectStore;
                    // owner access or permission flag 0x20
                    editAllowed = security.fullAccess || (security.permissions & 0x20) != 0;
                } else {
                    editAllowed = false;
                }
                if (!editAllowed) {
                    Log.d("TOOLKIT", "Render is not allowAnnotationEdits()");
                    allowed = false;
                }
            } finally {
                this.documentGuard.resume();
            }

            return allowed;
        }
    }

    /**
     * Sets state 2 on all page states of the opened document.
     */
    public final void resetState() {
        if (this.pdfDocument == null) {
            throw new NullPointerException("PDF file is not yet opened");
        } else {
            // Every page state is set to 2; openDocument calls this on the new controller before
            // loading the file.
            this.pdfDocument.renderState.markAll(2);
        }
    }

    /**
     * Requests rendering of a page and waits until the render callback ends the wait.
     */
    public Vector loadPage(int pageIndex, int xScale, int yScale, boolean buildLayout, boolean isScreen) {
        // Flags are reset under the monitor before the render request. If the controller calls
        // onMove on this same thread, the monitor is reentrant and waitingForRender is already
        // false, so the loop never waits. The loop also re-waits after a spurious wakeup or after
        // event 17, whose notify leaves waitingForRender true; wait() releases the monitor so
        // onMove can enter from another thread.
        synchronized (this) {
            try {
                waitingForRender = true;
                renderDone = false;
                if (!isScreen) {
                    // For non-screen renders the page is marked not loaded first; renderRegion
                    // marks it loaded again after a successful draw.
                    pdfDocument.setPageLoaded(pageIndex, false);
                }
                pdfDocument.renderPage(pageIndex, 300, 300, 300, 300, xScale, yScale, false, buildLayout, isScreen);
                while (waitingForRender) {
                    wait();
                }

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            } catch (Exception e) {
                throw e;
            }
        }
        // Any exception is rethrown, InterruptedException from wait() unchecked, so the objects
        // are fetched only after the render finished.
        return pdfDocument.getPageObjects(pageIndex, isScreen);
    }

    /**
     * The value argument is ignored. notify wakes a single waiter, and loadPage is the only place
     * in this class that waits on this monitor.
     */
    @Override
    public final void onMove(int event, int value) {
        // events 15, 5 and 14 end the wait in loadPage, 17 marks the render as done
        if (event != 15 && event != 5 && event != 14) {
            if (event == 17) {
                synchronized (this) {
                    renderDone = true;
                    this.notify();
                }
            }
        } else {
            synchronized (this) {
                waitingForRender = false;
                this.notify();
            }
        }

    }



    /**
     * Stamper save Overlay Image with rewriting
     *
     * @param rewriteMode
     */
    @SneakyThrows
    private void saveImageOverlay(boolean rewriteMode) {
        // Applies each pending overlay item through one writer on the temp path, in append mode
        // unless rewriteMode is set. Add items map the view rect to page coordinates and stamp the
        // image; remove items take the named image out of the page. The file is then closed and
        // the source reloaded from the temp path.
        try {
            String tempPdfCachePath;

            // To get temporary PDFPath
            PdfExporter session = this.saveSession;
            tempPdfCachePath = session.source.getDirectory(session.context);
            if (session.itemCollection != null) {
                ItemCollection imageOverlayArray = session.itemCollection;
                // With no overlay items, no writer is opened and the temp path is left untouched.
                int imageOverlayArraySize = imageOverlayArray.items == null ? 0 : imageOverlayArray.items.size();

                if (imageOverlayArraySize != 0) {
                    PdfStreamWriter stamper = null;

                    try {
                        // stamper to change pdf
                        stamper = session.fileWriter.openWriter(tempPdfCachePath, !rewriteMode);
                        stamper.open();

                        // Loop for all the added structures
                        LinkedList overlayRequests = session.itemCollection.items;
                        Log.d("TOOLKIT", "saveImageOverlay Request size is " + overlayRequests.size());

                        for (ContentItem overlayRequest : (LinkedList<ContentItem>) overlayRequests) {

                            //For insert
                            if (overlayRequest.isTypeA() == true) {
                                Log.d("TOOLKIT", "saveImageOverlay Request is AddType");
                                // page rectangle
                                FloatRect pageRect = session.getRotatedPage(overlayRequest.pageNumber);
                                // Set Percent
                                float percentDPI = (float) 100;
                                // The factor 100 cancels out, so x is scaled by
                                // pageWidth/viewWidth and y by pageHeight/size. Example: a page
                                // 612 wide shown 1224 wide gives xPercent 50, and an overlay left
                                // of 200 maps to 50*200/100 = 100 plus pageRect.left.
                                float xPercent = (pageRect.width() * percentDPI) / (overlayRequest.viewWidth);
                                float yPercent = (pageRect.height() * percentDPI) / (overlayRequest.size);

                                // Map the overlay rectangle to page coordinates
                                float imageLeft = xPercent * (overlayRequest.overlayBounds.left) / percentDPI + pageRect.left;
                                // Vertical values are added to pageRect.bottom, so the overlay's
                                // top and bottom are measured upward from the page's bottom edge.
                                float imageBottom = yPercent * (overlayRequest.overlayBounds.bottom) / percentDPI + pageRect.bottom;
                                float imageRight = xPercent * (overlayRequest.overlayBounds.right) / percentDPI + pageRect.left;
                                float imageTop = yPercent * (overlayRequest.overlayBounds.top) / percentDPI + pageRect.bottom;
                                FloatRect pageRectFinal = new FloatRect(imageLeft, imageBottom, imageRight, imageTop);

                                // Load the image file
                                String imagePath = overlayRequest.imagePath;
                                byte[] imageBytes;

                                // The whole image file is read into one array sized by the file
                                // length cast to int.
                                RandomAccessFile imageFile = new RandomAccessFile(imagePath, "r");
                                imageBytes = new byte[(int) imageFile.length()];
                                imageFile.read(imageBytes);
                                imageFile.close();
                                OverlayImage overlayImage = OverlayImage.fromBytes(imageBytes);
                                overlayImage.renderMode = 9;
                                Log.d("TOOLKIT", "passed loadImageFile()");

                                // Position and scale the image
                                overlayImage.setPosition(pageRectFinal.left, pageRectFinal.bottom);
                                overlayImage.scaleTo(pageRectFinal.width(), pageRectFinal.height());

                                // Mark the overlay on the over content of the page
                                ContentCanvas overContent;
                                int pageNumber = overlayRequest.pageNumber;
                                StamperWriter writer = stamper.output;
                                // Pages 1 through the reader's page count get their over content,
                                // created on first use. Any other page number leaves overContent
                                // null, so the next call throws NullPointerException, which the
                                // Exception branch rethrows.
                                if (pageNumber > 0 && pageNumber <= writer.reader.getNumberOfPages()) {
                                    PageStamp pageStamp = writer.getPageStamp(pageNumber);
                                    if (pageStamp.overContent == null) {
                                        pageStamp.overContent = new PageStampContent(writer, pageStamp);
                                    }
                                    overContent = pageStamp.overContent;
                                } else {
                                    overContent = null;
                                }
                                // The over content gets an empty marked section tagged with the
                                // overlay's name; the image itself is drawn inside a same-named
                                // section of the under content.
                                overContent.beginMarkedContent(new PdfName2(overlayRequest.name));
                                overContent.endMarkedContent();

                                // Draw the image on the under content of the page
                                ContentCanvas underContent;
                                pageNumber = overlayRequest.pageNumber;
                                underContent = stamper.output.getUnderContent(pageNumber);
                                underContent.beginMarkedContent(new PdfName2(overlayRequest.name));
                                underContent.addImage(overlayImage);
                                underContent.endMarkedContent();


                            }
                            //For remove
                            else if (overlayRequest.isTypeB() == true) {
                                Log.d("TOOLKIT", "saveImageOverlay Request is RemoveType");
                                // A removal runs only when the page currently holds the named
                                // image and no add item with the same page and name is pending in
                                // the collection.
                                if ((session.containsImage(overlayRequest.pageNumber, overlayRequest.name)) && (session.itemCollection.containsItem(ItemType.TYPE_A, overlayRequest.pageNumber, overlayRequest.name) == false)) {
                                    // The page's content streams naming the tag and the images they draw are
                                    // taken out first; the object holding the changed Contents is then written.
                                    session.removeImage(overlayRequest.pageNumber, overlayRequest.name);
                                    ContentObject contentStream = session.findPageRef(overlayRequest.pageNumber);
                                    Log.d("TOOLKIT", "passed getContentsDirectObject()");

                                    if (contentStream != null) {
                                        // The object is fetched by the content stream's object
                                        // number and written back under that same number.
                                        PdfObject3 contentsObject = session.session.getDocument().getObject(contentStream.getNumber());
                                        stamper.output.writeObject(contentsObject, contentStream.getNumber());
                                    }
                                }
                            }
                        }
                        // Writer and session are closed before the source is reset and reloaded
                        // from the temp path. The finally block repeats both closes, printing
                        // failures, and deletes the temp file.
                        session.fileWriter.closeWriter();
                        session.session.closeDocument();

                        Log.d("TOOLKIT", "passed closeStamper()");
                        session.source.reset();
                        session.source.loadFromPath(tempPdfCachePath);
                    } catch (FileNotFoundException e) {
                        throw e;
                    } catch (IOException e) {
                        throw e;
                    } catch (PdfProcessingException e) {
                        throw e;
                    } catch (PasswordException e) {
                        throw new PasswordRequiredException(e.getMessage());
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        //finalize
                        try {
                            session.fileWriter.closeWriter();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            session.session.closeDocument();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File tempPdf = new File(tempPdfCachePath);
                        if (tempPdf.exists()) {
                            try {
                                tempPdf.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (PdfProcessingException e) {
            // PdfProcessingException rethrown by the inner chain arrives here and is reported as
            // PasswordRequiredException.
            throw new PasswordRequiredException(e.getMessage());
        }
    }

    /**
     * Writes the pending private app data entries into the PDF with a stamper.
     *
     * @param rewriteMode - Flag to show whether append mode or rewrite mode
     */
    @SneakyThrows
    private void savePrivateAppData(boolean rewriteMode) {
        // Proceeds only when the session has input data and a non-empty entry map; otherwise
        // nothing is opened or written.
        boolean hasInputData = this.saveSession.hasInputData() && (this.saveSession.resourceMap != null)
                && ((this.saveSession.resourceMap.entries == null ? 0 : this.saveSession.resourceMap.entries.size()) != 0);
        if (hasInputData) {
            InputStream stream = null;
            String tempPdfCachePath = this.saveSession.source.getDirectory(this.saveSession.context);
            PdfStreamWriter stamper;
            try {
                HashMap appData = this.saveSession.resourceMap.entries;
                Set keySet = appData.keySet();
                // The writer opens in append mode unless rewriteMode is set; every entry is
                // applied through this one writer.
                stamper = this.saveSession.fileWriter.openWriter(tempPdfCachePath, !rewriteMode);
                stamper.open();
                Assert.assertNotNull(stamper);

                Iterator keyIterator;
                for (keyIterator = keySet.iterator(); keyIterator.hasNext(); ) {
                    int entryKey = ((Integer) keyIterator.next()).intValue();
                    ResourceEntry appDataItem = (ResourceEntry) appData.get(Integer.valueOf(entryKey));

                    // Remove entries only delete their named entry. Other entries delete it first
                    // and are then re-added from the data file, so a key holds one copy.
                    if (appDataItem.isTypeB() == true) {
                        this.saveSession.removeNamedEntry(stamper, appDataItem.key, rewriteMode);
                    } else {
                        // replace the data with the content of the data file
                        this.saveSession.removeNamedEntry(stamper, appDataItem.key, rewriteMode);
                        String appName = appDataItem.key;
                        String dataFilePath = appDataItem.value;
                        InputStream dataStream = null;
                        // The first failing check picks the message: null name, empty name, null
                        // path, then empty path. The IllegalArgumentException ends the save, and
                        // the finally block deletes the temp file.
                        if ((appName == null) || (appName.length() == 0) || (dataFilePath == null) || (dataFilePath.length() == 0)) {
                            if (appName == null) {
                                throw new IllegalArgumentException("appName should not be null");
                            } else if (appName.length() == 0) {
                                throw new IllegalArgumentException("appName should not be empty string");
                            } else if (dataFilePath == null) {
                                throw new IllegalArgumentException("dataFilePath should not be null");
                            } else {
                                throw new IllegalArgumentException("dataFilePath should not be empty string");
                            }
                        } else {
                            try {
                                try {
                                    dataStream = new FileInputStream(dataFilePath);
                                    IndirectObject bmcRawData;
                                    try {
                                        // The file's bytes go into the body as an indirect object,
                                        // and the length is written after addToBody.
                                        InputDataStream pdfStream = new InputDataStream(dataStream, stamper.output);
                                        bmcRawData = stamper.output.addToBody(pdfStream);
                                        pdfStream.writeLength();
                                        dataStream.close();
                                    } catch (Throwable e) {
                                        // On failure the open stream is handed to the outer
                                        // variable so the finally block closes it; on success it
                                        // is closed directly and the outer variable stays null.
                                        stream = dataStream;
                                        throw e;
                                    }
                                    PdfName2 appDataName = new PdfName2(appName);
                                    PdfName2 appDataType = new PdfName2("Bin");
                                    new PrivateDataWriter();
                                    // Registers the stored object under appName with the type name
                                    // Bin, pointing at the new object's reference.
                                    PrivateDataWriter.write(this.saveSession.session.getDocument(), appDataName, appDataType, bmcRawData.getReference(), rewriteMode);

                                } catch (FileNotFoundException e) {
                                    throw e;
                                } catch (IOException e) {
                                    throw e;
                                } catch (Exception e) {
                                    throw e;
                                }
                            } finally {
                                if (stream != null)
                                    stream.close();
                            }
                        }

                    }
                }
                // In append mode the document root is also written, under the reference returned
                // by findLastPage.
                if (rewriteMode == false) {
                    stamper.output.writeObject(this.saveSession.session.getDocument().getRoot(), this.saveSession.findLastPage().toReference());
                }
                // Same close-then-reload order as the other stages; the finally block closes again
                // with errors ignored and deletes the temp file.
                this.saveSession.fileWriter.closeWriter();
                this.saveSession.session.closeDocument();
                this.saveSession.source.reset();
                this.saveSession.source.loadFromPath(tempPdfCachePath);
            } catch (FileNotFoundException e) {
                throw e;
            } catch (IOException e) {
                throw e;
            } catch (PdfProcessingException e) {
                throw e;
            } catch (PasswordException passwordException) {
                throw new PasswordRequiredException(passwordException.getMessage());
            } catch (Exception e) {
                throw e;
            } finally {
                try {
                    this.saveSession.fileWriter.closeWriter();
                } catch (Exception e) {
                }

                try {
                    this.saveSession.session.closeDocument();
                } catch (Exception e) {
                }

                File savePDF = new File(tempPdfCachePath);
                if (savePDF.exists()) {
                    try {
                        savePDF.delete();
                    } catch (Exception e) {
                    }
                }

            }
        }
    }


    /**
     * Renders a page to a bitmap and saves it as a JPEG file at outputFileName.
     */
    @SneakyThrows
    public final void savePageAsJpeg(int ignoredMode, String outputFileName, int page, int width, int height, boolean screenResize) {
        // Renders the page to fit within width x height pixels keeping its aspect ratio, so one
        // side may come out smaller, then writes it as a JPEG at quality 100.
        if (outputFileName == null) {
            throw new NullPointerException("outputFileName should not be null");
        } else {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            OutputStream outputStream = null;

            try {
                // Callers pass (2, path, page, width, height, true): the page and the size in pixels.
                Bitmap bitmap = this.renderPageBitmap(page, width, height, true);
                File outputFile = new File(outputFileName);
                // An existing file is kept by createNewFile, and FileOutputStream then truncates
                // it before writing.
                outputFile.createNewFile();
                outputStream = new FileOutputStream(outputFile);
                // renderPageBitmap returns null after an Error while drawing; compress then throws
                // NullPointerException, which is rethrown.
                bitmap.compress(format, 100, outputStream);
            } catch (Exception e) {
                throw e;
            } finally {
                // The stream is closed in finally, and a failure to close is rethrown.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        throw e;
                    }
                }

            }

        }
    }


}
