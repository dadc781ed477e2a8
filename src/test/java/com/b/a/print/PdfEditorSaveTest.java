package com.b.a.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.pelveno.core.BytesDocument;
import com.pelveno.core.ContentItem;
import com.pelveno.core.EmbeddedFileLookup;
import com.pelveno.core.FloatRect;
import com.pelveno.core.ItemCollection;
import com.pelveno.core.ItemType;
import com.pelveno.core.PdfArray2;
import com.pelveno.core.PdfDictionary2;
import com.pelveno.core.PdfName;
import com.pelveno.core.PdfName2;
import com.pelveno.core.PdfNumeric;
import com.pelveno.core.PdfObjects;
import com.pelveno.core.PdfStream;
import com.pelveno.core.PdfStream2;
import com.pelveno.core.PdfWriter2;
import com.pelveno.core.ResourceEntry;
import com.pelveno.core.ResourceMap;
import com.pelveno.core.TempFileStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Saving through PdfEditor the way PdfLibWrapper and PdfPrintAdapter call it.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfEditorSaveTest {
    private static final String OVERLAY = "overlay_0000";
    private static final String APP = "s_note_5000";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File copy(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (InputStream in = getClass().getResourceAsStream("/pdfsave/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static PdfEditor open(File file, String password) {
        PdfEditor editor = new PdfEditor(RuntimeEnvironment.getApplication());
        editor.openDocument(Uri.fromFile(file), password);
        return editor;
    }

    /** Queues an overlay item as appendOverlayImageToPdf / removeOverlayImage do. */
    private static void queueOverlay(PdfEditor editor, int type, String image) {
        if (editor.saveSession.itemCollection == null) {
            editor.saveSession.itemCollection = new ItemCollection();
        }
        ContentItem item = new ContentItem(type);
        item.pageNumber = 1;
        item.viewWidth = 400;
        item.size = 600;
        item.imagePath = image;
        item.name = OVERLAY;
        item.overlayBounds = new FloatRect(0, 0, 400, 600);
        editor.saveSession.itemCollection.addItem(item);
    }

    /** Queues app data as addSpdFileToPdf / removeSpdFileInPdf do. */
    private static void queueAppData(PdfEditor editor, int type, File data) {
        if (editor.saveSession.resourceMap == null) {
            editor.saveSession.resourceMap = new ResourceMap();
        }
        ResourceEntry entry = new ResourceEntry(type);
        entry.key = APP;
        entry.value = data == null ? null : data.getPath();
        editor.saveSession.resourceMap.addEntry(entry);
    }

    /** extractSpdFile's read: null when the document holds no app data. */
    private static byte[] readAppData(PdfEditor editor) {
        Object data = PdfObjects.resolve(EmbeddedFileLookup.find(editor.pdfDocument.document.xref.pieceInfo, new PdfName(APP), new PdfName("Bin")));
        return data == null ? null : PdfObjects.readStreamBytes((PdfStream) data);
    }

    private File randomFile(String name, int seed) throws Exception {
        byte[] bytes = new byte[6000];
        new Random(seed).nextBytes(bytes);
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void overlayIsWrittenIntoPageOneAndRemovedAgain() throws Exception {
        File pdf = copy("three.pdf");
        PdfEditor editor = open(pdf, null);
        queueOverlay(editor, ItemType.TYPE_A, copy("overlay.png").getPath());
        editor.saveAllModifications(false);
        editor.dataStore.store(editor, null);

        assertTrue(editor.saveSession.containsImage(1, OVERLAY));
        assertFalse(editor.saveSession.containsImage(2, OVERLAY));
        BytesDocument saved = new BytesDocument(pdf.getPath(), null, true);
        PdfArray2 contents = saved.getPage(1).getArray(PdfName2.CONTENTS);
        String under = new String(BytesDocument.getStreamBytes((PdfStream2) contents.get(0)));
        assertTrue(under, under.contains("/" + OVERLAY + " BMC\nq 200 0 0 300 0 0 cm /Img1 Do Q\nEMC"));
        PdfStream2 image = (PdfStream2) saved.getPage(1).getDictionary(PdfName2.RESOURCES).getDictionary(PdfName2.XOBJECT).getDirect(new PdfName2("Img1"));
        assertEquals(4, image.getInt("Width", 0));
        assertTrue(image.getDirect(new PdfName2("SMask")) instanceof PdfStream2);

        queueOverlay(editor, ItemType.TYPE_B, null);
        editor.saveAllModifications(true);
        editor.dataStore.store(editor, null);
        assertFalse(editor.saveSession.containsImage(1, OVERLAY));
        assertEquals(3, editor.getPageCount());
        editor.closeDocument(true);
    }

    @Test
    public void overlayIsRemovedFromAPageThatInheritsItsResources() throws Exception {
        String content = "/" + OVERLAY + " BMC\nq 200 0 0 300 0 0 cm /Img1 Do Q\nEMC";
        File pdf = PdfEditorDrawTest.pdf("<</Type /Catalog /Pages 2 0 R>>",
                "<</Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 200 300] /Resources <</XObject <</Img1 5 0 R>>>>>>",
                "<</Type /Page /Parent 2 0 R /Contents [4 0 R]>>",
                "<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream",
                "<</Type /XObject /Subtype /Image /Width 1 /Height 1 /ColorSpace /DeviceGray /BitsPerComponent 8 /Length 1>>\nstream\n\u0000\nendstream");
        PdfEditor editor = open(pdf, null);
        assertTrue(editor.saveSession.containsImage(1, OVERLAY));
        queueOverlay(editor, ItemType.TYPE_B, null);
        editor.saveAllModifications(false);
        editor.dataStore.store(editor, null);
        assertFalse(editor.saveSession.containsImage(1, OVERLAY));
        assertEquals(1, editor.getPageCount());
        editor.closeDocument(true);
    }

    @Test
    public void appDataReadsBackByteForByteAfterAddReplaceAndRemove() throws Exception {
        File pdf = copy("three.pdf");
        PdfEditor editor = open(pdf, null);
        File first = randomFile("first.spd", 1);
        queueAppData(editor, ItemType.TYPE_A, first);
        editor.saveAllModifications(false);
        editor.dataStore.store(editor, null);
        assertArrayEquals(Files.readAllBytes(first.toPath()), readAppData(editor));

        File second = randomFile("second.spd", 2);
        queueAppData(editor, ItemType.TYPE_A, second);
        editor.saveAllModifications(true);
        editor.dataStore.store(editor, null);
        assertArrayEquals(Files.readAllBytes(second.toPath()), readAppData(editor));

        queueAppData(editor, ItemType.TYPE_B, null);
        editor.saveAllModifications(false);
        editor.dataStore.store(editor, null);
        assertNull(readAppData(editor));
        editor.closeDocument(true);
    }

    @Test
    public void encryptedDocumentSavedWithItsPasswordReopens() throws Exception {
        File pdf = copy("encrypted.pdf");
        PdfEditor editor = open(pdf, "user");
        File data = randomFile("data.spd", 3);
        queueAppData(editor, ItemType.TYPE_A, data);
        editor.saveAllModifications(true);
        editor.closeDocument(true);

        PdfEditor reopened = open(pdf, "user");
        assertEquals(3, reopened.getPageCount());
        assertArrayEquals(Files.readAllBytes(data.toPath()), readAppData(reopened));
        reopened.closeDocument(true);
        try {
            open(pdf, null);
            fail("the saved file opened without its password");
        } catch (RuntimeException expected) {
            // still encrypted
        }
    }

    @Test
    public void aUriDocumentStoreWritesToAStreamTwice() throws Exception {
        // createAndOpenEngine keeps a content Uri document in a TempFileStorage, and every save
        // writes it back to the Uri through PdfEditor.writeTo.
        File pdf = copy("three.pdf");
        TempFileStorage store = new TempFileStorage(new RandomAccessFile(pdf, "rw"), null);
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        store.save(first);
        store.save(second);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), first.toByteArray());
        assertArrayEquals(first.toByteArray(), second.toByteArray());
        store.commit();
    }

    @Test
    public void anUpdateThatCannotBeWrittenFailsToItsCaller() throws Exception {
        // saveAllModifications writes the font update to a temp file this way and rolls back
        // when the write throws.
        PdfEditor editor = open(copy("three.pdf"), null);
        File target = new File(folder.getRoot(), "missing/.three.pdf.tmp");
        try {
            new PdfWriter2(editor.pdfDocument).write(target);
            fail("a failed write returned normally");
        } catch (Exception expected) {
            // the folder does not exist
            assertTrue(expected.toString(), expected instanceof IOException);
        }
        editor.closeDocument(true);
    }

    @Test
    public void printingPagesTwoToThreeGivesATwoPagePdf() throws Exception {
        PdfEditor editor = open(copy("three.pdf"), null);
        File printed = new File(folder.getRoot(), "printed.pdf");
        try (FileOutputStream out = new FileOutputStream(printed)) {
            editor.printPages(new PageRange2[] {new PageRange2(2, 3)}, out.getFD());
        }
        editor.closeDocument(true);

        PdfEditor result = open(printed, null);
        assertEquals(2, result.getPageCount());
        result.closeDocument(true);
        BytesDocument document = new BytesDocument(printed.getPath(), null, true);
        assertEquals("0 0 1 rg 10 10 40 20 re f", new String(BytesDocument.getStreamBytes((PdfStream2) document.getPage(1).getDirect(PdfName2.CONTENTS))));
    }

    @Test
    public void aLinkToTheOtherPrintedPagePointsAtThatPage() throws Exception {
        PdfEditor editor = open(PdfEditorDrawTest.pdf("<</Type /Catalog /Pages 2 0 R>>",
                "<</Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 200 300]>>",
                "<</Type /Page /Parent 2 0 R /Annots [<</Type /Annot /Subtype /Link /Rect [10 10 50 30] /Dest [4 0 R /Fit]>>]>>",
                "<</Type /Page /Parent 2 0 R>>"), null);
        File printed = new File(folder.getRoot(), "printed.pdf");
        try (FileOutputStream out = new FileOutputStream(printed)) {
            editor.printPages(new PageRange2[] {new PageRange2(1, 2)}, out.getFD());
        }
        editor.closeDocument(true);

        BytesDocument document = new BytesDocument(printed.getPath(), null, true);
        PdfDictionary2 link = (PdfDictionary2) document.getPage(1).getArray(new PdfName2("Annots")).get(0);
        PdfNumeric target = (PdfNumeric) link.getArray(new PdfName2("Dest")).elements.get(0);
        assertEquals(document.getPageReference(2).number, target.number);
    }
}
