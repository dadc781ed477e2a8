/*
 * Gathers the app's static device and environment helpers: screen size and orientation locking,
 * font copying and font path lookup, network and storage state, vendor mode checks and a few
 * stored preferences. init should run first, because it caches the screen size and stores the
 * context that updatePenSelection reads, then sets the readiness flag that isReady reports.
 * Several answers are cached in static fields and shared between methods: the landscape default,
 * the pen-selection flag, the private storage path and the sd and usb paths. Each cache is filled
 * lazily or by an explicit refresh call. copyMonotypeFonts writes font files into the app's data
 * directory, and loadFontPaths prefers those copies over the system fonts, so copying should come
 * first.
 */
package lanrelia.a.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersonaManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.samsung.android.compat.FeatureNames;
import com.samsung.android.compat.PlatformFacade;
import com.samsung.android.compat.PrivateModeCompat;
import com.samsung.android.compat.StorageVolumeCompat;
import com.samsung.android.spen.libwrapper.DesktopModeManagerWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;
import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.misc.SecureFolderCompat;
import com.samsung.android.compat.misc.StorageVolumeUtil;
import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.spdfnote.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import lanrelia.a.log.Logger;
import lanrelia.control.MainApp;
import lanrelia.control.core.common.SpenHelper;

/**
 * Lint warnings about newer platform APIs are silenced for the whole class, so the SDK_INT checks
 * in isShortcutSupported and getColorCompat are the only runtime guards shown here.
 */
@SuppressLint("NewApi")
public final class Common {
	
	/** The Constant TAG. */
	private static final String TAG = "Common";
	
	/** Default screen height in pixels. */
	public static int screenHeight;
	
	/** Default screen width in pixels. */
	public static int screenWidth;
	
	/** The application context*/
	private static Context appContext;
	
	/** The Constant compressFormat. */
	public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	
	/** The Constant sdkVersion. */
	private static final int sdkVersion = Build.VERSION.SDK_INT;
	
	/** The Constant writeOnPdfDir. */
	private static final String writeOnPdfDir = File.separator + "Write on PDF";
    
	/** The Constant googleDriveDir. */
	private static final String googleDriveDir = File.separator + "Google Drive";
	
	/** Declaration for mIsInitialized. */
	private static boolean mIsInitialized = false;
	
	/** Declaration for mIsFlagH. */
	private static boolean mIsFlagH = false;
	
	/**
	 * Check whether the default orientation is landscape.
	 *
	 * @see Common#isLandscapeDefault(Context)
	 * @see Common#initLandscapeDefault(Context)
	 */
	private static Boolean sIsLandscapeDefault = null;
	
	/**
	 * Cached result of PrivateModeCompat.getPrivateStoragePath(Context).
	 */
	private static String sCachedId = null;
	
	/** The s is pen selection enabled. */
	private static Boolean sIsPenSelectionEnabled = null;
	
	/** The s is backup enabled. */
	private static Boolean mIsBackUpEnabled = null;
	
	/** The IsEnabled flag */
	private static boolean isRevokeSupported = false;
	
	/** Lock for the pen selection state. */
	private static final Object sPenLock = new Object();
	/** Lock obj. */
	private static final Object sLandscapeLock = new Object();
	
	/** Holds SD card path */
	private static String sdCardPath = null;
	
	/** Holds USB storage path */
	private static String usbPath = null;
	
	/**
	 * Initialize.
	 *
	 * @param context the context
	 */
	public static final void init(Context context) {
		// Caches the default display size, whose width and height follow the rotation at the
		// moment init runs.
		Point p = Common.getScreenSize(context);
		screenHeight = p.y;
		screenWidth = p.x;
		// Must be assigned before updatePenSelection, which reads appContext's package manager; in
		// the reverse order the null context would throw, the exception would be swallowed, and
		// the pen flag would stay false.
		appContext = context;
		updatePenSelection();
		synchronized (Common.class) {
			// Written under the Common.class monitor, the same one the synchronized isInitialized
			// uses, so a reader on another thread sees the flag only after the fields above are
			// set.
			mIsInitialized = true;
		}
	}
	
	/**
	 * Get Default Screen Size.
	 *
	 * @param context Context to get Screen Size
	 * @return A value of Default Screen Size
	 * @see Common#init(Context context)
	 */
	public static final Point getScreenSize(Context context) {
		// getSize reports the area available to the app, which can leave out system decorations,
		// unlike getRealSize in initLandscapeDefault.
		WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowmanager.getDefaultDisplay();
        Point p = new Point();
		d.getSize(p);
		Logger.logVerbose(TAG, "getScreenSize %d %d", p.x, p.y);
		return p;
	}
	
	/**
	 * Check if current screen big enough
	 *
	 * @return true, if is large
	 */
	public static final boolean isXLargeScreen() {
		Resources res = MainApp.getInstance().getResources();
		// Masks screenLayout down to its size bits and compares them with the xlarge bucket; every
		// smaller bucket, including undefined, yields false.
		if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            return true;
		else if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            return true;
		else
			return false;
	}
	
