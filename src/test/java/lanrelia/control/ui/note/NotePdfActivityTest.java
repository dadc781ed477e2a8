/*
 * Drives the PDF note screen as a user would, under Robolectric: each test lets StartApp prepare
 * storage, reaches NotePdfActivity through a row of the library or through a VIEW intent that
 * FromOtherAppNoteActivity handles, then acts with synthetic touches, key events, clicks and
 * clipboard contents. Results are checked on what the screen shows, by drawing views into bitmaps
 * and searching for exact colours, and on saved files, by rendering their pages again and counting
 * bands of ink. Most screens a test opens go onto the shared screens list, which closeScreens
 * tears down in reverse after each test and which some tests also call midway before reading saved
 * files. StartApp.waitFor with a condition that never holds is used throughout to let a given
 * number of milliseconds pass.
 */
package lanrelia.control.ui.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.input.InputManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.text.StaticLayout;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.print.PdfEditor;
import com.b.a.print.PdfEditorDrawTest;
import com.samsung.android.compat.Constants;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenNativeTextBox;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenCanvasUtil;
import com.samsung.android.spdfnote.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import lanrelia.StartApp;
import lanrelia.control.core.note.PdfHelperInstanceManager;
import lanrelia.control.ui.filemanager.PdfLauncherActivity;

