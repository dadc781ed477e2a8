/*
 * Helpers for removable storage. One checks the volume a file is on; the others manage persisted
 * tree-URI grants through the content resolver. A grant counts as external only if its URI is the
 * root tree of a volume with a hex ID. canWrite looks for such a grant, and releaseUriPermission
 * drops one and then resets the static cache.
 */
package lanrelia.a.resources;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import lanrelia.a.log.Logger;

public final class RemovableStorageUtil
{
    /**
     * Set back to null whenever clearCache runs, which includes after a grant is released.
     */
    private static Uri[] cachedUris = null;

    /**
     * Returns true for non-removable storage; removable storage only counts
     * for USB drive paths before API 23.
     */
    public static boolean isRemovable(File file)
    {
        // For a path that is not on a known storage volume, the platform throws
        // IllegalArgumentException. The exception is logged, and the path check below decides the
        // result.
        try
        {
            if (!Environment.isExternalStorageRemovable(file))
            {
                return true;
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        String filePath = file.getAbsolutePath();

        // Example: on API 22, /storage/UsbDrive/a.pdf on removable media returns true. On API 23
        // or later, the same path returns false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && filePath.startsWith("/storage" + File.separatorChar + "UsbDrive"))
        {
            return true;
        }

        return false;
    }

    /**
     * A null descriptor is ignored and a failed close is swallowed, so cleanup code can call this
     * without checks.
     */
    public static void closeQuietly(ParcelFileDescriptor pfd)
    {
        if (pfd != null)
        {
            try
            {
                pfd.close();
            }
            catch (IOException e)
            {

            }
        }
    }

    /**
     * ext card URI 저장
     *
     * @param context
     * @param uri
     */
    public static void takePersistableUri(Context context, Uri uri)
    {
        ContentResolver resolver = context.getContentResolver();
        // Keeps read and write access across restarts. The platform throws SecurityException if
        // the URI was not granted with persistable access.
        resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static boolean isExternalTreeUri(Uri uri)
    {
        // matches requires the whole path to fit the pattern. /tree/1A2B-3C4D: passes, while
        // /tree/primary:, /tree/1A2B-3C4D:Docs and lowercase hex digits all fail.
        return "com.android.externalstorage.documents".equals(uri.getAuthority()) && uri.getPath().matches("/tree/[0-9A-F]{4}-[0-9A-F]{4}:");
    }


    public static boolean canWrite(Context context)
    {
        boolean result = false;

        ContentResolver resolver = context.getContentResolver();
        List<UriPermission> uriPermissions = resolver.getPersistedUriPermissions();

        Iterator<UriPermission> iter = uriPermissions.iterator();
        while (iter.hasNext())
        {
            UriPermission uriPermission = iter.next();
            Logger.logDebug("RemovableExtStorageUtil", "canWrite uri:" + uriPermission.getUri());
            // Only the shape of the URI is checked, not the grant's flags. The loop stops at the
            // first match.
            result = isExternalTreeUri(uriPermission.getUri());
            if (result)
                break;
        }

        Logger.logDebug("RemovableExtStorageUtil", "canWrite " + result);
        return result;
    }

    public static synchronized void releaseUriPermission(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        List<UriPermission> uriPermissions = resolver.getPersistedUriPermissions();

        Iterator<UriPermission> iter = uriPermissions.iterator();
        while (iter.hasNext())
        {
            Uri uri = iter.next().getUri();
            //Run through the permissions and identify ext sdcard.
            //if an match is found, release uri permission on it by calling the releasePersistableUriPermission() method of ContentResolver.
            if (isExternalTreeUri(uri))
            {
                resolver.releasePersistableUriPermission(uri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // Only the first matching grant is released. The cache is cleared after the loop
                // either way.
                break;
            }
        }

        clearCache();
    }

    public static synchronized void clearCache()
    {
        cachedUris = null;
    }

}