	/**
	 * Check if the device have Hard key menu button
	 *
	 * @return the boolean
	 */
	public static boolean hasPermanentMenu(Context context) {
		// A null context yields false rather than a crash.
		if (context == null)
			return false;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		return configuration.hasPermanentMenuKey();
	}
	
	/**
	 * Releases the requested orientation of the given activity.
	 *
	 * @param context Activity context
	 */
	public static void unlockOrientation(Context context) {
		// The cast throws ClassCastException for a non-Activity context such as the application
		// context; unspecified hands the choice back to the system and undoes rotateToDefault.
		Activity activity = (Activity)context;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	/**
	 * Locks the orientation of an Activity to its current rotation,
	 * relative to the default orientation of the device.
	 *
	 * @param context the context
	 * @return the current display rotation
	 */
	public static int rotateToDefault(Context context) {
		
		Activity activity = (Activity)context;
	       
        int rotation = activity.getRequestedOrientation();
		
        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		Display dm = windowManager.getDefaultDisplay();
		// The display rotation is relative to the device's natural orientation, so turning it into
		// a fixed orientation needs isLandscapeDefault; this value drives the switch and is also
		// what the method returns.
		rotation = dm.getRotation();
		int rotationToSet = 0;
        
        boolean isLandscape = Common.isLandscapeDefault(context);
        if (isLandscape) {
	        switch (rotation) {
	        	case Surface.ROTATION_0: {
	        		// Example: on a device whose natural orientation is landscape, ROTATION_90
	        		// locks to reverse portrait and the default branch covers ROTATION_270 as
	        		// portrait.
	        		rotationToSet = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        		break;
	        	}
	        	case Surface.ROTATION_90: {
	        		rotationToSet = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	        		break;
	        	}
	        	case Surface.ROTATION_180: {
	        		rotationToSet = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	        		break;
	        	}
	        	default: {
	        		rotationToSet = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        		break;
	        	}
	        }	        
        } else {
        	 switch (rotation) {
	        	// On a portrait-natural device, ROTATION_90 becomes landscape and ROTATION_270,
	        	// through the default branch, becomes reverse landscape.
	        	case Surface.ROTATION_0: {
	        		rotationToSet = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        		break;
	        	}
	        	case Surface.ROTATION_90: {
	        		rotationToSet = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        		break;
	        	}
	        	case Surface.ROTATION_180: {
	        		rotationToSet = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	        		break;
	        	}
	        	default: {
	        		rotationToSet = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	        		break;
	        	}
	        }
        }
        
        // Keeps the activity in its current orientation until unlockOrientation resets it; callers
        // receive the Surface rotation constant, not the ActivityInfo value set here.
        activity.setRequestedOrientation(rotationToSet);
        
        return rotation;
	}
	
	/**
     * Check if a target packageis installed.
     *
     * @param context the context
     * @param packageName the package name
     * @return true, if the package is installed
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
    	boolean isInstalled = false;
	    try
	    {
	        PackageManager pm = context.getPackageManager();
	        if (pm != null)
	        {
	            // Throws NameNotFoundException when the package is absent, which skips the
	            // assignment below; a SecurityException or any other exception is also caught and
	            // leaves the result false.
	            pm.getApplicationInfo(packageName, 0);
	        }
	        isInstalled = true;
	    } catch (NameNotFoundException nameException) {
	    	// package doesn't exist.
	    } catch (Exception e) {
			// sec exception.
	    }

	    return isInstalled;
    }
    
    /**
     * Is Shortcut supported object.
     *
     * @param activity Instance of activity.
     * @return true if supported.
     */
    public static boolean isShortcutSupported(Activity activity) {
    	boolean isSupported = false;
    	// From Android O the pin-shortcut API answers directly, and a null ShortcutManager counts
    	// as unsupported.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
			if (shortcutManager != null) {
				isSupported = shortcutManager.isRequestPinShortcutSupported();
			}
		} else {
    		// On older releases, support is inferred from whether any receiver handles the legacy
    		// install-shortcut broadcast; an empty list means unsupported.
    		List<ResolveInfo> receivers = activity.getPackageManager().queryBroadcastReceivers(
					new Intent("com.android.launcher.action.INSTALL_SHORTCUT"),PackageManager.GET_INTENT_FILTERS);
    		if(!receivers.isEmpty()){
    			isSupported = true;
			}
		}
    	return isSupported;
    }
    
