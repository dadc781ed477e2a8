/*
 * Wraps the vendor clipboard service behind static helpers. That service is reached by reflection
 * as the "semclipboard" or "clipboardEx" system service. The helpers fall back to the platform
 * ClipboardManager when the service is absent or disabled, or when the app lacks the save-service
 * permission. init must run first: initClipboardManager picks one of four method sets by device
 * kind, SDK level and the sdl build property, and stores them in static fields that later calls
 * invoke on a freshly looked-up manager. Reads go through getPrimaryClip and getClipData, writes
 * go through setClip, and paste listeners are wired by registerClipboard, showClipboard and
 * unregisterClipboard; a static list of cache folder paths, capped by a size chosen in init,
 * tracks clip folders and deletes the oldest when full.
 */
package com.samsung.android.sdk.composer.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.sdk.composer.util.ComposerUtil;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * All state is static and shared across callers, so one init per process configures every later
 * call.
 */
public class ClipboardManagerCompat {
    private static final String TAG = "ClipboardManager";

    /**
     * Class names of the legacy clip data types; getClipData compares a clip's runtime class name
     * against these, ignoring case, to pick which getter to call.
     */
    private static final String CLIPBOARD_DATA_HTML = "android.sec.clipboard.data.list.ClipboardDataHTMLFragment";
    private static final String CLIPBOARD_DATA_TEXT = "android.sec.clipboard.data.list.ClipboardDataText";
    private static final String CLIPBOARD_DATA_BITMAP = "android.sec.clipboard.data.list.ClipboardDataBitmap";
    private static final String CLIPBOARD_DATA_BITMAP_URI = "android.sec.clipboard.data.list.ClipboardDataUri";

    /**
     * Matched as a substring, not a prefix, of directory names in the app cache dir by
     * initClipboardFolder.
     */
    public static final String CLIPBOARD_FOLDER_PREFIX = "Clip_XXXX";

    /**
     * Reflected handles filled by initClipboardManager; they stay null below Lollipop or when no
     * vendor service exists, which is why most callers check isClipboardManagerEnabled before
     * invoking them.
     */
    private static Class<?> CLIPBOARD_DATA_CLASS;
    public static Class<?> CLIPBOARD_EVENT_LISTENER_CLASS;
    private static Method CLIPBOARD_MANAGER_GET_DATA;
    public static Method CLIPBOARD_SET_LISTENER_METHOD;
    public static Method CLIPBOARD_CLEAR_LISTENER_METHOD;
    public static Method CLIPBOARD_SHOW_DIALOG_METHOD;
    public static Method CLIPBOARD_HAS_DATA_METHOD;
    public static Method CLIPBOARD_GET_DATA_LIST_SIZE_METHOD;
    /**
     * Reflective access to a hidden TextView field holding that view's paste listener; the field
     * is mPasteEventListener on the sem and M paths and mPasteEvent before M.
     */
    private static Field PASTE_EVENT_LISTENER_FIELD;

    /**
     * Getter on the clip data object; init binds it to getClipData on the sem, M and SDL paths,
     * while the legacy path leaves it unbound and getClipData reassigns it on each call.
     */
    private static Method GET_DATA;

    /**
     * Absolute paths of clip cache folders in insertion order; index 0 is the entry addCacheFolder
     * evicts first.
     */
    private static final ArrayList<String> CLIPBOARD_CACHE_FOLDER_LIST = new ArrayList<String>();
    private static final int CLIPBOARD_FOLDER_MAX_SIZE = 50;
    private static final int CLIPBOARD_FOLDER_NORMAL_SIZE = 1;
    /**
     * Capacity of the folder list: 50 when the vendor clipboard is enabled, lowered to 1 by init
     * otherwise.
     */
    private static int CLIPBOARD_FOLDER_SIZE = CLIPBOARD_FOLDER_MAX_SIZE;

    /**
     * Set true only as the last step of a successful lookup, so a failed reflective call leaves
     * the wrapper disabled; nothing in this class sets it back to false.
     */
    private static boolean CLIPBOARD_ENABLED = false;
    /**
     * True when the sdl build property is at least 2103; before M it chooses between the SDL and
     * legacy method sets, and it also changes argument shapes in getClipData, getPasteListener and
     * showClipboard.
     */
    private static boolean CLIPBOARD_SDL_NEW_APIS = false;

