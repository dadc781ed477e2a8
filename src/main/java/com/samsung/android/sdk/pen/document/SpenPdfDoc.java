/*
 * Wraps a natively managed PDF document, forwarding every public operation to a private native
 * method and turning its failures into Java exceptions. A document is made either blank at a given
 * size or by opening a file, with the app's files directory as the native work path in both cases.
 * Pages are fetched, removed or handled through a blank-page helper, and changes are written with
 * save. Native calls that report failure return false or null, after which SpenError.getError()
 * supplies the code: 11 becomes IOException, 19 becomes SpenAlreadyClosedException, and any other
 * code goes to SpenError.ThrowUncheckedException.
 */
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import com.samsung.android.sdk.pen.SpenError;

import java.io.IOException;

public class SpenPdfDoc {
    private static final int MODE_READ_ONLY = 0;
    private static final int MODE_WRITABLE = 1;
    private static final String TAG = "SpenPdfDoc";
    /**
     * Kept only until close or discard, which reset it to null.
     */
    private Context mContext = null;
    /**
     * Starts at 0; close and discard set it to -1, and that value alone makes later close or
     * discard calls skip the native side.
     */
    private long mHandle = 0;

    private native boolean PdfDoc_bindBlankPage(int index);

    private native boolean PdfDoc_close(boolean isAutoSave);

    private native boolean PdfDoc_construct1(String workPath, int width, int height);

    private native boolean PdfDoc_construct2(String workPath, String filePath, int openOption, int mode);

    private native boolean PdfDoc_discard();

    private native void PdfDoc_finalize();

    private native SpenPageDoc PdfDoc_getBlankPage(int width, int height);

    private native int PdfDoc_getHeight();

    private native int PdfDoc_getLastEditedPageIndex();

    private native SpenPageDoc PdfDoc_getPage(int pageIndex);

    private native int PdfDoc_getRotation();

    private native int PdfDoc_getWidth();

    private native boolean PdfDoc_isChanged();

    private native boolean PdfDoc_removeBlankPage();

    private native boolean PdfDoc_removePage(int pageIndex);

    private native boolean PdfDoc_save(String filePath);

    private SpenPdfDoc() {
    }

    /**
     * Builds an empty document of width by height; a native failure is mapped to an exception
     * through the error-code switch, so a constructor that returns normally has reported no mapped
     * error.
     */
    public SpenPdfDoc(Context context, int width, int height) throws IOException {
        this.mContext = context;
        if (!PdfDoc_construct1(context.getFilesDir().getAbsolutePath(), width, height)) {
            switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 19:
                    throw new SpenAlreadyClosedException("SpenPaintingDoc(" + this + ") is already closed.");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    return;
            }
        }
    }

    /**
     * Opens the document at filePath with the caller's openOption, always in MODE_WRITABLE.
     */
    public SpenPdfDoc(Context context, String filePath, int openOption) throws IOException {
        this.mContext = context;
        if (!PdfDoc_construct2(context.getFilesDir().getAbsolutePath(), filePath, openOption, MODE_WRITABLE)) {
            switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 19:
                    throw new SpenAlreadyClosedException("SpenPaintingDoc(" + this + ") is already closed.");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    return;
            }
        }
    }

    /**
     * Drops the document through the native discard call instead of closing it; the handle is
     * reset to -1 afterwards unless the error mapping throws first.
     */
    public void discard() throws IOException {
        if (this.mHandle != -1) {
            if (!PdfDoc_discard()) {
                switch (SpenError.getError()) {
                    case 11:
                        throw new IOException();
                    case 19:
                        throw new SpenAlreadyClosedException("SpenPaintingDoc(" + this + ") is already closed.");
                    default:
                        SpenError.ThrowUncheckedException(SpenError.getError());
                        break;
                }
            }
            this.mHandle = -1;
            this.mContext = null;
        }
    }

    /**
     * Passes false as the auto-save flag, so storing edits is left to an earlier save(filePath)
     * call.
     */
    public void close() throws IOException {
        if (this.mHandle != -1) {
            if (!PdfDoc_close(false)) {
                switch (SpenError.getError()) {
                    case 11:
                        throw new IOException();
                    case 19:
                        throw new SpenAlreadyClosedException("SpenPaintingDoc(" + this + ") is already closed.");
                    default:
                        SpenError.ThrowUncheckedException(SpenError.getError());
                        break;
                }
            }
            // Resetting the handle here makes a repeated close a no-op, e.g. close(); close();
            // reaches PdfDoc_close only once.
            this.mHandle = -1;
            this.mContext = null;
        }
    }

    public int getWidth() {
        return PdfDoc_getWidth();
    }

    public int getHeight() {
        return PdfDoc_getHeight();
    }

    /**
     * A null result from the native call is the failure signal; the code is then passed to
     * throwUncheckedException rather than returned to the caller.
     */
    public SpenPageDoc getBlankPage(int width, int height) {
        SpenPageDoc result = PdfDoc_getBlankPage(width, height);
        if (result == null) {
            throwUncheckedException(SpenError.getError());
        }
        return result;
    }

    /**
     * Failure is reported only through the unchecked exception path, so callers need no try block
     * for IOException here.
     */
    public void bindBlankPage(int index) {
        if (!PdfDoc_bindBlankPage(index)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void removeBlankPage() {
        if (!PdfDoc_removeBlankPage()) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * The native result is returned as is, with no null check or error mapping.
     */
    public SpenPageDoc getPage(int pageIndex) {
        return PdfDoc_getPage(pageIndex);
    }

    public void removePage(int pageIndex) {
        if (!PdfDoc_removePage(pageIndex)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getLastEditedPageIndex() {
        return PdfDoc_getLastEditedPageIndex();
    }

    public boolean isChanged() {
        return PdfDoc_isChanged();
    }

    /**
     * Unlike the page methods, save maps code 11 to a checked IOException, so write errors reach
     * the caller as IOException.
     */
    public void save(String filePath) throws IOException {
        if (!PdfDoc_save(filePath)) {
            switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 19:
                    throw new SpenAlreadyClosedException("SpenPdfDoc(" + this + ") is already closed.");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    return;
            }
        }
    }

    /**
     * Shared unchecked mapping for the page methods: code 19 is given its own exception type here,
     * and every other code is passed to SpenError.ThrowUncheckedException.
     */
    private void throwUncheckedException(int err) {
        // 19 means the native document has already been closed
        if (err == 19) {
            throw new SpenAlreadyClosedException("SpenPdfDoc(" + this + ") is already closed");
        }
        SpenError.ThrowUncheckedException(err);
    }
}
