package lanrelia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.sec.clipboard.ClipboardExManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.spdfnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import lanrelia.control.core.image.ImageLoaderHelper;
import lanrelia.control.core.note.NoteAutoSaveService;
import stub.drive.DriveServer;
import stub.media.MediaStoreProvider;

/**
 * The start: launches the app as the launcher would, on a device that has two PDFs on
 * its storage, the media store, a Google account and a Drive server (the stand-ins of stubs/). It
 * follows MainHomeActivity to PdfLauncherActivity, opens the first PDF of the library, saves a
 * screenshot of each window to target/screens/ and prints the activities it opened. With
 * -Dpdf=FILE it then delivers a VIEW intent for that file, as another app would.
 *
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dpdf=/path/to/file.pdf]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.MediaScanner.class, StartApp.DeviceToast.class})
public class StartApp {
    private int screens;
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    /** Media scans reach the media store stand-in, as the device's scanner would. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                Bundle result = context.getContentResolver().call(MediaStore.AUTHORITY_URI,
                        MediaStoreProvider.SCAN_FILE, path, null);
                if (callback != null) {
                    callback.onScanCompleted(path, result == null ? null : (Uri) result.getParcelable("uri"));
                }
            }
        }
    }

    /**
     * A toast made with no text takes its text later, as a device's toast does (Robolectric's
     * makeText reads the text at once).
     */
    @Implements(Toast.class)
    public static class DeviceToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            if (text != null) {
                toast.setText(text);
            }
            return toast;
        }
    }

    /**
     * Storage mounted with free space, the sample PDFs in Documents/, permissions granted, the
     * system features and apps of a phone with a touchscreen, the media store up.
     */
    public static File prepareDevice() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 64 GB of 4 KB blocks, half of them free, for the app's data and the shared storage.
        for (File volume : new File[]{app.getDataDir(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(volume, 16 << 20, 8 << 20, 8 << 20);
        }
        for (String feature : new String[]{PackageManager.FEATURE_TOUCHSCREEN,
                PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, PackageManager.FEATURE_FAKETOUCH,
                PackageManager.FEATURE_TELEPHONY, PackageManager.FEATURE_WIFI,
                PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_SCREEN_PORTRAIT}) {
            FeatureInfo info = new FeatureInfo();
            info.name = feature;
            shadowOf(app.getPackageManager()).addSystemAvailableFeature(info);
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        // The apps a phone comes with that open the links of a note: a browser and a mail app.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.google.android.gm";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        shadowOf(app.getPackageManager()).installPackage(mail);
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        copySamples(documents);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The vendor's system services, as the device hands them out.
        shadowOf(app).setSystemService("semclipboard", new SemClipboardManager(app));
        shadowOf(app).setSystemService("clipboardEx", new ClipboardExManager(app));
        shadowOf(app).setSystemService("desktopmode", new SemDesktopModeManager(app));
        // The device hands the auto-save service's binder to the note screen's bindService.
        Intent bind = new Intent(app, NoteAutoSaveService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(NoteAutoSaveService.class).onBind(bind));
        // All tests share one JVM, so the image loader singleton may still hold an earlier test's
        // application; a device starts each run in a fresh process.
        ImageLoader.getInstance().destroy();
        ImageLoaderHelper.init(app);
        return documents;
    }

    static void copySamples(File dir) throws IOException {
        dir.mkdirs();
        for (String name : new String[]{"Meeting notes.pdf", "Invoice.pdf"}) {
            try (InputStream in = StartApp.class.getResourceAsStream("/applib/" + name)) {
                Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Runs the main looper, its clock moving on as the wall clock does so that delayed messages
     * come due, and waits on background work, until the condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepareDevice();
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        File driveDir = new File("target/drive");
        copySamples(driveDir);
        DriveServer drive = new DriveServer(driveDir.getAbsoluteFile());
        drive.start(0);
        System.setProperty("drive.root.url", drive.rootUrl());
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity library = follow(launch);
            ListView list = library.findViewById(R.id.filemanager_main_listview);
            waitFor(() -> list.getCount() > 0 && thumbnailsShown(list), 20000);
            screenshot(library);
            if (list.getCount() > 0) {
                list.performItemClick(list.getChildAt(0), 0, 0);
                follow(null);
            }
            String pdf = System.getProperty("pdf");
            if (pdf != null) {
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setDataAndType(Uri.fromFile(new File(pdf).getAbsoluteFile()), "application/pdf");
                follow(view);
            }
        } finally {
            drive.stop();
        }
    }

    /** True once no row's thumbnail is still loading. */
    public static boolean thumbnailsShown(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.filemanager_main_listview_item_imgview);
            if (ImageLoader.getInstance().getLoadingUriForView(icon) != null) {
                return false;
            }
        }
        return list.getChildCount() > 0;
    }

    /**
     * Starts the intent (or, when null, the next one the app started) and every activity that
     * follows; returns the last one.
     */
    private Activity follow(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity last = null;
        if (intent == null) {
            runUntilNextActivity(3000);
            intent = shadowOf(app).getNextStartedActivity();
        }
        while (intent != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : info == null ? null : info.activityInfo.name;
            if (name == null) {
                System.out.println("Nothing handles " + intent);
                break;
            }
            System.out.println("Opened activity: " + name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(name).asSubclass(Activity.class), intent).setup().visible();
            running.add(controller);
            Activity activity = controller.get();
            activity.onWindowFocusChanged(true);
            waitFor(() -> {
                destroyFinished();
                return false;
            }, 1500);
            screenshot(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), "dialog");
            }
            last = activity;
            runUntilNextActivity(3000);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return last;
    }

    /** Runs the app until it starts an activity, or for the given time. */
    private void runUntilNextActivity(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> {
            destroyFinished();
            return shadowOf(app).peekNextStartedActivity() != null;
        }, millis);
    }

    /** Activities that have finished are paused, stopped and destroyed, as the device does. */
    private void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = running.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    private void screenshot(Activity activity) throws IOException {
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void save(View view, String name) throws IOException {
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
