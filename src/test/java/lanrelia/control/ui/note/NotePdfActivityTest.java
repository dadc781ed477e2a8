package lanrelia.control.ui.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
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
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.MediaScanner.class)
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
