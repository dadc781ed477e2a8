/*
 * Keeps a per-document cache directory whose status.dat holds up to ten length-prefixed byte
 * slots: the PDF path, SHA1 checksums of the PDF and spd file, layout and page data, and image
 * bytes. initialize must run first, archiving the root's subdirectories, restoring the current one
 * and setting statusFile. restoreData then validates status.dat into cachedData, converting older
 * formats, and the save methods write it back through saveData. adjust moves the cache to a new
 * directory, and arrangeCacheDirs trims old siblings.
 */
package lanrelia.control.core.note.cache;

import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.FileUtils;
import lanrelia.control.MainApp;
import lanrelia.control.core.common.SpenHelper;

public final class PdfCacheManager {
	private static final String LOG_TAG = "PdfCacheManager";
	/**
	 * Slot count of the current status format; loadData rejects a file declaring more items and
	 * always returns an array of exactly this length.
	 */
	private static final int DATA_COUNT = 10;
	private static final int DEFAULT_CAPACITY = 19; // number of cache folders kept besides the current one
	
	// cache states set by restoreData
	private static final int CACHE_STATE_NO_NOTE = 1;
	/**
	 * A stored spd checksum exists, but no spd file was given or its checksum differs from the
	 * stored one.
	 */
	private static final int CACHE_STATE_PARTIAL_LOADED = 2;
	private static final int CACHE_STATE_LOADED = 3;
	
	private int formatIndex = 0; // index in FORMATS of the restored cache format
	/**
	 * restoreData tries these in order against slot 0; entry 0 is the format written now, and each
	 * number is how many leading slots that format holds, so 8 covers slots 0 to 7.
	 */
	private static final CacheFormat[] FORMATS = {
		new CacheFormat("WOP_160831", DATA_COUNT),
		new CacheFormat("WOP_160511", 9),
		new CacheFormat("WOP_160421", 9),
		new CacheFormat("WOP_160309", 9),
		new CacheFormat("s_note_5000", 8)
	};
	
	public int cacheState = 0;
	public File rootDir;
	public File archiveDir;
	public File currentDir;
	/**
	 * Null until initialize completes; while it is null, saveOnFinalize and updateCacheData write
	 * nothing and return false.
	 */
	public File statusFile;
	/**
	 * adjust calls updateCacheData when this is set and saveOnFinalize otherwise.
	 */
	public byte[][] cachedData;
	
	/**
	 * Returns false when an argument is null or a directory cannot be created; failures to move
	 * individual directories are only logged and leave the result true.
	 */
	public boolean initialize(File currentDir, File rootDir, File archiveDir, String extractedSpdPostfix) {
		if (currentDir == null || rootDir == null || archiveDir == null) {
			Logger.logError(LOG_TAG, "initializeManager wrong parameter");
			return false;
		}
		
		boolean rootDirResult = true;
		if (!rootDir.exists()) {
			if (!rootDir.mkdirs()) {
				rootDirResult = false;
				Logger.logError(LOG_TAG, "initializeManager failed to create a dir [%s]", rootDir.getAbsolutePath());
			}
		}
		boolean archiveDirResult = true;
		if (!archiveDir.exists()) {
			if (!archiveDir.mkdirs()) {
				archiveDirResult = false;
				Logger.logError(LOG_TAG, "initializeManager failed to create a dir [%s]", archiveDir.getAbsolutePath());
			}
		}
		
		if (!archiveDirResult || !rootDirResult) {
			// An error has already been logged.
			return false;
		}
		
		boolean result = false;
		this.currentDir = currentDir;
		this.rootDir = rootDir;
		this.archiveDir = archiveDir;
		this.cacheState = 0;
		
		// Clean up phase
		{
			// Each subdirectory of rootDir is renamed into archiveDir under the same name, so a
			// root holding A and B targets archive/A and archive/B.
			File[] files = this.rootDir.listFiles();
			if (files != null) {
				for (File currDir : files) {
					if (currDir.isDirectory()) {
						// extractedSpdPostfix is used as a file name inside each directory; when
						// that file exists its absolute path goes to SpenHelper.removeCache before
						// the move.
						File currStatusFile = new File(currDir, extractedSpdPostfix);
						if (currStatusFile.exists()) {
							SpenHelper.removeCache(null, MainApp.getContext(), currStatusFile.getAbsolutePath());
						}
						// A leftover archived directory of the same name is deleted first so the
						// moved directory takes its place.
						File tempDir = new File(this.archiveDir, currDir.getName() + File.separator);
						if (tempDir.exists()) {
							deleteRecursively(tempDir);
						}
						if (!currDir.renameTo(tempDir)) {
							Logger.logWarning(LOG_TAG, "initializeManager failed to move a dir from [%s] to [%s]",
									currDir.getAbsolutePath(), tempDir.getAbsolutePath());
						}
					}
				}
			}
			// Brings the archived directory named like currentDir back to currentDir, so the
			// current document's cached files return after the clean-up; a failed move is only
			// logged.
			File tempCurrentDir = new File(this.archiveDir, this.currentDir.getName());
			if (tempCurrentDir.exists()) {
				if (!tempCurrentDir.renameTo(this.currentDir)) {
					Logger.logError(LOG_TAG, "initializeManager failed to move a dir from [%s] to [%s]", 
							tempCurrentDir, this.currentDir);
				}
			}
		}
		if (!this.currentDir.exists()) {
			if (!this.currentDir.mkdirs()) {
				Logger.logError(LOG_TAG, "initializeManager failed to create a dir [%s]",
						this.currentDir.getAbsolutePath());
				return result;
			}
		}
		this.statusFile = new File(this.currentDir, "status.dat");
		result = true;
		return result;
	}
	