    /**
     * Load font paths.
     *
     * @param context the context
     * @param fontPaths the font paths
     */
    public static void loadFontPaths(Context context, HashMap<String, String> fontPaths) {		
		// If the lookup fails, dataDir stays empty and the private candidates are looked for under
		// /fonts at the filesystem root instead.
		String dataDir = "";
		try {
			dataDir = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
		} catch (NameNotFoundException e) {
			// Intended fall through.
		}
    	
		// Keys are display names from resources, except the last, which is a fixed name; each
		// value prefers the copy in the private fonts folder, and put replaces any earlier entry
		// with the same key.
		putFontPath(fontPaths, context.getResources().getString(R.string.string_apple_mint), dataDir, "Applemint.ttf");
		putFontPath(fontPaths, context.getResources().getString(R.string.string_cool_jazz), dataDir, "Cooljazz.ttf");
		putFontPath(fontPaths, context.getResources().getString(R.string.string_rosemary), dataDir, "Rosemary.ttf");
		putFontPath(fontPaths, context.getResources().getString(R.string.string_choco_cooky), dataDir, "Chococooky.ttf");
		putFontPath(fontPaths, "Samsung Sans", dataDir, "SamsungSans-Regular.ttf");
	}


	/**
	 * Copy Monotype fonts.
	 * @param context Context
	 */
	public static void copyMonotypeFonts(Context context) {
		// Each package is handled on its own: a missing package is logged and, for the last one,
		// earlier copies are deleted, without stopping the others.
		copyFontsFromPackage(context, "com.monotype.android.font.applemint");
		copyFontsFromPackage(context, "com.monotype.android.font.cooljazz");
		copyFontsFromPackage(context, "com.monotype.android.font.rosemary");
		copyFontsFromPackage(context, "com.monotype.android.font.chococooky");
		copyFontsFromPackage(context, "com.monotype.android.font.samsungsans");
	}

	/**
	 * Copy monotype fonts.
	 *
	 * @param context the context
	 * @param sourcePackage the source package
	 */
	private static void copyFontsFromPackage(Context context, String sourcePackage) {
		PackageManager packageManager = context.getPackageManager();
		AssetManager appAssets = null;
		String dataDir = "";
		try {
			dataDir = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
		} catch (NameNotFoundException e) {
			// Intended fallthrough.
		}
		
		try {
			// Reads the assets of another installed package through its resources;
			// NameNotFoundException, when it is not installed, leaves appAssets null.
			Resources appResources = packageManager.getResourcesForApplication(sourcePackage);
			appAssets = appResources.getAssets();
		} catch (NameNotFoundException e) {
			// Intended fallthrough.
		}
	    
		if(appAssets == null) {
			 Log.d(TAG, "The font does not exist : " + sourcePackage);
			 // When the sans package is gone, both previously copied sans files are deleted, so
			 // loadFontPaths falls back to the system path; copies from the other packages are
			 // left in place.
			 if(sourcePackage.equals("com.monotype.android.font.samsungsans")) {
				 File file = new File(dataDir + File.separator + "fonts" + File.separator + "SamsungSans-Regular.ttf");
				 file.delete();
				 file = new File(dataDir + File.separator + "fonts" + File.separator + "SamsungsansMedium.ttf");
				 file.delete();
			 }
		} else {
			 try {
				 // An empty fonts folder copies nothing and creates no directory.
				 String[] assets = appAssets.list("fonts");
				 if(assets.length != 0) {
					 File file = new File(dataDir + File.separator + "fonts" + File.separator);
					 if (!file.exists()){
						 // mkdir creates only the last level, which relies on dataDir already
						 // existing.
						 file.mkdir();
					 }
					 for(int i=0; i<assets.length; i++) {
						 // A failure on one asset does not stop the rest, because copyAsset
						 // catches its own errors.
						 copyAsset(appAssets, "fonts" + File.separator, assets[i], dataDir + File.separator + "fonts" + File.separator);
					 }
				 }
			 }catch(IOException e){
				 // Only the list call in this block declares IOException.
				 Log.e(TAG, "Plugin copying failed");
			 } 
		}
	}

	/**
	 * Copy asset.
	 *
	 * @param assetManager the asset manager
	 * @param srcDir the src dir
	 * @param srcFile the src file
	 * @param targetDir the target dir
	 */
	private static void copyAsset(AssetManager assetManager, String srcDir, String srcFile, String targetDir) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		String targetFile = srcFile;
		
