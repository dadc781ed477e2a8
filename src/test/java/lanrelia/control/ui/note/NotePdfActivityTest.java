package lanrelia.control.ui.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import lanrelia.StartApp;
import lanrelia.control.ui.filemanager.PdfLauncherActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.MediaScanner.class, StartApp.DeviceToast.class})
public class NotePdfActivityTest {
    /** The fill of the square that both sample PDFs draw on their first page. */
    private static final int PDF_GREEN = Color.rgb(51, 153, 51);
    /** The screens a test opened, closed after it as the device closes them. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /** Another app's provider (a mail app's attachments): serves Invoice.pdf from Documents/. */
    public static class MailAttachments extends ContentProvider {
        static File pdf;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{pdf.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Test
    public void tappingAPdfInTheLibraryShowsItsFirstPage() throws Exception {
        StartApp.prepareDevice();
        NotePdfActivity note = openFromLibrary(screens, "Invoice");
        assertTrue(StartApp.waitFor(() -> shows(page(note), PDF_GREEN), 20000));
    }

    @Test
    public void editOnAWritablePdfShowsTheEditToolbarAtOnce() throws Exception {
        NotePdfActivity note = editLetter(screens);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, note.findViewById(R.id.note_toolbar_viewmode_tv_edit).getVisibility());
    }

    /**
     * Puts the three-page test PDF into Documents/ as Letter.pdf, a file the app may write, opens
     * it from the library and taps Edit, as a user does; returns the note screen in edit mode.
     */
    static NotePdfActivity editLetter(List<ActivityController<? extends Activity>> screens) throws IOException {
        File letter = new File(StartApp.prepareDevice(), "Letter.pdf");
        try (InputStream in = NotePdfActivityTest.class.getResourceAsStream("/pdfsave/three.pdf")) {
            Files.copy(in, letter.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{letter.getPath()}, null, null);
        NotePdfActivity note = openFromLibrary(screens, "Letter");
        tapEdit(note);
        return note;
    }

    /** Opens the library and taps the PDF of that title; returns the note screen it starts. */
    static NotePdfActivity openFromLibrary(List<ActivityController<? extends Activity>> screens, String title) {
        ActivityController<PdfLauncherActivity> library = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible();
        screens.add(library);
        library.get().onWindowFocusChanged(true);
        ListView list = library.get().findViewById(R.id.filemanager_main_listview);
        assertTrue(StartApp.waitFor(() -> row(list, title) >= 0, 20000));
        int row = row(list, title);
        list.performItemClick(list.getChildAt(row), row, 0);
        StartApp.waitFor(() -> false, 300);
        ActivityController<NotePdfActivity> note = show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        screens.add(note);
        return note.get();
    }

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
        ActivityController<NotePdfActivity> controller = Robolectric.buildActivity(NotePdfActivity.class, opened).setup().visible();
        controller.get().onWindowFocusChanged(true);
        assertTrue(StartApp.waitFor(() -> {
            View edit = controller.get().findViewById(R.id.note_toolbar_viewmode_tv_edit);
            return edit != null && edit.isShown();
        }, 20000));
        return controller;
    }

    /** Taps Edit; returns once the edit toolbar shows. */
    public static void tapEdit(NotePdfActivity note) {
        note.findViewById(R.id.note_toolbar_viewmode_tv_edit).performClick();
        assertTrue(StartApp.waitFor(() -> note.findViewById(R.id.note_toolbar_layout_editmode).isShown(), 5000));
    }

    /** The page view of the note screen. */
    public static SpenSurfaceView page(Activity note) {
        return find(note.getWindow().getDecorView());
    }

    @Test
    public void editOfAPdfOnTheSdCardCopiesItToTheDeviceWhereSaveKeepsTheNote() throws Exception {
        File documents = StartApp.prepareDevice();
        File pdf = new File(ShadowEnvironment.addExternalDir("sdcard"), "Invoice.pdf");
        Files.copy(new File(documents, "Invoice.pdf").toPath(), pdf.toPath());
        ShadowEnvironment.setExternalStorageRemovable(pdf, true);
        ActivityController<NotePdfActivity> controller = view(Uri.fromFile(pdf));
        NotePdfActivity note = controller.get();
        assertTrue(StartApp.waitFor(() -> note.findViewById(R.id.note_toolbar_viewmode_tv_edit) != null, 20000));

        note.findViewById(R.id.note_toolbar_viewmode_tv_edit).performClick();
        AlertDialog copy = (AlertDialog) ShadowDialog.getLatestDialog();
        copy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View editToolbar = note.findViewById(R.id.note_toolbar_layout_editmode);
        assertTrue(StartApp.waitFor(editToolbar::isShown, 20000));
        File copied = new File(Environment.getExternalStorageDirectory(), "Write on PDF/Invoice.pdf");
        assertTrue(copied.exists());

        note.findViewById(R.id.note_toolbar_textview_save).performClick();
        assertTrue(StartApp.waitFor(() -> "Invoice.pdf saved in My phone/Write on PDF".equals(ShadowToast.getTextOfLatestToast()), 20000));
        controller.pause().stop().destroy();
    }

    @Test
    public void aPdfFromAnotherAppsProviderOpensInTheNoteScreen() throws Exception {
        MailAttachments.pdf = new File(StartApp.prepareDevice(), "Invoice.pdf");
        Robolectric.setupContentProvider(MailAttachments.class, "com.example.mail.attachments");

        ActivityController<NotePdfActivity> controller = view(Uri.parse("content://com.example.mail.attachments/42"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Write on PDF/Invoice.pdf").exists());
        SpenSurfaceView page = find(controller.get().getWindow().getDecorView());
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
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.insert_password) != null, 20000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.insert_password);

        password.setText("wrong");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.waitFor(() -> false, 300);
        assertEquals("Incorrect password. Enter a valid password.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        password.setText("user");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StartApp.waitFor(() -> !dialog.isShowing(), 20000));
        assertTrue(StartApp.waitFor(() -> controller.get().getNoteDocument() != null && controller.get().getNoteDocument().getPageCount() == 2, 20000));
        controller.pause().stop().destroy();
    }

    /**
     * Delivers a VIEW intent for the uri as another app would (the start's -Dpdf) and opens the
     * note screen that its activity starts.
     */
    private static ActivityController<NotePdfActivity> view(Uri uri) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(FromOtherAppNoteActivity.class.getName(), handler.activityInfo.name);
        ActivityController<FromOtherAppNoteActivity> from = Robolectric.buildActivity(FromOtherAppNoteActivity.class, view).setup().visible();
        from.get().onWindowFocusChanged(true);
        assertTrue(StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        from.pause().stop().destroy();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotePdfActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<NotePdfActivity> note = Robolectric.buildActivity(NotePdfActivity.class, opened).setup().visible();
        note.get().onWindowFocusChanged(true);
        return note;
    }

    private static SpenSurfaceView find(View view) {
        if (view instanceof SpenSurfaceView) {
            return (SpenSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SpenSurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, int color) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
