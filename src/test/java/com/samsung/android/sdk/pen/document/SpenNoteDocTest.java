/*
 * Exercises the note model end to end. A note and its pages are built, saved under the app's files
 * directory and reopened, and a page's history is stepped through undo, redo and undoAll while a
 * listener records its callbacks. Page saves are checked against the recovery copy, and an object
 * list is written to a backup file and read back. The private helpers stroke, textBox and
 * assertSameObjects build the fixtures and compare objects field by field, so every round trip is
 * judged the same way.
 */
package com.samsung.android.sdk.pen.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The note model through the calls that SpenHelper, PdfHelper, PdfBaseHelper and ObjectClipboard
 * make (SpenHelper itself does not compile yet: it needs the app's Logger and Common).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpenNoteDocTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every test in the class uses this same path, so each one saves its own note before reading
     * and does not depend on another test's file.
     */
    private final String notePath = new File(context.getFilesDir(), "pdf-annotation/1/__temp.dat").getPath();

    @Test
    public void savedNoteReopensWithItsPagesObjectsColoursAndExtraData() throws IOException {
        // PdfHelper: a blank note, a page of the note's size, one of another size, the PDF indexes.
        SpenNoteDoc note = new SpenNoteDoc(context, 1000, 1400);
        // This page takes the note's 1000 by 1400 size, as the asserts on the reopened first page
        // show, while the next page gets its own 800 by 600.
        SpenPageDoc first = note.appendPage(0, null, 2);
        SpenPageDoc second = note.appendPage(800, 600);
        // A background colour of 0 must survive the save as 0; the reopened second page checks it.
        second.setBackgroundColor(0);
        first.appendObject(stroke(RED));
        second.appendObject(textBox("hello"));
        first.setExtraDataInt("pdf_page_index", 225);
        second.setExtraDataInt("pdf_page_index", 228);
        note.setExtraDataInt("pdf_last_page_index", 228);
        note.save(notePath);

        // The last argument is the ignore flag, so this reads the note file just saved.
        SpenNoteDoc reopened = new SpenNoteDoc(context, notePath, 1000, 1, true);
        assertEquals(2, reopened.getPageCount());
        assertEquals(1, reopened.getOrientation());
        assertEquals(228, reopened.getExtraDataInt("pdf_last_page_index"));
        // Page ids survive the save, so an id taken before saving still finds index 1 in the
        // reopened note.
        assertEquals(1, reopened.getPageIndexById(second.getId()));
        SpenPageDoc page = reopened.getPage(0);
        assertEquals(first.getId(), page.getId());
        assertEquals(1000, page.getWidth());
        assertEquals(1400, page.getHeight());
        assertEquals(225, page.getExtraDataInt("pdf_page_index"));
        // The getObjectList argument filters by object kind: 255 yields every object; on the
        // second page 1 yields nothing while 2 yields the text box, and the surface view test
        // reads strokes with 1.
        assertSameObjects(first.getObjectList(255), page.getObjectList(255));
        page = reopened.getPage(1);
        assertEquals(800, page.getWidth());
        assertEquals(600, page.getHeight());
        assertEquals(0, page.getBackgroundColor());
        assertEquals(228, page.getExtraDataInt("pdf_page_index"));
        assertEquals(0, page.getObjectList(1).size());
        assertSameObjects(second.getObjectList(2), page.getObjectList(2));
    }

    @Test
    public void appendUndoRedoAndUndoAllLeaveTheObjectsAndTellTheListener() {
        SpenPageDoc page = new SpenNoteDoc(context, 1000, 1400).appendPage(0, null, 2);
        ArrayList<String> events = new ArrayList<>();
        // The expected list at the end shows that onUndoable and onRedoable fire only when a state
        // flips, not on every step.
        page.setHistoryListener(new SpenPageDoc.HistoryListener() {
            public void onCommit(SpenPageDoc doc) {
                events.add("commit");
            }

            public void onUndoable(SpenPageDoc doc, boolean undoable) {
                events.add("undoable " + undoable);
            }

            public void onRedoable(SpenPageDoc doc, boolean redoable) {
                events.add("redoable " + redoable);
            }
        });
        SpenObjectStroke a = stroke(RED);
        SpenObjectStroke b = stroke(RED);
        page.appendObject(a);
        page.appendObject(b);
        // Recolouring an object already on the page is its own history step, which is why the
        // first undo returns one entry and puts b's colour back to RED.
        b.setColor(BLUE);

        assertEquals(1, page.undo().length);
        assertEquals(RED, b.getColor());
        page.undo();
        assertEquals(Arrays.asList(a), page.getObjectList(255));
        // Redo brings back only b's append; the recolour step stays redoable, so b is still RED.
        page.redo();
        assertEquals(Arrays.asList(a, b), page.getObjectList(255));
        assertEquals(RED, b.getColor());
        // undoAll undoes the two remaining appends, of b and then a, leaving the page empty with
        // nothing to undo and redo still possible.
        assertEquals(2, page.undoAll().length);
        assertEquals(0, page.getObjectCount(true));
        assertFalse(page.isUndoable());
        assertTrue(page.isRedoable());
        // A new commit clears the redo stack.
        page.appendObject(b);
        assertFalse(page.isRedoable());
        // Trace: appending a gives a commit and undoable true; appending b and the recolour give
        // one commit each with no flip; the first undo turns redoable on; the second undo and the
        // redo change neither flag; undoAll turns undoable off; the last append commits, turns
        // undoable on and turns redoable off.
        assertEquals(Arrays.asList("commit", "undoable true", "commit", "commit", "redoable true",
                "undoable false", "commit", "undoable true", "redoable false"), events);
    }

    @Test
    public void pageSaveLeavesUnsavedDataUntilDiscard() throws IOException {
        SpenNoteDoc note = new SpenNoteDoc(context, 1000, 1400);
        SpenPageDoc page = note.appendPage(0, null, 2);
        note.save(notePath);
        Long recoveredFileSize = 0L;
        // Right after a note save there is no recovery data for the path.
        assertFalse(SpenNoteFile.hasUnsavedData(context, notePath, recoveredFileSize));

        page.appendObject(stroke(RED));
        assertTrue(page.isChanged());
        // A page save clears the page's changed flag but leaves the note file as it was, writing
        // the recovery data that hasUnsavedData now reports.
        page.save();
        assertFalse(page.isChanged());
        assertTrue(SpenNoteFile.hasUnsavedData(context, notePath, recoveredFileSize));
        // Without the ignore flag the recovery copy opens, with it the note file is read.
        assertEquals(1, new SpenNoteDoc(context, notePath, 1000, 1, false).getPage(0).getObjectCount(true));
        assertEquals(0, new SpenNoteDoc(context, notePath, 1000, 1, true).getPage(0).getObjectCount(true));

        page.save();
        // Discarding the note after a page save removes the recovery data, so hasUnsavedData turns
        // false again.
        note.discard();
        assertFalse(SpenNoteFile.hasUnsavedData(context, notePath, recoveredFileSize));
    }

    @Test
    public void backedUpObjectListRestoresEqualObjects() {
        SpenNoteDoc note = new SpenNoteDoc(context, 1000, 1400);
        SpenObjectImage image = new SpenObjectImage();
        image.setRect(new RectF(50, 60, 90, 100), true);
        image.setExtraDataString("FilePath", "/sdcard/a.png");
        image.setSorDataInt("sor", 3);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        image.setImage(bitmap);
        ArrayList<SpenObjectBase> objects = new ArrayList<>(Arrays.asList(stroke(RED), textBox("hi"), image));
        String path = new File(context.getCacheDir(), "object.spd").getPath();

        // The list goes to a file in the cache directory; restoreObjectList must give back objects
        // of the same kinds in the same order.
        assertTrue(note.backupObjectList(objects, path));
        ArrayList<SpenObjectBase> restored = note.restoreObjectList(path);
        assertSameObjects(objects, restored);
        assertEquals("/sdcard/a.png", restored.get(2).getExtraDataString("FilePath"));
        assertEquals(3, restored.get(2).getSorDataInt("sor"));
        // Pixel (1,1) of the 4 by 4 bitmap erased to BLUE must read BLUE, so the bitmap's content,
        // not just its size, goes through the file.
        assertEquals(BLUE, ((SpenObjectImage) restored.get(2)).getImage().getPixel(1, 1));
        // ObjectClipboard.pasteObjects then moves each copy by its rect; a stroke's points go along.
        RectF rect = restored.get(0).getRect();
        rect.offset(100, 0);
        // Setting the offset rect with false moves the points along: an offset of 100 in x takes
        // the first point from (10,20) to (110,20).
        restored.get(0).setRect(rect, false);
        assertEquals(new PointF(110, 20), ((SpenObjectStroke) restored.get(0)).getPoints()[0]);
        // A path with no file behind it gives null rather than an empty list.
        assertNull(note.restoreObjectList(path + ".missing"));
    }

    private static SpenObjectStroke stroke(int color) {
        // Every stroke from this helper has the same two points, so strokes differ only in the
        // colour passed in; assertSameObjects compares their points, pressures, pen name and size.
        SpenObjectStroke stroke = new SpenObjectStroke("com.samsung.android.sdk.pen.pen.preload.InkPen",
                new PointF[]{new PointF(10, 20), new PointF(30, 60)}, new float[]{0.5f, 1.0f}, new int[]{0, 16});
        stroke.setColor(color);
        stroke.setPenSize(4.0f);
        stroke.setExtraDataInt("Type", 1);
        return stroke;
    }

    private static SpenObjectTextBox textBox(String text) {
        SpenObjectTextBox box = new SpenObjectTextBox();
        box.setRect(new RectF(100, 150, 300, 100), true);
        box.setText(text);
        SpenObjectTextBox.ForegroundColorSpanInfo color = new SpenObjectTextBox.ForegroundColorSpanInfo();
        // Both the span and the paragraph end at the text's length, which assertSameObjects checks
        // against getSpan after the round trip.
        color.endPos = text.length();
        color.foregroundColor = BLUE;
        box.setSpan(new ArrayList<>(Arrays.asList(color)));
        SpenObjectTextBox.LineSpacingParagraphInfo spacing = new SpenObjectTextBox.LineSpacingParagraphInfo();
        spacing.endPos = text.length();
        spacing.lineSpacing = 1.5f;
        box.setParagraph(new ArrayList<>(Arrays.asList(spacing)));
        box.setExtraDataInt("MainTextbox", 1);
        return box;
    }

    private static void assertSameObjects(ArrayList<SpenObjectBase> expected, ArrayList<SpenObjectBase> actual) {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            SpenObjectBase e = expected.get(i);
            SpenObjectBase a = actual.get(i);
            assertEquals(e.getType(), a.getType());
            assertEquals(e.getRect(), a.getRect());
            assertEquals(e.getExtraDataInt("Type"), a.getExtraDataInt("Type"));
            if (e instanceof SpenObjectStroke) {
                SpenObjectStroke es = (SpenObjectStroke) e;
                SpenObjectStroke as = (SpenObjectStroke) a;
                assertEquals(es.getColor(), as.getColor());
                assertEquals(es.getPenSize(), as.getPenSize(), 0);
                assertEquals(es.getPenName(), as.getPenName());
                assertArrayEquals(es.getPoints(), as.getPoints());
                assertArrayEquals(es.getPressures(), as.getPressures(), 0);
            } else if (e instanceof SpenObjectTextBox) {
                SpenObjectTextBox et = (SpenObjectTextBox) e;
                SpenObjectTextBox at = (SpenObjectTextBox) a;
                assertEquals(et.getText(), at.getText());
                assertEquals(et.getExtraDataInt("MainTextbox"), at.getExtraDataInt("MainTextbox"));
                // findSpans(1, 1) asks for the spans at position 1, inside both "hello" and "hi",
                // and the first one must be the BLUE foreground span.
                assertEquals(BLUE, ((SpenObjectTextBox.ForegroundColorSpanInfo) at.findSpans(1, 1).get(0)).foregroundColor);
                assertEquals(et.getText().length(), at.getSpan().get(0).endPos);
                assertEquals(1.5f, ((SpenObjectTextBox.LineSpacingParagraphInfo) at.getParagraph().get(0)).lineSpacing, 0);
            }
        }
    }
}