	/**
	 * Saves the status, copies the cache files into info.targetDir, archives the old directory and
	 * makes targetDir current. Returns false only when targetDir or archiveDir cannot be created;
	 * a failed save, copy or move still returns true.
	 */
	public boolean adjust(PdfCacheInfo info) {
		boolean result = false;
		File targetDir = info.targetDir;
		
		if (!targetDir.exists()) {
			if (!targetDir.mkdirs()) {
				Logger.logError(LOG_TAG, "adjustManager failed to create a dir [%s]", targetDir.getAbsolutePath());
				return result;
			}
		}
		if (!this.archiveDir.exists()) {
			if (!this.archiveDir.mkdirs()) {
				Logger.logError(LOG_TAG, "adjustManager failed to create a dir [%s]", this.archiveDir.getAbsolutePath());
				return result;
			}
		}
		
		// With cachedData present the comparison runs against memory; otherwise status.dat is
		// reloaded, or written fresh when that load fails.
		if (this.cachedData != null) {
			updateCacheData(info);
		} else {
			saveOnFinalize(info);
		}
		
		// CacheFileFilter leaves out status.dat, so it is not copied to the target.
		File[] files = this.currentDir.listFiles(new CacheFileFilter(this));
		if (files != null) {
			for (File f : files) {
				File tempFile = new File(targetDir, f.getName());
				if (!FileUtils.copyFile(f, tempFile)) {
					Logger.logWarning(LOG_TAG, "adjustManager failed to copy " + tempFile.getAbsolutePath());
				} else {
					Logger.logInfo(LOG_TAG, "adjustManager copied " + tempFile.getAbsolutePath());
				}
			}
		}
		
		{
			File tempDir = new File(this.archiveDir, this.currentDir.getName() + File.separator);
			if (tempDir.exists()) {
				deleteRecursively(tempDir);
			}
			if (!this.currentDir.renameTo(tempDir)) {
				Logger.logWarning(LOG_TAG, "adjustManager failed to move a cur dir to [%s]", tempDir);
			}
		}
		
		this.currentDir = targetDir;
		this.statusFile = new File(this.currentDir, "status.dat");
		result = true;
		return result;
	}
	
