/*
 * Runs the library screen's Google Drive jobs against a local DriveServer that serves a temporary
 * folder as the account's Drive. startDrive prepares external storage and the device, and adds one
 * Google account. It fills the Drive folder with two sample PDFs under Work and starts the server,
 * whose root URL goes into "drive.root.url". It then adds the Wi-Fi feature, free space and a
 * Wi-Fi network. stopDrive stops the server and clears the property. Most tests open the Drive
 * list through openDrive, tap Invoice and take the note screen's intent from noteScreenStarted.
 * They then check the download, the upload, or the fallback copy to Downloads. All waits go
 * through StartApp.waitFor with a time limit.
 */
package lanrelia.control.ui.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lanrelia.StartApp;
import lanrelia.control.ui.note.NotePdfActivity;
import lanrelia.control.ui.note.NotePdfActivityTest;
import stub.drive.DriveServer;

/** The Google Drive jobs of the library screen, against the Drive server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.MediaScanner.class)
public class GoogleDriveTest {
    /**
     * Each test gets a fresh folder, so Drive files changed or uploaded by one test never carry
     * into the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private DriveServer drive;
    /**
     * Root of the served Drive. Tests read Work/Invoice.pdf here to compare what was downloaded or
     * uploaded.
     */
    private File driveDir;

    @Before
    public void startDrive() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // one external storage, holding the public folders such as Download, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is mounted before prepareDevice runs, so the device is prepared on
        // storage that reports itself as present.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        StartApp.prepareDevice();
        // A com.google account is what the title spinner lists between My device and Add account;
        // openDrive picks it at index 1.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        // the account's Drive: a folder "Work" holding the two sample PDFs
        driveDir = folder.newFolder("drive");
        File work = new File(driveDir, "Work");
        work.mkdirs();
        for (String name : new String[]{"Meeting notes.pdf", "Invoice.pdf"}) {
            // Each sample comes from the /applib test resources. A missing resource gives a null
            // stream, and the copy then fails at once rather than later in the test.
            try (InputStream in = getClass().getResourceAsStream("/applib/" + name)) {
                Files.copy(in, new File(work, name).toPath());
            }
        }
        drive = new DriveServer(driveDir);
        // With port 0 the server picks a free port, so rootUrl is only known after start, and the
        // property is set from it.
        drive.start(0);
        System.setProperty("drive.root.url", drive.rootUrl());
        // a device that lists its features (Wi-Fi), with 1 GiB free on the data partition, on Wi-Fi
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = PackageManager.FEATURE_WIFI;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        // Every test starts on Wi-Fi; the mobile-data test switches the network before it opens
        // the screen.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopDrive() {
        drive.stop();
        System.clearProperty("drive.root.url");
    }

    /**
     * Only changes what ConnectivityManager reports as the active, connected network. A test that
     * switches while a job is waiting also sends CONNECTIVITY_CHANGE itself, as the Wi-Fi test
     * does.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The library screen, switched to the account's Drive by the title spinner. */
    private PdfLauncherActivity openDrive() {
        // setup runs the lifecycle up to resume and visible attaches the window. Window focus is
        // then given by hand, because the screen's start-up work is checked only after focus.
        PdfLauncherActivity activity = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible().get();
        activity.onWindowFocusChanged(true);
        Spinner spinner = activity.getActionBar().getCustomView().findViewById(R.id.filemanager_main_actionbar_title_spinner);
        // My device, the account, Add account
        assertTrue(StartApp.waitFor(() -> spinner.getCount() == 3, 5000));
        // Index 0 is My device, 1 the account, 2 Add account.
        spinner.setSelection(1);
        // The Drive list view may not exist yet, hence the null check. Two children means both
        // Drive PDFs are shown. The 20-second limit leaves room for the round trip to the server.
        assertTrue(StartApp.waitFor(() -> {
            ListView list = activity.findViewById(R.id.filemanager_main_google_drive_listview);
            return list != null && list.getChildCount() == 2;
        }, 20000));
        return activity;
    }

    /**
     * Indexes child views, so it reads only rows on screen; both Drive rows fit on this screen
     * size.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps "Invoice" in the Drive list. */
    private static void tapInvoice(PdfLauncherActivity activity) {
        ListView list = activity.findViewById(R.id.filemanager_main_google_drive_listview);
        // The Drive listing order is not fixed, so the row is found by its title, which is shown
        // without .pdf: row 0 if it reads Invoice, otherwise row 1.
        int row = text(list, 0, R.id.google_drive_contents_list_view_item_text).equals("Invoice") ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, 0);
    }

    /** Waits for the note screen that the download opens. */
    private Intent noteScreenStarted() {
        // Waits until some activity start is recorded, then takes that intent off the queue, so a
        // later call sees only newer starts.
        assertTrue(StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NotePdfActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** The note screen saved its annotations into the downloaded copy and closed. */
    private static byte[] saveAndClose(PdfLauncherActivity activity, Intent open) throws IOException {
        File local = new File(open.getStringExtra("pdf_file_path"));
        // Appends a PDF comment line to the downloaded copy. Reading and writing as ISO-8859-1
        // maps each byte to one char and back, so the binary part stays unchanged.
        byte[] saved = (new String(Files.readAllBytes(local.toPath()), StandardCharsets.ISO_8859_1) + "% annotated\n")
                .getBytes(StandardCharsets.ISO_8859_1);
        Files.write(local.toPath(), saved);
        // Hands the library RESULT_OK with no data, as a note screen that saved and closed would.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, null);
        return saved;
    }

    private static boolean sameContent(byte[] expected, File file) {
        try {
            // Returns false while the file is missing or unreadable, so waitFor keeps polling
            // instead of stopping on an exception while an upload is still writing.
            return file.exists() && java.util.Arrays.equals(expected, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void choosingTheAccountListsTheDrivePdfsWithTheirFolder() {
        ListView list = openDrive().findViewById(R.id.filemanager_main_google_drive_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list, i, R.id.google_drive_contents_list_view_item_text) + " | "
                    + text(list, i, R.id.google_drive_contents_list_view_item_text_sub));
        }
        // Sorting removes any dependence on Drive order. Each row reads as the title without .pdf,
        // then the folder path under My Drive.
        Collections.sort(rows);
        assertEquals(List.of("Invoice | My Drive/Work", "Meeting notes | My Drive/Work"), rows);
    }

    @Test
    public void tappingADrivePdfDownloadsItAndOpensItInTheNoteScreen() throws Exception {
        tapInvoice(openDrive());
        Intent open = noteScreenStarted();
        // The intent flags the file as coming from cloud storage. The local copy it names must
        // match the Drive file byte for byte.
        assertTrue(open.getBooleanExtra("isCloudStorage", false));
        assertArrayEquals(Files.readAllBytes(new File(driveDir, "Work/Invoice.pdf").toPath()),
                Files.readAllBytes(new File(open.getStringExtra("pdf_file_path")).toPath()));
    }

    @Test
    public void withWifiOnlyOnMobileDataTheDownloadWaitsForWifi() {
        // Mobile data is set before the screen opens, so the tap below meets the Wi-Fi-only rule.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        PdfLauncherActivity activity = openDrive();
        tapInvoice(activity);
        AlertDialog wifiDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wifiDialog.isShowing());
        assertEquals(activity.getString(R.string.string_connect_to_a_wifi_network), shadowOf(wifiDialog).getMessage().toString());
        // A condition that never holds makes waitFor just run the app for a second, long enough
        // for a download to begin. No note screen may have started by then.
        StartApp.waitFor(() -> false, 1000);
        assertNull(shadowOf(app).peekNextStartedActivity());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // With Wi-Fi active again, this broadcast must let the waiting download go ahead. The note
        // screen then opens and the Wi-Fi dialog is gone.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        noteScreenStarted();
        assertFalse(wifiDialog.isShowing());
    }

    @Test
    public void aDrivePdfEditedAndSavedIsUploadedWithItsStrokes() throws Exception {
        PdfLauncherActivity activity = openDrive();
        tapInvoice(activity);
        Intent open = noteScreenStarted();
        // Runs the real note screen on the download intent. The test turns on editing and keeps
        // the pen colour for the final check. It draws one horizontal stroke and saves through the
        // toolbar, then waits up to 20 s for the screen to finish.
        ActivityController<NotePdfActivity> controller = NotePdfActivityTest.show(open);
        NotePdfActivity note = controller.get();
        NotePdfActivityTest.tapEdit(note);
        int ink = note.getNoteCanvas().getPenColor();
        NotePdfActivityTest.stroke(NotePdfActivityTest.page(note), 0.2f, 0.5f, 0.8f, 0.5f);
        note.findViewById(R.id.note_toolbar_textview_save).performClick();
        assertTrue(StartApp.waitFor(note::isFinishing, 20000));
        // Read after the note screen has finished, these bytes are what must end up on the Drive.
        byte[] saved = Files.readAllBytes(new File(open.getStringExtra("pdf_file_path")).toPath());
        // The note screen's own result code and data go to the library. The upload is awaited only
        // after that, and the note activity is destroyed first.
        shadowOf(activity).receiveResult(open, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        controller.pause().stop().destroy();

        File remote = new File(driveDir, "Work/Invoice.pdf");
        // Polls until the Drive file equals the saved bytes. It must then hold exactly one ink
        // stroke in the pen colour.
        assertTrue(StartApp.waitFor(() -> sameContent(saved, remote), 20000));
        assertEquals(1, NotePdfActivityTest.inkStrokes(remote, 1, ink));
    }

    @Test
    public void whenTheUploadFailsTheCopyIsSavedToDownloadsUnderAFreeName() throws Exception {
        // A one-byte Invoice.pdf already in Downloads forces a name clash when the copy is saved
        // there.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "Invoice.pdf").toPath(), new byte[]{1});
        PdfLauncherActivity activity = openDrive();
        tapInvoice(activity);
        Intent open = noteScreenStarted();
        // Stopping the server after the download but before the save makes the upload fail.
        drive.stop();
        byte[] saved = saveAndClose(activity, open);

        String uploadFailed = activity.getString(R.string.string_failed_to_upload_files);
        // Earlier dialogs, such as the clash prompt, can be the latest at first, so the wait also
        // matches the message. String.valueOf keeps a null message from throwing.
        assertTrue(StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && uploadFailed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button leads to saving on the device, which here meets the clash in
        // Downloads.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.waitFor(() -> false, 300);
        // Downloads already holds an Invoice.pdf: rename
        AlertDialog duplicate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.string_replace_file_or_rename_it), shadowOf(duplicate).getTitle().toString());
        // Renaming must use the first free name, Invoice(1).pdf, and leave the existing one-byte
        // file untouched.
        duplicate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(StartApp.waitFor(() -> sameContent(saved, new File(downloads, "Invoice(1).pdf")), 10000));
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(downloads, "Invoice.pdf").toPath()));
        // Once the copy is in Downloads, the downloaded working copy is deleted.
        assertFalse(new File(open.getStringExtra("pdf_file_path")).exists());
        // back on "My device", with the library shown
        assertTrue(StartApp.waitFor(() -> activity.findViewById(R.id.filemanager_main_listview) != null, 2000));
        // The toast names the place as My device/Download, built from the same strings the app
        // shows.
        assertEquals(activity.getString(R.string.string_document_saved_in_ps,
                activity.getString(R.string.string_my_device) + "/" + Environment.DIRECTORY_DOWNLOADS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenTheCopyToDownloadsFailsTheSaveIsReportedAsFailed() throws Exception {
        PdfLauncherActivity activity = openDrive();
        tapInvoice(activity);
        Intent open = noteScreenStarted();
        drive.stop();
        saveAndClose(activity, open);

        String uploadFailed = activity.getString(R.string.string_failed_to_upload_files);
        assertTrue(StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && uploadFailed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000));
        // the local copy is gone before "Save to device", so there is nothing to copy
        assertTrue(new File(open.getStringExtra("pdf_file_path")).delete());
        // Save to device with nothing to copy must end in the failed-save toast, and no
        // Invoice.pdf may appear in Downloads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        String saveFailed = activity.getString(R.string.string_failed_to_save_document);
        assertTrue(StartApp.waitFor(() -> saveFailed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Invoice.pdf").exists());
    }

    @Test
    public void startingTheLibraryDropsDriveCopiesOlderThanAMonth() throws Exception {
        // Drive working copies live under Write on PDF/Google Drive in the app's external files
        // folder, with a %time% part in their names.
        File copies = new File(app.getExternalFilesDir(null), "Write on PDF/Google Drive");
        copies.mkdirs();
        File old = new File(copies, "a%time%2020-01-01T00:00:00.000Z");
        File recent = new File(copies, "b%time%2020-02-01T00:00:00.000Z");
        Files.write(old.toPath(), new byte[]{1});
        Files.write(recent.toPath(), new byte[]{2});
        // Only the old copy's modification time goes back 31 days, past a month; the recent copy
        // keeps the current time. So the two differ in age by modification time.
        old.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        // Creating the screen is enough to run the clean-up; it is not made visible or focused.
        Robolectric.buildActivity(PdfLauncherActivity.class).setup();
        assertTrue(StartApp.waitFor(() -> !old.exists(), 5000));
        assertTrue(recent.exists());
    }
}
