package lanrelia.control.ui.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.spdfnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lanrelia.StartApp;
import lanrelia.control.ui.filemanager.PdfLauncherActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.MediaScanner.class)
public class NotePdfActivityTest {
    /** The fill of the square that both sample PDFs draw on their first page. */
    private static final int PDF_GREEN = Color.rgb(51, 153, 51);

    @Test
    public void tappingAPdfInTheLibraryShowsItsFirstPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.prepareDevice();

        ActivityController<PdfLauncherActivity> libraryController = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible();
        Activity library = libraryController.get();
        library.onWindowFocusChanged(true);
        ListView list = library.findViewById(R.id.filemanager_main_listview);
        assertTrue(StartApp.waitFor(() -> list.getChildCount() > 0, 20000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.waitFor(() -> false, 300);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotePdfActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<NotePdfActivity> noteController = Robolectric.buildActivity(NotePdfActivity.class, opened).setup().visible();
        Activity note = noteController.get();
        note.onWindowFocusChanged(true);
        SpenSurfaceView page = find(note.getWindow().getDecorView());
        assertNotNull(page);
        assertTrue(StartApp.waitFor(() -> shows(page, PDF_GREEN), 20000));
        noteController.pause().stop().destroy();
        libraryController.pause().stop().destroy();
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
