/*
 * Opens a PDF either from a file path or from a RandomAccessFile the caller supplies, and wraps it
 * in a byte source. It reads the first 1024 bytes to reject DRM-marked or non-PDF input, builds
 * the object store, and checks any encryption passwords. It then builds a DocumentCatalog, a
 * ChildRange and PageLabels in that order, reporting progress to an optional MoveCallback. Both
 * constructors run open and call close on the failures they catch before rethrowing. Once opened,
 * drawAnnotations renders a page's contents, form fields and annotation appearances through an
 * AnnotationContext, the page-size methods read crop boxes through the catalog, and close releases
 * the file and clears the object cache.
 */
package com.pelveno.core;

import android.util.Pair;

import com.pelveno.core.base.error.DrmFileException;
import com.pelveno.core.base.error.InvalidPasswordException;
import com.pelveno.core.base.error.NotPdfException;
import com.pelveno.core.base.error.PdfException;
import com.pelveno.core.base.error.FileOpenException;
import com.b.a.a.error.AppException;
import com.b.a.a.error.InvalidPageException;
import com.b.a.a.geometry.MoveCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Vector;

public final class PdfReader2 {
    public RandomAccessFile file;
    /**
     * Whatever progress object the constructor received; open uses it only when it is a
     * MoveCallback and ignores it otherwise.
     */
    private Object monitor;
    /**
     * Both passwords stay null until open has passed the encryption check, and only then keep the
     * values the caller passed in.
     */
    String userPassword;
    public String ownerPassword;
    private double naskaVersion;
    /**
     * Reset to 0 at the start of open, and set by checkPdfHeader only when the version text after
     * the marker parses as a double.
     */
    double pdfVersion;
    public String fileName;
    public StreamFilter byteSource;
    public PdfReader objectStore;
    public DocumentCatalog xref;
    public ChildRange pageTree;
    public PageLabels catalog;

    /**
     * Finds "%PDF-" in the header block and returns false when it is absent. Otherwise it skips
     * the byte source to the marker and takes the version text from just after the 5-character
     * marker up to the next whitespace or the end of the block. For example, "%PDF-1.4\n" yields
     * "1.4", which is 1.4. Versions above 1.7 and unparseable text are only logged, so a marker
     * that is present always returns true.
     */
    private boolean checkPdfHeader(String headerBlock) {
        int headerStart = headerBlock.indexOf("%PDF-");
        if (headerStart < 0) {
            ErrorLog.log(-1, "May not be a PDF file (continuing anyway)");
            return false;
        }
        this.byteSource.skip(headerStart);
        int versionEnd = headerStart + 5;
        while (versionEnd < headerBlock.length() && !CharTypes.isWhitespace(headerBlock.charAt(versionEnd))) {
            ++versionEnd;
        }
        int versionStart = headerStart + 5;
        try {
            this.pdfVersion = Double.parseDouble(headerBlock.substring(versionStart, versionEnd));
            // The 1.7001 limit leaves room for the double nearest 1.7, so "1.7" itself is not
            // reported.
            if (this.pdfVersion > 1.7001) {
                ErrorLog.log(-1, "PDF version " + headerBlock.substring(headerStart + 5, versionEnd) +
                        " -- supports version 1.7 (continuing anyway)");
            }
        } catch (NumberFormatException ex) {
            ErrorLog.log(-1, "Weird PDF version string '" + headerBlock.substring(headerStart + 5, versionEnd) +
                    " '(continuing anyway)");
        }
        return true;
    }

    /**
     * Same scan as checkPdfHeader, but the DRM marker string is 24 characters long and versions
     * above 1.0 are logged. The header also needs a closing "##>", searched from the start of the
     * block. Because of that, a "##>" appearing before the version position fails the check even
     * if a later one exists.
     */
    private boolean checkNaskaHeader(String headerBlock) {
        int headerStart = headerBlock.indexOf("<## NASCA DRM FILE - VER");
        if (headerStart < 0) {
            ErrorLog.log(-1, "May not be a NASCA DRM FILE");
            return false;
        }
        this.byteSource.skip(headerStart);
        int versionEnd = headerStart + 24;
        while (versionEnd < headerBlock.length() && !CharTypes.isWhitespace(headerBlock.charAt(versionEnd))) {
            ++versionEnd;
        }
        int versionStart = headerStart + 24;
        try {
            this.naskaVersion = Double.parseDouble(headerBlock.substring(versionStart, versionEnd));
            if (this.naskaVersion > 1.0001) {
                ErrorLog.log(-1, "Naska DRM version " + headerBlock.substring(headerStart + 24, versionEnd) +
                        " -- supports version 1.00 (continuing anyway)");
            }
        } catch (NumberFormatException ex) {
            ErrorLog.log(-1, "Weird naska version string '" + headerBlock.substring(headerStart + 24, versionEnd) +
                    " '(continuing anyway)");
        }
        int closeTag = headerBlock.indexOf("##>");
        if (closeTag >= 0 && closeTag >= headerStart + 24) {
            return true;
        }
        ErrorLog.log(-1, "May not be a NASCA DRM FILE");
        return false;
    }

