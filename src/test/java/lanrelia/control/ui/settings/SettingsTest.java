/*
 * Robolectric tests of the settings screen, reached the way a user reaches it. The library
 * activity is opened and its settings menu item clicked, and next() turns each intent the app
 * starts into a running activity by resolving it through the package manager. row(), click() and
 * find() locate a settings row by its title text among the ListView's children and tap it through
 * the list's item-click path. One test checks that turning the Wi-Fi-only switch off is stored and
 * is shown again by a new settings activity. The other goes from About to the licences page and to
 * the device's App info intent.
 */
package lanrelia.control.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lanrelia.StartApp;
import lanrelia.a.resources.Common;
import lanrelia.control.ui.filemanager.PdfLauncherActivity;

/**
 * ListView only creates children for rows that fit on screen, and row() searches those children
 * alone, so the fixed 360x640 dp screen decides which settings rows can be found.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.MediaScanner.class)
public class SettingsTest {

    /** Starts the next activity the app asked for, resolved as the device does. */
    private static Activity next() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // resolveActivity gives null when no activity answers the intent, so an unanswered intent
        // ends the test here with a NullPointerException.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The resolved name must be a class on the test classpath that extends Activity; otherwise
        // forName or asSubclass throws.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().visible().get();
        StartApp.waitFor(() -> false, 300);
        return activity;
    }

    /** The settings screen, opened from the library's menu. */
    private static Activity openSettings() throws Exception {
        StartApp.prepareDevice();
        PdfLauncherActivity library = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible().get();
        // visible() does not report window focus, so the library activity is given focus here
        // directly.
        library.onWindowFocusChanged(true);
        StartApp.waitFor(() -> false, 500);
        // clickMenuItem passes the item to the activity's menu handling and returns whether it was
        // handled; that handling is what starts the intent that next() picks up.
        assertTrue(shadowOf(library).clickMenuItem(R.id.menu_filemanager_actionbar_setting_in_more));
        return next();
    }

    /** The settings row showing the title. */
    private static View row(Activity settings, int title) {
        ListView list = settings.findViewById(android.R.id.list);
        // Only children that are currently laid out are checked, so a row scrolled off screen is
        // reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), settings.getString(title), TextView.class) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + settings.getString(title));
    }

    private static void click(Activity settings, int title) {
        ListView list = settings.findViewById(android.R.id.list);
        View row = row(settings, title);
        // getPositionForView converts the child view into its adapter position, which can differ
        // from its child index once the list is scrolled or has headers.
        int position = list.getPositionForView(row);
        // The tap goes through the list's item-click listener with the row's position and id, as a
        // tap on the whole row would, rather than through the switch widget inside it.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The view of the type inside, with the text when one is given. */
    private static <T> T find(View view, String text, Class<T> type) {
        // A non-null text is compared through a TextView cast, so text matching works only when
        // type is TextView or a subclass; with null text, for example Checkable.class, the first
        // view of that type wins.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        // The search is depth-first: a view is tested before its children, and children in index
        // order, so the first match in that order is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theWifiOnlySwitchTurnsWifiOnlyTransfersOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = openSettings();
        // on until the user turns it off
        assertTrue(find(row(settings, R.string.string_manage_files_over_wifi_only), null, Checkable.class).isChecked());
        // Clicking the row toggles the switch, which starts out on, so afterwards the stored
        // setting must be off.
        click(settings, R.string.string_manage_files_over_wifi_only);
        assertFalse(Common.isWifiOnlyDownloads(app));

        // A second SettingActivity is built directly, not through the menu, so its switch can only
        // show off if the state is read back from storage.
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        StartApp.waitFor(() -> false, 300);
        assertFalse(find(row(again, R.string.string_manage_files_over_wifi_only), null, Checkable.class).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLicencesAndAppInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's Settings app shows App info
        ResolveInfo appInfo = new ResolveInfo();
        appInfo.activityInfo = new ActivityInfo();
        appInfo.activityInfo.packageName = "com.android.settings";
        appInfo.activityInfo.name = "InstalledAppDetails";
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, appInfo);

        Activity settings = openSettings();
        click(settings, R.string.string_about_app);
        Activity about = next();
        assertTrue(about instanceof AboutWriteOnPdfActivity);
        // The expected text is the version label, a space, and the test build's version name, 1.0.
        assertEquals(about.getString(R.string.string_version) + " 1.0",
                ((TextView) about.findViewById(R.id.version_name)).getText().toString());

        about.findViewById(R.id.open_source_licenses).performClick();
        Activity licences = next();
        assertTrue(licences instanceof OpenSourceLicenseActivity);
        // isShown is true only when the text view and every ancestor are visible and attached to
        // the window.
        assertTrue(find(licences.getWindow().getDecorView(), licences.getString(R.string.string_open_source_licenses_text), TextView.class).isShown());

        assertTrue(shadowOf(about).clickMenuItem(R.id.setting_app_info));
        Intent started = shadowOf(app).getNextStartedActivity();
        // filterEquals compares action, data, type, package, component and categories but not
        // extras, so the App info intent matches on its action and package: URI.
        assertTrue(details.filterEquals(started));
    }
}