	/**
	 * Deletes children before their parent, since a directory must be empty to be deleted;
	 * failures are ignored. Given a plain file, listFiles returns null and only that file is
	 * deleted.
	 */
	public static void deleteRecursively(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteRecursively(file);
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * Created on first use and shared by every checksum call, reset before each file.
	 */
	public MessageDigest digest;
	
	/**
	 * Returns the SHA1 digest of the file read in 64 KiB chunks, or null when the file is null or
	 * missing, the algorithm is unavailable, or reading fails.
	 */
	private byte[] getFileCheckSum(File file) {
		byte[] result = null;
		if (file == null || !file.exists()) {
			Logger.logError(LOG_TAG, "getFileCheckSum no file was found - " +  file);
			return result;
		}
		
		try {
			if (this.digest == null) 
				this.digest = MessageDigest.getInstance("SHA1");
		} catch (NoSuchAlgorithmException e) {
			// the checksum is left null
		}
		if (this.digest != null)
			this.digest.reset();
		
		InputStream inputStream = null;
		int bytesCount = 0;
		byte[] bytes = new byte[1024*64];
		try {
			inputStream = new BufferedInputStream(new FileInputStream(file));
			while ((bytesCount = inputStream.read(bytes)) != -1) {
				if (this.digest != null)
					this.digest.update(bytes, 0, bytesCount);
			}
			if (this.digest != null) {
				result = this.digest.digest();
			}
		} catch (Exception ex) {
			Logger.logError(LOG_TAG, "getFileCheckSum was failed");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return result;
	}

	/**
	 * Accepts status.dat only when slot 0 names a known format, slot 1 equals pdfFile's absolute
	 * path and slot 2 matches the PDF checksum; only then are cacheState, formatIndex and
	 * cachedData set and true returned. spdFile may be null.
	 */
	public boolean restoreData(File pdfFile, File spdFile) {
		boolean result = false;
		
		byte[][] array = loadData(this.statusFile);
		if (array != null) {
			// Check unique identifier
			Charset utf8 = Charset.forName("UTF-8");
			int cacheFormatIndex = -1;
			{
				int loop = 0;
				// The first format whose name equals slot 0 byte for byte wins; a null slot 0
				// matches none.
				while (loop < FORMATS.length) {
					if ((array[0] != null) && 
							MessageDigest.isEqual(FORMATS[loop].name.getBytes(utf8), array[0])) {
						// Match with a known format
						cacheFormatIndex = loop;
						break;
					}
					loop++;
				}
			}
			
			if (cacheFormatIndex != -1 && array.length >= FORMATS[cacheFormatIndex].version) {
				String formatIdentifier = new String(array[0]);
				long formatCode = -1;
				// The number after the prefix becomes formatCode, e.g. WOP_160421 gives 160421 and
				// s_note_5000 gives 5000.
				if (formatIdentifier.startsWith("WOP_")) {
					formatCode = 
							Long.parseLong(formatIdentifier.substring(4));
				} else if (formatIdentifier.startsWith("s_note_")) {
					formatCode = 
							Long.parseLong(formatIdentifier.substring(7));
				}
				Logger.logInfo(LOG_TAG, "restoreData cache format index [%d] / formatCode[%d]", cacheFormatIndex, formatCode);
				
				// Only slots the old format holds are copied: for s_note_5000 (8) slots 1 to 7
				// survive and 8 and 9 become null; for a format of 9 only slot 9 becomes null.
				// formatCode keeps the old value.
				if (cacheFormatIndex != 0) { // Changes legacy cache data to current format
					byte[][] tempArray = new byte[DATA_COUNT][];
					tempArray[0] = "WOP_160831".getBytes(utf8);
					for (int i = 1; i < DATA_COUNT; ++i) {
						if (i < FORMATS[cacheFormatIndex].version) {
							tempArray[i] = array[i];
						} else {
							tempArray[i] = null;
						}
					}
					array = tempArray;
					Logger.logInfo(LOG_TAG, "restoreData changed from legacy cache data to current format");
				}
				
				if ((array[1] == null) || 
						!MessageDigest.isEqual(pdfFile.getAbsolutePath().getBytes(utf8), array[1])) {
					Logger.logWarning(LOG_TAG, "restoreData pdf file path was not matched");
					return result;
				}
				
				{
					// Rejected when no checksum is stored, or when the checksum can be computed
					// and differs from the stored one.
					byte[] pdfChecksum = getFileCheckSum(pdfFile);
					if (array[2] == null || 
							(pdfChecksum != null && !MessageDigest.isEqual(pdfChecksum, array[2]))) {
						Logger.logWarning(LOG_TAG, "restoreData pdf file was not matched.");
						return result;
					}
				}
				
				// No slot 3 gives CACHE_STATE_NO_NOTE; with slot 3, CACHE_STATE_LOADED needs a
				// given spdFile whose checksum equals it, else CACHE_STATE_PARTIAL_LOADED.
				if (array[3] != null) {
					cacheState = CACHE_STATE_PARTIAL_LOADED;
					if (spdFile != null) {
						byte[] spdChecksum = getFileCheckSum(spdFile);
						if ((spdChecksum != null) && MessageDigest.isEqual(spdChecksum, array[3])) {
							cacheState = CACHE_STATE_LOADED;
						}
					} else {
						Logger.logWarningDev(LOG_TAG, "restoreData there was no spd file - it needs to extract a spd file from pdf");
					}
				} else {
					Logger.logInfoDev(LOG_TAG, "restoreData there was no checksum of spd file.");
					cacheState = CACHE_STATE_NO_NOTE;
				}
				
				// With the old formatCode, WOP_160511 loses slot 6 here, while s_note_5000 loses
				// slots 6 and 5 through both checks.
				if (formatCode < 160831) { // Cache formats older than 160831
					array[6] = (byte[])null;
					Logger.logWarning(LOG_TAG, "restoreData discard previous pre-created thumbnail image files from [%d]", 160831);
				}
				
				if (formatCode < 160421) { // Cache formats older than 160421
					array[5] = (byte[])null;
					Logger.logWarning(LOG_TAG, "restoreData discard previous pre-created image files from [%d]", 160421);
				}
				
				// A non-zero formatIndex makes updateCacheData skip its unchanged-data check, so a
				// converted cache is written back in the current format.
				formatIndex = cacheFormatIndex;
				cachedData = array;
				
				result = true;
				Logger.logInfo(LOG_TAG, "restoreData returns true");
			} else {
				Logger.logWarning(LOG_TAG, "restoreData identifier was not matched: data length[%d], " +
						" cache format index[%d]", array.length, cacheFormatIndex);
			}
		} else {
			Logger.logWarning(LOG_TAG, "restoreData failed to load data");
		}
		return result;
	}
	
	/**
	 * Reads a 4-byte big-endian item count, then per item a 4-byte length and that many bytes; a
	 * length of 0 or less leaves the slot null. Slots past the count stay null.
	 */
	private static byte[][] loadData(File file) {
		byte[][] result = null;
		if (file == null || !file.exists()) {
			Logger.logError(LOG_TAG, "loadData there was no file: status.dat");
			return result;
		}
				
		InputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(file));
			byte[] intBuf = new byte[4];
			
			if (inputStream.read(intBuf) != 4) {
				Logger.logError(LOG_TAG, "loadData failed to read item count");
				return result;
			}
			int itemCount = readIntAt(intBuf, 0);
			Logger.logInfoDev(LOG_TAG, "loadData itemCount [%d]", itemCount);
			if (itemCount > DATA_COUNT) {
				Logger.logError(LOG_TAG, "loadData wrong read data count [%d]", itemCount);
				return result;
			}
			
			byte[][] tempArray = new byte[DATA_COUNT][];
			int count = 0;
			while (count < itemCount) {
				if (inputStream.read(intBuf) != 4) {
					Logger.logError(LOG_TAG, "loadData failed to read data length index[%d]", count);
					break;
				}
				final int arraySize = readIntAt(intBuf, 0);
				if (arraySize <= 0) { // empty items are saved with length 0
					Logger.logInfoDev(LOG_TAG, "loadData index[%d] is skipped.", count);
				} else {
					tempArray[count] = new byte[arraySize];
					Logger.logInfoDev(LOG_TAG, "loadData index[%d] / arraySize [%d]", count, arraySize);
					if (inputStream.read(tempArray[count]) != arraySize) {
						Logger.logError(LOG_TAG, "loadData failed to read data body index[%d] / arraySize[%d]", count, arraySize);
						break;
					}
				}
				count++;
			}
			// A break above leaves count short of itemCount, and a negative itemCount never equals
			// count, so both yield null.
			if (count == itemCount) {
				result = tempArray;
			}
		} catch (Exception ex) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		Logger.logInfoDev(LOG_TAG, "loadData returns " + (result != null ? "true" : "false"));
		return result;
	}
	