/**
 * Every test runs on the same simulated phone screen with native graphics, so views can be drawn
 * into bitmaps and their pixels compared, and with StartApp's media scanner and toast shadows
 * installed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.MediaScanner.class, StartApp.DeviceToast.class})
public class NotePdfActivityTest {
    /** The fill of the square that both sample PDFs draw on their first page. */
    private static final int PDF_GREEN = Color.rgb(51, 153, 51);
    /** The screens a test opened, closed after it as the device closes them. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Another app's provider (a mail app's attachments): serves Invoice.pdf from Documents/. */
    public static class MailAttachments extends ContentProvider {
        /**
         * Set by a test before the provider is registered; the provider serves this one file
         * whatever uri is asked for.
         */
        static File pdf;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the display name column is returned, whatever projection is requested, so a
            // caller learns the file's name and nothing else.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{pdf.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only regardless of the requested mode.
            return ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PDF.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider accepts no writes: inserts give no uri, and deletes and updates below
            // touch no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void closeScreens() {
        // Closed in reverse order of opening, so a note screen is destroyed before the library
        // screen that started it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Clearing the list lets a test call this midway and leaves the @After run nothing more to
        // do for those screens.
        screens.clear();
    }

    @Test
    public void tappingAPdfInTheLibraryShowsItsFirstPage() throws Exception {
        // Only the device is prepared here; Invoice.pdf is among the files prepareDevice puts in
        // place, as the lookup by its title needs.
        StartApp.prepareDevice();
        NotePdfActivity note = openFromLibrary(screens, "Invoice");
        // The first page is recognised by its green square, looked for in a drawn copy of the page
        // view for up to 20 s.
        assertTrue(StartApp.waitFor(() -> shows(page(note), PDF_GREEN), 20000));
    }

    @Test
    public void editingAWritablePdfSavesTheStrokesIntoTheSameFile() throws Exception {
        NotePdfActivity note = editLetter(screens);
        // Letter.pdf may be written, so after Edit no dialog, such as a notice that the file can't
        // be edited, may be showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The pen colour is read before drawing so the saved pages can later be searched for
        // exactly this ink.
        int ink = note.getNoteCanvas().getPenColor();
        // Two horizontal strokes at 30 % and 50 % of the view's height lie one above the other, so
        // the rendered page shows two separate bands.
        stroke(page(note), 0.2f, 0.3f, 0.8f, 0.3f);
        stroke(page(note), 0.2f, 0.5f, 0.8f, 0.5f);
        note.findViewById(R.id.navigation_bar_next_page).performClick();
        // Page indices start at 0 here, so index 1 is the second page; the change is polled for
        // rather than assumed to be immediate.
        assertTrue(StartApp.waitFor(() -> note.getNoteDocument().getPageIndex() == 1, 5000));
        stroke(page(note), 0.2f, 0.4f, 0.8f, 0.4f);
        note.findViewById(R.id.note_toolbar_textview_save).performClick();
        // Save finishes the note screen once done; the screens are then closed before the file is
        // read back.
        assertTrue(StartApp.waitFor(note::isFinishing, 20000));
        closeScreens();

        File letter = new File(Environment.getExternalStorageDirectory(), "Documents/Letter.pdf");
        // inkStrokes numbers pages from 1 as used here: two bands on the first page, one on the
        // second, and none on the third, where nothing was drawn.
        assertEquals(2, inkStrokes(letter, 1, ink));
        assertEquals(1, inkStrokes(letter, 2, ink));
        assertEquals(0, inkStrokes(letter, 3, ink));
        // A writable file is saved into itself; no copy folder is made in primary storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Write on PDF").exists());
        // closeScreens emptied the list, so the library opened now is screens.get(0) below.
        NotePdfActivity reopened = openFromLibrary(screens, "Letter");
        assertTrue(StartApp.waitFor(() -> shows(page(reopened), ink), 20000));
        // the library's thumbnail of the saved file shows a white page away from the strokes
        ListView list = screens.get(0).get().findViewById(R.id.filemanager_main_listview);
        assertTrue(StartApp.waitFor(() -> StartApp.thumbnailsShown(list), 20000));
        // row gives the index among the list's laid-out children, which getChildAt takes directly.
        ImageView icon = list.getChildAt(row(list, "Letter")).findViewById(R.id.filemanager_main_listview_item_imgview);
        Bitmap thumbnail = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(Color.WHITE, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() * 4 / 5));
    }

    @Test
    public void textBoxesTakeTheTextBarsSizeAndColourSelectAllPasteTheClipboardAndOpenTheirLinks() throws Exception {
        NotePdfActivity note = editLetter(screens);
        SpenSurfaceView page = page(note);
        SpenPageDoc doc = note.getNoteDocument().getPageDoc();
        // Text mode opens an editable box at once; find searches the whole decor tree, so the box
        // is found whether or not it is shown yet.
        note.findViewById(R.id.note_toolbar_btn_text_mode).performClick();
        SpenNativeTextBox edit = (SpenNativeTextBox) find(note.getWindow().getDecorView(), SpenNativeTextBox.class::isInstance);
        type(edit, "Call me");
        // Ctrl+A selects all; the text menu's Clipboard item pastes the panel's clip in its place.
        note.dispatchKeyShortcutEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_CTRL_ON));
        // "Call me" has 7 characters, so a selection spanning 7 shows that Ctrl+A chose all of it.
        assertEquals(7, edit.getSelectionEnd() - edit.getSelectionStart());
        // The clip is set through the system clipboard service, as another app's copy would be.
        clip("Call 555-123-4567 or bob@example.com");
        tapMenuItem("Clipboard");
        assertTrue(StartApp.waitFor(() -> edit.getText().toString().equals("Call 555-123-4567 or bob@example.com"), 5000));
        // The page document keeps text boxes in object list 2, as the cast here relies on; the
        // filled box is its first entry.
        SpenObjectTextBox first = (SpenObjectTextBox) doc.getObjectList(2).get(0);

        // A tap beside it closes the box, the next one makes a box of the same size; size 72 and a
        // colour chosen in the text bar reach it.
        touch(page, MotionEvent.TOOL_TYPE_STYLUS, 0, 300, 500, 300, 500);
        touch(page, MotionEvent.TOOL_TYPE_STYLUS, 0, 300, 500, 300, 500);
        // The second box is polled for, up to 5 s, before it is read from the list.
        assertTrue(StartApp.waitFor(() -> doc.getObjectList(2).size() == 2, 5000));
        SpenObjectTextBox second = (SpenObjectTextBox) doc.getObjectList(2).get(1);
        // A tolerance of 0 demands exactly the same size.
        assertEquals(fontSize(first), fontSize(second), 0);
        // its top left is 7 dp left of and 20 dp above the tap
        float dp = page.getResources().getDisplayMetrics().density;
        // The box's top left, in page coordinates, is turned into view pixels with the current pan
        // and zoom.
        PointF corner = onScreen(page, second.getRect().left, second.getRect().top);
        // At xhdpi the density is 2, so the expected corner is (300 − 14, 500 − 40) = (286, 460),
        // within 1 pixel.
        assertEquals(300 - 7 * dp, corner.x, 1);
        assertEquals(500 - 20 * dp, corner.y, 1);
        // The new box is a separate editing view, so it is looked up again rather than reusing
        // edit.
        type((SpenNativeTextBox) find(note.getWindow().getDecorView(), SpenNativeTextBox.class::isInstance), "www.example.com");
        note.findViewById(R.id.text_font_size_button_click).performClick();
        ListView sizes = (ListView) ((ViewGroup) latestPopup()).getChildAt(0);
        int size72 = 0;
        // Steps through the adapter until an item equals "72"; there is no bound, so the list must
        // offer that size.
        while (!"72".equals(sizes.getAdapter().getItem(size72))) {
            size72++;
        }
        // performItemClick with a null view picks the entry by its position alone.
        sizes.performItemClick(null, size72, 0);
        note.findViewById(R.id.text_color_image_view).performClick();
        latestPopup().findViewById(R.id.setting_pen_color_view_4).performClick();
        // The stored size is the chosen size scaled by the canvas size over 360; a canvas of 720
        // would give 720 / 360 × 72 = 144.
        assertEquals(SpenCanvasUtil.getCanvasSize(note) / 360f * 72, fontSize(second), 0.01f);
        // The chosen colour is searched for, as an exact ARGB match, in a drawing of the page
        // view's parent.
        assertTrue(shows((View) page.getParent(), 0xFFE53935));

        // Saved and opened again, a tap on each link opens its app.
        note.findViewById(R.id.note_toolbar_textview_save).performClick();
        assertTrue(StartApp.waitFor(note::isFinishing, 20000));
        // The saved note is then opened afresh from the library, so the links below are found in
        // the stored document.
        closeScreens();
        NotePdfActivity view = openFromLibrary(screens, "Letter");
        page = page(view);
        // first and second belong to the closed document; only their text, rectangle and margins
        // are used to aim taps at the same words on the reopened page.
        tapText(page, first, "555");
        // started() takes the intent off the queue, so each check reads the start caused by the
        // tap just made.
        assertEquals("android.intent.action.DIAL tel:555-123-4567", started());
        tapText(page, first, "example");
        assertEquals("android.intent.action.VIEW mailto:bob@example.com", started());
        tapText(page, second, "www");
        assertEquals("android.intent.action.VIEW http://www.example.com", started());
    }

    @Test
    public void aNoteClosedAsItsTextBoxOpensClosesWithoutACrash() throws Exception {
        NotePdfActivity note = editLetter(screens);
        note.findViewById(R.id.note_toolbar_btn_text_mode).performClick();
        // The box exists right after the mode change, before its delayed keyboard request runs.
        assertNotNull(find(note.getWindow().getDecorView(), SpenNativeTextBox.class::isInstance));
        // the box asks for the keyboard 50 ms later, when the screen is gone
        closeScreens();
        // 100 ms lets the delayed request fire against the destroyed screen; the test passes if
        // nothing throws.
        StartApp.waitFor(() -> false, 100);
    }

    @Test
    public void pastedTextBecomesABoxWhoseObjectMenuArrangesCutsCopiesAndDeletesIt() throws Exception {
        NotePdfActivity note = editLetter(screens);
        SpenSurfaceView page = page(note);
        SpenPageDoc doc = note.getNoteDocument().getPageDoc();
        note.findViewById(R.id.note_toolbar_btn_text_mode).performClick();
        // Passing through text mode back to drawing mode leaves drawing active for the stroke
        // below, which later serves as the object a long press lands on.
        note.findViewById(R.id.note_toolbar_btn_drawing_mode).performClick();
        stroke(page, 0.2f, 0.3f, 0.8f, 0.3f);
        // The clipboard key pastes the panel's clip, with no box open, as a box that it selects.
        clip("Lunch at noon");
        KeyEvent clipboardKey = new KeyEvent(KeyEvent.ACTION_DOWN, Constants.clipboardKeyCode);
        // The key goes straight to onKeyDown, with the key code read back from the event.
        note.onKeyDown(clipboardKey.getKeyCode(), clipboardKey);
        assertTrue(StartApp.waitFor(() -> doc.getSelectedObjectCount() == 1, 5000));
        SpenObjectTextBox box = (SpenObjectTextBox) doc.getSelectedObject().get(0);
        assertEquals("Lunch at noon", box.getText());
        tapMenuItem("Send to back");
        // With only the stroke and the box on the page, index 0 is the bottom and 1 the top.
        assertEquals(0, doc.getObjectIndex(box));
        tapMenuItem("Bring to front");
        assertEquals(1, doc.getObjectIndex(box));
        tapMenuItem("Cut");
        // Cut takes the box off the page, leaving list 2 empty.
        assertEquals(0, doc.getObjectList(2).size());
        // What was cut, a long press on an empty spot offers to paste there, over the finger; a
        // long press on the stroke takes that offer away and makes none.
        note.findViewById(R.id.note_toolbar_btn_text_mode).performClick();
        // A finger held 800 ms at (360, 700) without moving is a long press on an empty spot.
        touch(page, MotionEvent.TOOL_TYPE_FINGER, 800, 360, 700, 360, 700);
        // The paste offer shows as the application's latest popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The second long press lands on the stroke, drawn at 30 % of the view's height; the
        // offer's popup must then be gone.
        touch(page, MotionEvent.TOOL_TYPE_FINGER, 800, 360, 0.3f * page.getHeight(), 360, 0.3f * page.getHeight());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // A third long press at (200, 800) brings the offer back for the position checks below.
        touch(page, MotionEvent.TOOL_TYPE_FINGER, 800, 200, 800, 200, 800);
        int[] menu = new int[2];
        int[] view = new int[2];
        latestPopup().getLocationOnScreen(menu);
        page.getLocationOnScreen(view);
        // The menu's horizontal centre lies over the press point within 2 px: its left edge plus
        // half its width equals the view's left plus 200.
        assertEquals(view[0] + 200, menu[0] + latestPopup().getWidth() / 2, 2);
        // Its bottom edge, top plus height, sits at the press point's height, so the menu floats
        // just above the finger.
        assertEquals(view[1] + 800, menu[1] + latestPopup().getHeight(), 2);
        tapMenuItem("Paste");
        // List 2 now holds two boxes, and the pasted one is the selected object.
        assertEquals(2, doc.getObjectList(2).size());
        SpenObjectTextBox pasted = (SpenObjectTextBox) doc.getSelectedObject().get(0);
        assertEquals("Lunch at noon", pasted.getText());
        PointF corner = onScreen(page, pasted.getRect().left, pasted.getRect().top);
        // The pasted box's top left lands on the press point itself, (200, 800) within 1 pixel.
        assertEquals(200, corner.x, 1);
        assertEquals(800, corner.y, 1);
        // The box the text tool made takes the clip; Copy keeps it, Delete removes it.
        note.findViewById(R.id.note_toolbar_btn_drawing_mode).performClick();
        note.onKeyDown(clipboardKey.getKeyCode(), clipboardKey);
        assertTrue(StartApp.waitFor(() -> doc.getSelectedObjectCount() == 1, 5000));
        tapMenuItem("Copy");
        // Copy leaves the box in place, so the count stays 2.
        assertEquals(2, doc.getObjectList(2).size());
        // The key pastes again so that the newly selected box can be deleted.
        note.onKeyDown(clipboardKey.getKeyCode(), clipboardKey);
        assertTrue(StartApp.waitFor(() -> doc.getSelectedObjectCount() == 1, 5000));
        tapMenuItem("Delete");
        // Delete removes only the selected box, leaving 1.
        assertEquals(1, doc.getObjectList(2).size());
    }

    @Test
    public void theEyedroppersPickIsTheColourOfTheNextStroke() throws Exception {
        NotePdfActivity note = editLetter(screens);
        SpenSurfaceView page = page(note);
        note.findViewById(R.id.note_toolbar_btn_drawing_mode).performClick();
        // Opens the eyedropper from the palette; the next stylus tap picks the colour under it.
        note.findViewById(R.id.palette_button_eyedropper).performClick();
        // where finds a pixel of exactly Color.BLUE in the drawn view, checking every fourth
        // pixel; a null here makes the touch below throw.
        Point blue = where(page, Color.BLUE);
        touch(page, MotionEvent.TOOL_TYPE_STYLUS, 0, blue.x, blue.y, blue.x, blue.y);
        // close_btn is clicked before drawing, and the picked colour is then the pen colour.
        note.findViewById(R.id.close_btn).performClick();
        stroke(page, 0.2f, 0.3f, 0.8f, 0.3f);
        ArrayList<SpenObjectBase> strokes = note.getNoteDocument().getPageDoc().getObjectList(1);
        // Strokes are kept in object list 1; the newest is the last entry.
        assertEquals(Color.BLUE, ((SpenObjectStroke) strokes.get(strokes.size() - 1)).getColor());
    }

    @Test
    public void withAPenTheMoreMenuOffersToTurnOffThePenOnlyModeThatEditTurnedOn() throws Exception {
        InputDevice pen = new InputDevice.Builder().setId(1).setName("pen").setSources(InputDevice.SOURCE_STYLUS).build();
        // The stylus device is registered before the note opens, so the screen sees a pen from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(pen);
        NotePdfActivity note = editLetter(screens);
        note.findViewById(R.id.note_toolbar_image_more).performClick();
        MenuItem penOnly = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.note_more_menu_pen_only_mode);
        // The title reads turn off, so pen-only mode is already on after Edit alone.
        assertEquals(note.getString(R.string.string_turn_off_pen_only_mode), penOnly.getTitle().toString());
    }

    @Test
    public void aPdfWithoutModifyPermissionShowsItsDialogAndClose() throws Exception {
        File pdf = new File(StartApp.prepareDevice(), "Protected.pdf");
        try (InputStream in = getClass().getResourceAsStream("/pdf/readonly.pdf")) {
            // Without REPLACE_EXISTING the copy throws if a file of this name already exists.
            Files.copy(in, pdf.toPath());
        }
        // The scan makes the file known to the media store, from which the library lists it.
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{pdf.getPath()}, null, null);
        NotePdfActivity note = openFromLibrary(screens, "Protected");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(note.getString(R.string.string_unable_to_edit_this_file_desc), shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog and leaves the file open for viewing, where the
        // toolbar's edit slot now reads Close.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TextView close = note.findViewById(R.id.note_toolbar_viewmode_tv_edit);
        assertEquals(note.getString(R.string.string_close), close.getText().toString());
        close.performClick();
        assertTrue(StartApp.waitFor(note::isFinishing, 5000));
    }

    @Test
    public void aLocaleChangeKeepsTheUnsavedStrokes() throws Exception {
        NotePdfActivity note = editLetter(screens);
        int ink = note.getNoteCanvas().getPenColor();
        stroke(page(note), 0.2f, 0.3f, 0.8f, 0.3f);
        // the user pulls the quick panel down over the note and picks another language
        note.onWindowFocusChanged(false);
        // 2 s pass with the window unfocused before the locale changes, as while the panel is
        // down.
        StartApp.waitFor(() -> false, 2000);
        Configuration french = new Configuration(note.getResources().getConfiguration());
        french.setLocale(Locale.FRENCH);
        // The last controller in the list is the note screen that editLetter opened.
        screens.get(screens.size() - 1).configurationChange(french);
        // The note screen does not carry on through the change: it finishes, and the screen it
        // starts in its place is read next.
        assertTrue(note.isFinishing());

        // The started intent is built into a fresh controller and added to screens so that it is
        // closed after the test.
        ActivityController<NotePdfActivity> relaunched = Robolectric.buildActivity(NotePdfActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
        screens.add(relaunched);
        relaunched.get().onWindowFocusChanged(true);
        // page() is null until the relaunched screen has built its page view, so that is checked
        // first.
        assertTrue(StartApp.waitFor(() -> page(relaunched.get()) != null && shows(page(relaunched.get()), ink), 20000));
        // The carried-over stroke still counts as an unsaved change.
        assertTrue(relaunched.get().getNoteDocument().isNoteChanged());
    }

    @Test
    public void unsavedStrokesOfAKilledAppAreOfferedFromAnotherAppAndTheLibraryToDiscardOrRestore() throws Exception {
        NotePdfActivity note = editLetter(screens);
        File letter = new File(Environment.getExternalStorageDirectory(), "Documents/Letter.pdf");
        // The file's bytes before any edit, compared after Discard to show nothing was written.
        byte[] original = Files.readAllBytes(letter.toPath());
        stroke(page(note), 0.2f, 0.3f, 0.8f, 0.3f);
        // The stroke is never saved; it survives only in what the app keeps for restoring.
        leaveAndKill(note);
        // another app's VIEW intent offers the stroke; Discard opens the file as it was, and nothing is offered after
        ActivityController<FromOtherAppNoteActivity> from = Robolectric.buildActivity(FromOtherAppNoteActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(letter), "application/pdf")).setup().visible();
        // Added to screens so that closeScreens destroys it together with the note it starts.
        screens.add(from);
        from.get().onWindowFocusChanged(true);
        // The negative button is Discard: the note that opens carries no objects at all.
        assertEquals(0, answer(restoreOffer(), AlertDialog.BUTTON_NEGATIVE).getNoteDocument().getPageDoc().getObjectCount(true));
        closeScreens();
        // Discard leaves the file byte for byte as it was.
        assertArrayEquals(original, Files.readAllBytes(letter.toPath()));

        note = openFromLibrary(screens, "Letter");
        // The library opens the note in view mode, so Edit is tapped before drawing.
        tapEdit(note);
        int ink = note.getNoteCanvas().getPenColor();
        stroke(page(note), 0.2f, 0.3f, 0.8f, 0.3f);
        stroke(page(note), 0.2f, 0.5f, 0.8f, 0.5f);
        // The time is taken just before and just after leaving, since the offer may show either
        // minute if a minute boundary passes between.
        long left = System.currentTimeMillis();
        leaveAndKill(note);
        long killed = System.currentTimeMillis();
        // Only the library is opened here, since the offer shows before any note screen is
        // started.
        tapInLibrary(screens, "Letter");
        // the offer tells the date and time the strokes were left at
        AlertDialog offer = restoreOffer();
        String message = shadowOf(offer).getMessage().toString();
        // The message doubles as the failure text, so a mismatch shows what the offer said.
        assertTrue(message, message.contains(dateAndTime(left)) || message.contains(dateAndTime(killed)));
        // The positive button restores the two strokes into a newly started note screen.
        note = answer(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, note.getNoteDocument().getPageDoc().getObjectCount(true));
        // The restored note opens in view mode too; Edit then Save writes the strokes into the
        // file.
        tapEdit(note);
        note.findViewById(R.id.note_toolbar_textview_save).performClick();
        assertTrue(StartApp.waitFor(note::isFinishing, 20000));
        closeScreens();
        // Both restored strokes reach the first page of the saved file.
        assertEquals(2, inkStrokes(letter, 1, ink));
        // openFromLibrary asserts that a note screen starts within 20 s, which fails if the
        // library stops at a restore offer again.
        openFromLibrary(screens, "Letter");
    }

    /**
     * The user leaves the note (Home) and the system kills the app: its screens stop but are not
     * destroyed, and a new process starts without the old one's static state.
     */
    private void leaveAndKill(NotePdfActivity note) {
        // Focus loss comes first, as when Home is pressed.
        note.onWindowFocusChanged(false);
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Paused and stopped only; no destroy runs, as when the process dies in the
            // background.
            screens.get(i).pause().stop();
        }
        // Cleared so that the @After close does not destroy the killed process's screens.
        screens.clear();
        // Both static fields are reset by name through reflection, so renaming them in the app's
        // classes breaks this helper.
        ReflectionHelpers.setStaticField(PdfHelperInstanceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NotePdfActivity.class, "instanceCount", 0);
    }

    /** The app's offer to restore an auto-saved version, once it shows. */
    private static AlertDialog restoreOffer() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.string_restore_auto_saved_file);
        // Any dialog could be the latest, so its title must match the restore text before it is
        // taken; waits up to 20 s.
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.contentEquals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()), 20000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the offer's button; returns the note screen the app then starts. */
    private NotePdfActivity answer(AlertDialog offer, int button) {
        offer.getButton(button).performClick();
        // peek leaves the intent queued so that show can take it with getNextStartedActivity.
        assertTrue(StartApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        ActivityController<NotePdfActivity> note = show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The new note is added to screens for the test's cleanup.
        screens.add(note);
        return note.get();
    }

    /** A time as the restore offer writes it: date and time in the device's formats. */
    private static String dateAndTime(long time) {
        Application app = RuntimeEnvironment.getApplication();
        // DateFormat's date and time formats follow the device's locale and 12- or 24-hour
        // setting; joined by one space, they must match the app's message for contains to succeed.
        return DateFormat.getDateFormat(app).format(new Date(time)) + " " + DateFormat.getTimeFormat(app).format(new Date(time));
    }

    @Test
    public void editOfAPdfOnTheSdCardCopiesItToTheDeviceWhereSaveKeepsTheNote() throws Exception {
        File documents = StartApp.prepareDevice();
        // addExternalDir adds a further external storage directory named sdcard, which the next
        // line marks as removable.
        File pdf = new File(ShadowEnvironment.addExternalDir("sdcard"), "Invoice.pdf");
        Files.copy(new File(documents, "Invoice.pdf").toPath(), pdf.toPath());
        ShadowEnvironment.setExternalStorageRemovable(pdf, true);
        ActivityController<NotePdfActivity> controller = view(Uri.fromFile(pdf));
        NotePdfActivity note = controller.get();
        // The file opens in view mode; the wait lasts until the toolbar's Edit view exists.
        assertTrue(StartApp.waitFor(() -> note.findViewById(R.id.note_toolbar_viewmode_tv_edit) != null, 20000));

        note.findViewById(R.id.note_toolbar_viewmode_tv_edit).performClick();
        // Edit on removable storage asks first; the positive button accepts copying the file.
        AlertDialog copy = (AlertDialog) ShadowDialog.getLatestDialog();
        copy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View editToolbar = note.findViewById(R.id.note_toolbar_layout_editmode);
        // The edit toolbar shows once the copy is made and editing begins.
        assertTrue(StartApp.waitFor(editToolbar::isShown, 20000));
        File copied = new File(Environment.getExternalStorageDirectory(), "Write on PDF/Invoice.pdf");
        assertTrue(copied.exists());
        // Exactly one media store row carries the copy's path, so the copy was scanned.
        try (Cursor listed = note.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data=?", new String[]{copied.getPath()}, null)) {
            assertEquals(1, listed.getCount());
        }

        note.findViewById(R.id.note_toolbar_textview_save).performClick();
        // The toast names the file and the folder it was kept in on the device.
        assertTrue(StartApp.waitFor(() -> "Invoice.pdf saved in My phone/Write on PDF".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // This controller was never added to screens, so it is closed here.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPdfFromAnotherAppsProviderOpensInTheNoteScreen() throws Exception {
        // Invoice.pdf from the prepared folder is what the provider serves.
        MailAttachments.pdf = new File(StartApp.prepareDevice(), "Invoice.pdf");
        // Registers the provider under the authority that the content uri below names.
        Robolectric.setupContentProvider(MailAttachments.class, "com.example.mail.attachments");

        // The provider ignores the path segment 42.
        ActivityController<NotePdfActivity> controller = view(Uri.parse("content://com.example.mail.attachments/42"));
        // As soon as view returns, the content has been copied into the Write on PDF folder under
        // the provider's display name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Write on PDF/Invoice.pdf").exists());
        SpenSurfaceView page = find(controller.get().getWindow().getDecorView());
        // The green square shows that the copy was opened and drawn.
        assertTrue(StartApp.waitFor(() -> shows(page, PDF_GREEN), 20000));
        controller.pause().stop().destroy();
    }

    @Test
    public void anEncryptedPdfRefusesAWrongPasswordAndOpensWithTheRightOne() throws Exception {
        File pdf = new File(StartApp.prepareDevice(), "Locked.pdf");
        try (InputStream in = getClass().getResourceAsStream("/pdf/encrypted.pdf")) {
            Files.copy(in, pdf.toPath());
        }
        ActivityController<NotePdfActivity> controller = view(Uri.fromFile(pdf));
        // The password dialog is told apart from other dialogs by its password field.
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.insert_password) != null, 20000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.insert_password);

        password.setText("wrong");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 300 ms lets the app check the password and post its toast.
        StartApp.waitFor(() -> false, 300);
        assertEquals("Incorrect password. Enter a valid password.", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the dialog open for another try.
        assertTrue(dialog.isShowing());

        password.setText("user");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StartApp.waitFor(() -> !dialog.isShowing(), 20000));
        // The document appears only after the dialog closes; its two pages confirm it opened.
        assertTrue(StartApp.waitFor(() -> controller.get().getNoteDocument() != null && controller.get().getNoteDocument().getPageCount() == 2, 20000));
        controller.pause().stop().destroy();
    }

    @Test
    public void aDoubleTapBackTo100PercentShowsThePageAtThatSize() throws Exception {
        StartApp.prepareDevice();
        NotePdfActivity note = openFromLibrary(screens, "Invoice");
        SpenSurfaceView page = page(note);
        assertTrue(StartApp.waitFor(() -> shows(page, PDF_GREEN), 20000));
        // At most two double taps reach 150 %: from 100 % one does it; from any other zoom the
        // first returns to 100 % and the second goes to 150 %.
        for (int i = 0; i < 2 && page.getZoomRatio() != 1.5f; i++) {
            doubleTap(page);
        }
        // This double tap goes from 150 % back to 100 %.
        doubleTap(page);
        // The green square is 60 of the page's 300 points high.
        float side = note.getNoteDocument().getPageDoc().getWidth() / 5f;
        // At 100 % one page point is one view pixel, so the square's tallest green column must
        // measure side within 1 pixel; a 300-point page gives 60.
        assertTrue(StartApp.waitFor(() -> Math.abs(tallest(page, PDF_GREEN) - side) <= 1, 5000));
    }

    @Test
    public void turnedToLandscapeThePageIsDrawnWholeUnderItsStrokesAndBackInPortraitItFitsTheWidth() throws Exception {
        StartApp.prepareDevice();
        NotePdfActivity note = openFromLibrary(screens, "Invoice");
        tapEdit(note);
        SpenSurfaceView page = page(note);
        SpenPageDoc doc = note.getNoteDocument().getPageDoc();
        stroke(page, 0.2f, 0.5f, 0.8f, 0.5f);
        // The first object in list 1 is the stroke just drawn; its rectangle's centre is one of
        // the sampled points.
        RectF ink = doc.getObjectList(1).get(0).getRect();
        // The page's blue head at its left and right edges, the stroke, and a point beside the page.
        float[] all = {4, 20, doc.getWidth() - 4, 20, ink.centerX(), ink.centerY(), doc.getWidth() + 20, 20};
        // Opened fitted to the width, the view shows nothing beside the page.
        float[] points = onScreen(page, doc.getWidth() + 20, 20).x < page.getWidth() ? all : Arrays.copyOf(all, 6);
        // The fourth point is kept only if it falls inside the view's width, since colours reads
        // bitmap pixels and getPixel throws for a point off the bitmap.
        int[] portrait = colours(page, points);
        turn("+land");
        // After the turn the same page points must show the same colours again, polled for up to 5
        // s while the screen redraws.
        assertTrue(StartApp.waitFor(() -> Arrays.equals(portrait, colours(page, points)), 5000));
        turn("+port");
        // The view is taller than wide again once portrait is back.
        assertTrue(StartApp.waitFor(() -> page.getWidth() < page.getHeight(), 5000));
        // Fitted to the width: the page width times the zoom equals the view's width within 1
        // pixel.
        assertEquals(page.getWidth(), doc.getWidth() * page.getZoomRatio(), 1);
    }

    /**
     * Delivers a VIEW intent for the uri as another app would (the start's -Dpdf) and opens the
     * note screen that its activity starts.
     */
    private static ActivityController<NotePdfActivity> view(Uri uri) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
        // The intent is resolved through the package manager, so the manifest must route PDFs to
        // FromOtherAppNoteActivity.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(FromOtherAppNoteActivity.class.getName(), handler.activityInfo.name);
        ActivityController<FromOtherAppNoteActivity> from = Robolectric.buildActivity(FromOtherAppNoteActivity.class, view).setup().visible();
        from.get().onWindowFocusChanged(true);
        // That activity hands over by starting the note screen; peek waits without taking the
        // intent off the queue.
        assertTrue(StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        // The entry activity is torn down before the note is built from the intent it started.
        from.pause().stop().destroy();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotePdfActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<NotePdfActivity> note = Robolectric.buildActivity(NotePdfActivity.class, opened).setup().visible();
        // This helper does not add the note's controller to screens, so each caller closes it.
        note.get().onWindowFocusChanged(true);
        return note;
    }

    /**
     * Puts the three-page test PDF into Documents/ as Letter.pdf, a file the app may write, opens
     * it from the library and taps Edit, as a user does; returns the note screen in edit mode.
     */
    static NotePdfActivity editLetter(List<ActivityController<? extends Activity>> screens) throws IOException {
        File letter = new File(StartApp.prepareDevice(), "Letter.pdf");
        try (InputStream in = NotePdfActivityTest.class.getResourceAsStream("/pdfsave/three.pdf")) {
            // REPLACE_EXISTING puts a fresh copy over any earlier Letter.pdf.
            Files.copy(in, letter.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Scanned so that the library lists it under the title Letter.
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{letter.getPath()}, null, null);
        NotePdfActivity note = openFromLibrary(screens, "Letter");
        tapEdit(note);
        return note;
    }

    /** Opens the library and taps the PDF of that title; returns the note screen it starts. */
    static NotePdfActivity openFromLibrary(List<ActivityController<? extends Activity>> screens, String title) {
        tapInLibrary(screens, title);
        // Tapping a row starts the note screen with an intent; peek waits for it without taking it
        // off the queue.
        assertTrue(StartApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        ActivityController<NotePdfActivity> note = show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Added after the library screen, so closeScreens destroys the note first.
        screens.add(note);
        return note.get();
    }

    /** Opens the library and taps the PDF of that title. */
    private static void tapInLibrary(List<ActivityController<? extends Activity>> screens, String title) {
        ActivityController<PdfLauncherActivity> library = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible();
        // The library joins screens right away, so it is closed after the test even when the
        // lookup below fails.
        screens.add(library);
        library.get().onWindowFocusChanged(true);
        ListView list = library.get().findViewById(R.id.filemanager_main_listview);
        // Polls up to 20 s until a laid-out row shows the title.
        assertTrue(StartApp.waitFor(() -> row(list, title) >= 0, 20000));
        int row = row(list, title);
        // The click passes the row's view and its position, as a user's tap on that row would.
        list.performItemClick(list.getChildAt(row), row, 0);
    }

    // Searches only the rows the list has laid out as children; a title scrolled out of view gives
    // -1 just like a missing one.
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.filemanager_main_listview_item_title);
            if (title.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Starts the note screen the app asked for; returns once its toolbar offers Edit or Close. */
    public static ActivityController<NotePdfActivity> show(Intent opened) {
        assertEquals(NotePdfActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the app's own intent, so whatever the app put into it reaches the new screen.
        ActivityController<NotePdfActivity> controller = Robolectric.buildActivity(NotePdfActivity.class, opened).setup().visible();
        controller.get().onWindowFocusChanged(true);
        // Returns only once the toolbar's Edit-or-Close view exists and is shown, waiting up to 20
        // s.
        assertTrue(StartApp.waitFor(() -> {
            View edit = controller.get().findViewById(R.id.note_toolbar_viewmode_tv_edit);
            return edit != null && edit.isShown();
        }, 20000));
        return controller;
    }

    /** Taps Edit; returns once the edit toolbar shows. */
    public static void tapEdit(NotePdfActivity note) {
        note.findViewById(R.id.note_toolbar_viewmode_tv_edit).performClick();
        // Polled up to 5 s; the edit toolbar must exist in the layout, or the condition throws.
        assertTrue(StartApp.waitFor(() -> note.findViewById(R.id.note_toolbar_layout_editmode).isShown(), 5000));
    }

    /** Draws a stroke on the page view from (x0, y0) to (x1, y1), in parts of its size, as a finger does. */
    public static void stroke(View page, float x0, float y0, float x1, float y1) {
        // All event times are offsets from one base time, so the stroke reads as a single gesture
        // lasting 110 ms.
        long time = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0 * page.getWidth(), y0 * page.getHeight(), 0));
        // Ten moves at 10 ms steps, each a tenth further along; from x 0.2 to 0.8 on a 720-pixel
        // view each move advances 43.2 pixels.
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * i / 10) * page.getWidth(), (y0 + (y1 - y0) * i / 10) * page.getHeight(), 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x1 * page.getWidth(), y1 * page.getHeight(), 0));
        // 100 ms pass before the caller continues.
        StartApp.waitFor(() -> false, 100);
    }

    /**
     * How many strokes of the ink's colour lie across the PDF's page, one above the other, when
     * the PDF engine draws it outside the app: the bands of pixel rows that hold the colour.
     */
    public static int inkStrokes(File pdf, int page, int ink) throws Exception {
        // The page is drawn outside the app, so only what is stored in the file counts.
        Bitmap bitmap = render(pdf, page);
        int strokes = 0;
        boolean inStroke = false;
        // Each pixel row is either inked or not; a stroke is counted where an inked row follows a
        // clean one, so inked rows 40–45 and 100–104 give 2.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean inked = false;
            for (int x = 0; x < bitmap.getWidth() && !inked; x++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel matches when its red, green and blue differences from the ink add up to
                // less than 24; the inner loop stops at the row's first match.
                inked = Math.abs(Color.red(pixel) - Color.red(ink)) + Math.abs(Color.green(pixel) - Color.green(ink))
                        + Math.abs(Color.blue(pixel) - Color.blue(ink)) < 24;
            }
            if (inked && !inStroke) {
                strokes++;
            }
            inStroke = inked;
        }
        return strokes;
    }

    // Opens the PDF with PdfEditor and has PdfEditorDrawTest draw the requested page.
    private static Bitmap render(File pdf, int page) throws Exception {
        PdfEditor editor = new PdfEditor(RuntimeEnvironment.getApplication());
        editor.openDocument(Uri.fromFile(pdf), null);
        try {
            return PdfEditorDrawTest.draw(editor, page, 1);
        } finally {
            // closeDocument runs in finally, so the document is closed even when drawing throws.
            editor.closeDocument(true);
        }
    }

    /**
     * A touch of the tool along the points: down at the first, held for that long, moving through
     * the others, up at the last.
     */
    private static void touch(View view, int tool, long hold, float... xy) {
        // One pointer with the given tool type and full pressure.
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        pointer[0].toolType = tool;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
        at[0].pressure = 1;
        long down = SystemClock.uptimeMillis();
        // Coordinates come in pairs: the first pair is DOWN, the last UP and any between MOVE;
        // touch(view, tool, 0, x, y, x, y) is a plain tap.
        for (int i = 0; i < xy.length; i += 2) {
            at[0].x = xy[i];
            at[0].y = xy[i + 1];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The down time stays fixed while each event takes the current uptime, so the hold
            // shows in the event times.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 1, pointer, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // Only after DOWN does hold elapse; 800 makes the long presses used above.
            StartApp.waitFor(() -> false, i == 0 ? hold : 0);
        }
        // 500 ms pass after the gesture before the caller continues.
        StartApp.waitFor(() -> false, 500);
    }

    /**
     * A double tap of the finger on the middle of the page view; returns once the zoom it starts
     * (to 150 % from 100 %, to 100 % from any other) has ended.
     */
    private static void doubleTap(SpenSurfaceView page) {
        // The expected zoom is fixed before tapping: 150 % if the view is now at 100 %, otherwise
        // 100 %.
        float zoom = page.getZoomRatio() == 1f ? 1.5f : 1f;
        MotionEvent.PointerProperties[] finger = {new MotionEvent.PointerProperties()};
        finger[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
        at[0].x = page.getWidth() / 2f;
        at[0].y = page.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Events alternate DOWN and UP; i / 2 picks the tap, so downs fall at 0 and 100 ms,
            // and i % 2 puts each UP 30 ms after its DOWN: times 0, 30, 100, 130.
            long down = time + i / 2 * 100;
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + i % 2 * 30, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                    1, finger, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Polls until the zoom equals the expected value exactly, for up to 5 s.
        assertTrue(StartApp.waitFor(() -> page.getZoomRatio() == zoom, 5000));
    }

    /** Turns the device to the qualifiers' screen; the note screen handles the change itself. */
    private void turn(String qualifiers) {
        // A qualifier string starting with + changes only the named qualifiers, so +land turns the
        // simulated device to landscape and keeps the rest.
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The new configuration goes to the last opened screen, the note.
        screens.get(screens.size() - 1).configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
    }

    /** A tap of the finger on the first letter of word in the box. */
    private static void tapText(SpenSurfaceView page, SpenObjectTextBox box, String word) {
        // The box's text is laid out as the drawing loop lays it out, so word positions match what
        // is drawn.
        StaticLayout layout = SpenDrawLoopSurface.layoutText(box, true);
        // indexOf finds the first occurrence, so a word must first appear inside the link it is
        // meant to hit.
        int offset = box.getText().indexOf(word);
        int line = layout.getLineForOffset(offset);
        // One pixel into the first letter, past the box's left edge and margin.
        float x = box.getRect().left + box.getLeftMargin() + layout.getPrimaryHorizontal(offset) + 1;
        // Vertically, the middle of the line holding the word, below the top margin.
        float y = box.getRect().top + box.getTopMargin() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        PointF at = onScreen(page, x, y);
        touch(page, MotionEvent.TOOL_TYPE_FINGER, 0, at.x, at.y, at.x, at.y);
    }

    /** Where the page's point shows on the page view. */
    private static PointF onScreen(SpenSurfaceView page, float x, float y) {
        PointF pan = page.getPan();
        PointF start = page.getFrameStartPosition();
        float zoom = page.getZoomRatio();
        // Page coordinates minus the pan, times the zoom, plus where the page frame starts in the
        // view: pan (0, 0), zoom 2 and start (10, 0) put page point (100, 50) at (210, 100).
        return new PointF((x - pan.x) * zoom + start.x, (y - pan.y) * zoom + start.y);
    }

    /** Types the text as the keyboard does, into the edited box. */
    private static void type(SpenNativeTextBox box, String text) {
        // commitText with cursor position 1 places the cursor after the inserted text, as a
        // keyboard's commit does.
        box.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        // 300 ms pass for the box to take in the text.
        StartApp.waitFor(() -> false, 300);
    }

    /** Another app copies the text. */
    private static void clip(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Taps the item of that title in the floating menu shown last, in its overflow if there. */
    private static void tapMenuItem(String title) {
        // The matching TextView's parent is taken as the menu item.
        View item = (View) find(latestPopup(), v -> v instanceof TextView && title.contentEquals(((TextView) v).getText())).getParent();
        // Items of an overflow list respond to item clicks rather than clicks on the view.
        if (item.getParent() instanceof ListView) {
            ListView overflow = (ListView) item.getParent();
            int position = overflow.getPositionForView(item);
            overflow.performItemClick(item, position, position);
        } else {
            // performClick must report a listener, or the item did nothing.
            assertTrue(item.performClick());
        }
        // 500 ms pass for the menu action to take effect.
        StartApp.waitFor(() -> false, 500);
    }

    private static View latestPopup() {
        // The content of the popup window shown last through the application; called with no popup
        // shown, this throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The action and the decoded data of the activity the app started next. */
    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Takes the intent off the queue and joins action, scheme and the decoded scheme-specific
        // part, as in the tel and mailto checks above.
        return intent.getAction() + " " + intent.getData().getScheme() + ":" + intent.getData().getSchemeSpecificPart();
    }

    // Reads the size from the box's first font-size span; 0 if it has none, so two boxes without
    // one compare equal.
    private static float fontSize(SpenObjectTextBox box) {
        for (SpenObjectTextBox.TextSpanInfo span : box.getSpan()) {
            if (span instanceof SpenObjectTextBox.FontSizeSpanInfo) {
                return ((SpenObjectTextBox.FontSizeSpanInfo) span).fontSize;
            }
        }
        return 0;
    }

    /** The page view of the note screen. */
    public static SpenSurfaceView page(Activity note) {
        return find(note.getWindow().getDecorView());
    }

    // The first SpenSurfaceView in the tree, or null before the screen has built one.
    private static SpenSurfaceView find(View view) {
        return (SpenSurfaceView) find(view, SpenSurfaceView.class::isInstance);
    }

    /** The first view in the tree, shown or not, that passes the test. */
    private static View find(View view, Predicate<View> test) {
        // Depth-first, parent before children, so the outermost match wins; visibility is not
        // checked.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // True when the drawn view has at least one exact pixel of the colour on where's 4-pixel grid.
    private static boolean shows(View view, int color) {
        return where(view, color) != null;
    }

    /** The colours the page view shows at the page points, x and y after each other. */
    private static int[] colours(SpenSurfaceView page, float... points) {
        // Drawn once; each page point is then turned into a view pixel, truncated to int.
        Bitmap bitmap = drawn(page);
        int[] colours = new int[points.length / 2];
        for (int i = 0; i < colours.length; i++) {
            PointF at = onScreen(page, points[2 * i], points[2 * i + 1]);
            // getPixel throws for a pixel outside the bitmap, so every point must land inside the
            // view.
            colours[i] = bitmap.getPixel((int) at.x, (int) at.y);
        }
        return colours;
    }

    /** The most pixels of the colour that the view shows one above the other. */
    private static int tallest(View view, int color) {
        Bitmap bitmap = drawn(view);
        int tallest = 0;
        // Column by column, run counts consecutive exact matches and restarts at 0 on any other
        // pixel; green at rows 10–69 of a column gives 60.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0, run = 0; y < bitmap.getHeight(); y++) {
                run = bitmap.getPixel(x, y) == color ? run + 1 : 0;
                tallest = Math.max(tallest, run);
            }
        }
        return tallest;
    }

    private static Bitmap drawn(View view) {
        // A bitmap of the view's current size; createBitmap throws for a width or height of 0,
        // which where guards against.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view and its children into the bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A point of the view that shows the colour, or null. */
    private static Point where(View view, int color) {
        // A view not yet laid out has no size and shows nothing.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = drawn(view);
        // Every fourth pixel in both directions is checked for an exact match, so an area narrower
        // than 4 pixels can be missed.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (bitmap.getPixel(x, y) == color) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }
}