    /**
     * Detects the file type, builds the object store, passes the encryption check and then builds
     * the catalog-level objects. Progress is reported as 10, 50, 85, 95 and 100 under code 2. When
     * the callback reports isActive after the object store or the DocumentCatalog is built, open
     * returns early and leaves the later fields null.
     */
    private void open(String userPassword, String ownerPassword)
            throws NotPdfException, InvalidPasswordException, PdfException, DrmFileException {
        try {
            // Rewinds the byte source so the header is always read from the first byte.
            this.byteSource.reset();
            MoveCallback monitorCallback = null;
            if (this.monitor instanceof MoveCallback) {
                monitorCallback = (MoveCallback) this.monitor;
            }
            this.pdfVersion = 0.0;
            StringBuffer headerBuffer = new StringBuffer(1024);
            // Reads at most 1024 bytes and stops early at -1. Each byte becomes a char from 0 to
            // 255, so the ASCII markers can be found with indexOf.
            for (int i = 0; i < 1024; ++i) {
                int byteValue = this.byteSource.readByte();
                if (byteValue == -1) {
                    break;
                }
                headerBuffer.append((char) byteValue);
            }
            String headerString = headerBuffer.toString();
            // The DRM check runs first, so a file carrying that marker reports DrmFileException
            // even if it also contains "%PDF-".
            if (this.checkNaskaHeader(headerString)) {
                throw new DrmFileException();
            }
            if (!this.checkPdfHeader(headerString)) {
                throw new NotPdfException();
            }
            if (monitorCallback != null) {
                monitorCallback.onMove(2, 10);
            }
            this.objectStore = new PdfReader(this.byteSource, monitorCallback);
            if (monitorCallback != null && monitorCallback.isActive()) {
                return;
            }
            // Stays true for unencrypted files. It turns false only when an /Encrypt dictionary
            // has no usable handler or when authentication fails.
            boolean authorized = true;
            Object encryptDict = this.objectStore.trailer.getResolved("/Encrypt");
            // An /Encrypt entry that does not resolve to a dictionary is ignored, and the file is
            // treated as unencrypted.
            if (encryptDict instanceof PdfDictionary) {
                SecurityHandler securityHandler;
                Object filter = ((PdfDictionary) encryptDict).getResolved("/Filter");
                if (filter == "/Standard") {
                    securityHandler = new StandardSecurityHandler(this, encryptDict);
                } else if (filter instanceof String && ((String) filter).startsWith("/")) {
                    ErrorLog.nonStandardSecurityHandler = true;
                    ErrorLog.log(-1, "Couldn't find the " + filter + " security handler");
                    securityHandler = null;
                } else {
                    ErrorLog.log(-1, "Missing or invalid 'Filter' entry in encryption dictionary");
                    securityHandler = null;
                }
                if (securityHandler == null) {
                    authorized = false;
                } else if (!securityHandler.isReady()) {
                    Object credentials = null;
                    // Credentials are prepared only when at least one password was supplied; with
                    // neither, authenticate receives null.
                    if (userPassword != null || ownerPassword != null) {
                        credentials = securityHandler.prepareCredentials(userPassword, ownerPassword);
                    }
                    boolean authenticated = securityHandler.authenticate(credentials);
                    if (!authenticated) {
                        ErrorLog.log(-1, "Incorrect password");
                    }
                    if (!authenticated) {
                        authorized = false;
                    } else {
                        // Decryption settings from the authenticated handler are pushed into the
                        // object store, so later object reads use its key, filters, mode and
                        // permissions.
                        this.objectStore.configureEncryption(securityHandler.getKey(), securityHandler.getStringFilter(), securityHandler.getStreamFilter(), securityHandler.getEncryptionMode(), securityHandler.getPermissions());
                    }
                }
            }
            if (!authorized) {
                throw new InvalidPasswordException();
            }
            // The passwords are stored only after authorization has succeeded.
            this.userPassword = userPassword;
            this.ownerPassword = ownerPassword;
            if (monitorCallback != null) {
                monitorCallback.onMove(2, 50);
            }
            try {
                this.xref = new DocumentCatalog(this.objectStore);
            } catch (AppException ex) {
                throw new PdfException(ex.getMessage());
            }
            if (monitorCallback != null && monitorCallback.isActive()) {
                return;
            }
            if (monitorCallback != null) {
                monitorCallback.onMove(2, 85);
            }
            // Built from the catalog's outlines and the object store, so it needs the
            // DocumentCatalog to exist first. The same holds for the PageLabels built from the
            // catalog just below.
            this.pageTree = new ChildRange(this.xref.outlines, this.objectStore);
            if (monitorCallback != null) {
                monitorCallback.onMove(2, 95);
            }
            this.catalog = new PageLabels(this.xref);
            if (monitorCallback != null) {
                monitorCallback.onMove(2, 100);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Synchronized because it shares the page cache and the page's annotation list with other
     * calls on this reader. Nothing is drawn when the renderer is printable. Otherwise it can draw
     * the page contents, then rebuild the page's annotation list. When the form's NeedAppearances
     * is set, it adds every AcroForm field, then draws each visible non-link annotation by fitting
     * its appearance form or markup quads into its rectangle. It ends by closing any open
     * annotation clip states.
     */
    public final synchronized void drawAnnotations(ContentRenderer contentRenderer, int pageIndex, int offsetX, int offsetY, int extraValue, boolean forForm, boolean printOnly, BookmarkList selectedNames) {
        PdfPage pdfPage = this.xref.getPage(pageIndex);
        DocumentCatalog documentCatalog = this.xref;
        boolean printMode = selectedNames.printMode;
        // The page rotation is brought into range with a single correction, so -90 becomes 270 and
        // 450 becomes 90.
        int rotation = 0;
        rotation += pdfPage.attributes.rotation;
        if (rotation >= 360) {
            rotation -= 360;
        } else if (rotation < 0) {
            rotation += 360;
        }
        // The annotation context receives a copy of the crop box rather than the page's own
        // rectangle.
        Rectangle cropBoxCopy = new Rectangle();
        Rectangle mediaBox = pdfPage.attributes.mediaBox;
        Rectangle cropBox = pdfPage.attributes.cropBox;
        cropBoxCopy.lowerX = cropBox.lowerX;
        cropBoxCopy.lowerY = cropBox.lowerY;
        cropBoxCopy.upperX = cropBox.upperX;
        cropBoxCopy.upperY = cropBox.upperY;
        Rectangle pageCropBox = pdfPage.attributes.cropBox;
        AnnotationContext annotationContext = new AnnotationContext(pdfPage.reader, contentRenderer, pdfPage.pageNumber, pdfPage.attributes.resources, offsetX, offsetY, cropBoxCopy, null, rotation, selectedNames);
        if (!contentRenderer.isPrintable()) {
            // The page's contents may be an indirect reference, which is resolved before drawing.
            // They are drawn between beginAnnotation and endAnnotation.
            if (selectedNames.drawAppearances) {
                Object contents = pdfPage.contents;
                if (contents instanceof IndirectRef2) {
                    contents = pdfPage.reader.resolve((IndirectRef2) contents);
                }
                if (contents != null) {
                    annotationContext.beginAnnotation();
                    annotationContext.drawObject(contents, true);
                    annotationContext.endAnnotation();
                }
            }
            if (contentRenderer.host != null && !contentRenderer.host.renderingPaused &&
                    selectedNames.createFormFields) {
                // The page's annotation list is rebuilt from the page annotations on every call
                // that reaches this point.
                pdfPage.pageDictionary = new AnnotationList(pdfPage.reader, pdfPage.getAnnotations());
                PdfDictionary acroForm;
                if (documentCatalog.acroForm instanceof PdfDictionary) {
                    acroForm = documentCatalog.acroForm;
                } else {
                    acroForm = null;
                }
                if (acroForm != null) {
                    Object needAppearances = acroForm.getResolved("/NeedAppearances");
                    // Only an explicit boolean true for /NeedAppearances merges the AcroForm
                    // fields into the list.
                    if (needAppearances instanceof Boolean && (Boolean) needAppearances) {
                        AnnotationList annotationList = pdfPage.pageDictionary;
                        Object fields = acroForm.getResolved("/Fields");
                        if (fields instanceof PdfArray) {
                            for (int i = 0; i < ((PdfArray) fields).elements.size(); ++i) {
                                Object field = ((PdfArray) fields).getRaw(i);
                                IndirectRef2 indirectRef;
                                // Fields stored inline have no object reference, so they get a
                                // (-1, -1) reference in its place.
                                if (field instanceof IndirectRef2) {
                                    indirectRef = (IndirectRef2) field;
                                    field = ((PdfArray) fields).getResolved(i);
                                } else {
                                    indirectRef = new IndirectRef2(-1, -1);
                                }
                                if (field instanceof PdfDictionary) {
                                    annotationList.collect((PdfDictionary) field, indirectRef, null, acroForm);
                                }
                            }
                        }
                    }
                }
                if (pdfPage.pageDictionary.annotations.size() > 0) {
                    for (int index = 0; index < pdfPage.pageDictionary.annotations.size(); ++index) {
                        Vector names = selectedNames.selectedNames;
                        AnnotationEntry annotationEntry = pdfPage.pageDictionary.get(index);
                        // Form fields listed by name (and not flagged in the pair's second value) are left out
                        boolean hidden = false;
                        if (names != null && annotationEntry != null) {
                            String fieldName = annotationEntry.fieldName;
                            if (fieldName != null && fieldName.length() != 0) {
                                Iterator iterator = names.iterator();
                                while (iterator.hasNext()) {
                                    Pair pair = (Pair) iterator.next();
                                    // A pair hides a field when its first value equals the field
                                    // name and its second value is null or false. A pair whose
                                    // second value is true never hides anything.
                                    if (pair != null && (pair.second == null || !(Boolean) pair.second)
                                            && pair.first != null && ((String) pair.first).equals(fieldName)) {
                                        hidden = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (hidden) {
                            continue;
                        }
                        AnnotationEntry annotation = pdfPage.pageDictionary.get(index);
                        // Skips annotations with the Hidden flag (2), annotations without the
                        // Print flag (4) in print mode, annotations with the NoView flag (0x20)
                        // outside print mode, and every /Link annotation.
                        if ((annotation.flags & 2) != 0 || (printMode && (annotation.flags & 4) == 0)
                                || (!printMode && (annotation.flags & 0x20) != 0)
                                || annotation.subtype.equals("/Link")) {
                            continue;
                        }
                        Object appearance;
                        // The appearance may be an indirect reference, which is resolved first.
                        // When the value resolves to null, the annotation's fallback is used
                        // instead.
                        if (annotation.value instanceof IndirectRef2) {
                            appearance = annotation.reader.resolve((IndirectRef2) annotation.value);
                        } else {
                            appearance = annotation.value;
                        }
                        if (appearance == null) {
                            appearance = annotation.fallback;
                        }
                        String subtype = annotation.subtype;
                        BorderStyle borderStyle = annotation.border;
                        float x1 = annotation.x1;
                        float y1 = annotation.y1;
                        float x2 = annotation.x2;
                        float y2 = annotation.y2;
                        int blendMode = annotation.style.blendMode;
                        float[] formParams = new float[6];
                        float[] bBox = new float[4];
                        float[] annMatrix = new float[6];
                        PictureRenderer renderer = (PictureRenderer) annotationContext.output;
                        // While page selection is enabled, pending output is flushed and the
                        // renderer switches to flush mode 1 with this annotation's blend mode. It
                        // is set back to mode 0 at the end of the iteration.
                        if (PageSelection.isEnabled()) {
                            renderer.flushPendingOp();
                            renderer.flushMode = 1;
                            renderer.modeArg = blendMode;
                        }
                        float[] ctm = annotationContext.state.ctm;
                        float[] transform = annotationContext.transform;
                        // annMatrix becomes the inverse of the current matrix
                        float invDet = 1.0F / (ctm[0] * ctm[3] - ctm[1] * ctm[2]);
                        annMatrix[0] = ctm[3] * invDet;
                        annMatrix[1] = -ctm[1] * invDet;
                        annMatrix[2] = -ctm[2] * invDet;
                        annMatrix[3] = ctm[0] * invDet;
                        annMatrix[4] = (ctm[2] * ctm[5] - ctm[3] * ctm[4]) * invDet;
                        annMatrix[5] = (ctm[1] * ctm[4] - ctm[5] * ctm[0]) * invDet;
                        // Each corner of the annotation rectangle is mapped through the context
                        // transform to device space, then back through the inverse matrix into
                        // current user space.
                        float deviceX1 = transform[0] * x1 + transform[2] * y1 + transform[4];
                        float deviceY1 = transform[1] * x1 + transform[3] * y1 + transform[5];
                        float maxX = annMatrix[0] * deviceX1 + annMatrix[2] * deviceY1 + annMatrix[4];
                        float firstY = deviceX1 * annMatrix[1] + deviceY1 * annMatrix[3] + annMatrix[5];
                        float deviceX2 = transform[4] + (transform[0] * x2 + transform[2] * y2);
                        float deviceY2 = transform[5] + (transform[1] * x2 + transform[3] * y2);
                        float secondX = annMatrix[0] * deviceX2 + annMatrix[2] * deviceY2 + annMatrix[4];
                        float minY = deviceX2 * annMatrix[1] + deviceY2 * annMatrix[3] + annMatrix[5];
                        float minX;
                        // Orders the mapped corners so that minX <= maxX and minY <= maxY. For
                        // example, maxX = 5 and secondX = 3 give minX = 3 and maxX = 5.
                        if (maxX > secondX) {
                            minX = secondX;
                        } else {
                            minX = maxX;
                            maxX = secondX;
                        }
                        float maxY;
                        if (firstY > minY) {
                            maxY = firstY;
                        } else {
                            maxY = minY;
                            minY = firstY;
                        }
                        // Appearance streams without a /BBox array are logged and skipped
                        // entirely.
                        if (appearance instanceof PdfStream) {
                            PdfDictionary formDictionary = ((PdfStream) appearance).getDictionary();
                            Object boxArray = formDictionary.getResolved("/BBox");
                            if (!(boxArray instanceof PdfArray)) {
                                ErrorLog.log(annotationContext.getPageIndex(), "Bad form bounding box");
                                continue;
                            }
                            // Missing or non-numeric box entries become 0.
                            for (int i = 0; i < 4; ++i) {
                                Object boxValue = ((PdfArray) boxArray).getResolved(i);
                                if (boxValue instanceof Number) {
                                    bBox[i] = ((Number) boxValue).floatValue();
                                } else {
                                    bBox[i] = 0.0F;
                                }
                            }
                            // A missing /Matrix defaults to the identity matrix, and non-numeric
                            // entries become 0.
                            Object matrixArray = formDictionary.getResolved("/Matrix");
                            if (matrixArray instanceof PdfArray) {
                                for (int i = 0; i < 6; ++i) {
                                    Object matrixValue = ((PdfArray) matrixArray).getResolved(i);
                                    if (matrixValue instanceof Number) {
                                        formParams[i] = ((Number) matrixValue).floatValue();
                                    } else {
                                        formParams[i] = 0.0F;
                                    }
                                }
                            } else {
                                formParams[0] = 1.0F;
                                formParams[1] = 0.0F;
                                formParams[2] = 0.0F;
                                formParams[3] = 1.0F;
                                formParams[4] = 0.0F;
                                formParams[5] = 0.0F;
                            }
                            // Only the two opposite corners of the bounding box are mapped through
                            // the form matrix, and the results are then ordered.
                            float formMaxX = bBox[0] * formParams[0] + bBox[1] * formParams[2] + formParams[4];
                            float formFirstY = bBox[0] * formParams[1] + bBox[1] * formParams[3] + formParams[5];
                            float formMinX = formParams[4] + (bBox[2] * formParams[0] + bBox[3] * formParams[2]);
                            float formMinY = bBox[2] * formParams[1] + bBox[3] * formParams[3] + formParams[5];
                            if (!(formMaxX > formMinX)) {
                                float swap = formMaxX;
                                formMaxX = formMinX;
                                formMinX = swap;
                            }
                            float formMaxY;
                            if (formFirstY > formMinY) {
                                formMaxY = formFirstY;
                            } else {
                                formMaxY = formMinY;
                                formMinY = formFirstY;
                            }
                            // The scale factors stretch the form's transformed box onto the
                            // annotation rectangle. A zero-width or zero-height box keeps a scale
                            // of 1. For example, a box of [0,0,100,50] with the identity matrix
                            // and a rectangle from x 10 to 210 and y 0 to 100 gives scaleX = 2 and
                            // scaleY = 2.
                            float scaleX;
                            if (formMaxX == formMinX) {
                                scaleX = 1.0F;
                            } else {
                                scaleX = (maxX - minX) / (formMaxX - formMinX);
                            }
                            float scaleY;
                            if (formMaxY == formMinY) {
                                scaleY = 1.0F;
                            } else {
                                scaleY = (maxY - minY) / (formMaxY - formMinY);
                            }
                            // Scales the matrix and shifts it so the box's lower corner lands on
                            // (minX, minY). With the example above, the new x translation is 2 *
                            // (0 - 0) + 10 = 10.
                            formParams[0] *= scaleX;
                            formParams[2] *= scaleX;
                            formParams[4] = scaleX * (formParams[4] - formMinX) + minX;
                            formParams[1] *= scaleY;
                            formParams[3] *= scaleY;
                            formParams[5] = scaleY * (formParams[5] - formMinY) + minY;
                            Object resources = formDictionary.getResolved("/Resources");
                            PdfDictionary resourceDictionary = resources instanceof PdfDictionary ? (PdfDictionary) resources : null;
                            annotationContext.drawForm((PdfStream) appearance, resourceDictionary, formParams, bBox, false, false, null, false, false, false, null, null);
                        } else if (appearance instanceof Vector) {
                            boolean isHighlight = subtype.equals("/Highlight");
                            boolean isUnderline = subtype.equals("/Underline") || subtype.equals("/Squiggly");
                            boolean isStrikeOut = subtype.equals("/StrikeOut");
                            if ((isHighlight || isUnderline || isStrikeOut) && borderStyle != null && borderStyle.width > 0.0) {
                                if (isHighlight) {
                                    // When the current paint is not of type 2, it is replaced with
                                    // a new Paint and the output is told, before the RGB color is
                                    // applied. Highlights use the fill paint and the other markups
                                    // use the stroke paint.
                                    if (annotationContext.state.fillPaint.getType() != 2) {
                                        annotationContext.state.fillPattern = null;
                                        annotationContext.state.fillPaint = new Paint();
                                        annotationContext.output.setFillColor(annotationContext.state);
                                    }
                                } else if (annotationContext.state.strokePaint.getType() != 2) {
                                    annotationContext.state.strokePattern = null;
                                    annotationContext.state.strokePaint = new Paint();
                                    annotationContext.output.setStrokeColor(annotationContext.state);
                                }
                                ColorUtil color = new ColorUtil();
                                color.components[0] = ColorUtil.toComponent(borderStyle.red);
                                color.components[1] = ColorUtil.toComponent(borderStyle.green);
                                color.components[2] = ColorUtil.toComponent(borderStyle.blue);
                                if (isHighlight) {
                                    annotationContext.state.setFillRgb(color);
                                    // An opaque highlight switches the state's blend mode to 1.
                                    if (annotationContext.state.alpha == 1.0) {
                                        annotationContext.state.blendMode = 1;
                                    }
                                } else {
                                    annotationContext.state.setStrokeRgb(color);
                                }
                                Vector quads = (Vector) appearance;
                                int quadCount = quads.size();
                                for (int i = 0; i < quadCount; ++i) {
                                    annotationContext.state.newPath();
                                    Rectangle quad = (Rectangle) quads.elementAt(i);
                                    // Quad coordinates are divided by 100 and then mapped to user
                                    // space and ordered the same way as the annotation rectangle.
                                    float quadX1 = quad.lowerX / 100.0F;
                                    float quadY1 = quad.lowerY / 100.0F;
                                    float quadX2 = quad.upperX / 100.0F;
                                    float quadY2 = quad.upperY / 100.0F;
                                    float quadDeviceX1 = transform[0] * quadX1 + transform[2] * quadY1 + transform[4];
                                    float quadDeviceY1 = quadX1 * transform[1] + quadY1 * transform[3] + transform[5];
                                    float quadMaxX = annMatrix[0] * quadDeviceX1 + annMatrix[2] * quadDeviceY1 + annMatrix[4];
                                    float quadFirstY = quadDeviceX1 * annMatrix[1] + quadDeviceY1 * annMatrix[3] + annMatrix[5];
                                    float quadDeviceX2 = transform[4] + (transform[0] * quadX2 + transform[2] * quadY2);
                                    float quadDeviceY2 = transform[5] + (transform[1] * quadX2 + transform[3] * quadY2);
                                    float quadSecondX = annMatrix[0] * quadDeviceX2 + annMatrix[2] * quadDeviceY2 + annMatrix[4];
                                    float quadMinY = quadDeviceX2 * annMatrix[1] + quadDeviceY2 * annMatrix[3] + annMatrix[5];
                                    float quadMinX;
                                    if (quadMaxX > quadSecondX) {
                                        quadMinX = quadSecondX;
                                    } else {
                                        quadMinX = quadMaxX;
                                        quadMaxX = quadSecondX;
                                    }
                                    float quadMaxY;
                                    if (quadFirstY > quadMinY) {
                                        quadMaxY = quadFirstY;
                                    } else {
                                        quadMaxY = quadMinY;
                                        quadMinY = quadFirstY;
                                    }
                                    if (isHighlight) {
                                        // Rounded box whose ends bulge out by a quarter of the height
                                        float inset = (quadMaxY - quadMinY) / 4.0F;
                                        // For example, a quad 8 high gives an inset of 2. The
                                        // straight top and bottom edges then run from minX+2 to
                                        // maxX-2, and the curves reach back out to minX and maxX.
                                        float left = quadMinX + inset;
                                        float right = quadMaxX - inset;
                                        annotationContext.state.moveTo(left, quadMaxY);
                                        annotationContext.state.lineTo(right, quadMaxY);
                                        annotationContext.state.curveTo(right + inset, quadMaxY - inset, right + inset, quadMinY + inset, right, quadMinY);
                                        annotationContext.state.lineTo(left, quadMinY);
                                        annotationContext.state.curveTo(left - inset, quadMinY + inset, left - inset, quadMaxY - inset, left, quadMaxY);
                                        annotationContext.state.closePath();
                                        // The highlight shape is handed to the output through
                                        // setClipping.
                                        annotationContext.output.setClipping(annotationContext.state, false);
                                    } else {
                                        float height = Math.abs(quadMinY - quadMaxY);
                                        // Underlines sit 13% of the quad height above its bottom
                                        // and strike-outs 43% above it. For example, height 10 and
                                        // minY 100 give 101.3 and 104.3.
                                        float lineY = (isStrikeOut ? height * 43.0F / 100.0F : height * 13.0F / 100.0F)
                                                + quadMinY;
                                        annotationContext.state.moveTo(quadMinX, lineY);
                                        annotationContext.state.lineTo(quadMaxX, lineY);
                                        annotationContext.output.beginText(annotationContext.state);
                                    }
                                }
                            }
                        }
                        // Draws a border rectangle in the border color for /Link annotations with
                        // positive border width.
                        if (subtype.equals("/Link") && borderStyle != null && borderStyle.width > 0.0) {
                            if (annotationContext.state.strokePaint.getType() != 2) {
                                annotationContext.state.strokePattern = null;
                                annotationContext.state.strokePaint = new Paint();
                                annotationContext.output.setStrokeColor(annotationContext.state);
                            }
                            ColorUtil color = new ColorUtil();
                            color.components[0] = ColorUtil.toComponent(borderStyle.red);
                            color.components[1] = ColorUtil.toComponent(borderStyle.green);
                            color.components[2] = ColorUtil.toComponent(borderStyle.blue);
                            annotationContext.state.setStrokeRgb(color);
                            // Maps the vector (1,1) through the transform and the inverse matrix.
                            // Half its squared length gives an average per-unit scale, so an
                            // identity combination gives unitX = unitY = 1 and scale 1.
                            float unitX = (transform[0] + transform[2]) * annMatrix[0] + (transform[1] + transform[3]) * annMatrix[2];
                            float unitY = (transform[0] + transform[2]) * annMatrix[1] + (transform[1] + transform[3]) * annMatrix[3];
                            float scale = (float) Math.sqrt((unitX * unitX + unitY * unitY) * 0.5);
                            // The border width and the dash lengths are multiplied by the scale
                            // and by 100.
                            annotationContext.state.lineWidth = (float) (scale * borderStyle.width * 100.0);
                            double[] borderDash = borderStyle.dashArray;
                            // A dash pattern is set only for style 2 with a non-empty dash array.
                            if (borderStyle.style == 2 && borderDash.length > 0) {
                                float[] dashPattern = new float[borderDash.length];
                                for (int i = 0; i < borderDash.length; ++i) {
                                    dashPattern[i] = (float) (scale * borderDash[i] * 100.0);
                                }
                                annotationContext.state.setDashPattern(dashPattern, 0.0F);
                            }
                            annotationContext.state.newPath();
                            annotationContext.state.moveTo(minX, maxY);
                            annotationContext.state.lineTo(maxX, maxY);
                            // Style 5 draws only the top edge; every other style draws the closed
                            // rectangle.
                            if (borderStyle.style != 5) {
                                annotationContext.state.lineTo(maxX, minY);
                                annotationContext.state.lineTo(minX, minY);
                                annotationContext.state.closePath();
                            }
                            annotationContext.output.beginText(annotationContext.state);
                        }
                        PictureRenderer pictureRenderer = (PictureRenderer) annotationContext.output;
                        if (PageSelection.isEnabled()) {
                            pictureRenderer.flushPendingOp();
                            pictureRenderer.flushMode = 0;
                        }
                    }
                    // Called once after all annotations, and only when the rebuilt list was not
                    // empty.
                    contentRenderer.beginTransparency();
                }
            }
            // Ends annotation states until none remain, so clip states left open by drawing are
            // not carried past this call.
            while (annotationContext.state.clipState != null) {
                annotationContext.endAnnotation();
            }
            if (!annotationContext.finished) {
                annotationContext.output.beginMarkedContent();
            }
        }
    }

    /**
     * Finishes the byte source and closes the file if one is held; an IOException from close is
     * ignored. It then clears the object store's cache and drops it. Later calls that need the
     * object store, such as getInfo, have nothing to read.
     */
    final void close() {
        this.byteSource.finish();
        if (this.file != null) {
            try {
                this.file.close();
            } catch (IOException iOException) {
            }
        }
        if (this.objectStore != null) {
            PdfReader reader = this.objectStore;
            if (reader.objectCache != null) {
                reader.objectCache.clear();
            }
            this.objectStore = null;
        }
    }

    /** The width of page's crop box in hundredths of a point, before its rotation. */
    public final int getPageWidth(int page) {
        Rectangle box = this.pageBox(page);
        return box.upperX - box.lowerX;
    }

    /**
     * Crop box height in the same units as getPageWidth, also taken before rotation.
     */
    public final int getPageHeight(int page) {
        Rectangle box = this.pageBox(page);
        return box.upperY - box.lowerY;
    }

    /**
     * Pages are numbered from 1. Any page number outside 1 to the size of the catalog's page cache
     * throws InvalidPageException.
     */
    private Rectangle pageBox(int page) {
        if (page <= 0 || page > this.xref.pageCache.size()) {
            throw new InvalidPageException();
        }
        return this.xref.getPage(page).attributes.cropBox;
    }

    /**
     * Returns the trailer's /Info entry after resolving it, or whatever the trailer yields when
     * the entry is absent.
     */
    public final Object getInfo() {
        return this.objectStore.trailer.getResolved("/Info");
    }

    public PdfReader2() {
    }

    /**
     * Builds the byte source over the whole length of the given file, cast to int. When reading
     * the length fails, the byte source stays null.
     */
    public PdfReader2(RandomAccessFile file, String userPassword, String ownerPassword, Object monitor) {
        try {
            this.userPassword = null;
            this.ownerPassword = null;
            this.file = file;
            this.monitor = monitor;
            this.objectStore = null;
            this.xref = null;
            this.pageTree = null;
            this.catalog = null;
            try {
                this.byteSource = new FlateStream(this.file, 0, false, (int) this.file.length(), null);
            } catch (IOException iOException) {
            }
            // The caller owns the file, so it is detached before closing
            try {
                // Each failure type open declares clears the file field before close and then
                // rethrows.
                this.open(userPassword, ownerPassword);
            } catch (NotPdfException ex) {
                this.file = null;
                this.close();
                throw ex;
            } catch (InvalidPasswordException ex) {
                this.file = null;
                this.close();
                throw ex;
            } catch (PdfException ex) {
                this.file = null;
                this.close();
                throw ex;
            } catch (DrmFileException ex) {
                this.file = null;
                this.close();
                throw ex;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Opens the named file read-only. A missing file is reported as FileOpenException with the
     * file name. Because this reader opened the file itself, every failure in open calls close,
     * which also closes that file.
     */
    public PdfReader2(String fileName, String userPassword, String ownerPassword, Object monitor) {
        try {
            this.userPassword = null;
            this.ownerPassword = null;
            this.monitor = monitor;
            this.fileName = fileName;
            this.file = null;
            this.byteSource = null;
            this.objectStore = null;
            this.xref = null;
            this.pageTree = null;
            this.catalog = null;
            try {
                this.file = new RandomAccessFile(this.fileName, "r");
            } catch (FileNotFoundException fileNotFoundException) {
                throw new FileOpenException("Couldn't open file '" + this.fileName + "'");
            }
            try {
                this.byteSource = new FlateStream(this.file, 0, false, (int) this.file.length(), null);
            } catch (IOException iOException) {
            }
            try {
                this.open(userPassword, ownerPassword);
            } catch (NotPdfException ex) {
                this.close();
                throw ex;
            } catch (InvalidPasswordException ex) {
                this.close();
                throw ex;
            } catch (PdfException ex) {
                this.close();
                throw ex;
            } catch (DrmFileException ex) {
                this.close();
                throw ex;
            } catch (Throwable ex) {
                this.close();
                throw ex;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Prefers the file's length and falls back to the byte source's source length. It returns 0
     * when neither exists or when the file length cannot be read.
     */
    public final long getLength() {
        try {
            if (this.file != null) {
                return this.file.length();
            }
            if (this.byteSource != null) {
                return this.byteSource.getSourceLength();
            }
        } catch (IOException iOException) {
        }
        return 0L;
    }

    // Rethrows any throwable unchanged without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure removes the cast at run time, so the throwable is thrown as it is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)", so the compiler
        // sees that the path ends.
        throw (T) thrown;
    }
}
