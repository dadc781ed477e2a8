/*
 * Loads a document on a background thread and reports the outcome through the owner's move
 * callback. run first signals code 2, then asks the page controller to load the path with the
 * password. Each failure type is mapped to an error resource id. A password failure signals code 4
 * when the owner supports passwords; otherwise it becomes an error. The finally block always
 * clears the owner's load thread and, if an error id was chosen, signals code 1 with that id.
 */
package com.pelveno.core;

import com.pelveno.core.engine.error.BadCatalogException;
import com.pelveno.core.engine.error.DamagedFileException;
import com.pelveno.core.engine.error.OpenFileException;
import com.pelveno.core.engine.error.PasswordException;
import com.b.a.print.PdfView;

public final class DocumentOpenThread extends Thread {
    private PdfView owner;
    private String path;
    private String password;

    public DocumentOpenThread(PdfView owner, String path, String password) {
        super();
        this.owner = owner;
        this.path = path;
        this.password = password;
    }

    @Override
    public void run() {
        PdfView.getState(owner).waitingForRender = false;
        int messageId = -1;
        try {
            PdfView.getState(owner).moveCallback.onMove(2, 0);
            if (path != null) {
                PdfView.getState(owner).pageController.loadDocument(path, password, PdfView.getState(owner).moveCallback);
            } else {
                // A null path is reported with the out-of-memory message.
                messageId = ResourceIds.getErrorId("pdflib_err_out_of_memory");
            }
        } catch (BadCatalogException ex) {
            messageId = ResourceIds.getErrorId("pdflib_err_bad_catalog");
        } catch (DamagedFileException ex) {
            messageId = ResourceIds.getErrorId("pdflib_err_damaged_file");
        } catch (PasswordException ex) {
            // The flag is one-shot: it is reset once reported, so the next password failure takes
            // the normal path.
            if (ErrorLog.nonStandardSecurityHandler) {
                messageId = ResourceIds.getErrorId("pdflib_err_non_standard_security_handler");
                ErrorLog.nonStandardSecurityHandler = false;
            } else {
                if (PdfView.getState(owner).passwordSupported) {
                    PdfView.getState(owner).moveCallback.onMove(4, 0);
                } else {
                    messageId = ResourceIds.getErrorId("pdflib_err_password_not_supported");
                }
            }
        } catch (OpenFileException ex) {
            messageId = ResourceIds.getErrorId("pdflib_err_open_file");
        } catch (Exception ex) {
            // An unexpected exception is reported only while a page controller exists; otherwise
            // no error is signalled.
            if (PdfView.getState(owner).pageController != null) {
                messageId = ResourceIds.getErrorId("pdflib_err_open_unknown");
            }
        } catch (OutOfMemoryError ex) {
            messageId = ResourceIds.getErrorId("pdflib_err_out_of_memory");
        } finally {
            PdfView.clearLoadThread(owner);
            if (messageId != -1) {
                PdfView.getState(owner).moveCallback.onMove(1, messageId);
            }
        }
    }
}