	/**
	 * Writes a fresh status: 0 identifier, 1 PDF path, 2 PDF checksum, 3 spd checksum or null, 4
	 * layoutInfo, 5 thumbnail, 6 preview, 7 page sizes, 8 pageInfo, 9 width and height.
	 */
	public boolean saveNewData(PdfCacheInfo info) {
		byte[][] dataArray = new byte[DATA_COUNT][];
		File spdFile = info.spdFile;
		
		Charset utf8 = Charset.forName("UTF-8");
		dataArray[0] = "WOP_160831".getBytes(utf8);
		dataArray[1] = info.pdfFile.getAbsolutePath().getBytes(utf8);
		dataArray[2] = getFileCheckSum(info.pdfFile);
		dataArray[3] = (spdFile != null && spdFile.exists())
				? getFileCheckSum(spdFile) : null;
		dataArray[4] = intToBytes(info.layoutInfo);
		dataArray[5] = info.thumbnailData;
		dataArray[6] = info.previewData;
		dataArray[7] = pageInfoToBytes(info.pageInfoMap);
		dataArray[8] = intToBytes(info.pageInfo);
		dataArray[9] = pairToBytes(info.pageWidth, info.pageHeight);
		
		// cachedData changes only when the write succeeds.
		boolean result = saveData(this.statusFile, dataArray);
		if (result) {
			this.cachedData = dataArray;
		}
		return result;
	}
	