    /**
     * Format ids passed to the reflected filter, show and get calls; init sets them to -1 and 1 on
     * sem devices and to 1 and 2 otherwise, and they stay 0 if init never gets that far.
     */
    public static int FORMAT_ALL_ID;
    public static int FORMAT_TEXT_ID;

    /**
     * Order matters: the manager lookup sets CLIPBOARD_ENABLED, which decides the folder capacity
     * before the cache dir is scanned.
     */
    public static void init(Context context) {
        initClipboardManager(context);

        if (!isClipboardManagerEnabled()) {
            CLIPBOARD_FOLDER_SIZE = CLIPBOARD_FOLDER_NORMAL_SIZE;
        }
        initClipboardFolder(context);
    }

    public static boolean isClipboardSdlNewAPIs() {
        return CLIPBOARD_SDL_NEW_APIS;
    }

    public static boolean isClipboardManagerEnabled() {
        return CLIPBOARD_ENABLED;
    }

    /**
     * Looks up the vendor service and binds reflective methods for one of four paths: sem, M and
     * later, SDL before M, and legacy before M. Any exception ends the lookups early and is only
     * logged, and fields bound before the failure keep their values.
     */
    private static void initClipboardManager(Context context) {
        // Below Lollipop nothing is bound and the wrapper stays disabled, so every guarded call
        // takes its fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "initClipboardManager - Not supported : SDK " + Build.VERSION.SDK_INT);
            return;
        }

