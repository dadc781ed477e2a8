/*
 * File and stream helpers for copying streams, files and descriptors, picking an unused file name,
 * deleting, measuring and emptying directories, touching a file, hashing a path into a UUID, and
 * requesting media scans. copyFile and copyToDescriptor both pass their opened streams to
 * copyChannel, which moves bytes with FileChannel.transferTo. copyFile copies into a temp file in
 * the destination directory and then renames it onto the target. scanMediaFile hands a
 * MediaScanCallback to the scanner and polls its volatile flag for up to about one second.
 */
package lanrelia.a.resources;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import lanrelia.a.log.Logger;

/**
 * FileUtil
 *
 */
public final class FileUtils {

    /**
     * copy inputStream to outputstream
     *
     * @param is {@link java.io.InputStream}
     * @param os {@link java.io.OutputStream}
     * @return true if copy is successful. otherwise false
     */
    public static boolean copyStream(InputStream is, OutputStream os) {
        // Returns false when is is null. A null os makes write or flush throw inside the try, so
        // that case also returns false.
        boolean result = false;
        if (is != null) {
            byte[] bytes = new byte[4096];
            int readnum = 0;
            try {
                // read returns -1 only at end of stream. Zero-length reads are skipped rather than
                // written.
                while ((readnum = is.read(bytes)) >= 0) {
                    if (readnum > 0) {
                        os.write(bytes, 0, readnum);
                    }
                }
                os.flush();
                result = true;
            } catch (Exception e) {

            }

            Logger.logDebug("FileUtil", "copy returns " + result);
        }
        return result;
    }

