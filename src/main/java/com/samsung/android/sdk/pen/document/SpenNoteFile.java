package com.samsung.android.sdk.pen.document;

import android.content.Context;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The note file and its recovery copy.
 * <p>
 * A note file is a DataOutputStream stream: MAGIC, VERSION, the note (size, app name, extra
 * data), then each page (id, size, background colour, extra data, objects), each object as its
 * type and its values (see the object classes' write methods). The clipboard's object list file
 * is MAGIC, VERSION and a counted list of objects in the same form.
 * <p>
 * The recovery copy of the note file at a path is a note file in the app's cache folder, under a
 * name made from the path. A page's save() writes it; the note's save(path) and discard() drop
 * it, and so does an open that ignores it. removeCache leaves it.
 */
public class SpenNoteFile {
    static final int MAGIC = 0x53504e44;
    static final int VERSION = 1;

    /**
     * Whether the recovery copy of the note at path holds data that the note file does not: it
     * exists and is not older than the note file. The Long cannot carry a value back to the
     * caller, so it is not used; getUnsavedDataTime gives the copy's time.
     */
    public static boolean hasUnsavedData(Context context, String path, Long time) {
        return isRecoveryNewer(context, path);
    }

    /**
     * When the recovery copy of the note at path was last written, in microseconds (the unit in
     * which the app reads the time that hasUnsavedData cannot hand back); 0 without a copy.
     */
    public static long getUnsavedDataTime(Context context, String path) {
        return getRecoveryFile(context, path).lastModified() * 1000;
    }

    /**
     * Clears the working cache of the note at path. A note works in memory, so there is none;
     * the recovery copy stays for hasUnsavedData and a later open with recover.
     */
    public static void removeCache(Context context, String path) {
    }

    static File getRecoveryFile(Context context, String path) {
        String name = UUID.nameUUIDFromBytes(new File(path).getAbsolutePath().getBytes(StandardCharsets.UTF_8)).toString();
        return new File(new File(context.getCacheDir(), "spen"), name);
    }

    static boolean isRecoveryNewer(Context context, String path) {
        File note = new File(path);
        File recovery = getRecoveryFile(context, path);
        return recovery.exists() && (!note.exists() || recovery.lastModified() >= note.lastModified());
    }

    static void writeHeader(DataOutputStream out) throws IOException {
        out.writeInt(MAGIC);
        out.writeInt(VERSION);
    }

    static void readHeader(DataInputStream in) throws IOException {
        if (in.readInt() != MAGIC || in.readInt() != VERSION) {
            throw new IOException("not a note file");
        }
    }

    /**
     * UTF-8 bytes with their count, -1 for null; writeUTF would stop at 64 KB.
     */
    static void writeString(DataOutputStream out, String value) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static void writeRect(DataOutputStream out, RectF rect) throws IOException {
        out.writeFloat(rect.left);
        out.writeFloat(rect.top);
        out.writeFloat(rect.right);
        out.writeFloat(rect.bottom);
    }

    static RectF readRect(DataInputStream in) throws IOException {
        return new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
    }

    static void writeIntMap(DataOutputStream out, HashMap<String, Integer> map) throws IOException {
        out.writeInt(map.size());
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            writeString(out, entry.getKey());
            out.writeInt(entry.getValue());
        }
    }

    static HashMap<String, Integer> readIntMap(DataInputStream in) throws IOException {
        HashMap<String, Integer> map = new HashMap<>();
        for (int count = in.readInt(); count > 0; count--) {
            map.put(readString(in), in.readInt());
        }
        return map;
    }

    static void writeStringMap(DataOutputStream out, HashMap<String, String> map) throws IOException {
        out.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            writeString(out, entry.getKey());
            writeString(out, entry.getValue());
        }
    }

    static HashMap<String, String> readStringMap(DataInputStream in) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        for (int count = in.readInt(); count > 0; count--) {
            map.put(readString(in), readString(in));
        }
        return map;
    }

    /**
     * With their count, -1 for null.
     */
    static void writeFloats(DataOutputStream out, float[] values) throws IOException {
        out.writeInt(values != null ? values.length : -1);
        if (values != null) {
            for (float value : values) {
                out.writeFloat(value);
            }
        }
    }

    static float[] readFloats(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        float[] values = new float[length];
        for (int i = 0; i < length; i++) {
            values[i] = in.readFloat();
        }
        return values;
    }

    static void writeInts(DataOutputStream out, int[] values) throws IOException {
        out.writeInt(values != null ? values.length : -1);
        if (values != null) {
            for (int value : values) {
                out.writeInt(value);
            }
        }
    }

    static int[] readInts(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }
}