        try {
            if (ComposerUtil.isSemDevice()) {
                Object mgr = context.getSystemService("semclipboard");
                if (mgr != null) {
                    Class<?> managerClass = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                    CLIPBOARD_DATA_CLASS = Class.forName("com.samsung.android.content.clipboard.data.SemClipData");
                    // On sem, getLatestClip serves both to fetch data and as the has-data test,
                    // and filterClip both sets and clears the listener; unregisterClipboard clears
                    // it by passing format 0 and a null listener.
                    CLIPBOARD_MANAGER_GET_DATA = managerClass.getMethod("getLatestClip", int.class);

                    CLIPBOARD_EVENT_LISTENER_CLASS = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager$OnPasteListener");
                    CLIPBOARD_SET_LISTENER_METHOD = managerClass.getMethod("filterClip", int.class, CLIPBOARD_EVENT_LISTENER_CLASS);
                    CLIPBOARD_SHOW_DIALOG_METHOD = managerClass.getMethod("showDialog");
                    CLIPBOARD_CLEAR_LISTENER_METHOD = managerClass.getMethod("filterClip", int.class, CLIPBOARD_EVENT_LISTENER_CLASS);
                    CLIPBOARD_HAS_DATA_METHOD = managerClass.getMethod("getLatestClip", int.class);
                    CLIPBOARD_GET_DATA_LIST_SIZE_METHOD = managerClass.getMethod("getCount");

                    // setAccessible is needed because the field is not public; getDeclaredField
                    // throws if the running TextView lacks the field, which aborts init before it
                    // can enable anything.
                    PASTE_EVENT_LISTENER_FIELD = TextView.class.getDeclaredField("mPasteEventListener");
                    PASTE_EVENT_LISTENER_FIELD.setAccessible(true);

                    FORMAT_ALL_ID = -1;
                    FORMAT_TEXT_ID = 1;

                    GET_DATA = CLIPBOARD_DATA_CLASS.getMethod("getClipData");

                    Method isClipBoardEnable = managerClass.getMethod("isEnabled");
                    // The service's own isEnabled decides the flag; a false result leaves the
                    // wrapper disabled even though all handles are bound.
                    boolean isEnabled = (boolean) isClipBoardEnable.invoke(mgr);
                    if (isEnabled) {
                        CLIPBOARD_ENABLED = true;
                    }
                }
            } else {
                Object mgr = context.getSystemService("clipboardEx");
                if (mgr != null) {
                    try {
                        // SystemProperties is a hidden platform class, so it is reached by
                        // reflection, and if that fails the flag stays false. For example, a
                        // property value of 2103 or more selects the SDL names before M, while the
                        // default 0 from a missing property does not.
                        final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                        final Method getIntIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
                        CLIPBOARD_SDL_NEW_APIS = (int) getIntIntMethod.invoke(null, "ro.build.version.sdl", 0) >= 2103;
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }

                    Class<?> managerClass = Class.forName("android.sec.clipboard.ClipboardExManager");
                    CLIPBOARD_DATA_CLASS = Class.forName("android.sec.clipboard.data.ClipboardData");
                    // From M on, getData takes only the format id, matching the one-argument
                    // invoke in getPrimaryClip.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CLIPBOARD_MANAGER_GET_DATA = managerClass.getMethod("getData", int.class);
                        CLIPBOARD_EVENT_LISTENER_CLASS = Class.forName("android.sec.clipboard.ClipboardExManager$ClipboardEventListener");
                        CLIPBOARD_SET_LISTENER_METHOD = managerClass.getMethod("setFilter", int.class, CLIPBOARD_EVENT_LISTENER_CLASS);
                        CLIPBOARD_SHOW_DIALOG_METHOD = managerClass.getMethod("showDialog", int.class, CLIPBOARD_EVENT_LISTENER_CLASS);
                        CLIPBOARD_CLEAR_LISTENER_METHOD = managerClass.getMethod("clearFilter");
                        CLIPBOARD_HAS_DATA_METHOD = managerClass.getMethod("hasData", int.class);
                        CLIPBOARD_GET_DATA_LIST_SIZE_METHOD = managerClass.getMethod("getDataListSize");

                        PASTE_EVENT_LISTENER_FIELD = TextView.class.getDeclaredField("mPasteEventListener");
                        PASTE_EVENT_LISTENER_FIELD.setAccessible(true);
                    } else {
                        // Before M both remaining sets take a Context in getData; they differ in
                        // the listener type, in the names of the filter, show and clear methods,
                        // and in the TextView field name.
                        if (isClipboardSdlNewAPIs()) {
                            CLIPBOARD_MANAGER_GET_DATA = managerClass.getMethod("getData", Context.class, int.class);
                            CLIPBOARD_EVENT_LISTENER_CLASS = Class.forName("android.sec.clipboard.ClipboardExManager$ClipboardEventListener");
                            CLIPBOARD_SET_LISTENER_METHOD = managerClass.getMethod("setClipboardFormat", int.class, CLIPBOARD_EVENT_LISTENER_CLASS);
                            CLIPBOARD_SHOW_DIALOG_METHOD = managerClass.getMethod("showClipboard", int.class, CLIPBOARD_EVENT_LISTENER_CLASS);
                            CLIPBOARD_CLEAR_LISTENER_METHOD = managerClass.getMethod("clearClipboardFormat");
                            CLIPBOARD_HAS_DATA_METHOD = managerClass.getMethod("hasData", int.class);
                            CLIPBOARD_GET_DATA_LIST_SIZE_METHOD = managerClass.getMethod("getDataListSize");

                            PASTE_EVENT_LISTENER_FIELD = TextView.class.getDeclaredField("mPasteEvent");
                            PASTE_EVENT_LISTENER_FIELD.setAccessible(true);
                        } else {
                            CLIPBOARD_MANAGER_GET_DATA = managerClass.getMethod("getData", Context.class, int.class);
                            CLIPBOARD_EVENT_LISTENER_CLASS = Class.forName("android.sec.clipboard.IClipboardDataPasteEvent");
                            CLIPBOARD_SET_LISTENER_METHOD = managerClass.getMethod("setPasteFrozen", int.class, CLIPBOARD_EVENT_LISTENER_CLASS);
                            // On the legacy path the show handle is a three-argument getData
                            // overload with a paste listener, which is why showClipboard passes a
                            // Context first there.
                            CLIPBOARD_SHOW_DIALOG_METHOD = managerClass.getMethod("getData", Context.class, int.class, CLIPBOARD_EVENT_LISTENER_CLASS);
                            CLIPBOARD_CLEAR_LISTENER_METHOD = managerClass.getMethod("setThawPaste");
                            CLIPBOARD_HAS_DATA_METHOD = managerClass.getMethod("hasData", int.class);
                            CLIPBOARD_GET_DATA_LIST_SIZE_METHOD = managerClass.getMethod("getDataListSize");

                            PASTE_EVENT_LISTENER_FIELD = TextView.class.getDeclaredField("mPasteEvent");
                            PASTE_EVENT_LISTENER_FIELD.setAccessible(true);
                        }
                    }

                    FORMAT_ALL_ID = 1;
                    FORMAT_TEXT_ID = 2;

                    // The legacy path is enabled without asking the service, and GET_DATA stays
                    // unbound because getClipData picks a getter from each clip's class.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isClipboardSdlNewAPIs()) {
                        CLIPBOARD_ENABLED = true;
                    } else {
                        GET_DATA = CLIPBOARD_DATA_CLASS.getMethod("getClipData");
                        Method isClipBoardEnable = managerClass.getMethod("isEnabled");
                        boolean isEnabled = (boolean) isClipBoardEnable.invoke(mgr);
                        if (isEnabled) {
                            CLIPBOARD_ENABLED = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "initClipboardManager - " + e);
        }
    }