    /**
     * copy file(may be large enough) to other.
     *
     * @param srcFile {@link File}
     * @param dstFile {@link File}
     * @return true if copy is successful. otherwise false
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        boolean result = false;

        File tmp = null;
        try {
            // The temp file is created beside dstFile so the later rename stays in the same
            // directory. If dstFile has no parent, File.createTempFile falls back to the default
            // temp directory.
            tmp = File.createTempFile("_copied", null, dstFile.getParentFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tmp != null) {
            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(tmp);
                // The && short-circuits, so the rename is attempted only after the full copy
                // succeeded.
                result = copyChannel(fis, fos)
                        && tmp.renameTo(dstFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Removes the temp file after any failure, including a failed rename.
            if (!result && tmp.exists()) {
                tmp.delete();
            }
        }

        return result;
    }

    private static boolean copyChannel(FileInputStream fis, FileOutputStream fos) {
        boolean result = false;
        FileChannel input = null;
        FileChannel output = null;
        try {
            input = fis.getChannel();
            output = fos.getChannel();
            if (input != null) {
                // transferTo may move fewer bytes than requested, so the loop advances pos and
                // shrinks size until nothing is left. For a 10 MB file where the first call moves
                // 8 MB, the second call starts at 8 MB with 2 MB left.
                long size = input.size();
                long count = 0;
                long pos = 0;
                // A do-while is used, so an empty source still makes one transferTo call; it
                // returns 0 and the loop ends with result true.
                do {
                    count = input.transferTo(pos, size, output);
                    size -= count;
                    pos += count;
                } while (size > 0);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies the whole source file into the given descriptor through copyChannel. Returns false if
     * the source cannot be opened or the transfer throws.
     */
    public static boolean copyToDescriptor(File srcFile, FileDescriptor descriptor) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        boolean result = false;

        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(descriptor);
            result = copyChannel(fis, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * retrieve a file in the storage that does not exist yet,
     * appending "(n)" to the name if needed.
     *
     * @param fileName file name
     * @return new {@link java.io.File}
     */
    public static File getNotExistFile(
            final String fileName,
            final File storage) {
        // The extension runs from the last dot and is lowercased; the part before it keeps its
        // case. If "Report.PDF" exists, the candidates are "Report(0).pdf", then "Report(1).pdf",
        // and so on.
        String ext = "";
        if (fileName.lastIndexOf('.') != -1) {
            ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
        }

        File newFile = new File(storage, fileName);
        // A name without a dot gets "notes(0)". A name like ".cfg" has an empty body and becomes
        // "(0).cfg".
        String noExt = fileName.substring(0, fileName.length() - ext.length());
        // Numbering starts at 0 and the first check is on the unchanged name, so a free original
        // name is returned as is.
        for (int i = 0; newFile.exists(); ++i) {
            newFile = new File(storage, noExt + "(" + i + ")" + ext);
        }

		// The path is passed through Common.maskText before it reaches the log.
		Logger.logDebug("FileUtil", "getNotExistFile targetPath: " + Common.maskText(newFile.getAbsolutePath()));

		return newFile;
    }

    /**
     * delete file
     *
     * @param file target file
     * @return true if file is deleted
     */
    public static boolean deleteFile(File file) {
        boolean result = false;
        // A null file, a missing file and a failed delete all return false and log the same error.
        if (file != null && file.exists() && file.delete()) {
            Log.d("FileUtil", "fileDelete");
            result = true;
        } else {
            Log.e("FileUtil", "fileDelete error");
        }
        return result;
    }

    /**
     * Gets the directory size.
     *
     * @param dir the dir
     * @return the directory size
     */
    public static long getDirSize(File dir) {
        // Recursively sums the lengths of regular files. listFiles returns null for a
        // non-directory or an I/O error, so that entry adds 0, and passing a plain file returns 0.
        long result = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    result += f.length();
                } else {
                    result += getDirSize(f);
                }
            }
        }
        return result;
    }

    /**
     * Clear the directory
     *
     * @param dir the dir
     */
    public static void clearDirectory(File dir) {
        // Deletes the files at every depth but leaves all directories, including dir, in place.
        // Delete results are ignored.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    clearDirectory(f);
                }
            }
        }
    }

    /**
     * Call the scanFile method of MediaScannerConnection.
     * ScanFile Notifies MediaService that the file was created.
     *
     * @param context A context to determine the run environment.
     * @param path    A target file's path.
     */
    public static void scanMediaFile(final Context context, final String path) {
        // When Common.hasSdlFeature is true, an extra scan with no MIME type runs, and its
        // listener only logs the result.
        if (Common.hasSdlFeature(context)) {
            ArrayList<String> filePathes = new ArrayList<String>();
            filePathes.add(path);
            MediaScannerConnection.scanFile(context,
                    filePathes.toArray(new String[filePathes.size()]), null,
                    new MediaScanListener());
        }

        MediaScanCallbackBase client = new MediaScanCallback();

        // This scan always runs and declares "application/pdf" as the MIME type whatever the path
        // is.
        MediaScannerConnection.scanFile(context, new String[] {
                path
        }, new String[] {
                "application/pdf"
        }, client);

        // Polls every 100 ms up to 10 times, so the caller blocks for at most about one second. It
        // returns whether or not the scan finished, and interrupts are swallowed.
        int retry = 10;
        while (!client.scanCompleted && retry != 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            retry--;
        }
    }

    /**
     * touchFile
     *
     * @param file target file
     */
    public static void touchFile(File file) {
        // A missing or empty file is skipped because the touch needs an existing byte to rewrite.
        if (file.exists() == false || file.length() == 0) {
            Logger.logWarningDev("FileUtil", "touchFile [%s] is not exist or length is zero", file);
            return;
        }

        long before = file.lastModified();

        RandomAccessFile raf = null;
        try {
            // In "rws" mode each write is synced to storage along with the file metadata.
            raf = new RandomAccessFile(file, "rws");
            byte[] buffer = new byte[1];
            // Reads the first byte and writes the same value back at offset 0, so the content is
            // unchanged but the modification time moves forward.
            int count = raf.read(buffer);
            if (count != 1) {
                Logger.logError("FileUtil", "touchFile failed to read");
            } else {
                raf.seek(0);
                raf.write(buffer);
            }
        } catch (Exception e) {
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
        Logger.logInfoDev("FileUtil", "touchFile [%s] previous [%d] current[%d]", file, before, file.lastModified());
    }

    public static String getPathUuid(File path) {
        // Builds a name-based (MD5, version 3) UUID from the UTF-8 absolute path, so the same path
        // always gives the same UUID.
        return UUID.nameUUIDFromBytes(path.getAbsolutePath().getBytes(Charset.forName("UTF-8"))).toString();
    }
}
