/*
 * Reports whether a package is installed by asking PackageManager for its ApplicationInfo.
 * NameNotFoundException means not installed; other exceptions reach the caller. Flags 0 are enough
 * because only the lookup's success matters.
 */
package lanrelia.a.resources;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {
    public static boolean isPackageInstalled(final Context context, final String packageName) {
        boolean isPackageInstalled = false;

        try {
            final PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(packageName, 0);
            isPackageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isPackageInstalled = false;
        }

        return isPackageInstalled;
    }
}
