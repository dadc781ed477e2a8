package com.samsung.android.sdk.composer.document;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.composer.document.exception.SpenSDocInvalidPasswordException;
import com.samsung.android.sdk.composer.document.exception.SpenSDocUnsupportedFileException;
import com.samsung.android.sdk.composer.document.exception.SpenSDocUnsupportedVersionException;
import com.samsung.android.sdk.composer.document.textspan.SpenTextSpan;
import com.samsung.android.sdk.composer.document.util.EndTagUtil;
import com.samsung.android.sdk.composer.document.util.LockUtil;
import com.samsung.android.sdk.composer.document.util.LogUtil;
import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Static wrappers over native calls that read or change an .sdoc file or its cache without opening
 * it. Each native call reports failure through a sentinel return (0, -1, null or false) and leaves
 * the reason in SpenError.getError(). The wrappers turn that code into an exception.
 */
public class SpenSDocFile {
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes. That is well inside int range, so it can be passed as
     * cacheLimitSize to trimCache.
     */
    public static final int DEFAULT_CACHE_LIMIT_SIZE = 500 * 1024 * 1024; // 500MB

    private static final String TAG = "SpenSDocFile";

    /**
     * Gets the latest modified time of the SDoc file(.sdoc) with checking validity.
     *
     * @param filePath Full path of an SDoc file
     * @return Unix time, which is expressed as 64-bit value
     * @throws SpenSDocUnsupportedFileException if the sdoc file format is not matched.
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static long getModifiedTime(String filePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // Zero is the failure value, so a nonzero time is returned as is. This form always asks
        // for the validity check.
        long time = SDocFile_getModifiedTime(filePath, true);
        if (time == 0) {
            throwUncheckedException(SpenError.getError());
        }
        return time;
    }

    /**
     * Gets the latest modified time of the SDoc file(.sdoc)
     *
     * @param filePath Full path of an SDoc file
     * @param includeValidityCheck  Flag to check validity of the SDoc file
     * @return Unix time, which is expressed as 64-bit value
     * @throws SpenSDocUnsupportedFileException if the sdoc file format is not matched.
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static long getModifiedTime(String filePath, boolean includeValidityCheck) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // Same contract as the one-argument form. Passing false only skips the check; failure is
        // still signalled by 0.
        long time = SDocFile_getModifiedTime(filePath, includeValidityCheck);
        if (time == 0) {
            throwUncheckedException(SpenError.getError());
        }
        return time;
    }

    /**
     * Gets the created time of the SDoc file(.sdoc) with checking validity.
     *
     * @param filePath Full path of an SDoc file
     * @return Unix time, which is expressed as 64-bit value
     * @throws SpenSDocUnsupportedFileException if the sdoc file format is not matched.
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static long getCreatedTime(String filePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // Zero is the failure value. This form always asks for the validity check.
        long time = SDocFile_getCreatedTime(filePath, true);
        if (time == 0) {
            throwUncheckedException(SpenError.getError());
        }
        return time;
    }

    /**
     * Gets the created time of the SDoc file(.sdoc)
     *
     * @param filePath Full path of an SDoc file
     * @param includeValidityCheck  Flag to check validity of the SDoc file
     * @return Unix time, which is expressed as 64-bit value
     * @throws SpenSDocUnsupportedFileException if the sdoc file format is not matched.
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static long getCreatedTime(String filePath, boolean includeValidityCheck) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // Passing false only skips the check; failure is still signalled by 0.
        long time = SDocFile_getCreatedTime(filePath, includeValidityCheck);
        if (time == 0) {
            throwUncheckedException(SpenError.getError());
        }
        return time;
    }

    /**
     * Check validity of the SDoc file(.sdoc)
     *
     * @param filePath Full path of an SDoc file
     * @throws SpenSDocUnsupportedFileException if the sdoc file format is not matched.
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static void checkValidity(String filePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // A false result means the file failed the check, and the error code picks which exception
        // is thrown.
        if (!SDocFile_checkValidity(filePath)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Check the SDocFile is running trim cache
     *
     * @return if true, the SDocFile is running trim cache, in otherwise,
     * there is no running trim cache
     *
     */
    public static boolean isTrimmingCache() {
        return SDocFile_isTrimmingCache();
    }

