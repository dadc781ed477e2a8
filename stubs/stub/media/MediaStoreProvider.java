/*
 * An in-memory SQLite table, filled at onCreate by walking external storage, backs every query,
 * update and delete. scanFile is the writer that follows the disk, and folderId adds folder rows
 * on demand so that each file's parent column points at a real row.
 */
package stub.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the device's media store provider (authority "media"), which the app reaches
 * through MediaStore.Files. It holds a files table filled from the PDF files on external storage
 * (and their folders, for the "parent" column) and answers queries with the projection,
 * selection, arguments and sort order the caller passes. Media-scan updates come in through
 * call("scan_file", path): the row of that path is added, refreshed or dropped to match the disk.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String SCAN_FILE = "scan_file";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                + "_display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, "
                + "date_modified INTEGER, parent INTEGER, media_type INTEGER)");
        scanTree(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scanTree(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    scanTree(child);
                } else {
                    scanFile(child);
                }
            }
        }
    }

    /** Brings the row of one path in line with the disk and returns its uri, or null. */
    private synchronized Uri scanFile(File file) {
        String path = file.getAbsolutePath();
        if (!file.isFile() || !path.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            db.delete("files", "_data=?", new String[]{path});
            return null;
        }
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("mime_type", "application/pdf");
        values.put("_size", file.length());
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("parent", folderId(file.getParentFile()));
        values.put("media_type", 0);
        long id = idOf(path);
        if (id < 0) {
            id = db.insert("files", null, values);
        } else {
            values.remove("date_added");
            db.update("files", values, "_id=?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
    }

    /** Folder rows have no MIME type; the storage root itself is parent 0. */
    private long folderId(File folder) {
        if (folder == null || folder.equals(Environment.getExternalStorageDirectory())) {
            return 0;
        }
        String path = folder.getAbsolutePath();
        long id = idOf(path);
        if (id < 0) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("_display_name", folder.getName());
            values.put("title", folder.getName());
            values.put("date_added", System.currentTimeMillis() / 1000);
            values.put("date_modified", folder.lastModified() / 1000);
            values.put("parent", folderId(folder.getParentFile()));
            values.put("media_type", 0);
            id = db.insert("files", null, values);
        }
        return id;
    }

    private long idOf(String path) {
        try (Cursor cursor = db.query("files", new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String where = selection;
        String[] args = selectionArgs;
        if (isItemUri(uri)) {
            where = "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (SCAN_FILE.equals(method) && arg != null) {
            Bundle result = new Bundle();
            result.putParcelable("uri", scanFile(new File(arg)));
            return result;
        }
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isItemUri(uri)) {
            return db.delete("files", "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        }
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only _data is read, and the file on disk decides the row; every other value passed in is
        // ignored.
        String path = values == null ? null : values.getAsString("_data");
        return path == null ? null : scanFile(new File(path));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (isItemUri(uri)) {
            return db.update("files", values, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        }
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public synchronized String getType(Uri uri) {
        if (!isItemUri(uri)) {
            return null;
        }
        try (Cursor cursor = db.query("files", new String[]{"mime_type"}, "_id=?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static boolean isItemUri(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }
}