	/**
	 * Ten bytes per page: key, originWidth, originHeight, pageDocWidth, pageDocHeight as shorts,
	 * in this order. Values above 32767 wrap. Example: 3 pages give 30 bytes. A null page leaves
	 * 10 zero bytes at the end, and an empty map yields null.
	 */
	private static byte[] pageInfoToBytes(SparseArray<PageSize> pageInfoMap) {
		final int bytesByMap = pageInfoMap.size() * 5 * 2; // key + value(4)
		byte[] result = null;
		
		ByteBuffer byteBuf = ByteBuffer.allocate(bytesByMap);
		
		for (int i = 0; i < pageInfoMap.size(); i++) {
			int key = pageInfoMap.keyAt(i);
			PageSize value = pageInfoMap.get(key);
			if (value != null) {
				byteBuf.putShort((short)key);
				byteBuf.putShort((short)value.originWidth);
				byteBuf.putShort((short)value.originHeight);
				byteBuf.putShort((short)value.pageDocWidth); 
				byteBuf.putShort((short)value.pageDocHeight);
			} else {
				Logger.logWarning(LOG_TAG, "getPdfPageInfoData - failed index[%d]", i);
			}
		}
		result = byteBuf.array();
		if (result != null && result.length > 0) {
			return result;
		} else {
			result = null;
			return result;
		}
	}
	
	/**
	 * Reloads status.dat and rewrites slots 1 and 5 to 9 from info, keeping slots 0 and 2 to 4 as
	 * stored; an unchanged status returns true without writing.
	 */
	public boolean saveOnFinalize(PdfCacheInfo info) {
		boolean result = false;
		
		if (this.statusFile != null) {
			byte[][] array = loadData(this.statusFile);
			if (array != null && array.length == DATA_COUNT) {
				byte[] pageInfoMap = pageInfoToBytes(info.pageInfoMap);
				byte[] pageInfo = intToBytes(info.pageInfo);
				byte[] pageSize = pairToBytes(info.pageWidth, info.pageHeight);
			
				byte[][] dataArray = new byte[DATA_COUNT][];
				
				// save only changed data
				dataArray[1] = info.pdfFile.getAbsolutePath().getBytes(Charset.forName("UTF-8"));
				dataArray[5] = info.thumbnailData;
				dataArray[6] = info.previewData;
				dataArray[7] = pageInfoMap;
				dataArray[8] = pageInfo;
				dataArray[9] = pageSize;
				if (!isChangedCachedData(array, dataArray, 5, 10) && !isChangedBytes(array[1], dataArray[1])) {
					Logger.logInfoDev(LOG_TAG, "saveCacheDataOnFinalize there was nothing to save");
					return true;
				}
				
				array[1] = dataArray[1];
				array[5] = info.thumbnailData;
				array[6] = info.previewData;
				array[7] = pageInfoMap;
				array[8] = pageInfo;
				array[9] = pageSize;
				result = saveData(this.statusFile, array);
				if (result) {
					this.cachedData = array;
				}
			} else {
				Logger.logWarning(LOG_TAG, "saveCacheDataOnFinalize failed to load data");
				// An unreadable status falls back to saveNewData, which also recomputes both
				// checksums.
				result = saveNewData(info);
			}
		}
		Logger.logInfoDev(LOG_TAG, "saveCacheDataOnFinalize returns " + result);
		return result;
	}
	