    /**
     * Stops the running trim cache.
     *
     */
    public static void stopTrimCache() {
        // Failure goes straight to SpenError, not through throwUncheckedException, so the
        // file-specific checked exceptions never come from here.
        if (!SDocFile_stopTrimCache()) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }
    }

    /**
     * It can save and use device memory more efficiently when it is configured to trim the cache size.
     * This feature can be useful when you continuously or frequently open/close SDoc files
     *
     * @param context   application context
     * @param cacheLimitSize limit size of cache data.
     * @throws NullPointerException if context is null
     */
    public static void trimCache(Context context, int cacheLimitSize) {
        // A null exceptList is passed on to the native trim unchanged.
        trimCache(context, cacheLimitSize, null);
    }

    /**
     * It can save and use device memory more efficiently when it is configured to trim the cache size.
     * This feature can be useful when you continuously or frequently open/close SDoc files
     *
     * @param context   application context
     * @param cacheLimitSize limit size of cache data.
     * @param exceptList it will except list for not deleting cache data
     * @throws NullPointerException if context is null
     */
    public static void trimCache(Context context, int cacheLimitSize, ArrayList<String> exceptList) {
        // The cache root is the app's internal files directory. A null context fails here with
        // NullPointerException before any native work is done. Failure is reported through
        // SpenError directly, so the IO, version and type mapping of throwUncheckedException does
        // not apply.
        if (!SDocFile_trimCache(context.getFilesDir().getAbsolutePath(), cacheLimitSize, exceptList)) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }
    }

    /**
     * Locks and encrypts the SDoc file.
     * You can not open the sDoc file that was locked, trying to open a file causes an exception.
     * It can be solve by UnLock method
     *
     * @param sDocFilePath working file path for .sdoc file
     * @param password password for encrypting .sdoc file
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static void lock(String sDocFilePath, String password) throws SpenSDocUnsupportedFileException,
            SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "lock()");

        // Both arguments are checked before the file is touched.
        if (sDocFilePath == null || password == null) {
            throw new IllegalArgumentException("lock() - invalid argument");
        }

        File file = new File(sDocFilePath);
        if (!file.exists()) {
            throw new IOException("lock() - the file isn't exist.[" + LogUtil.logPath(sDocFilePath) + "]");
        }

        // The end tag is parsed first to learn the lock state before anything is written.
        EndTagUtil endTagUtil = new EndTagUtil(null);
        endTagUtil.parse(sDocFilePath, true);
        int documentType = endTagUtil.getDocumentType();

        // 0 : not locked, 1 : locked
        if (documentType != 0) {
            // A second lock is rejected before any write, so the file is left as it was.
            throw new IllegalStateException("lock() - the file[" + LogUtil.logPath(sDocFilePath) + "] is locked already.");
        }

        // The tag is marked locked and written first, and only then is the body encrypted. If
        // encrypt throws, the file stays marked locked; unlock still handles it, since it decrypts
        // only when the tag reports encryption.
        endTagUtil.setDocumentType(1);
        // The parsed times are set back so the tag written by update carries the same created and
        // modified times.
        endTagUtil.setCreatedTime(endTagUtil.getCreatedTime());
        endTagUtil.setModifiedTime(endTagUtil.getModifiedTime());
        endTagUtil.update(sDocFilePath);

        // start encrypt
        LockUtil.encrypt(sDocFilePath, password);
    }

    /**
     * Unlocks the SDoc file.
     * UnLock progress is needed to open a locked file.
     *
     * @param sDocFilePath working file path for .sdoc file
     * @param password  password which created when file was locked
     * @throws SpenSDocInvalidPasswordException if password is wrong
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static void unlock(String sDocFilePath, String password) throws SpenSDocInvalidPasswordException,
            SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "unlock()");

        // Only the path is checked. The password is handed to decrypt as given.
        if (sDocFilePath == null) {
            throw new IllegalArgumentException("lock() - invalid argument");
        }

        File file = new File(sDocFilePath);
        if (!file.exists()) {
            throw new IOException("unlock() - the file isn't exist.[" + LogUtil.logPath(sDocFilePath) + "]");
        }

        EndTagUtil endTagUtil = new EndTagUtil(null);
        endTagUtil.parse(sDocFilePath, true);
        int documentType = endTagUtil.getDocumentType();

        // 0 : not locked, 1 : locked
        if (documentType != 1) {
            throw new IllegalStateException("lock() - the file[" + LogUtil.logPath(sDocFilePath) + "] is not locked.");
        }

        // A file marked locked but not encrypted is unlocked without the password being used.
        if (endTagUtil.isEncrypted()) {
            LockUtil.decrypt(sDocFilePath, password);
        }

        // All tag changes are made in memory first, including resetting the start position against
        // the file. The single update call then writes them out.
        endTagUtil.removeEncryptionInfo();
        endTagUtil.setDocumentType(0);
        endTagUtil.setCreatedTime(endTagUtil.getCreatedTime());
        endTagUtil.setModifiedTime(endTagUtil.getModifiedTime());
        endTagUtil.resetStartPosition(sDocFilePath);
        endTagUtil.update(sDocFilePath);
    }

    /**
     * Checks the SDoc file has been already encrypted.
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return if true, the sDoc file is encrypted, otherwise, no encrypted state
     */
    public static boolean isEncrypted(String sDocFilePath) {
        // There is no error mapping here, so a native failure looks the same to the caller as
        // false.
        return SDocFile_isEncrypted(sDocFilePath);
    }

    /**
     * Checks the SDoc file has been already locked.
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return if true, the sDoc file is locked, otherwise, no locked state
     *
     */
    public static boolean isLocked(String sDocFilePath) {
        // There is no error mapping here, so a native failure looks the same to the caller as
        // false.
        return SDocFile_isLocked(sDocFilePath);
    }

    /**
     * It can check whether there is any unsaved data when you using the dataCachePath cache directory.
     *
     * @param context      application context
     * @param sDocPath working file path for .sdoc file
     * @return If true, it is unsaved data or bad data, otherwise, there is no unsaved data
     * @throws NullPointerException if context is null
     */
    public static boolean hasUnsavedData(Context context, String sDocPath) {
        // The cache root is the app's internal files directory. A null context throws
        // NullPointerException.
        return SDocFile_hasUnsavedData(context.getFilesDir().getAbsolutePath(), sDocPath);
    }

    /**
     * Gets the document type of the SDoc file(.sdoc).
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return type of the document.
     * @throws SpenSDocUnsupportedFileException if failed to open a file or in case the file is not .sdoc format
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static int getDocumentType(String sDocFilePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // -1 is reserved for failure; any other value is returned as the type.
        int docTyp = SDocFile_getDocumentType(sDocFilePath);

        if (docTyp == -1) {
            throwUncheckedException(SpenError.getError());
        }

        return docTyp;
    }

    /**
     * Gets the title of the SDoc file(.sdoc).
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return the title of the file
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static String getTitle(String sDocFilePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // The validity check is always on in this form.
        return getTitle(sDocFilePath, true);
    }

    /**
     * Gets the title of the SDoc file(.sdoc).
     *
     * @param sDocFilePath working file path for .sdoc file
     * @param includeValidityCheck  Flag to check validity of the SDoc file
     * @return the title of the file
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static String getTitle(String sDocFilePath, boolean includeValidityCheck) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // Only null is treated as failure.
        String title = SDocFile_getTitle(sDocFilePath, includeValidityCheck);

        if (title == null) {
            throwUncheckedException(SpenError.getError());
        }

        return title;
    }

    /**
     * Get the span of title of the SDoc file
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return the textSpan object array contains formatting information
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static ArrayList<SpenTextSpan> getTitleSpan(String sDocFilePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        return getTitleSpan(sDocFilePath, true);
    }

    /**
     * Get the span of title of the SDoc file
     *
     * @param sDocFilePath working file path for .sdoc file
     * @param includeValidityCheck  Flag to check validity of the SDoc file
     * @return the textSpan object array contains formatting information
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static ArrayList<SpenTextSpan> getTitleSpan(String sDocFilePath, boolean includeValidityCheck) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // Only null is treated as failure; an empty list is returned as is.
        ArrayList<SpenTextSpan> titleSpans = SDocFile_getTitleSpan(sDocFilePath, includeValidityCheck);

        if (titleSpans == null) {
            throwUncheckedException(SpenError.getError());
        }

        return titleSpans;
    }

    /**
     * Sets the ReminderData to the sdoc file.
     *
     * @param sDocFilePath working file path for .sdoc file
     * @param array array of the ReminderData object
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static void setReminderData(String sDocFilePath, ArrayList<SpenSDoc.ReminderData> array) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // A false result from the native write becomes an exception through the shared error
        // mapping.
        if (!SDocFile_setReminderData(sDocFilePath, array)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the ReminderData of the SDoc file(.sdoc).
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return array of the ReminderData object
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static ArrayList<SpenSDoc.ReminderData> getReminderData(String sDocFilePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // Only null is treated as failure; an empty list is returned as is.
        ArrayList<SpenSDoc.ReminderData> array = SDocFile_getReminderData(sDocFilePath);

        if (array == null) {
            throwUncheckedException(SpenError.getError());
        }

        return array;
    }

    /**
     * Sets the favorite flag to the sdoc file.
     *
     * @param sDocFilePath working file path for .sdoc file
     * @param favorite favorite flag
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static void setFavorite(String sDocFilePath, boolean favorite) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        if (!SDocFile_setFavorite(sDocFilePath, favorite)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the favorite flag of the SDoc file(.sdoc).
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return favorite flag on the file
     */
    public static boolean isFavorite(String sDocFilePath) {
        // There is no error mapping here, so a native failure looks the same to the caller as
        // false.
        return SDocFile_isFavorite(sDocFilePath);
    }

    /**
     * Gets the version of the SDoc file(.sdoc).
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return the version of the file
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static int getFormatVersion(String sDocFilePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // -1 is reserved for failure.
        int version = SDocFile_getFormatVersion(sDocFilePath);

        if (version == -1) {
            throwUncheckedException(SpenError.getError());
        }

        return version;
    }

    /**
     * Gets the uncompressed size of the SDoc file(.sdoc).
     *
     * @param sDocFilePath working file path for .sdoc file
     * @return the uncompressed size of the file
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws IOException if there are IO problems while accessing file
     */
    public static long getUncompressedSize(String sDocFilePath) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // -1 is reserved for failure.
        long size = SDocFile_getUncompressedSize(sDocFilePath);

        if (size == -1) {
            throwUncheckedException(SpenError.getError());
        }

        return size;
    }

    /**
     * Delete sdoc cache directory permanently.
     *
     * @param context application context
     * @param dataPath working file path for .sdoc file
     * @return true, if it is deleted successfully
     * @throws NullPointerException if context is null
     * @throws IOException if there are IO problems while deleting
     */
    public static boolean deleteCacheDirectory(Context context, String dataPath) throws IOException {
        // This form passes -1 as dataType. Only code 11 becomes IOException here; every other code
        // goes to SpenError, since this method does not use throwUncheckedException.
        boolean ret = SDocFile_deleteCacheDirectory(context.getFilesDir().getAbsolutePath(), dataPath, -1);
        if (!ret) {
            int err = SpenError.getError();
            switch(err) {
                case 11:
                    throw new IOException();
                default:
                    SpenError.ThrowUncheckedException(err);
                    break;
            }
        }
        return ret;
    }

    /**
     * Delete sdoc cache directory permanently.
     *
     * @param context application context
     * @param dataPath working file path for .sdoc file
     * @param dataType delete target cacheType
     * @return true, if it is deleted successfully
     * @throws NullPointerException if context is null
     * @throws IOException if there are IO problems while deleting
     */
    public static boolean deleteCacheDirectory(Context context, String dataPath, int dataType) throws IOException {
        // Same error handling as the two-argument form: code 11 becomes IOException, and every
        // other code goes to SpenError.
        boolean ret = SDocFile_deleteCacheDirectory(context.getFilesDir().getAbsolutePath(), dataPath, dataType);
        if (!ret) {
            int err = SpenError.getError();
            switch(err) {
                case 11:
                    throw new IOException();
                default:
                    SpenError.ThrowUncheckedException(err);
                    break;
            }
        }
        return ret;
    }

    /**
     * It can check whether there is a compatible cache with the dataCachePath cache directory.
     *
     * @param context   application context
     * @param sDocPath working file path for .sdoc file
     * @param dataType target cacheType
     * @return if true, the compatible cache is available for specific cacheType one, otherwise, cache is not created yet or incompatible with document
     * @throws NullPointerException if context is null
     */
    public static boolean isCacheAvailable(Context context, String sDocPath, int dataType) {
        // The cache root is the app's internal files directory. A null context throws
        // NullPointerException.
        return SDocFile_isCacheAvailable(context.getFilesDir().getAbsolutePath(), sDocPath, dataType);
    }

    /**
     * Get internal file path of the target cacheType in specific Spen cache directory.
     *
     * @param context   application context
     * @param sDocPath working file path for .sdoc file
     * @param dataType target cacheType
     * @return the path of the cache
     * @throws NullPointerException if context is null
     */
    public static String getCachePath(Context context, String sDocPath, int dataType) {
        // The cache root is the app's internal files directory. A null context throws
        // NullPointerException.
        return SDocFile_getCachePath(context.getFilesDir().getAbsolutePath(), sDocPath, dataType);
    }

    /**
     * Checks the proper error code.
     *
     * @param err error code
     * @throws SpenSDocUnsupportedVersionException if the sdoc's version is not supported by this code
     * @throws SpenSDocUnsupportedFileException if the sdoc's document type is not matched
     * @throws IOException if there are IO problems while accessing file
     */
    private static void throwUncheckedException(int err) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        // Maps native codes to exceptions: 11 to IOException, 12 to an unsupported version, 13 to
        // an unsupported file, and 19 to SpenAlreadyClosedException. Any other code goes to
        // SpenError. Changing a case changes which checked exceptions the public methods can
        // throw.
        switch (err) {
            case 11:
                throw new IOException();
            case 12:
                throw new SpenSDocUnsupportedVersionException("E_UNSUPPORTED_VERSION : code version can note support this file");
            case 13:
                throw new SpenSDocUnsupportedFileException("E_UNSUPPORTED_TYPE : It does not correspond to the SDoc file format");
            case 19:
                // This type is not in the throws clause, so it is unchecked and callers are not
                // forced to handle it.
                throw new SpenAlreadyClosedException("SpenSDocFile is already closed");
            default:
                SpenError.ThrowUncheckedException(err);
                break;
        }
    }

    /**
     * These are implemented in a native library. Calling any of them before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    private static native boolean SDocFile_isTrimmingCache();
    private static native boolean SDocFile_stopTrimCache();
    private static native boolean SDocFile_trimCache(String dataCachePath, int cacheLimitSize, ArrayList<String> exceptList);

    private static native boolean SDocFile_isLocked(String sDocFilePath);
    private static native boolean SDocFile_isEncrypted(String sDocFilePath);
    private static native boolean SDocFile_hasUnsavedData(String dataCachePath, String sDocPath);
    private static native int SDocFile_getDocumentType(String sDocFilePath);
    private static native long SDocFile_getModifiedTime(String sDocFilePath, boolean includeValidityCheck);
    private static native long SDocFile_getCreatedTime(String sDocFilePath, boolean includeValidityCheck);
    private static native String SDocFile_getTitle(String sDocFilePath, boolean includeValidityCheck);
    private static native ArrayList<SpenTextSpan> SDocFile_getTitleSpan(String sDocFilePath, boolean includeValidityCheck);
    private static native boolean SDocFile_checkValidity(String sDocFilePath);
    private static native boolean SDocFile_setReminderData(String sDocFilePath, ArrayList<SpenSDoc.ReminderData> array);
    private static native boolean SDocFile_setFavorite(String sDocFilePath, boolean favorite);
    private static native ArrayList<SpenSDoc.ReminderData> SDocFile_getReminderData(String sDocFilePath);
    private static native boolean SDocFile_isFavorite(String sDocFilePath);
    private static native int SDocFile_getFormatVersion(String sDocFilePath);
    private static native long SDocFile_getUncompressedSize(String sDocFilePath);
    private static native boolean SDocFile_deleteCacheDirectory(String dataCachePath, String dataPath, int dataType);
    private static native boolean SDocFile_isCacheAvailable(String dataCachePath, String dataPath, int dataType);
    private static native String SDocFile_getCachePath(String dataCachePath, String dataPath, int dataType);
}
