/*
 * Drives the compat helpers through the three device modes that VendorModes writes straight into
 * VendorModeConfig's static field, checking storage-volume answers, vendor feature lookups and the
 * search view's text field. The mode lives in a static field that outlives a single test, so each
 * test that changes it relies on tearDown putting it back to 0.
 */
package com.samsung.android.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageVolume;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.samsung.android.compat.core.SearchViewCompat;
import com.samsung.android.compat.misc.SecureFolderCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Storage and feature checks on a platform without the vendor's framework members: each mode
 * answers from what the platform has, and a missing vendor method reads as "off", not as a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformChecksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Resets the static mode so the next test in the same JVM starts from mode 0, even when an
        // assertion failed while mode 1 or 2 was set.
        VendorModes.set(0);
    }

    @Test
    public void removableVolumeCountsAsMountedByMode() throws Exception {
        // A volume built as mounted and reporting removable; its path argument is what modes 0 and
        // 2 give back from getVolumePath.
        StorageVolume sd = new StorageVolume("sd", new File("/storage/sd"), new File("/storage/sd"), "SD card",
                false, true, false, false, false, 0, Process.myUserHandle(), null, null, Environment.MEDIA_MOUNTED);

        assertTrue(StorageVolumeCompat.isRemovable(sd));
        assertEquals("/storage/sd", StorageVolumeCompat.getVolumePath(sd));
        // In mode 0 the state reads unmounted although the volume was built with MEDIA_MOUNTED, so
        // this mode does not pass the volume's own state through.
        assertEquals(Environment.MEDIA_UNMOUNTED, StorageVolumeCompat.getVolumeState(sd));

        VendorModes.set(1);
        assertEquals(Environment.MEDIA_MOUNTED, StorageVolumeCompat.getVolumeState(sd));
        // Mode 1 reports the volume mounted yet gives no path and no subsystem, so callers in this
        // mode must handle null from both.
        assertNull(StorageVolumeCompat.getVolumePath(sd));
        assertNull(StorageVolumeCompat.getVolumeSubSystem(sd));

        VendorModes.set(2);
        // Mode 2 combines the two: the mounted state of mode 1 and the real path of mode 0.
        assertEquals(Environment.MEDIA_MOUNTED, StorageVolumeCompat.getVolumeState(sd));
        assertEquals("/storage/sd", StorageVolumeCompat.getVolumePath(sd));
    }

    @Test
    public void vendorFeaturesReadAsOffInEveryMode() throws Exception {
        // Covers modes 0, 1 and 2; in each mode every lookup must fall back to its off value
        // rather than throw when the vendor member is absent.
        for (int mode = 0; mode <= 2; mode++) {
            VendorModes.set(mode);
            assertFalse(FloatingFeatureCompat.isFeatureEnabled("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE"));
            // The caller's default comes back unchanged when the feature is absent.
            assertEquals("none", FloatingFeatureCompat.getFeatureString("SEC_FLOATING_FEATURE_COMMON_CONFIG", "none"));
            assertEquals(0, FeatureNames.getFeatureLevel(app.getPackageManager(), "com.sec.feature.spen_usp"));
            assertFalse(TconCompat.setTconMode(1));
            assertNull(PrivateModeCompat.getPrivateStoragePath(app));
            assertFalse(SecureFolderCompat.isSecureFolderId(150));
            assertEquals("", CountryCodeCompat.getCountryIso());
        }
    }

    @Test
    public void searchViewTextFieldIsFoundOnThePlatform() {
        SearchView searchView = new SearchView(app);
        AutoCompleteTextView textField = SearchViewCompat.getAutoCompleteView(searchView);
        assertNotNull(textField);
        // The helper must return the very view that the platform's search_src_text id resolves to,
        // not some other text field.
        assertSame(searchView.findViewById(app.getResources().getIdentifier("search_src_text", "id", "android")), textField);
    }
}
