/*
 * Wraps a native PDF content item: the constructor initialises the native object, and each method
 * then forwards to a native function with the handle from getHandle(). It records an object rect,
 * attached PDF and SPD file paths, a page count and bookmarked page numbers. It also manages a
 * SpenPdfDoc through createPdfDoc, getPdfDoc, closePdfDoc, discardPdfDoc and deletePdfDoc. Native
 * code reports failure as false or null, and the last SpenError code is turned into an exception;
 * on the document calls, code 11 is raised as IOException.
 */
package com.samsung.android.sdk.composer.document;

import android.content.Context;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;
import com.samsung.android.sdk.pen.document.SpenPdfDoc;

import java.io.IOException;
import java.util.ArrayList;

public class SpenContentPdf extends SpenContentBase {

    /**
     * The native object is initialised right after super(8), and a failure there raises the last
     * error code.
     */
    public SpenContentPdf() {
        // 8: pdf content type
        super(8);
        if (!ContentPdf_init(getHandle())) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void setObjectRect(RectF rect) {
        if (!ContentPdf_setObjectRect(getHandle(), rect)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public RectF getObjectRect() {
        return ContentPdf_getObjectRect(getHandle());
    }

    public void attachPdfFile(String filePath) {
        if (!ContentPdf_attachPdfFile(getHandle(), filePath)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getAttachedPdfFile() {
        return ContentPdf_getAttachedPdfFile(getHandle());
    }

    public void attachSpdFile(String filePath) {
        if (!ContentPdf_attachSpdFile(getHandle(), filePath)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getAttachedSpdFile() {
        return ContentPdf_getAttachedSpdFile(getHandle());
    }

    public void setPdfPageCount(int pageCount) {
        if (!ContentPdf_setPdfPageCount(getHandle(), pageCount)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getPdfPageCount() {
        return ContentPdf_getPdfPageCount(getHandle());
    }

    /**
     * Bookmarks are keyed by page number. Add, remove and remove-all share the false-return error
     * path, while getBookmarkList and hasBookmark read back with no error check.
     */
    public void addBookmark(int pageNumber) {
        if (!ContentPdf_addBookmark(getHandle(), pageNumber)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void removeBookmark(int pageNumber) {
        if (!ContentPdf_removeBookmark(getHandle(), pageNumber)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void removeAllBookmark() {
        if (!ContentPdf_removeAllBookmark(getHandle())) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public ArrayList<Integer> getBookmarkList() {
        return ContentPdf_getBookmarkList(getHandle());
    }

    public boolean hasBookmark(int pageNumber) {
        return ContentPdf_hasBookmark(getHandle(), pageNumber);
    }

    @Override
    public void copy(SpenContentBase contentObj) {
        // A null source, or one whose type is not 8 (PDF), is rejected with code 7 through
        // SpenError before the native copy runs.
        if (contentObj == null || contentObj.getType() != 8) {
            SpenError.ThrowUncheckedException(7);
        }

        if (!ContentPdf_copy(getHandle(), contentObj.getHandle(), contentObj)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public SpenPdfDoc createPdfDoc(Context context, int type, int thumbnailRatio) throws IOException {
        // The absolute path of the app's private files directory, taken from context, is passed
        // with type and thumbnailRatio; a null context throws NullPointerException before any
        // native call.
        SpenPdfDoc pdfDoc = ContentPdf_createPdfDoc(getHandle(), context.getFilesDir().getAbsolutePath(), type, thumbnailRatio);
        if (pdfDoc == null) {
            // Only codes 5, 7, 8, 11 and 19 throw here; any other code leaves pdfDoc null, and
            // null is returned as it is.
            switch (SpenError.getError()) {
                case 5:
                case 7:
                case 8:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    break;
                case 11:
                    throw new IOException();
                case 19:
                    throw new SpenAlreadyClosedException("SpenPdfDoc(" + this + ") is already closed.");
                default:
                    break;
            }
        }

        return pdfDoc;
    }

    public SpenPdfDoc getPdfDoc() {
        return ContentPdf_getPdfDoc(getHandle());
    }

    public void deletePdfDoc() {
        if (!ContentPdf_deletePdfDoc(getHandle())) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Passes false as clearUniqueKey. Unlike createPdfDoc, every failure code throws here: 11 as
     * IOException, 19 as a closed-object exception, and all others through SpenError.
     */
    public void closePdfDoc() throws IOException {
        if (!ContentPdf_closePdfDoc(getHandle(), false)) {
            switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 19:
                    throw new SpenAlreadyClosedException("PdfDoc(" + this + ") is already closed.");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    break;
            }
        }
    }

    /**
     * Uses the same error mapping as closePdfDoc but calls the native discard instead of close.
     */
    public void discardPdfDoc() throws IOException {
        if (!ContentPdf_discardPdfDoc(getHandle())) {
            switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 19:
                    throw new SpenAlreadyClosedException("PdfDoc(" + this + ") is already closed.");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    break;
            }
        }
    }

    /**
     * Code 19 becomes SpenAlreadyClosedException naming this content; every other code goes to
     * SpenError.ThrowUncheckedException.
     */
    private void throwUncheckedException(final int errorCode) {
        // 19: the native object is already closed
        if (errorCode == 19) {
            throw new SpenAlreadyClosedException("SpenContentPdf(" + this + ") is already closed");
        }
        SpenError.ThrowUncheckedException(errorCode);
    }


    /**
     * Native bindings: each takes the handle from getHandle() first, and boolean or null results
     * signal failure, with the code left in SpenError.getError().
     */
    private native boolean ContentPdf_init(int handle);
    private native boolean ContentPdf_setObjectRect(int handle, RectF rect);
    private native RectF ContentPdf_getObjectRect(int handle);
    private native boolean ContentPdf_attachPdfFile(int handle, String filePath);
    private native String ContentPdf_getAttachedPdfFile(int handle);
    private native boolean ContentPdf_attachSpdFile(int handle, String filePath);
    private native String ContentPdf_getAttachedSpdFile(int handle);
    private native boolean ContentPdf_setPdfPageCount(int handle, int pageCount);
    private native int ContentPdf_getPdfPageCount(int handle);
    private native boolean ContentPdf_addBookmark(int handle, int pageIndex);
    private native boolean ContentPdf_removeBookmark(int handle, int pageIndex);
    private native boolean ContentPdf_removeAllBookmark(int handle);
    private native ArrayList<Integer> ContentPdf_getBookmarkList(int handle);
    private native boolean ContentPdf_hasBookmark(int handle, int pageIndex);
    private native boolean ContentPdf_copy(int handle, int dupHandle, SpenContentBase contentObj);
    private native SpenPdfDoc ContentPdf_createPdfDoc(int handle, String absolutePath, int type, int thumbnailRatio);
    private native SpenPdfDoc ContentPdf_getPdfDoc(int handle);
    private native boolean ContentPdf_deletePdfDoc(int handle);
    private native boolean ContentPdf_closePdfDoc(int handle, boolean clearUniqueKey);
    private native boolean ContentPdf_discardPdfDoc(int handle);
}
