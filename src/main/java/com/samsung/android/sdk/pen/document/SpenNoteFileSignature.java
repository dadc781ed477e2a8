/*
 * Locks and unlocks a note file with handwritten signatures. Stroke objects are converted to touch
 * strokes for a `SignatureEngine`: `register` collects samples, `lock` writes the engine's model
 * into the file through native calls, and `unlock` or `verifySignature` read that data back and
 * verify a new signature against it. The native signature library must be loaded first; the
 * constructor and the static entry points try to load it and throw `IllegalStateException` when
 * that fails. Native failures are mapped from `SpenError` codes to `IOException`,
 * `SpenUnsupportedTypeException` or `SpenInvalidPasswordException`.
 */
package com.samsung.android.sdk.pen.document;

import android.content.Context;
import android.graphics.PointF;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.util.SpenError;
import com.samsung.recognitionengine.RecognitionEngineJNI;
import com.samsung.recognitionengine.Position;
import com.samsung.recognitionengine.SignatureEngine;
import com.samsung.recognitionengine.SignatureInput;
import com.samsung.recognitionengine.TouchPoint;
import com.samsung.recognitionengine.TouchStroke;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpenNoteFileSignature {
    private static final String SIGNATURE_LIBRARY_NAME = "SPenRecognitionNRRSignature";
    /**
     * Number of samples that registration and locking rely on; `register` and `lock` compare with
     * the literal 3 rather than this constant.
     */
    private static final int SIGNATURE_REGISTRATION_MAX = 3;
    /**
     * Static, so once a load succeeds every instance and static call skips loading; after a
     * failure the next call tries again.
     */
    private static boolean flagLoadLibrary = false;
    private Context mContext = null;
    private SignatureEngine mEngine = null;
    private String mFilePath = null;
    /**
     * Stays false until the first `resetRegister`, so the first `register` call starts a fresh
     * registration session on the engine.
     */
    private boolean mInitFlag = false;

    private static native String NoteFileSignature_getSignatureData(String appDir, String filePath);

    private static native boolean NoteFileSignature_isLocked(String filePath);

    private static native boolean NoteFileSignature_lock(String appDir, String filePath, String data);

    private static native boolean NoteFileSignature_unlock(String appDir, String filePath, String data);

    private SpenNoteFileSignature() {
    }

    public SpenNoteFileSignature(Context context, String filePath) {
        if (context == null || filePath == null) {
            throw new IllegalArgumentException("context or filePath is null");
        }
        if (!loadSignatureLibrary()) {
            throw new IllegalStateException("Signature Engine library is not loaded.");
        }
        this.mEngine = new SignatureEngine();
        this.mContext = context;
        this.mFilePath = filePath;
    }

    public void resetRegister() {
        // Re-initializes registration through the raw JNI entry on the engine's handle rather than
        // through a `SignatureEngine` method.
        RecognitionEngineJNI.SignatureEngine_initRegister(this.mEngine.handle, this.mEngine);
        this.mInitFlag = true;
    }

    /**
     * The reset runs before the null check, so even a call with a null argument starts the
     * session.
     */
    public void register(ArrayList<SpenObjectBase> signature) {
        if (!this.mInitFlag) {
            resetRegister();
        }
        if (signature == null) {
            throw new IllegalArgumentException("signature is null");
        }
        // The count taken before adding lets the code detect a sample that the engine reported as
        // accepted but did not store.
        int count = this.mEngine.getCount();
        if (!this.mEngine.addSignature(convertSpenObjectStrokesToSignature(signature))) {
            throw new IllegalArgumentException("fail to register the signature");
        } else if (count != this.mEngine.getCount() || count >= 3) {
        } else {
            throw new IllegalArgumentException("fail to register the signature");
        }
    }

    public int getRegisteredCount() {
        return this.mEngine.getCount();
    }

    public void lock() throws SpenUnsupportedTypeException, IOException {
        // Locking needs at least three registered samples, e.g. after three successful `register`
        // calls.
        if (this.mEngine.getCount() < 3) {
            throw new IllegalStateException("Registered signatures are not enough.");
        }
        String data = RecognitionEngineJNI.SignatureEngine_getModel(this.mEngine.handle, this.mEngine);
        if (!NoteFileSignature_lock(this.mContext.getFilesDir().getAbsolutePath(), this.mFilePath, data)) {
            // Code 11 becomes `IOException` and 13 an unsupported-type error; any other code goes
            // to `ThrowUncheckedException`, and the return is reached only if that call returns.
            switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 13:
                    throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : [" + this.mFilePath + "] does not correspond to the SPD file format");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    return;
            }
        }
    }

    public void unlock(ArrayList<SpenObjectBase> signature) throws SpenUnsupportedTypeException, IOException {
        if (signature == null) {
            throw new IllegalArgumentException("signature is null");
        }
        String AppDir = this.mContext.getFilesDir().getAbsolutePath();
        // A null result is a failure: codes 11 and 13 map as in `lock`, and any other code is
        // reported as the file not being locked by a signature.
        String data = NoteFileSignature_getSignatureData(AppDir, this.mFilePath);
        if (data == null) {
            switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 13:
                    throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : [" + this.mFilePath + "] does not correspond to the SPD file format");
                default:
                    throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the file isn't locked by signature.");
            }
        } else if (!this.mEngine.verify(data, convertSpenObjectStrokesToSignature(signature))) {
            throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the signature is wrong");
        } else if (!NoteFileSignature_unlock(AppDir, this.mFilePath, data)) {
            switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 13:
                    throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : [" + this.mFilePath + "] does not correspond to the SPD file format");
                // Here code 17 from the native unlock is also reported as a wrong signature.
                case 17:
                    throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the signature is wrong");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    return;
            }
        }
    }

    public static boolean isLocked(String filePath) {
        if (loadSignatureLibrary()) {
            return NoteFileSignature_isLocked(filePath);
        }
        throw new IllegalStateException("Signature Engine library is not loaded.");
    }

    /**
     * Runs the same read-and-verify steps as `unlock`, but with a new engine and without
     * unlocking; on success it returns the stored signature data. The library check comes before
     * the null check, so a load failure wins over a null signature.
     */
    static String verifySignature(Context context, String filePath, ArrayList<SpenObjectBase> signature) throws SpenUnsupportedTypeException, IOException {
        if (!loadSignatureLibrary()) {
            throw new IllegalStateException("Signature Engine library is not loaded.");
        } else if (signature == null) {
            throw new IllegalArgumentException("signature is null");
        } else {
            String data = NoteFileSignature_getSignatureData(context.getFilesDir().getAbsolutePath(), filePath);
            if (data == null) {
                switch (SpenError.getError()) {
                    case 11:
                        throw new IOException();
                    case 13:
                        throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : [" + filePath + "] does not correspond to the SPD file format");
                    default:
                        throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the file isn't locked by signature.");
                }
            } else if (new SignatureEngine().verify(data, convertSpenObjectStrokesToSignature(signature))) {
                return data;
            } else {
                throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the signature is wrong");
            }
        }
    }

    /**
     * First tries an absolute path under the Spen package's lib directory, then falls back to
     * loading by library name. Errors are printed rather than thrown, and false is returned only
     * when the fallback also fails.
     */
    private static boolean loadSignatureLibrary() {
        if (!flagLoadLibrary) {
            String strLibPath = "/data/data/" + Spen.getSpenPackageName() + "/lib/libSPenRecognitionNRRSignature.so";
            if (new File(strLibPath).exists()) {
                try {
                    System.load(strLibPath);
                    flagLoadLibrary = true;
                    return flagLoadLibrary;
                } catch (Exception | UnsatisfiedLinkError e1) {
                    e1.printStackTrace();
                }
            }
            try {
                System.loadLibrary(SIGNATURE_LIBRARY_NAME);
                flagLoadLibrary = true;
            } catch (Exception | UnsatisfiedLinkError e3) {
                e3.printStackTrace();
                return false;
            }
        }
        return flagLoadLibrary;
    }

    /**
     * Builds one `TouchStroke` per object, copying position, pressure, orientation and tilt point
     * by point; the pressure, timestamp, orientation and tilt arrays are indexed up to the point
     * count. It throws if an object's type is not 1 or if it lacks orientations or tilts.
     */
    private static List<TouchStroke> convertSpenObjectStrokesToTouchPoints(List<SpenObjectBase> objects) {
        TouchStroke touchStroke;
        TouchPoint touchPoint;
        int i;
        SpenObjectStroke objectStroke;
        List<TouchStroke> convertedStrokes = new ArrayList<>(objects.size());
        // Holds the last kept timestamp and is not reset between strokes, so filtering in one
        // stroke depends on the stroke before it.
        int fakeTimestamp = Integer.MIN_VALUE;
        for (SpenObjectBase object : objects) {
            if (object.getType() != 1) {
                throw new IllegalArgumentException("An object which is not an SpenObjectStroke is included");
            }
            objectStroke = (SpenObjectStroke) object;
            int pointCount = objectStroke.getPoints().length;
            touchStroke = new TouchStroke();
            PointF[] points = objectStroke.getPoints();
            float[] pressure = objectStroke.getPressures();
            int[] timestamp = objectStroke.getTimeStamps();
            float[] orientation = objectStroke.getOrientations();
            float[] tilt = objectStroke.getTilts();
            if (orientation == null || tilt == null) {
                throw new IllegalArgumentException("The informations for this stroke is not enough.");
            }
            for (i = 0; i < pointCount; i++) {
                touchPoint = new TouchPoint();
                touchPoint.setPosition(new Position(points[i].x, points[i].y));
                touchPoint.setPressure(pressure[i]);
                touchPoint.setOrientation(orientation[i]);
                touchPoint.setTilt(tilt[i]);
                int itemTimestamp = timestamp[i];
                // Points more than 1000 apart from the last kept timestamp are skipped;
                // timestamps going backwards are clamped to the last kept one.
                if (i == 0 || ((long) Math.abs(itemTimestamp - fakeTimestamp)) <= 1000) {
                    // For the very first point overall the stored value is `Integer.MIN_VALUE`, so
                    // it is taken as is. A later stroke starting at 4000 after 5400 is stamped
                    // 5400.
                    if (itemTimestamp < fakeTimestamp) {
                        touchPoint.setTimestamp((double) fakeTimestamp);
                    } else {
                        touchPoint.setTimestamp((double) itemTimestamp);
                        fakeTimestamp = itemTimestamp;
                    }
                    touchStroke.addPoint(touchPoint);
                }
            }
            convertedStrokes.add(touchStroke);
        }
        return convertedStrokes;
    }

    /**
     * Wraps the converted strokes, in the objects' order, into one `SignatureInput` for the
     * engine's `addSignature` or `verify`.
     */
    private static SignatureInput convertSpenObjectStrokesToSignature(List<SpenObjectBase> objects) {
        SignatureInput sign = new SignatureInput();
        for (TouchStroke strokes : convertSpenObjectStrokesToTouchPoints(objects)) {
            sign.addStroke(strokes);
        }
        return sign;
    }
}
