package lanrelia.a.resources;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.android.compat.VendorModeConfig;

import lanrelia.control.MainApp;

/**
 * Picks the voice input of the search field: the vendor voice keyboard on vendor devices, the
 * standard speech recognizer elsewhere.
 */
public final class VoiceInputHelper {
    private static final String VOICE_IME_PACKAGE = "com.samsung.android.svoiceime";

    private VoiceInputHelper() {
    }

    public static boolean useSamsungVoiceInput() {
        return VendorModeConfig.isSupported();
    }

    public static boolean isVoiceImeAvailable() {
        return PackageUtils.isPackageInstalled(MainApp.getAppContext(), VOICE_IME_PACKAGE);
    }

    public static boolean isVoiceImeDisabled() {
        try {
            ApplicationInfo info = MainApp.getAppContext().getPackageManager().getApplicationInfo(VOICE_IME_PACKAGE, 0);
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
