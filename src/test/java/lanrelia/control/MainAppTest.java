/*
 * Checks that Robolectric runs MainApp as the application and that MainApp's static accessors
 * return that same object. It also checks that the app name resolves from resources.
 */
package lanrelia.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.spdfnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @Test
    public void mainAppIsTheRunningApplicationAndItsResourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        assertSame(app, MainApp.getInstance());
        assertSame(app, MainApp.getAppContext());
        assertEquals("PDF Notes", MainApp.getInstance().getResources().getString(R.string.app_name));
        // Both R classes must give app_name the same id, so code using either one reads the same
        // string.
        assertEquals(R.string.app_name, com.samsung.android.spen.R.string.app_name);
    }
}