	/**
	 * A null on one side only counts as a change; otherwise the bytes are compared with
	 * MessageDigest.isEqual.
	 */
	private static boolean isChangedBytes(byte[] dataOnFinalize, byte[] dataOnCache) {
		boolean result = false;
		
		if ((dataOnFinalize == null && dataOnCache != null) ||
				(dataOnFinalize != null && dataOnCache == null) ||
				!MessageDigest.isEqual(dataOnFinalize, dataOnCache)) {
			result = true;
		}
		
		Logger.logInfoDev(LOG_TAG, "isChangedCachedData returns " + result);
		return result;
	}
	
	/**
	 * Checks slots from startIndex up to but not including endIndex, so 5 and 10 cover slots 5 to
	 * 9; both-null slots count as equal and the loop stops at the first difference.
	 */
	private static boolean isChangedCachedData(byte[][] dataOnFinalize, byte[][] dataOnCache, int startIndex, int endIndex) {
		boolean result = false;
		int count = startIndex;
		for (; count < endIndex; count++) {
			if ((dataOnFinalize[count] != null || dataOnCache[count] != null) &&
					((dataOnFinalize[count] != null && dataOnCache[count] == null) ||
					(dataOnFinalize[count] == null && dataOnCache[count] != null) ||
					!MessageDigest.isEqual(dataOnFinalize[count], dataOnCache[count]))) {
				result = true;
				break;
			}
		}
		Logger.logInfoDev(LOG_TAG, "isChangedCachedData returns " + result + " / index: " + count);
		return result;
	}
	
	/**
	 * Compares against the in-memory cachedData instead of rereading the file; returns false when
	 * cachedData or statusFile is null or the write fails.
	 */
	public boolean updateCacheData(final PdfCacheInfo info) {
		boolean result = false;
		
		if (this.cachedData != null && this.statusFile != null) { 
			byte[] pageInfoMap = pageInfoToBytes(info.pageInfoMap);
			byte[] pageInfo = intToBytes(info.pageInfo);
			byte[] pageSize = pairToBytes(info.pageWidth, info.pageHeight);
		
			if (this.formatIndex == 0) {
				byte[][] dataArray = new byte[DATA_COUNT][];
				// save only changed data
				dataArray[1] = info.pdfFile.getAbsolutePath().getBytes(Charset.forName("UTF-8"));
				dataArray[5] = info.thumbnailData;
				dataArray[6] = info.previewData;
				dataArray[7] = pageInfoMap;
				dataArray[8] = pageInfo;
				dataArray[9] = pageSize;
				if (!isChangedCachedData(this.cachedData, dataArray, 5, 10) && !isChangedBytes(this.cachedData[1], dataArray[1])) {
					Logger.logInfoDev(LOG_TAG, "updateCacheData there was nothing to save");
					return true;
				}
			}
			
			// Slots are replaced in place, so cachedData holds the new values even if the write
			// fails.
			this.cachedData[1] = info.pdfFile.getAbsolutePath().getBytes(Charset.forName("UTF-8"));
			this.cachedData[5] = info.thumbnailData;
			this.cachedData[6] = info.previewData;
			this.cachedData[7] = pageInfoMap;
			this.cachedData[8] = pageInfo;
			this.cachedData[9] = pageSize;
			result = saveData(this.statusFile, this.cachedData);
		} else {
			Logger.logError(LOG_TAG, "updateData returns " + result);
		}
		return result;
	}
	
	
	/**
	 * Keeps the DEFAULT_CAPACITY newest subdirectories of rootDir other than currentDir and
	 * deletes the rest; with 25 such directories the 6 oldest are removed.
	 */
	public void arrangeCacheDirs(File rootDir, File currentDir) {
		int timeCount = Logger.startTimer(-1);
		File[] files = rootDir.listFiles(new CacheDirFilter(this, currentDir));
		Logger.logInfoDev(LOG_TAG, "arrangeCacheDirs [%d] [%s] [%d] [CURRENT]", files != null ? files.length : 0, 
				currentDir, new File(currentDir, "status.dat").lastModified());
		if (files != null && files.length > DEFAULT_CAPACITY) {
			// newest first, the oldest folders beyond the capacity are deleted
			Arrays.sort(files, new DirAgeComparator(this));
			int count = 0;
			for (File dir : files) {
				if (count >= DEFAULT_CAPACITY) {
					deleteRecursively(dir);
				}
				count++;
			}
		}
		Logger.logElapsedTime(timeCount, LOG_TAG, "[PERFORMANCE] arrangeCacheDirs");
	}
	
