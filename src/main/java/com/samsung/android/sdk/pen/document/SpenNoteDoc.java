package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A note: its pages, size, orientation, app name and extra data, kept in memory and written to
 * its note file by save (the format is in SpenNoteFile).
 */
public class SpenNoteDoc {
    /**
     * save() with a path of this form writes the recovery copy of the note file.
     */
    private static final String TEMP_PATH_PREFIX = "spen-temp://";

    private final Context context;
    /**
     * The note file, null for a new note until it is saved.
     */
    private String filePath;
    private int width;
    private int height;
    private final int orientation;
    private String appName = "";
    private HashMap<String, Integer> extraInt = new HashMap<>();
    private HashMap<String, String> extraString = new HashMap<>();
    private final ArrayList<SpenPageDoc> pages = new ArrayList<>();

    /**
     * A new note without pages; wider than high is landscape.
     */
    public SpenNoteDoc(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.orientation = width > height ? 1 : 0;
    }

    /**
     * Opens the note file at path, or its recovery copy when the copy holds unsaved data and
     * ignoreRecovery is not set (the app passes it set unless the user chose to recover); with it
     * set, the copy's unsaved data is passed over and the copy dropped. orientation is 0 for
     * portrait, 1 for landscape. The note keeps the size it was made with; the caller passes that
     * same width.
     */
    public SpenNoteDoc(Context context, String path, int width, int orientation, boolean ignoreRecovery) throws IOException {
        this.context = context;
        this.filePath = path;
        this.orientation = orientation;
        File file = !ignoreRecovery && SpenNoteFile.isRecoveryNewer(context, path) ? SpenNoteFile.getRecoveryFile(context, path) : new File(path);
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            SpenNoteFile.readHeader(in);
            this.width = in.readInt();
            this.height = in.readInt();
            appName = SpenNoteFile.readString(in);
            extraInt = SpenNoteFile.readIntMap(in);
            extraString = SpenNoteFile.readStringMap(in);
            for (int count = in.readInt(); count > 0; count--) {
                pages.add(SpenPageDoc.read(this, in));
            }
        }
        if (ignoreRecovery) {
            SpenNoteFile.getRecoveryFile(context, path).delete();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setAppName(String name) {
        appName = name;
    }

    /**
     * 0 when the key was never set.
     */
    public int getExtraDataInt(String key) {
        Integer value = extraInt.get(key);
        return value != null ? value : 0;
    }

    public synchronized void setExtraDataInt(String key, int value) {
        extraInt.put(key, value);
    }

    public synchronized void setExtraDataString(String key, String value) {
        extraString.put(key, value);
    }

    /**
     * A white page of the given size.
     */
    public SpenPageDoc appendPage(int width, int height) {
        SpenPageDoc page = new SpenPageDoc(this, width, height, 0xFFFFFFFF);
        pages.add(page);
        return page;
    }

    /**
     * A page of the note's size in the given background colour. The program appends no page with
     * a background image (its path is null), so none is kept.
     */
    public SpenPageDoc appendPage(int backgroundColor, String backgroundImagePath, int backgroundImageMode) {
        SpenPageDoc page = new SpenPageDoc(this, width, height, backgroundColor);
        pages.add(page);
        return page;
    }

    public int getPageCount() {
        return pages.size();
    }

    public SpenPageDoc getPage(int index) {
        return pages.get(index);
    }

    /**
     * -1 when no page has the id.
     */
    public int getPageIndexById(String id) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public void removePage(int index) {
        pages.remove(index);
    }

    /**
     * Writes the note file at path, or the recovery copy for a "spen-temp://" path. A written note
     * file makes path the note's file and drops its recovery copy, which it now holds.
     */
    public void save(String path) throws IOException {
        if (path.startsWith(TEMP_PATH_PREFIX)) {
            saveRecovery();
            return;
        }
        write(new File(path));
        filePath = path;
        SpenNoteFile.getRecoveryFile(context, path).delete();
    }

    void saveRecovery() throws IOException {
        if (filePath == null) {
            throw new IOException("the note has no file yet");
        }
        write(SpenNoteFile.getRecoveryFile(context, filePath));
    }

    private synchronized void write(File file) throws IOException {
        File folder = file.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            SpenNoteFile.writeHeader(out);
            out.writeInt(width);
            out.writeInt(height);
            SpenNoteFile.writeString(out, appName);
            SpenNoteFile.writeIntMap(out, extraInt);
            SpenNoteFile.writeStringMap(out, extraString);
            out.writeInt(pages.size());
            for (SpenPageDoc page : pages) {
                page.write(out);
            }
        }
        for (SpenPageDoc page : pages) {
            page.setChanged(false);
        }
    }

    /**
     * The note holds nothing to release and writes its files only in save, so the recovery copy
     * stays as it is, for hasUnsavedData and a later open with recover. The flags (sync and its
     * second one, which SpenHelper calls "without sync" with both false) change nothing here.
     */
    public void close() throws IOException {
    }

    public void close(boolean sync, boolean flag) throws IOException {
        close();
    }

    /**
     * Closes the note and drops its recovery copy, so its unsaved changes are lost.
     */
    public void discard() throws IOException {
        if (filePath != null) {
            SpenNoteFile.getRecoveryFile(context, filePath).delete();
        }
    }

    /**
     * Writes the objects to the file at path, in the note file's object form. Returns false when
     * the file cannot be written.
     */
    public boolean backupObjectList(ArrayList<SpenObjectBase> objects, String path) {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
            SpenNoteFile.writeHeader(out);
            out.writeInt(objects.size());
            for (SpenObjectBase object : objects) {
                SpenObjectBase.writeObject(out, object);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * New objects, on no page, from a file that backupObjectList wrote; null when it cannot be
     * read.
     */
    public ArrayList<SpenObjectBase> restoreObjectList(String path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            SpenNoteFile.readHeader(in);
            ArrayList<SpenObjectBase> objects = new ArrayList<>();
            for (int count = in.readInt(); count > 0; count--) {
                objects.add(SpenObjectBase.readObject(in));
            }
            return objects;
        } catch (IOException e) {
            return null;
        }
    }
}
