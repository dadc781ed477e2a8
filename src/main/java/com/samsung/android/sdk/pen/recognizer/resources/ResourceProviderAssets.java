package com.samsung.android.sdk.pen.recognizer.resources;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.samsung.android.sdk.pen.recognizer.resources.interfaces.ResourceProviderInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * this class manages assets.
 *
 */
public class ResourceProviderAssets implements ResourceProviderInterface {

    private final String TAG = "ResProviderAssets";

    private final String HWRDB_ASSETS_ROOT_DIR = "hwrdb";
    private File mRootDir = new File(HWRDB_ASSETS_ROOT_DIR);
    private AssetManager mAssetManager = null;
    private ResourceProvider mResProvider = null;

    /**
     * constructor of ResourceProviderAssets.
     * @param context The context for application
     */
    public ResourceProviderAssets(Context context) {
        // The assets are taken from the application context, so the manager is not tied to the
        // lifetime of the caller's context.
        mAssetManager = context.getApplicationContext().getAssets();
        mResProvider = new ResourceProvider();
    }

    /**
     * set root directory.
     * @param path Resource directory path
     */
    @Override
    public void setRootDirectory(String path) {
        this.mRootDir = new File(path);
        Log.d(TAG, "setRootDirectory : root dir = " + path);
    }

    /**
     * gets supported languages in assets directory.
     * @return String[] The array of language
     */
    @Override
    public String[] getSupportedLanguages() {
        if (mAssetManager == null) {
            Log.e(TAG, "getSupportedLanguages : asset manager is null!");
            return new String[0];
        } else {
            return mResProvider.getSupportedLanguages(getHWRDBfilenames());
        }
    }

    /**
     * checks whether this ln is supported or not
     * @param ln Language name
     * @return true: supported, false: not supported
     */
    @Override
    public boolean isSupportedLanguage(String ln) {
        if (mAssetManager == null) {
            Log.e(TAG, "isSupportedLanguage : asset manager is null!");
            return false;
        } else {
            return mResProvider.isSupportedLanguage(ln, getHWRDBfilenames());
        }
    }

    /**
     * gets resource data.
     * @param ln Language name
     * @return byte[][] resource data
     */
    @Override
    public byte[][] getResourceData(String ln) {
        byte[][] ret = null;
        if (mAssetManager == null)
            Log.e(TAG, "getResourceData : asset manager is null!");
        else {
            InputStream pdb = null;
            InputStream stroke = null;

            try {
                byte[][] data;
                try {
                    // set primary language
                    String aln = mResProvider.getDefaultLocale(ln, getHWRDBfilenames());
                    // Only the last segment of the root path is used, relative to the assets root.
                    // For example, setRootDirectory("/data/x/hwrdb") with aln "en" opens
                    // "hwrdb/hwr_en.dat".
                    pdb = mAssetManager.open(getAssetDir() + "/hwr_" + aln + ".dat");

                    // set auxiliary language
                    String sln = mResProvider.getSecondaryLanguage(aln, getHWRDBfilenames());
                    if (sln != null) {
                        // The auxiliary stream is optional; when there is no secondary language,
                        // null is passed on as stroke.
                        stroke = mAssetManager.open(getAssetDir() + "/hwr_" + sln + ".dat");
                    }

                    data = mResProvider.getResourceData(pdb, stroke);
                } finally {
                    // Runs even when opening the second file or reading the data throws, so a
                    // stream that was already opened is still closed.
                    if (pdb != null)
                        pdb.close();
                    if (stroke != null)
                        stroke.close();
                }
                // only returned when both streams were closed successfully
                ret = data;

            } catch (IOException e) {
                Log.e(TAG, "getResourcesByBuffer : cannot open asset file : " + e.getMessage());
                e.printStackTrace();
            }
        }

        // Stays null when the manager is closed or when any open, read or close throws an
        // IOException.
        return ret;
    }

    /**
     * Gets supported default locale
     * @param ln Language name
     * @return String default locale
     */
    @Override
    public String getDefaultLocale(String ln) {
        if (mAssetManager == null) {
            Log.e(TAG, "getDefaultLocale : asset manager is null!");
            return "";
        } else {
            return mResProvider.getDefaultLocale(ln, getHWRDBfilenames());
        }
    }

    /**
     * release the reference to the shared application asset manager
     */
    @Override
    public void close() {
        if (mAssetManager == null) {
            Log.e(TAG, "close : asset manager is null!");
        } else {
            // After close, every public method takes its null branch and returns an empty array,
            // false, "" or null.
            mAssetManager = null;
        }
    }

    /**
     * scans root directory in assets and gets filenames in root directory.
     *
     */
    private String[] getHWRDBfilenames() {
        String[] list = null;

        if (mAssetManager == null) {
            Log.e(TAG, "[getHWRDBfilenames] mAssetManager is null!");
        } else {
            try {
                // An empty name, such as the one from new File("/"), falls back to the default
                // "hwrdb" directory.
                if (mRootDir != null && mRootDir.getName().length() > 0) {
                    list = mAssetManager.list(mRootDir.getName());
                } else {
                    list = mAssetManager.list(HWRDB_ASSETS_ROOT_DIR);
                }
            } catch (IOException e) {
                Log.e(TAG, "[getHWRDBfilenames] cannot get files from assets : " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Null when the manager is closed or the listing fails.
        return list;
    }

    private String getAssetDir() {
        String name = mRootDir.getName();
        return name.length() > 0 ? name : HWRDB_ASSETS_ROOT_DIR;
    }
}
