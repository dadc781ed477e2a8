package lanrelia.control.ui.settings.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.samsung.android.spdfnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lanrelia.StartApp;
import lanrelia.control.ui.filemanager.PdfLauncherActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.MediaScanner.class)
public class SendFeedbackTest {

    @Test
    public void sendFeedbackOpensTheFeedbackAppsContactPageWithTheHelpUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.prepareDevice();
        PdfLauncherActivity library = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible().get();
        // visible() does not report window focus, so the library activity is given focus here
        // directly.
        library.onWindowFocusChanged(true);
        StartApp.waitFor(() -> false, 500);
        // without the device's feedback app there is no menu item
        assertFalse(shadowOf(library).getOptionsMenu().findItem(R.id.menu_filemanager_actionbar_send_feedback).isVisible());

        // the feedback app, which opens voc://view/contactUs
        PackageInfo voc = new PackageInfo();
        voc.packageName = "com.samsung.android.voc";
        voc.versionCode = 170001000;
        voc.applicationInfo = new ApplicationInfo();
        voc.applicationInfo.packageName = voc.packageName;
        // installPackage makes the package known to the package manager, so lookups of it by name
        // succeed from here on.
        shadowOf(app.getPackageManager()).installPackage(voc);
        ResolveInfo contactUs = new ResolveInfo();
        contactUs.activityInfo = new ActivityInfo();
        contactUs.activityInfo.packageName = voc.packageName;
        contactUs.activityInfo.name = "ContactUsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs")), contactUs);

        // The menu was built before the package existed, so it has to be rebuilt for the item's
        // visibility to change.
        library.invalidateOptionsMenu();
        StartApp.waitFor(() -> false, 100);
        assertTrue(shadowOf(library).getOptionsMenu().findItem(R.id.menu_filemanager_actionbar_send_feedback).isVisible());
        assertTrue(shadowOf(library).clickMenuItem(R.id.menu_filemanager_actionbar_send_feedback));
        // getNextStartedActivity hands back the started intent without running any activity, so
        // the contact page itself never opens.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("voc://view/contactUs", sent.getDataString());
        assertEquals(app.getPackageName(), sent.getStringExtra("packageName"));
        Uri faq = Uri.parse(sent.getStringExtra("faqUrl"));
        assertEquals("help.content.example", faq.getHost());
        // getQueryParameter decodes percent-escapes, so targetUrl is compared as the plain path
        // rather than its encoded form.
        assertEquals("/faq/searchFaq.do", faq.getQueryParameter("targetUrl"));
        assertEquals("1.0", faq.getQueryParameter("odcVersion"));
    }
}