    /**
     * Rebuilds the folder list from disk, so paths added before the call are forgotten. listFiles
     * gives no guaranteed order, so after a rescan index 0 is not necessarily the oldest folder.
     */
    private static void initClipboardFolder(Context context) {
        CLIPBOARD_CACHE_FOLDER_LIST.clear();

        final File cacheDir = context.getCacheDir();
        if (cacheDir == null || !cacheDir.exists()) {
            Log.d(TAG, "initClipboardFolder - cache directory is not existed");
            return;
        }

        final File[] copyFolders = cacheDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && file.getName().contains(CLIPBOARD_FOLDER_PREFIX);
            }
        });

        // listFiles returns null on an I/O error or if cacheDir is not a directory.
        if (copyFolders == null) {
            Log.d(TAG, "initClipboardFolder - clipboard folder is null");
            return;
        }

        for (File folder : copyFolders) {
            CLIPBOARD_CACHE_FOLDER_LIST.add(folder.getAbsolutePath());
        }

        Log.d(TAG, "initClipboardFolder - Clipboard cache folder size : " + CLIPBOARD_CACHE_FOLDER_LIST.size());
    }

    /**
     * Evicts at most one entry per add. For example, with capacity 1 and list [A], adding B
     * deletes A's folder on disk and leaves [B]. A list already longer than the capacity, as a
     * rescan can produce, keeps its length rather than shrinking.
     */
    public static void addCacheFolder(String folderPath) {
        if (CLIPBOARD_CACHE_FOLDER_LIST.size() >= CLIPBOARD_FOLDER_SIZE) {
            String removePath = CLIPBOARD_CACHE_FOLDER_LIST.get(0);
            deleteFolder(removePath);
            CLIPBOARD_CACHE_FOLDER_LIST.remove(0);
        }
        CLIPBOARD_CACHE_FOLDER_LIST.add(folderPath);
    }

    /**
     * Deletes depth-first, because File.delete only removes empty directories. If listFiles
     * returns null, as for a missing path or a plain file, nothing is deleted, and failed deletes
     * are ignored.
     */
    private static void deleteFolder(String folderPath) {
        if (folderPath != null) {
            File folder = new File(folderPath);
            File[] files = folder.listFiles();
            if (files != null) {
                for (final File file : files) {
                    if (file.isDirectory()) {
                        deleteFolder(file.getAbsolutePath());
                    } else {
                        file.delete();
                    }
                }
                folder.delete();
            }
        }
    }

    /**
     * Returns the raw vendor service, or null if the lookup throws; callers pair it with the
     * handles that init bound for the same device kind.
     */
    public static Object getClipboardManager(Context context) {
        Object clipboardManager = null;
        try {
            if (ComposerUtil.isSemDevice()) {
                clipboardManager = context.getSystemService("semclipboard");
            } else {
                clipboardManager = context.getSystemService("clipboardEx");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return clipboardManager;
    }

    public static ClipData getPrimaryClip(Context context) {
        ClipData clipData = null;

        // The vendor path is used only when init enabled it and this package holds the
        // save-service permission; otherwise the platform clipboard is read directly.
        int result = context.getApplicationContext().getPackageManager().checkPermission("com.samsung.clipboardsaveservice.CLIPBOARDSAVESERVICE_PERMISSION", context.getPackageName());
        if (isClipboardManagerEnabled() && result == PackageManager.PERMISSION_GRANTED) {
            try {
                Object clipboardManager = getClipboardManager(context);
                if (clipboardManager != null) {
                    Object secClipData = null;
                    // The argument shape follows the getData handle bound in init: the format id
                    // alone from M on, and a Context followed by the format id before M.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        secClipData = CLIPBOARD_MANAGER_GET_DATA.invoke(clipboardManager, FORMAT_ALL_ID);
                    } else {
                        secClipData = CLIPBOARD_MANAGER_GET_DATA.invoke(clipboardManager, context, FORMAT_ALL_ID);
                    }

                    if (secClipData == null) {
                        Log.d(TAG, "getPrimaryClip - secClipData is null");
                        return clipData;
                    }

                    clipData = getClipData(secClipData);
                }
            } catch (Exception e) {
                Log.e(TAG, "getPrimaryClip - " + e);
            }
        } else {
            ClipboardManager mgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipData = mgr.getPrimaryClip();
        }

        return clipData;
    }

    public static void setClip(Context context, String text, String htmlPath) {
        // Same gate as getPrimaryClip. On the vendor path the clip is handed over by a broadcast
        // carrying only htmlPath, so text is unused there.
        int result = context.getApplicationContext().getPackageManager().checkPermission("com.samsung.clipboardsaveservice.CLIPBOARDSAVESERVICE_PERMISSION", context.getPackageName());
        if (isClipboardManagerEnabled() && result == PackageManager.PERMISSION_GRANTED) {
            if (ComposerUtil.isSemDevice()) {
                Intent intent = new Intent("com.samsung.android.content.clipboard.action.ADD_CLIP");
                intent.addFlags(32);
                intent.putExtra("type", 4);
                intent.putExtra("path", htmlPath);
                context.sendBroadcast(intent);
            } else {
                Intent intent2 = new Intent("com.samsung.clipboardsaveservice.CLIPBOARD_COPY_HTML_RECEIVER");
                intent2.addFlags(32);
                intent2.putExtra("htmlPath", htmlPath);
                context.sendBroadcast(intent2);
            }
        } else {
            // The enterprise restriction policy is queried reflectively, and only an explicit
            // false result stops the copy; a missing policy class or any reflection error falls
            // through to setting the platform clip.
            try {
                Class<?> enterpriseDeviceManager = Class.forName("android.sec.enterprise.EnterpriseDeviceManager");
                Method getInstanceMethod = enterpriseDeviceManager.getMethod("getInstance");
                Object instance = getInstanceMethod.invoke(null);
                Method getRestrictionPolicyMethodMethod = enterpriseDeviceManager.getMethod("getRestrictionPolicy");
                Object restrictionPolicy = getRestrictionPolicyMethodMethod.invoke(instance);
                Class<?> restrictionPolicxyClass = Class.forName("android.sec.enterprise.RestrictionPolicy");
                Method isClipboardAllowedMethod = restrictionPolicxyClass.getMethod("isClipboardAllowed", boolean.class);
                boolean isEnabled = (boolean) isClipboardAllowedMethod.invoke(restrictionPolicy, true);

                if (!isEnabled) {
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "setClip - " + e);
            }

            ClipboardManager mgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // htmlPath is passed as the HTML text of the clip, with text as its plain form.
            ClipData clipData = ClipData.newHtmlText(null, text, htmlPath);
            mgr.setPrimaryClip(clipData);
        }
    }

    /**
     * Converts a vendor clip object into a platform ClipData. Before M without SDL it dispatches
     * on the clip's class name and rebinds the shared GET_DATA each time; otherwise it calls the
     * getClipData handle bound in init. A legacy clip whose class matches none of the four names
     * yields null.
     */
    public static ClipData getClipData(Object secClipData) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        ClipData clipData = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isClipboardSdlNewAPIs()) {
            Class<?> secClipDataClass = secClipData.getClass();

            if (secClipDataClass.getName().equalsIgnoreCase(CLIPBOARD_DATA_HTML)) {
                GET_DATA = secClipDataClass.getMethod("GetHTMLFragment");
                CharSequence charSequence = (CharSequence) GET_DATA.invoke(secClipData);
                // The HTML fragment is used both as the plain text and as the HTML of the result.
                clipData = ClipData.newHtmlText(null, charSequence, charSequence.toString());
            } else if (secClipDataClass.getName().equalsIgnoreCase(CLIPBOARD_DATA_TEXT)) {
                GET_DATA = secClipDataClass.getMethod("GetText");
                CharSequence charSequence = (CharSequence) GET_DATA.invoke(secClipData);
                clipData = ClipData.newPlainText(null, charSequence);
            } else if (secClipDataClass.getName().equalsIgnoreCase(CLIPBOARD_DATA_BITMAP)) {
                GET_DATA = secClipDataClass.getMethod("GetBitmapPath");
                Object bitmapPath = GET_DATA.invoke(secClipData);
                Uri uri = Uri.parse("file://" + bitmapPath.toString());
                clipData = ClipData.newRawUri(null, uri);
            } else if (secClipDataClass.getName().equalsIgnoreCase(CLIPBOARD_DATA_BITMAP_URI)) {
                GET_DATA = secClipDataClass.getMethod("GetUri");
                Uri uri = (Uri) GET_DATA.invoke(secClipData);
                clipData = ClipData.newRawUri(null, uri);
            }
        } else {
            clipData = (ClipData) GET_DATA.invoke(secClipData);
        }
        return clipData;
    }

    /**
     * On sem the bound handle is getLatestClip, so any non-null clip of that type counts as data;
     * elsewhere the service's boolean hasData result is returned. It does not check
     * isClipboardManagerEnabled, and a null manager or any exception yields false.
     */
    public static boolean hasData(Context context, int type) {
        Log.d(TAG, "hasData");
        try {
            Object clipboardManager = getClipboardManager(context);
            if (clipboardManager != null) {
                if (ComposerUtil.isSemDevice()) {
                    Object result = CLIPBOARD_HAS_DATA_METHOD.invoke(clipboardManager, type);
                    if (result == null) {
                        return false;
                    }
                    return true;
                }
                return (boolean) CLIPBOARD_HAS_DATA_METHOD.invoke(clipboardManager, type);
            }
        } catch (Exception e) {
            Log.e(TAG, "boolean - " + e);
        }
        return false;
    }

    /**
     * Returns 0 when the wrapper is disabled, when the service is absent, or when the reflective
     * call throws.
     */
    public static int getDataListSize(Context context) {
        if (!isClipboardManagerEnabled()) {
            return 0;
        }

        Log.d(TAG, "getDataListSize");
        try {
            Object clipboardManager = getClipboardManager(context);
            if (clipboardManager != null) {
                return (int) CLIPBOARD_GET_DATA_LIST_SIZE_METHOD.invoke(clipboardManager);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDataListSize - " + e);
        }

        return 0;
    }

    /**
     * Builds a dynamic proxy implementing the listener type bound in init and routes each callback
     * to handler; init must have bound that type first. On the legacy path before M it returns
     * null instead.
     */
    public static Object getPasteListener(InvocationHandler handler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isClipboardSdlNewAPIs()) {
            return null;
        }
        return Proxy.newProxyInstance(CLIPBOARD_EVENT_LISTENER_CLASS.getClassLoader(),
                new Class[]{CLIPBOARD_EVENT_LISTENER_CLASS}, handler);
    }

    /**
     * Typed sem overload that calls filterClip directly, without reflection or the enabled check;
     * on other devices it registers nothing and returns false.
     */
    public static boolean registerClipboard(Context context, int type, SemClipboardManager.OnPasteListener listener) {
        if (ComposerUtil.isSemDevice()) {
            SemClipboardManager manager = (SemClipboardManager) context.getSystemService("semclipboard");
            manager.filterClip(type, listener);
            return true;
        } else {
            Log.e(TAG, "unsupported sem apis");
            return false;
        }
    }

    /**
     * Returns true whenever no exception occurs, including when the service lookup yields null.
     */
    public static boolean registerClipboard(Context context, Object pasteListener) {
        if (!isClipboardManagerEnabled()) {
            return false;
        }

        Log.d(TAG, "registerClipboard");
        try {
            Object clipboardManager = getClipboardManager(context);
            if (clipboardManager != null) {
                // On paths other than sem and SDL, any previous filter is cleared before the new
                // listener is set.
                if (!ComposerUtil.isSemDevice() && !isClipboardSdlNewAPIs()) {
                    CLIPBOARD_CLEAR_LISTENER_METHOD.invoke(clipboardManager);
                }
                CLIPBOARD_SET_LISTENER_METHOD.invoke(clipboardManager, FORMAT_ALL_ID, pasteListener);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "registerClipboard - " + e);
            return false;
        }
    }

    /**
     * Registers the view's own hidden paste listener for text clips, read through the TextView
     * field bound in init.
     */
    public static void registerClipboard(TextView view) {
        if (!isClipboardManagerEnabled()) {
            return;
        }

        Log.d(TAG, "registerClipboard - " + view);
        try {
            Object clipboardManager = getClipboardManager(view.getContext());
            if (clipboardManager != null) {
                if (!ComposerUtil.isSemDevice() && !isClipboardSdlNewAPIs()) {
                    CLIPBOARD_CLEAR_LISTENER_METHOD.invoke(clipboardManager);
                }
                CLIPBOARD_SET_LISTENER_METHOD.invoke(clipboardManager, FORMAT_TEXT_ID, PASTE_EVENT_LISTENER_FIELD.get(view));
            }
        } catch (Exception e) {
            Log.e(TAG, "registerClipboard - " + e);
        }
    }

    /**
     * Opens the vendor clipboard UI for text clips with the given paste listener, such as one from
     * getPasteListener; a true result means no exception occurred, not that a dialog appeared.
     */
    public static boolean showClipboard(Context context, Object paste) {
        if (!isClipboardManagerEnabled()) {
            return false;
        }

        Log.d(TAG, "showClipboard");
        try {
            Object clipboardManager = getClipboardManager(context);
            if (clipboardManager != null) {
                if (ComposerUtil.isSemDevice()) {
                    CLIPBOARD_SHOW_DIALOG_METHOD.invoke(clipboardManager);
                } else {
                    // The SDL and M show methods take a format and the paste listener, the legacy
                    // method takes a Context before them; the sem showDialog takes none.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isClipboardSdlNewAPIs()) {
                        CLIPBOARD_SHOW_DIALOG_METHOD.invoke(clipboardManager, context, FORMAT_TEXT_ID, paste);
                    } else {
                        CLIPBOARD_SHOW_DIALOG_METHOD.invoke(clipboardManager, FORMAT_TEXT_ID, paste);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "showClipboard - " + e);
            return false;
        }
    }

    /**
     * Typed sem variant that skips showDialog while the dialog is already showing; on other
     * devices it shows nothing yet still returns true.
     */
    public static boolean showClipboard(Context context) {
        if (!isClipboardManagerEnabled()) {
            return false;
        }
        try {
            if (ComposerUtil.isSemDevice()) {
                SemClipboardManager manager = (SemClipboardManager) context.getSystemService("semclipboard");
                if (manager != null) {
                    if (!manager.isShowing()) {
                        manager.showDialog();
                    }
                }
            } else {
                Log.e(TAG, "unsupported sem apis");
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "showClipboard - " + e);
            return false;
        }
    }

    /**
     * Same as the Context overload, but it passes the view's own paste listener read from the
     * hidden field.
     */
    public static boolean showClipboard(TextView view) {
        if (!isClipboardManagerEnabled()) {
            return false;
        }

        Log.d(TAG, "showClipboard - " + view);
        try {
            Object clipboardManager = getClipboardManager(view.getContext());
            if (clipboardManager != null) {
                if (ComposerUtil.isSemDevice()) {
                    CLIPBOARD_SHOW_DIALOG_METHOD.invoke(clipboardManager);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isClipboardSdlNewAPIs()) {
                        CLIPBOARD_SHOW_DIALOG_METHOD.invoke(clipboardManager, view.getContext(), FORMAT_TEXT_ID, PASTE_EVENT_LISTENER_FIELD.get(view));
                    } else {
                        CLIPBOARD_SHOW_DIALOG_METHOD.invoke(clipboardManager, FORMAT_TEXT_ID, PASTE_EVENT_LISTENER_FIELD.get(view));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "showClipboard - " + e);
            return false;
        }
    }

    /**
     * Removes the listener set by registerClipboard. On sem the clear handle is filterClip, so
     * format 0 and a null listener are passed; on the other paths the clear method takes no
     * arguments.
     */
    public static void unregisterClipboard(Context context) {
        if (!isClipboardManagerEnabled()) {
            return;
        }

        Log.d(TAG, "unregisterClipboard");
        try {
            Object clipboardManager = getClipboardManager(context);
            if (clipboardManager != null) {
                if (ComposerUtil.isSemDevice()) {
                    CLIPBOARD_CLEAR_LISTENER_METHOD.invoke(clipboardManager, 0, null);
                } else {
                    CLIPBOARD_CLEAR_LISTENER_METHOD.invoke(clipboardManager);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unregisterClipboard - " + e);
        }
    }
}
