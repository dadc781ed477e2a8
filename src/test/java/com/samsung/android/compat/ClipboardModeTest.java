/*
 * Checks, for each mode set through VendorModes, which single clipboard helper PlatformFacade
 * builds. It also checks that a copy made by applyString, followed by a paste through the vendor
 * dialog, reaches the log sink. Each test wires the helper's service, listener and forwarding
 * logger by hand and points facade.logCallback at sink. The dialogs deliver their results on the
 * main looper, so idling it fills received in the order the pastes were shown. setUp installs both
 * vendor services, and tearDown puts mode 0 back.
 */
package com.samsung.android.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.sec.clipboard.ClipboardExManager;

import com.samsung.android.clipboard.util.ClipboardHandler;
import com.samsung.android.clipboard.util.PasteListener;
import com.samsung.android.compat.core.ClipboardHelper;
import com.samsung.android.compat.core.ClipboardPasteListener;
import com.samsung.android.compat.misc.LegacyClipboardHelper;
import com.samsung.android.compat.misc.LegacyClipboardListener;
import com.samsung.android.content.clipboard.SemClipboardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The clipboard that the note screen copies to and pastes from, by device mode: the facade holds
 * the helper of the mode, and a paste from the vendor panel reaches the facade's log callback
 * (text to error, image to info, HTML to warn) as the note screen wires it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardModeTest {
    private Application app;
    /**
     * Filled by sink in arrival order, one string per callback, so each test compares it with an
     * exact list.
     */
    private final List<String> received = new ArrayList<>();

    /**
     * Each callback records its kind as a prefix so the text, image and HTML routes can be told
     * apart within one list.
     */
    private final LogSink sink = new LogSink() {
        @Override
        public void error(String text) {
            received.add("text:" + text);
        }

        @Override
        public void info(String imagePath, String serializedObjects) {
            received.add("image:" + imagePath + "," + serializedObjects);
        }

        @Override
        public void warn(String html, String fallback) {
            received.add("html:" + html + "," + fallback);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device framework hands out the vendor's clipboard services.
        shadowOf(app).setSystemService("clipboardEx", new ClipboardExManager(app));
        // Both services are installed before every test; the test for a missing service removes
        // the extended one again.
        shadowOf(app).setSystemService("semclipboard", new SemClipboardManager(app));
    }

    @After
    public void tearDown() throws Exception {
        // VendorModes is static, so mode 0 is restored after each test; otherwise a later test
        // would build the helper of the previous test's mode.
        VendorModes.set(0);
    }

    @Test
    public void withoutModeTheExtendedClipboardCarriesCopiesAndImagePastes() {
        PlatformFacade facade = new PlatformFacade(app);
        // Mode 0 builds only experienceImpl.
        assertTrue(facade.experienceImpl != null && facade.spenImpl == null && facade.hoveringImpl == null);
        assertTrue(PlatformFacade.isReady(app));

        // The copy goes through the static facade method, and the text paste later returns it as
        // the first entry, "text:copied".
        PlatformFacade.applyString(app, "copied");
        ClipboardHelper helper = facade.experienceImpl;
        helper.clipboardEx = (ClipboardExManager) app.getSystemService("clipboardEx");
        helper.listener = new ClipboardPasteListener(helper);
        helper.callback = new CoreForwardingLogger(facade);
        // The forwarding logger reports through facade.logCallback, so setting it to sink is what
        // captures the results.
        facade.logCallback = sink;
        helper.clipboardEx.showDialog(ClipboardHelper.FORMAT_TEXT, helper.listener);

        // A raw file Uri clip makes the bitmap paste report the Uri's path, with null for the
        // serialized objects.
        clipboard().setPrimaryClip(ClipData.newRawUri("image", Uri.parse("file:///sdcard/a.png")));
        helper.clipboardEx.showDialog(ClipboardHelper.FORMAT_BITMAP, helper.listener);

        // Runs both posted deliveries in the order the dialogs were shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("text:copied", "image:/sdcard/a.png,null"), received);
    }

    @Test
    public void withoutTheExtendedServiceACopyGoesToTheStandardClipboard() {
        // The extended clipboard's class is there, but the device hands out no such service.
        shadowOf(app).setSystemService("clipboardEx", null);

        // With no extended service, the copy lands on the standard clipboard, whose primary clip
        // is read back below.
        PlatformFacade.applyString(app, "copied");

        assertEquals("copied", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void oldDeviceUsesTheVendorClipboardServiceAndItsFilter() throws Exception {
        // Mode 1 builds only spenImpl, the ClipboardHandler backed by SemClipboardManager.
        VendorModes.set(1);
        PlatformFacade facade = new PlatformFacade(app);
        assertTrue(facade.spenImpl != null && facade.experienceImpl == null && facade.hoveringImpl == null);
        assertTrue(PlatformFacade.isReady(app));

        PlatformFacade.applyString(app, "copied");
        ClipboardHandler handler = facade.spenImpl;
        handler.service = (SemClipboardManager) app.getSystemService("semclipboard");
        handler.listener = new PasteListener(handler);
        handler.callback = new ForwardingLogger(facade);
        facade.logCallback = sink;
        // On this service the format is chosen by filterClip before showDialog, not passed to
        // showDialog.
        handler.service.filterClip(ClipboardHandler.FORMAT_TEXT, handler.listener);
        handler.service.showDialog();

        // An HTML clip comes back through warn, with the markup first and the plain text second.
        clipboard().setPrimaryClip(ClipData.newHtmlText("html", "bold", "<b>bold</b>"));
        handler.service.filterClip(ClipboardHandler.FORMAT_HTML, handler.listener);
        handler.service.showDialog();

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("text:copied", "html:<b>bold</b>,bold"), received);
    }

    @Test
    public void newDeviceUsesTheLegacyHelper() throws Exception {
        // Mode 2 builds only hoveringImpl; this test does not check isReady.
        VendorModes.set(2);
        PlatformFacade facade = new PlatformFacade(app);
        assertTrue(facade.hoveringImpl != null && facade.experienceImpl == null && facade.spenImpl == null);

        PlatformFacade.applyString(app, "copied");
        LegacyClipboardHelper helper = facade.hoveringImpl;
        helper.clipboardEx = (ClipboardExManager) app.getSystemService("clipboardEx");
        helper.listener = new LegacyClipboardListener(helper);
        helper.callback = new LegacyForwardingLogger(facade);
        facade.logCallback = sink;
        helper.clipboardEx.showDialog(LegacyClipboardHelper.FORMAT_TEXT, helper.listener);

        shadowOf(Looper.getMainLooper()).idle();
        // Only a text paste is run, so exactly one entry arrives.
        assertEquals(List.of("text:copied"), received);
    }

    /**
     * The standard clipboard service, where tests place the clips to paste and read back the
     * fallback copy.
     */
    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
