/*
 * Checks that the PDF library screen, once its window gains focus, lists by title the PDFs that
 * StartApp.prepareDevice places on the simulated storage, and that it has drawn their thumbnails
 * before the titles are read.
 */
package lanrelia.control.ui.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lanrelia.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.MediaScanner.class)
public class LibraryListTest {

    @Test
    public void theLibraryListsThePdfsOnStorageByName() throws Exception {
        StartApp.prepareDevice();
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the list can lay out its rows.
        PdfLauncherActivity activity = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible().get();
        // the list loads when the window gets focus
        activity.onWindowFocusChanged(true);
        ListView list = activity.findViewById(R.id.filemanager_main_listview);
        // waits for the thumbnails too, so that no rendering outlasts the test
        assertTrue(StartApp.waitFor(() -> list.getChildCount() == 2 && StartApp.thumbnailsShown(list), 20000));
        // Titles are read from the laid-out child rows, so only rows currently in the list count;
        // the wait above made sure there are exactly two.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.filemanager_main_listview_item_title)).getText().toString());
        }
        // The list's order is not part of the check, so the titles are sorted first; the expected
        // names carry no .pdf extension.
        Collections.sort(names);
        assertEquals(List.of("Invoice", "Meeting notes"), names);
    }
}
