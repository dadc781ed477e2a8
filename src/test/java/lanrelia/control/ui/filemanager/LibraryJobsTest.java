/*
 * Drives the library screen's jobs through its menus, bottom bar and dialogs: storage permission,
 * shortcuts, search with voice, sort, selection, delete, rename, details, share and print. Most
 * tests call openLibrary. It prepares the Documents folder with Invoice and Meeting notes once per
 * test, starts the screen and waits for both rows and their thumbnails. select enters selection
 * mode when needed and taps a row. Other helpers read titles, checkboxes, visible menu items and
 * media-store rows for the asserts. PrintSpooler replaces PrintManager.print, so the print test
 * takes the adapter and runs layout and write itself.
 */
package lanrelia.control.ui.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.b.a.print.PdfEditor;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lanrelia.StartApp;
import lanrelia.control.core.drive.FileItem;
import lanrelia.control.core.print.PdfPrintAdapter;
import lanrelia.control.ui.note.NotePdfActivity;
import stub.media.MediaStoreProvider;

/** The library screen's jobs (app.md 2: J3 to J12), run through its menus, bars and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.MediaScanner.class, LibraryJobsTest.PrintSpooler.class})
public class LibraryJobsTest {

    /** The device's print spooler: takes the job's adapter, which the test then drives. */
    @Implements(PrintManager.class)
    public static class PrintSpooler {
        /**
         * Static fields, so the test can read what the shadow received. They are never reset
         * between tests, so only a test that has just printed should read them.
         */
        static PrintDocumentAdapter adapter;
        static String jobName;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            jobName = printJobName;
            return null;
        }
    }

    // The Documents folder from StartApp.prepareDevice. A test that sets it before openLibrary
    // keeps its own prepared files, since openLibrary prepares only while this is null.
    private File documents;

    @Test
    public void storageDeniedForGoodShowsTheDeniedDialogWhoseSettingsOpenAppInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.prepareDevice();
        // Storage write permission stays denied for the whole test. The rationale flag set below
        // then decides between closing the screen and showing the denied dialog.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Denied while the system may still ask again: the library closes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        PdfLauncherActivity first = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible().get();
        first.onWindowFocusChanged(true);
        // By the time focus is given, the screen must have asked for exactly the storage
        // permission.
        assertArrayEquals(storage, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // The denial is delivered by calling the result method directly. Because the system may
        // still ask again, the library finishes.
        first.onRequestPermissionsResult(208, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(first.isFinishing());

        // Denied for good: the dialog sends the user to the app's details page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        // A second library screen, now with the rationale flag off, so the same denial counts as
        // final.
        PdfLauncherActivity activity = Robolectric.buildActivity(PdfLauncherActivity.class).setup().visible().get();
        activity.onWindowFocusChanged(true);
        activity.onRequestPermissionsResult(208, storage, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Drops any starts left from the first screen, so the next intent taken is the one from
        // the dialog's button.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the app for 100 ms so the click's activity start is recorded.
        StartApp.waitFor(() -> false, 100);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's package, and the library stays open instead of
        // finishing.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void createShortcutPinsAShortcutToTheLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.prepareDevice();
        ComponentName home = new ComponentName(app, MainHomeActivity.class);
        // The home component is disabled first, so the last assert shows that creating the
        // shortcut turns it back on.
        app.getPackageManager().setComponentEnabledSetting(home, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        // Started with ACTION_CREATE_SHORTCUT, the screen must pin one shortcut whose intent opens
        // PdfLauncherActivity.
        Robolectric.buildActivity(PdfLauncherActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().visible();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(PdfLauncherActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(home));
    }

    @Test
    public void theNoteScreensMoreMenuAddsAShortcutToTheLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PdfLauncherActivity> library = Robolectric.buildActivity(PdfLauncherActivity.class);
        openLibrary(library);
        ListView list = list(library.get());
        // Tapping the first row makes the library start the note screen. That intent is taken from
        // the app and run as a real NotePdfActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.waitFor(() -> false, 300);
        ActivityController<NotePdfActivity> note = Robolectric.buildActivity(NotePdfActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible();
        note.get().onWindowFocusChanged(true);
        // The more button appears only once the note screen has laid out its toolbar, which can
        // take up to ten seconds.
        assertTrue(StartApp.waitFor(() -> note.get().findViewById(R.id.note_toolbar_image_more) != null, 10000));

        note.get().findViewById(R.id.note_toolbar_image_more).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem shortcut = more.getMenu().findItem(R.id.note_add_to_shortcut);
        assertTrue(shortcut.isVisible());
        // Runs the menu item as a tap would. It must pin exactly one shortcut, to the library, not
        // to the note screen.
        more.getMenu().performIdentifierAction(R.id.note_add_to_shortcut, 0);

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(PdfLauncherActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        // Both screens are torn down, the note screen first.
        note.pause().stop().destroy();
        library.pause().stop().destroy();
    }

    @Test
    public void searchFiltersTheListByNameAndVoiceFillsTheQuery() throws Exception {
        PdfLauncherActivity activity = openLibrary();
        shadowOf(activity).clickMenuItem(R.id.menu_filemanager_actionbar_search);
        StartApp.waitFor(() -> false, 200);

        // Submit false filters as typing does. Lower-case inv still finds Invoice, so the match
        // ignores case.
        activity.searchView.setQuery("inv", false);
        assertEquals(List.of("Invoice"), titles(activity));
        // typed text offers the clear button, not the voice button
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
        assertEquals(View.GONE, activity.voiceButton.getVisibility());

        // With a speech recognizer on the device, clearing brings the voice button back.
        Intent speech = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognizer";
        // Registered before the clear, since the voice button shows only when some activity
        // handles the speech intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(speech, recognizer);
        activity.clearButton.performClick();
        assertEquals(List.of("Invoice", "Meeting notes"), titles(activity));
        assertEquals(View.VISIBLE, activity.voiceButton.getVisibility());

        activity.voiceButton.performClick();
        // The voice button starts the speech intent for a result, which the test answers with two
        // candidates.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(speech.getAction(), started.intent.getAction());
        Intent heard = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
                new ArrayList<>(List.of("meeting", "meting")));
        // The first candidate, meeting, must fill the query and filter the list to Meeting notes.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, heard);
        assertEquals("meeting", activity.searchView.getQuery().toString());
        assertEquals(List.of("Meeting notes"), titles(activity));

        // leaving the search shows the whole list again
        activity.findViewById(R.id.search_back_button).performClick();
        StartApp.waitFor(() -> false, 200);
        // View state 1 is the plain list, the same state share returns to.
        assertEquals(1, activity.libraryFragment.getViewState());
        assertEquals(List.of("Invoice", "Meeting notes"), titles(activity));
    }

    @Test
    public void sortOrdersTheListByNameOrTime() throws Exception {
        documents = StartApp.prepareDevice();
        // Meeting notes is the newer file.
        touch("Invoice.pdf", 2);
        touch("Meeting notes.pdf", 1);
        PdfLauncherActivity activity = openLibrary();
        assertEquals(List.of("Meeting notes", "Invoice"), titles(activity));

        sortBy(activity, R.id.sortby_name_radio_button, R.id.sortby_ascending_radio_button);
        assertEquals(List.of("Invoice", "Meeting notes"), titles(activity));

        sortBy(activity, R.id.sortby_time_radio_button, R.id.sortby_descending_radio_button);
        // The time order is awaited with until, which keeps requesting layout so the list's update
        // can finish.
        assertTrue(until(activity, () -> titles(activity).equals(List.of("Meeting notes", "Invoice")), 5000));
    }

    @Test
    public void longPressAndSelectAllSelectFilesAndBackLeavesSelection() throws Exception {
        PdfLauncherActivity activity = openLibrary();
        // In the plain list the visible options are search, edit, sort by and settings, in that
        // order.
        assertEquals(List.of(R.id.menu_filemanager_actionbar_search, R.id.menu_filemanager_actionbar_edit,
                R.id.menu_filemanager_actionbar_sortby_in_more, R.id.menu_filemanager_actionbar_setting_in_more), visibleMenu(activity));
        ListView list = list(activity);
        // The long press goes straight to the listener for row 1. It must enter selection mode,
        // state 2, with only that row checked and a count of 1. It also shows the bottom bar's
        // third button and cuts the menu to rename and print.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        until(activity, () -> false, 500);
        assertEquals(2, activity.libraryFragment.getViewState());
        assertEquals("1", selectionText(activity));
        assertEquals(List.of(false, true), checks(activity));
        assertTrue(activity.findViewById(R.id.menuButton3).isShown());
        assertEquals(List.of(R.id.menu_filemanager_actionbar_rename, R.id.menu_filemanager_actionbar_print), visibleMenu(activity));

        View selectAll = activity.findViewById(R.id.filemanager_selectmode_all_checkbox_layout);
        // Select-all toggles. The first tap checks both rows and shows 2. The second unchecks both
        // and brings back the select-files prompt.
        selectAll.performClick();
        assertEquals("2", selectionText(activity));
        assertEquals(List.of(true, true), checks(activity));
        selectAll.performClick();
        assertEquals(activity.getString(R.string.string_select_files), selectionText(activity));
        assertEquals(List.of(false, false), checks(activity));

        // Back leaves selection mode. until keeps asking for layout, so the hiding of the bar and
        // the checkboxes can finish before the checks.
        activity.onBackPressed();
        assertTrue(until(activity, () -> activity.libraryFragment.getViewState() == 1
                && !activity.findViewById(R.id.menuButton3).isShown()
                && !list.getChildAt(0).findViewById(R.id.filemanager_main_listview_item_checkbox).isShown(), 3000));
    }

    @Test
    public void deleteRemovesTheSelectedPdfFromStorageAndList() throws Exception {
        PdfLauncherActivity activity = openLibrary();
        select(activity, 0);
        // With Invoice selected, the third bottom button asks for delete confirmation.
        activity.findViewById(R.id.menuButton3).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.string_this_file_will_be_deleted),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming must drop Invoice from the list, from the folder and from the media store,
        // where one PDF row stays.
        assertTrue(until(activity, () -> titles(activity).equals(List.of("Meeting notes")), 5000));
        assertFalse(new File(documents, "Invoice.pdf").exists());
        assertEquals(1, mediaStoreCount(activity));
    }

    @Test
    public void renameRenamesTheFileOnStorageAndInTheList() throws Exception {
        PdfLauncherActivity activity = openLibrary();
        select(activity, 0);
        shadowOf(activity).clickMenuItem(R.id.menu_filemanager_actionbar_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.text_input_dialog);
        // The dialog fills in the current name without .pdf.
        assertEquals("Invoice", name.getText().toString());

        // the other file's name is taken, and a slash is no file-name character
        name.setText("Meeting notes");
        // A name already in the folder disables OK.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The whole appended /2 is refused, not just the slash, so the name stays as it was.
        name.getText().append("/2");
        assertEquals("Meeting notes", name.getText().toString());
        // a space after it still names the other file, which a rename would replace
        name.getText().append(" ");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        // A free name enables OK. The file is then renamed on disk and in the list, and the media
        // store still counts two PDFs, so no row is lost or doubled.
        name.setText("Bill 2024");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.waitFor(() -> false, 200);
        assertTrue(new File(documents, "Bill 2024.pdf").exists());
        assertFalse(new File(documents, "Invoice.pdf").exists());
        assertTrue(titles(activity).contains("Bill 2024"));
        assertEquals(2, mediaStoreCount(activity));
    }

    @Test
    public void detailsShowOneFileOrASummaryOfSeveral() throws Exception {
        PdfLauncherActivity activity = openLibrary();
        select(activity, 0);
        // With one file selected, the first bottom button opens that file's details: its full name
        // and the folder under My device.
        activity.findViewById(R.id.menuButton1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invoice.pdf", text(dialog.findViewById(R.id.filemanager_details_diaolg_name)));
        assertEquals(activity.getString(R.string.string_my_device) + "/Documents",
                text(dialog.findViewById(R.id.filemanager_details_diaolg_path)));
        dialog.dismiss();

        // Adding row 1 to the selection turns the same button into a summary of the file count and
        // total size.
        select(activity, 1);
        activity.findViewById(R.id.menuButton1).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.string_num_of_files, 2),
                text(dialog.findViewById(R.id.filemanager_multi_details_diaolg_contains)));
        long bytes = new File(documents, "Invoice.pdf").length() + new File(documents, "Meeting notes.pdf").length();
        // The expected size is both lengths in bytes over 1024, rounded to whole KB; for example
        // 1536 bytes shows as 2 KB.
        assertEquals(Math.round(bytes / 1024.0) + " KB", text(dialog.findViewById(R.id.filemanager_multi_details_diaolg_total_size)));
    }

    @Test
    public void shareSendsTheSelectedPdfsAsMediaStoreUris() throws Exception {
        PdfLauncherActivity activity = openLibrary();
        select(activity, 0);
        activity.findViewById(R.id.menuButton2).performClick();
        // The started intent wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The stream is a media-store URI. pathOf reads its _data column back to check that it
        // names Invoice.
        assertEquals(new File(documents, "Invoice.pdf").getAbsolutePath(),
                pathOf(activity, send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // the library is back in its plain list
        assertEquals(1, activity.libraryFragment.getViewState());

        // Runs the app half a second with layout requests so the list settles after the share
        // before a new selection.
        until(activity, () -> false, 500);
        select(activity, 0);
        select(activity, 1);
        activity.findViewById(R.id.menuButton2).performClick();
        send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Two files give ACTION_SEND_MULTIPLE, with one URI per file in list order.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> paths = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            paths.add(pathOf(activity, uri));
        }
        assertEquals(List.of(new File(documents, "Invoice.pdf").getAbsolutePath(),
                new File(documents, "Meeting notes.pdf").getAbsolutePath()), paths);
    }

    @Test
    public void shareSendsTheSelectedPdfAndNotOneWhoseNameDiffersWhereItHasAnUnderscore() throws Exception {
        documents = StartApp.prepareDevice();
        // "Bill 1" comes into the media store first, so a name pattern would find it first
        new File(documents, "Meeting notes.pdf").renameTo(new File(documents, "Bill 1.pdf"));
        // As a LIKE pattern the underscore in Bill_1 matches any single character, so Bill 1 would
        // also match. The shared URI must still be the Bill_1 file's.
        new File(documents, "Invoice.pdf").renameTo(new File(documents, "Bill_1.pdf"));
        // Scans all four paths, the old names and the new, with Bill 1 scanned before Bill_1.
        for (String name : new String[]{"Meeting notes.pdf", "Invoice.pdf", "Bill 1.pdf", "Bill_1.pdf"}) {
            touch(name, 0);
        }
        PdfLauncherActivity activity = openLibrary();
        // The row is found by title, so the test does not depend on list order.
        select(activity, titles(activity).indexOf("Bill_1"));
        activity.findViewById(R.id.menuButton2).performClick();
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new File(documents, "Bill_1.pdf").getAbsolutePath(),
                pathOf(activity, send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void printWritesTheSelectedPdfForThePrinter() throws Exception {
        documents = StartApp.prepareDevice();
        // the invoice runs to three pages here
        try (InputStream in = getClass().getResourceAsStream("/pdfsave/three.pdf")) {
            // REPLACE_EXISTING is needed because prepareDevice already put an Invoice.pdf there.
            Files.copy(in, new File(documents, "Invoice.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The rescan brings the three-page file's new size and date into the media store.
        touch("Invoice.pdf", 0);
        PdfLauncherActivity activity = openLibrary();
        select(activity, 0);
        shadowOf(activity).clickMenuItem(R.id.menu_filemanager_actionbar_print);
        // The shadow took the adapter. It must be the app's PdfPrintAdapter, with the job named
        // after the file.
        PrintDocumentAdapter adapter = PrintSpooler.adapter;
        assertTrue(adapter instanceof PdfPrintAdapter);
        assertEquals("Invoice.pdf", PrintSpooler.jobName);

        // Calls the adapter in the framework's order: start, layout, one write per range, finish.
        adapter.onStart();
        // One-element arrays let the callbacks, which may run later on another path, hand their
        // results out of the anonymous classes.
        PrintDocumentInfo[] info = {null};
        String[] failure = {null};
        // There are no earlier attributes, so the old ones are null, and the trailing null is the
        // extras Bundle.
        adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo result, boolean changed) {
                        info[0] = result;
                    }

                    @Override
                    public void onLayoutFailed(CharSequence error) {
                        failure[0] = String.valueOf(error);
                    }
                }, null);
        assertTrue(StartApp.waitFor(() -> info[0] != null || failure[0] != null, 10000));
        // If layout failed, its error becomes the assertion message.
        assertNotNull(failure[0], info[0]);
        assertEquals(3, info[0].getPageCount());

        // all pages, as the print framework asks for them, copy the file; page 2 alone is a 1-page PDF
        File all = write(adapter, PageRange.ALL_PAGES, "all.pdf");
        File second = write(adapter, new PageRange(1, 1), "second.pdf");
        adapter.onFinish();
        // ALL_PAGES must copy the file's bytes unchanged. PageRange(1, 1) is zero-based, so page 2
        // alone must open as a one-page PDF.
        assertArrayEquals(Files.readAllBytes(new File(documents, "Invoice.pdf").toPath()), Files.readAllBytes(all.toPath()));
        PdfEditor printed = new PdfEditor(activity);
        printed.openDocument(Uri.fromFile(second), null);
        assertEquals(1, printed.getPageCount());
        printed.closeDocument(true);
    }

    /** Has the adapter write the range as the print framework does; returns the written file. */
    private static File write(PrintDocumentAdapter adapter, PageRange range, String name) throws Exception {
        // Output goes to the cache directory under the given name, replacing any earlier file of
        // that name.
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        String[] result = {null};
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The descriptor wraps the stream's FD, so the wait stays inside the try. Closing the
            // stream before the callback would cut the write short.
            adapter.onWrite(new PageRange[]{range}, new ParcelFileDescriptor(stream.getFD()),
                    new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            // A fixed marker, so the later assert tells success from an error
                            // text.
                            result[0] = "written";
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            result[0] = String.valueOf(error);
                        }
                    });
            assertTrue(StartApp.waitFor(() -> result[0] != null, 10000));
        }
        // Anything but written is the failure message, which then shows in the assertion.
        assertEquals("written", result[0]);
        return out;
    }

    private PdfLauncherActivity openLibrary() throws Exception {
        return openLibrary(Robolectric.buildActivity(PdfLauncherActivity.class));
    }

    private PdfLauncherActivity openLibrary(ActivityController<PdfLauncherActivity> controller) throws Exception {
        // JUnit makes a fresh instance for each test, so documents starts null and the device is
        // prepared at most once per test.
        if (documents == null) {
            documents = StartApp.prepareDevice();
        }
        // Setup, window and focus as on a device. Focus is given by hand before the list is
        // awaited.
        PdfLauncherActivity activity = controller.setup().visible().get();
        activity.onWindowFocusChanged(true);
        ListView list = list(activity);
        // waits for the thumbnails too, so that no rendering outlasts the test
        assertTrue(StartApp.waitFor(() -> list.getChildCount() == 2 && StartApp.thumbnailsShown(list), 20000));
        return activity;
    }

    /**
     * Runs the app until the condition holds. A device draws a frame after each invalidate; under
     * Robolectric only a layout request brings the pre-draw pass that the list's animations wait for.
     */
    private static boolean until(Activity activity, BooleanSupplier condition, long millis) {
        return StartApp.waitFor(() -> {
            activity.getWindow().getDecorView().requestLayout();
            return condition.getAsBoolean();
        }, millis);
    }

    /** Enters selection mode through the menu when needed, then taps the row. */
    private static void select(PdfLauncherActivity activity, int row) {
        // State 2 is selection mode. The edit menu enters it, and until gives the change half a
        // second of layout.
        if (activity.libraryFragment.getViewState() != 2) {
            shadowOf(activity).clickMenuItem(R.id.menu_filemanager_actionbar_edit);
            until(activity, () -> false, 500);
        }
        ListView list = list(activity);
        // The row's position also serves as its id; the row must be on screen, since getChildAt
        // indexes visible children.
        list.performItemClick(list.getChildAt(row), row, row);
        // Gives the tap 100 ms to update the checkboxes and the count.
        StartApp.waitFor(() -> false, 100);
    }

    private void sortBy(PdfLauncherActivity activity, int sortButton, int orderButton) {
        // Opens the sort dialog from the menu, picks the criterion and the order, and confirms.
        // Each step gets 100 ms.
        shadowOf(activity).clickMenuItem(R.id.menu_filemanager_actionbar_sortby_in_more);
        StartApp.waitFor(() -> false, 100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(sortButton).performClick();
        dialog.findViewById(orderButton).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.waitFor(() -> false, 100);
    }

    private void touch(String name, int daysAgo) {
        File file = new File(documents, name);
        // daysAgo times 86400000 ms per day is computed as a long, so it cannot overflow an int; 2
        // days is 172800000 ms back.
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        // The scan call makes the media-store provider record the file's current date and size.
        RuntimeEnvironment.getApplication().getContentResolver().call(MediaStore.AUTHORITY_URI,
                MediaStoreProvider.SCAN_FILE, file.getAbsolutePath(), null);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.filemanager_main_listview);
    }

    // Reads names from the adapter, not from child views, so rows off screen count too. Names
    // carry no .pdf.
    private static List<String> titles(Activity activity) {
        ListView list = list(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((FileItem) list.getAdapter().getItem(i)).name);
        }
        return titles;
    }

    // Covers only rows on screen, as it walks the child views.
    private static List<Boolean> checks(Activity activity) {
        ListView list = list(activity);
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            checks.add(((CheckBox) list.getChildAt(i).findViewById(R.id.filemanager_main_listview_item_checkbox)).isChecked());
        }
        return checks;
    }

    // Visible options-menu items in menu order, for comparing the menu in each mode.
    private static List<Integer> visibleMenu(Activity activity) {
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.add(menu.getItem(i).getItemId());
            }
        }
        return ids;
    }

    private static String selectionText(Activity activity) {
        return text(activity.findViewById(R.id.filemanager_selectmode_all_text));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String pathOf(Activity activity, Uri uri) {
        // Returns the _data path of the URI's row, or null when there is no row. The cursor is
        // closed either way.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static int mediaStoreCount(Activity activity) {
        // Counts PDF rows in the external media store by MIME type, to check that delete and
        // rename keep it in step with the folder.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "mime_type=?", new String[]{"application/pdf"}, null)) {
            return cursor.getCount();
        }
    }
}