	/**
	 * Writes the slot count, then each slot as a 4-byte length plus its bytes, a null slot as
	 * length 0, matching loadData; any exception gives false.
	 */
	private static boolean saveData(File file, byte[][] array) {
		boolean result = false;
		OutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			outputStream.write(intToBytes(array.length));
			
			for (byte[] value : array) {
				if (value == null) {
					outputStream.write(intToBytes(0));
				} else {
					outputStream.write(intToBytes(value.length));
					outputStream.write(value);
				}
			}
			result = true;
		} catch (Exception ex) {
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		Logger.logInfoDev(LOG_TAG, "saveData returns " + result);
		return result;
	}
	
	private static byte[] intToBytes(int value) {
		byte[] result = new byte[4];
		writeInt(result, 0, value);
		return result;
	}
	
	/**
	 * Stores value big-endian at dest[index] to dest[index+3]: 258 becomes 00 00 01 02.
	 */
	private static void writeInt(byte[] dest, int index, int value) {
		dest[index+3] = (byte)(value & 0xff);
		dest[index+2] = (byte)((value >>  8) & 0xff);
		dest[index+1] = (byte)((value >> 16) & 0xff);
		dest[index] = (byte)((value >> 24) & 0xff);
	}
	
	private static byte[] pairToBytes(int first, int second) {
		byte[] result = new byte[8];
		writeInt(result, 0, first);
		writeInt(result, 4, second);
		return result;
	}

	/**
	 * Inverse of writeInt: 00 00 01 02 gives 258, and FF FF FF FF gives -1 because the top byte
	 * shifted by 24 sets the sign bit.
	 */
	public static int readIntAt(byte[] bytes, int index) {
		return ((bytes[index+3] & 0xff) + ((bytes[index+2] & 0xff) << 8) +
				((bytes[index+1] & 0xff) << 16) + ((bytes[index] & 0xff) << 24));
	}
	
	public static int readInt(byte[] bytes) {
		return readIntAt(bytes, 0);
	}

	/**
	 * Rewrites slot 1 of dir's status.dat and keeps the rest; since loadData returns DATA_COUNT
	 * slots, a file holding fewer items is written back with the rest as length 0.
	 */
	public static boolean updatePdfPath(File dir, File pdfFile) {
		File statusFile = new File(dir, "status.dat");
		boolean result = false;
		byte[][] array = loadData(statusFile);
		if (array != null) {
			array[1] = pdfFile.getAbsolutePath().getBytes(Charset.forName("UTF-8"));
			result = saveData(statusFile, array);
		}
		Logger.logInfo(LOG_TAG, "updatePdfFilePathInCacheStatusData returns " + result);
		return result;
	}
}