		try {
			// Renamed so that the copy carries the file name that loadFontPaths and the deletion
			// branch in copyFontsFromPackage look for.
			if(srcFile.equals("Samsungsans.ttf")) {
				targetFile = "SamsungSans-Regular.ttf";
			}
			inputStream = assetManager.open(srcDir + srcFile);
			// FileOutputStream creates the target or truncates an existing file of that name.
			outputStream = new FileOutputStream(targetDir + targetFile);
	        Log.d(TAG, "source: " + srcDir+srcFile);
	        Log.d(TAG, "target: " + targetDir+targetFile);
			byte[] buffer = new byte[1024];
			int read;
			
			// Copies in 1024-byte chunks until end of stream. On any exception after the target
			// was opened, the partial target file is deleted.
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} catch (Exception e) {
			Log.e(TAG, "Font copy failed: " + srcDir + srcFile);
			if (outputStream != null) {
				// A non-null outputStream means the target file was created, so only then is the
				// partial file removed; the delete runs before the stream is closed in finally.
				new File(targetDir + targetFile).delete();
			}
		} finally {
			try {
				// Runs on both success and failure, and close errors are ignored.
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
				// Intended fallthrough.
			}
		}
	}
	
	/**
	 * Put font path.
	 *
	 * @param fontPaths the font paths
	 * @param fontName the font name
	 * @param dataDir the data dir
	 * @param file the file
	 */
	private static void putFontPath(HashMap<String, String> fontPaths, String fontName, String dataDir, String file) {
		// Example: with dataDir /data/x and file Rosemary.ttf, an existing
		// /data/x/fonts/Rosemary.ttf is stored; otherwise /system/fonts/Rosemary.ttf is stored
		// without checking that it exists.
		if(new File(dataDir + File.separator + "fonts" + File.separator + file).exists()) {
			fontPaths.put(fontName, dataDir + File.separator + "fonts" + File.separator + file);
		} else {
			fontPaths.put(fontName, "/system/fonts/" + file);
		}
	}
    
    /**
     * It is a lazy function to determine whether a device's rotational state
     * is default landscape orientation or not.
     * @see Common#isLandscapeDefault(Context)
     * @param context Context used to get the default display
     */
    private static void initLandscapeDefault(Context context) {
    	
    	// getRealSize below includes the system bars, so the comparison reflects the full panel
    	// and not the app area.
    	WindowManager  windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display dm = windowManager.getDefaultDisplay();
		Point p = new Point();
				
		dm.getRealSize(p);
		
		int rotation = dm.getRotation();
		// Example: a real size of 2560x1600 at ROTATION_0 means landscape is natural; the same
		// size at ROTATION_90 means portrait is natural, so quarter turns invert the test, and a
		// square panel gives false at 0 or 180 and true at 90 or 270.
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180: {
			sIsLandscapeDefault = (p.x > p.y);
			Logger.logInfo(TAG, "initLandscapeDefault %s", sIsLandscapeDefault);
		}	break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:	{
			sIsLandscapeDefault = (p.x > p.y)? false: true;
			Logger.logInfo(TAG, "initLandscapeDefault %s", sIsLandscapeDefault);
		}	break;
		}
    }
    
    
    
    /**
     * Check whether the default orientation is landscape.
     * @return The boolean value 
     */
    public static boolean isLandscapeDefault(Context context) {
    	boolean isDefLand = false;
    	
    	// A null context returns false without touching the cache.
    	if (context != null) {
    		// Double-checked lazy initialization: the unlocked test skips the lock once the value
    		// is known, and the second test under sLandscapeLock keeps two threads from computing
    		// it twice.
    		if (sIsLandscapeDefault == null) {
    			synchronized (sLandscapeLock) {
    				if (sIsLandscapeDefault == null) {
    					initLandscapeDefault(context);
    				}
    			}
    		}
    		Logger.logInfo(TAG, "isLandscapeDefault %s", sIsLandscapeDefault);
    		// Unboxes the cached Boolean; it keeps its value until changeLandscapeDefault
    		// recomputes it.
    		isDefLand = sIsLandscapeDefault;
    	}
    	return isDefLand;
    }
    
    /*
     *  Recomputes the landscape default state.
     */
    public static void changeLandscapeDefault(Context context) {
    	Logger.logInfo(TAG, "changeLandScapeDefaultDex");
        // Recomputes unconditionally under the same lock as the lazy path, refreshing the cache
        // from the rotation and size at the moment of the call.
        synchronized (sLandscapeLock) {
        	initLandscapeDefault(context);
        }
    }
    
    /**
     * Check Spen feature supported or not.
     *
     * @return true, if is spen feature enabled
     */
    public static boolean isSpenFeatureEnabled() {
    	// A fresh Spen instance is created and queried for feature index 0 on every call; nothing
    	// is cached.
    	Spen spen = new Spen();
		return spen.isFeatureEnabled(0);
	}
    
    /**
     * Checks if is kNOX mode of the device or not.
     *
     * @param context Context
     * @return true, if is kNOX mode
     */
    public static boolean isKnoxMode(Context context) {
    	Bundle bundle = null;
    	// The vendor mode decides which persona API supplies the bundle; if neither mode applies,
    	// bundle stays null and the result is false.
    	if (VendorModeConfig.isOldDevice()) {
    		bundle = SemPersonaManager.getKnoxInfoForApp(context);
    	}
        else if (VendorModeConfig.isNewDevice()) {
            bundle = PersonaManager.getKnoxInfoForApp(context);
        } 
    	boolean knoxMode = false;
    	if (bundle != null) {
    		String ver = bundle.getString("version");
    		// A version 2.0 bundle carries the answer as the string "true" under isKnoxMode; any
    		// other version, including a missing one, decides by the sec_container_ package-name
    		// prefix.
    		if ("2.0".equals(ver)) {
    			if ("true".equals(bundle.getString("isKnoxMode"))) {
    				knoxMode = true;
    			}
    		} else {
    			knoxMode = context.getPackageName().startsWith("sec_container_");
    		}
   		}
    	
    	return knoxMode;
    }
    
    /**
     * Fetches the current app's version name and version code
     * and appends them on the generated string representation.
     * @param context Context to get package information
     * @return Version Name and Version Code of current package
     */
    public static final String getAppVersion(Context context, boolean flagH) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            // Intended fallthrough.
        }

    	// Example: versionName 3.1.0 and versionCode 310 give "3.1.0-310"; a failed lookup returns
    	// null, which callers must handle.
    	return packageInfo != null ? packageInfo.versionName + "-" + packageInfo.versionCode : null;
    }
    
    /**
     * Gets the color compat.
     *
     * @param colorID the color id
     * @return the color compat
     */
    @SuppressWarnings("deprecation")
	public static int getColorCompat(int colorID) {
    	// From Android M the two-argument overload is used with a null theme; earlier releases
    	// have only the deprecated one-argument form.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		return  MainApp.getInstance().getResources().getColor(colorID, null);
    	} else { 
    	    return MainApp.getInstance().getResources().getColor(colorID);
    	}
	}
    
    /**
     * Is the mobile data connected
     * @param context Context
     */
    public static boolean isMobileConnected(Context context) {
           // Only the active network counts, so this is false while Wi-Fi is the active network
           // even if a mobile link exists; a connection still being set up counts as connected.
           ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
                   Context.CONNECTIVITY_SERVICE);

           if (connManager != null) {
               NetworkInfo netInfo = connManager.getActiveNetworkInfo();
               if (netInfo != null) {
                   if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                       if (netInfo.isConnectedOrConnecting()) {
                           return true;
                       }
                   }
               }
           }
           return false;
    }
    
    /**
     * Is the WIFI data connected or not
     */
    public static boolean isWifiConnected(Context context) {
           // Mirrors isMobileConnected for the Wi-Fi type; unlike isWifiActive, it does not also
           // require isAvailable.
           ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
                   Context.CONNECTIVITY_SERVICE);

           if (connManager != null) {
               NetworkInfo netInfo = connManager.getActiveNetworkInfo();
               if (netInfo != null) {
                   if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                       if (netInfo.isConnectedOrConnecting()) {
                           return true;
                       }
                   }
               }
           }
           return false;
    }
    
    /**
     * Shares sCachedId with matchesVendorId, so whichever runs first fills it for both; a null
     * result leaves the cache empty, and the next call fetches again.
     */
    public static String fetchCachedId(Context context) {
    	String id = null;
    	if (sCachedId != null) {
    		id = sCachedId;
    	} else {
    		// NoClassDefFoundError and NoSuchMethodError are caught so that a missing compat class
    		// or method at runtime yields null instead of crashing.
    		try {
    			id = PrivateModeCompat.getPrivateStoragePath(context);;
    			sCachedId = id;
    		} catch (NoClassDefFoundError e) {
    			
    		} catch (NoSuchMethodError e) {
    			
    		} catch (Exception e) {
    			
    		}
    	}
    	
    	return id;
    }
    
    /**
     * Readiness means only that init has completed, read through the synchronized isInitialized.
     */
    public static boolean isReady(final Context context) {
		return isInitialized();
    }
    
    /**
     * Synchronized on Common.class, matching the block in init that writes the flag.
     */
    private synchronized static boolean isInitialized() {
		return mIsInitialized;
	}
    
    /**
     * Is id matched or not.
     *
     * @param context Context to get package information.
     * @param path The path to check.
     * @return true, if the path contains the cached id
     */
    public static boolean matchesVendorId(Context context, String path) {
		// A null path never matches.
		if (path == null)  {
			return false;
		}
		
		if (sCachedId == null) {
    		sCachedId = fetchId(context);
    	}
		
		if (sCachedId == null) {
			return false;
		}
		
		// Substring test: any path containing the private storage path, such as a file beneath it,
		// matches.
		return path.contains(sCachedId);
	}

    /**
     * Same lookup as fetchCachedId but without reading or writing the cache; every caught error
     * gives null.
     */
    private static String fetchId(Context context) {
		String privateModeVendorId = null;
		try {
			privateModeVendorId = PrivateModeCompat.getPrivateStoragePath(context);
		} catch (NoClassDefFoundError e) {
		} catch (NoSuchMethodError e) {
		} catch (Exception e) {
			
		}
		
		return privateModeVendorId;
	}
    
    /**
     * Is device managed or not.
     *
     * @param context Context to get package information.
     * @return true, if is managed
     */
    public static boolean isDeviceManaged(final Context context) {
		boolean isManaged = false;
		UserManager userManager = (UserManager) context.getApplicationContext().getSystemService(Context.USER_SERVICE);

		List<UserHandle> userList = userManager.getUserProfiles();
		// Device-owner admins are checked only when the profile list is missing, the caller is
		// user 0, or there is at most one profile; with several profiles and a non-zero user, the
		// method returns true without checking.
		if (userList == null || getUserId() == 0 || userList.size() <= 1) {
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getApplicationContext()
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			if (devicePolicyManager == null) {
				return false;
			}

			// Managed when any active admin's package is the device owner; a null admin list, or
			// no match, returns false.
			List<ComponentName> adminComps = devicePolicyManager.getActiveAdmins();
			if (adminComps != null) {
				for (ComponentName comp : adminComps) {
					if (devicePolicyManager.isDeviceOwnerApp(comp.getPackageName())) {
						isManaged = true;
						break;
					}
				}
			}
			if (!isManaged) {
				return false;
			}
		}
		return true;
	}
    
    /**
     * Checks if is secure folder.
     * @return true, if is secure folder
     */
    public static boolean isSecureFolder() {
		// Devices in neither vendor mode report false.
		boolean isSecureFolder = false;
		int userId = getUserId();

		if (VendorModeConfig.isOldDevice()) {
			isSecureFolder = SemPersonaManager.isSecureFolderId(userId);
		} else if (VendorModeConfig.isNewDevice()) {
			isSecureFolder = SecureFolderCompat.isSecureFolderId(userId);
		}
		return isSecureFolder;
	}
    /**
     * Android gives each user a block of 100000 uids, so the quotient is the user id: uid 1010123
     * gives user 10 and uid 10123 gives user 0.
     */
    private static int getUserId() {
        return android.os.Process.myUid() / 100000;
    }
    /**
     * Same double-checked pattern as isLandscapeDefault but under sPenLock; normally init has
     * already filled the flag.
     */
    public static boolean isPenSelectionEnabled() {
        boolean isLaunchCanvasDirectly = false;

        if (sIsPenSelectionEnabled == null) {
            synchronized (sPenLock) {
                if (sIsPenSelectionEnabled == null) {
                    updatePenSelection();
                }
            }
        }

        if (sIsPenSelectionEnabled != null) {
            Logger.logDebugDev(TAG, "isPenSelectionEnabled(), sIsPenSelectionEnabled != null ");
            isLaunchCanvasDirectly = sIsPenSelectionEnabled;
        } else {
            Logger.logDebugDev(TAG, "isPenSelectionEnabled(), sIsPenSelectionEnabled == null ");
        }
        return isLaunchCanvasDirectly;
    }
    /**
     * Sets false first, so any failure, including a null appContext before init, leaves a definite
     * false; only a reported level of 3 or more sets true.
     */
    private static void updatePenSelection() {
        try {
            sIsPenSelectionEnabled = false;

            int level = FeatureNames.getFeatureLevel(appContext.getPackageManager(),"com.sec.feature.spen_usp");
            if(level >= 3) {
                sIsPenSelectionEnabled = true;
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * Reads a system setting that defaults to 0 when absent; only exactly 1 counts.
     */
    public static boolean isSideSyncSource(final Context context) {
    	boolean sideSyncSource = false;
    	if (Settings.System.getInt(context.getContentResolver(), "sidesync_source_connect", 0) == 1) {
    		sideSyncSource = true;
    	}
    	return sideSyncSource;
    }
    
    /**
     * Checks if activity is set to RTL mode.
     *
     * @param context The application or activity context.
     * @return True, if text RTL is enabled, false if not.
     */
    public static boolean isRtlLayout(final Context context) {
		// The cast throws for a non-Activity context; this reads the decor view's resolved layout
		// direction rather than the configuration.
		return ((Activity) context).getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
    
    /**
     * Gets the extra key.
     *
     * @param extra Key of the extra.
     * @return The extra key.
     */
    public static final String getExtraKey(int extra) {
    	// Example: 3 gives "Extra3" and -1 gives "Extra-1".
    	final String EXTRA = "Extra";
    	return new StringBuilder(EXTRA).append(extra).toString();
    }
    
    public static boolean hasFlagH() {
    	return mIsFlagH;
    }

	/**
	 * Any positive value of the system setting counts, and an absent setting reads as 0, which
	 * gives false.
	 */
	public static boolean showButtonBackground(Context context) {
		return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) > 0;		
	}

	/**
	 * Only NoSuchMethodError falls through to the local checks, which return true when the device
	 * is not managed or runs in container mode; other errors propagate.
	 */
	public static boolean isDexOrKnox(Context context) {		 
		try {
		    return PlatformFacade.isReady(context);
		} catch (NoSuchMethodError e) {}
		return !Common.isDeviceManaged(context) || Common.isKnoxMode(context);
	}
	
	public static boolean isFallbackEnabled() {
		return isRevokeSupported;
	}
	
	/**
	 * Matches by substring on each system feature name and stops at the first hit; the entry with
	 * a null name, which carries the GL ES version, is skipped.
	 */
	public static boolean hasSdlFeature(final Context context) {
		boolean hasSdlFeature = false;
		PackageManager packageManager = context.getPackageManager();
		FeatureInfo[] systemAvailableFeatures = packageManager.getSystemAvailableFeatures();
		int length = systemAvailableFeatures.length;
		for (int i = 0; i < length; i++) {
			FeatureInfo feature = systemAvailableFeatures[i];
			if (feature.name != null && feature.name.contains("com.samsung.android.feature.sdl")) {
				hasSdlFeature = true;
				break;
			}
		}
		return hasSdlFeature;
	}
	
	/**
	 * True only when the vendor mode is supported and the SDK level is 22 or higher.
	 */
	public static boolean supportsMultiWindow() {
		if (VendorModeConfig.isSupported()) {
			if (sdkVersion > 21) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs a landscape natural orientation and exactly 2560 by 1600 from SpenHelper; a size
	 * reported as 1600 by 2560 does not match.
	 */
	public static boolean isWqxgaLandscape(Context context) {
		Point displaySize = SpenHelper.getFixedScreenSize(context, true);
		if (isLandscapeDefault(context) && displaySize.x == 2560 && displaySize.y == 1600) {
			return true;
		}
		return false;
	}
	
	public static final boolean hasSamsungExperience(Context context) {
        return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
    }
	  
	/**
	 * Returns 1 when the experience feature is present; otherwise 2 if any feature name contains
	 * the sdl marker, else 3, using the same scan as hasSdlFeature.
	 */
	public static int getFeatureMode(Context context) {
		boolean isSdlDevice = false;
        PackageManager packageManager = context.getPackageManager();
        if (!hasSamsungExperience(context)) {
		    FeatureInfo[] systemAvailableFeatures = packageManager.getSystemAvailableFeatures();
            int length = systemAvailableFeatures.length;
            for (int i = 0; i < length; i++) {
                FeatureInfo featureInfo = systemAvailableFeatures[i];
                if ((featureInfo.name != null) && featureInfo.name.contains("com.samsung.android.feature.sdl")) {
                    isSdlDevice = true;
                    break;
                }
            }
		    if (isSdlDevice) {
			    return 2;
		    }
		    return 3;
        }
        return 1;
    }

	/**
	 * Example: when mounted with external files dir E, the result is E/Write on PDF/Google Drive;
	 * otherwise it is the internal files dir followed by /Google Drive, and neither directory is
	 * created here.
	 */
	public static String getStorageRoot(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return context.getExternalFilesDir(null) + writeOnPdfDir + googleDriveDir;
		}
		return context.getFilesDir() + googleDriveDir;
	}
    
	/**
	 * Mode 0 is MODE_PRIVATE; the result is "My device" until setSelectedSpinnerItem stores a
	 * value.
	 */
	public static String getSelectedSpinnerItem(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref_settings", 0);
		return pref.getString("current_spinner_item", "My device");
	}
	
	/**
	 * apply writes to disk in the background, but getSelectedSpinnerItem sees the new value at
	 * once through the shared in-memory preferences.
	 */
	public static void setSelectedSpinnerItem(Context context, String item) {
		SharedPreferences pref = context.getSharedPreferences("pref_settings", 0);
		SharedPreferences.Editor editor = pref.edit();
    	editor.putString("current_spinner_item", item);
    	editor.apply();
	}
	
	/**
	 * Never returns any part of the input: null stays null and every other value becomes three
	 * dots.
	 */
	public static String maskText(String text) {
		if (text == null) return null;
		return "...";
	}
	
	/**
	 * Gets the external storage path.
	 * @return the absolute path, or null if the external storage is not mounted
	 */
	public static String getExternalStoragePath() {
		// Only MEDIA_MOUNTED passes, so a read-only mount also returns null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File outFile = Environment.getExternalStorageDirectory();
			String absPath = outFile.getAbsolutePath();
			return absPath;
		}
		return null;
	}
	
	/**
	 * Method is to get the storage path for SDcard and USB
	 */
	@SuppressWarnings("rawtypes")
    public static void loadStorageVolumes(final Context context) {
		// Collects the paths of removable, mounted volumes under the keys sd or usb; if several
		// volumes share a subsystem, the last one in the list wins.
		ArrayMap storageVolumes = new ArrayMap();
        // Old-device mode uses the platform volume list, new-device mode a vendor utility, and
        // otherwise a checked reflective getVolumeList; all three loops apply the same filter.
        if (VendorModeConfig.isOldDevice()) {
            List<StorageVolume> vols = ((StorageManager)context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes();
            for (int i = 0; i < vols.size(); i++) {
                StorageVolume vol = vols.get(i);
                if (vol != null && StorageVolumeCompat.isRemovable(vol) && StorageVolumeCompat.getVolumeState(vol).equals(Environment.MEDIA_MOUNTED)) {
                    if(StorageVolumeCompat.getVolumeSubSystem(vol).equals("sd")) {
                        storageVolumes.put("sd", StorageVolumeCompat.getVolumePath(vol));
                    } else if(StorageVolumeCompat.getVolumeSubSystem(vol).equals("usb")) {
                        storageVolumes.put("usb", StorageVolumeCompat.getVolumePath(vol));
                    }
                }
            }
        } else if (VendorModeConfig.isNewDevice()){
            List<StorageVolume> vols = StorageVolumeUtil.getVolumes((StorageManager)context.getSystemService(Context.STORAGE_SERVICE));
            for (int i = 0; i < vols.size(); i++) {
                StorageVolume vol = vols.get(i);
                if (vol != null && StorageVolumeCompat.isRemovable(vol) && StorageVolumeCompat.getVolumeState(vol).equals(Environment.MEDIA_MOUNTED)) {
                    if(StorageVolumeCompat.getVolumeSubSystem(vol).equals("sd")) {
                        storageVolumes.put("sd", StorageVolumeCompat.getVolumePath(vol));
                    } else if(StorageVolumeCompat.getVolumeSubSystem(vol).equals("usb")) {
                        storageVolumes.put("usb", StorageVolumeCompat.getVolumePath(vol));
                    }
                }
            }
        } else {
            // A missing class or method sets the map to null, which clears both paths below.
            if (!AvailabilityChecker.isClassAvailable("android.os.storage.StorageManager")) {
                storageVolumes = null;
            } else {
                StorageManager storageManager = ((StorageManager)context.getSystemService(Context.STORAGE_SERVICE));
                if (!AvailabilityChecker.isMethodAvailable("android.os.storage.StorageManager", "getVolumeList", new Class[]{StorageManager.class})) {
                    storageVolumes = null;
                } else {
                    List<StorageVolume> vols = com.samsung.android.compat.core.StorageVolumeCompat.getVolumeList(storageManager);
                    for (int i = 0; i < vols.size(); i++) {
                        StorageVolume vol = vols.get(i);
                        if (vol != null && StorageVolumeCompat.isRemovable(vol) && StorageVolumeCompat.getVolumeState(vol).equals(Environment.MEDIA_MOUNTED)) {
                            if(StorageVolumeCompat.getVolumeSubSystem(vol).equals("sd")) {
                                storageVolumes.put("sd", StorageVolumeCompat.getVolumePath(vol));
                            } else if(StorageVolumeCompat.getVolumeSubSystem(vol).equals("usb")) {
                                storageVolumes.put("usb", StorageVolumeCompat.getVolumePath(vol));
                            }
                        }
                    }
                }
            }
        }
		// Both paths are reset on every call: a null or empty map clears them, and a map with only
		// one key leaves the other path null, because ArrayMap.get returns null for a missing key.
		if(storageVolumes != null && storageVolumes.size() > 0){
			sdCardPath = (String) storageVolumes.get("sd");
			usbPath = (String) storageVolumes.get("usb");
		} else {
			sdCardPath = null;
			usbPath = null;
		}
	}
	
	/**
	 * Null until loadStorageVolumes finds a mounted sd volume; the value reflects the last scan,
	 * not the current mount state.
	 */
	public static String getSdCardPath() {
		return sdCardPath;
	}
	
	public static String getUsbPath() {
		return usbPath;
	}
	
	/**
	 * A device with no phone radio type counts as Wi-Fi only, unless connectivity still reports an
	 * available mobile network; errors there are printed and keep the Wi-Fi-only answer.
	 */
	public static boolean isWifiOnlyDevice(Context context) {
        boolean isWifiOnly = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
        if (isWifiOnly) {
            try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null && mobileInfo.isAvailable()) {
                    isWifiOnly = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return isWifiOnly;
	}
	/**
	 * Stricter than isWifiConnected: the active Wi-Fi network must also report itself available.
	 */
	public static boolean isWifiActive(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null) {	    
			if ((activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) &&
				(activeNetInfo.isAvailable()) &&
				(activeNetInfo.isConnectedOrConnecting())) {
				
				return true;
			}
		}
		return false;
	}
	/**
	 * When the key is absent it is stored as true and true is returned, so the default is fixed on
	 * first read and persists after that.
	 */
	public static boolean isWifiOnlyDownloads(Context context) {
		boolean result = true;
		SharedPreferences prefs = context.getSharedPreferences("pref_settings",
				0);
		if (prefs.contains("settings_manage_files_over_wifi_only")) {
			result = prefs.getBoolean("settings_manage_files_over_wifi_only", false);
		} else {
			SharedPreferences.Editor lastOpenedFileName = prefs.edit();
			lastOpenedFileName.putBoolean("settings_manage_files_over_wifi_only", true);
			lastOpenedFileName.apply();
		}
		return result;
	}
	/**
	 * Unlike the Wi-Fi and mobile checks, a connection still being set up does not count here; no
	 * active network gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return networkInfo == null ? false : networkInfo.isConnected();
	}
	
	/**
	 * Is Desktop mode Enabled
	 * @return true if desktop mode Enabled
	 */
	public static boolean isDesktopModeEnabled(Context context) {
        // A platform that cannot tell counts as desktop mode off.
        try {
            // A new wrapper is created on every call, and exception types other than
            // PlatformException propagate.
            return DesktopModeManagerWrapper.create(context).isDesktopMode();
        } catch (PlatformException e) {
            return false;
        }
	}
	

	/**
	 * Voice input is restricted when nothing on the device handles speech recognition.
	 */
	public static boolean isVoiceInputRestricted(Context context) {
		// With flags 0 the query is not limited to activities in the default category, so any
		// handler of the speech intent makes this false.
		return context.getPackageManager().queryIntentActivities(
				new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0).isEmpty();
	}
}
