package com.samsung.android.sdk.handwriting.document;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.handwriting.GSIMLogger;
import com.samsung.android.sdk.handwriting.Recognizer;
import com.samsung.android.sdk.handwriting.UninitializedException;
import com.samsung.android.sdk.handwriting.document.impl.DocumentAnalyzerLib;
import com.samsung.android.sdk.handwriting.document.interfaces.DocumentAnalyzerInterface;
import com.samsung.android.sdk.handwriting.document.interfaces.DocumentAnalyzerInterface.ResultInterface;
import com.samsung.android.sdk.handwriting.document.sdl.DocumentAnalyzerLibSdl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to decide line properties of handwriting data. Users can
 * divide into text and non-text line by using this class.
 */
public final class DocumentAnalyzer {

    static final String TAG = DocumentAnalyzer.class.getSimpleName();

    private Context mContext;
    /**
     * Set while the engine's analyze() runs. close() checks it so that destroying the engine waits
     * until the running analysis returns.
     */
    boolean mIsProcessing = false;
    private boolean mIsInitialized = false;
    /**
     * Set by close() when it is called during an analysis. The analyzing code then destroys the
     * engine itself and drops the result.
     */
    boolean mIsDestroyed = false;
    DocumentAnalyzerInterface mAnalyzer = null;

    /**
     * Define the type of group.
     */
    public enum GroupType {
        /**
         * text group
         */
        TEXT,
        /**
         * non-text group
         */
        NON_TEXT
    }

    /**
     * Define error status code. Callback method passes this code.
     */
    public static final int STATUS_SUCCESS = 0;
    /**
     * Define error status code. Callback method passes this code.
     */
    public static final int STATUS_FAILURE_INTERNAL_ERROR = 1;

    private static DocumentAnalyzer create(Context context, boolean isSDK) {
        return new DocumentAnalyzer(context, isSDK);
    }

    /**
     * The interface Result is used to get the document analysis result.
     */
    public final static class Result {
        /**
         * List of group type.
         */
        public List<GroupType> groupTypeList = new ArrayList<>();
        /**
         * List of group strokes.
         */
        public List<List<Integer>> groupStrokesList = new ArrayList<List<Integer>>();

        /**
         * Copies the groups by index, so groupTypeList.get(i) is the type of the strokes in
         * groupStrokesList.get(i).
         */
        Result(ResultInterface result) {
            for (int i = 0; i < result.getGroupCount(); i++) {
                groupTypeList.add(result.getGroupType(i));
                groupStrokesList.add(result.getGroupStrokes(i));
            }
        }
    }

    /**
     * The Interface AnalysisListener is used to get the analysis result.
     */
    public static interface AnalysisListener {
        /**
         * On result.
         *
         * @param status Error status code. Status codes are 0: success, 1:
         *               failure.
         * @param result Analysis result. If analysis is failed, result is null.
         */
        void onResult(int status, Result result);
    }

    /**
     * Constructor for document analyzer.
     *
     * @param context Used to initialize Recognizer SDK.
     * @throws UninitializedException if recognizer for document analyzer has not been
     *                                initialized or there is no available recognizer for document
     *                                analyzer.
     */
    public DocumentAnalyzer(Context context) {
        if (!Recognizer.isTextRecognizerAvailable(context)) {
            throw new UninitializedException("Recognizer SDK for Document Analyzer has not been initialized");
        }
        GSIMLogger.init(context);
        // instantiate proper type of analyzer : sdl or sdk
        if (Recognizer.isSDLAvailable()) {
            Log.d(TAG, "Document analyzer in framework starts");
            mAnalyzer = new DocumentAnalyzerLibSdl(context);
        } else if (Recognizer.isSDKAvailable()) {
            Log.d(TAG, "Document analyzer in sdk starts");
            mAnalyzer = new DocumentAnalyzerLib(context);
        } else {
            throw new UninitializedException("Document Analyzer is not available");
        }
    }

    /**
     * (for internal use only) Constructor for document analyzer. If the flag is
     * set, the framework analyzer is used, otherwise the sdk analyzer.
     *
     * @hide
     */
    public DocumentAnalyzer(Context context, boolean isSDK) {
        if (!Recognizer.isTextRecognizerAvailable(context)) {
            throw new UninitializedException("Recognizer SDK for Document Analyzer has not been initialized");
        }
        Log.d(TAG, "framework library use = " + isSDK);
        GSIMLogger.init(context);

        // true selects only the framework engine and false only the sdk engine. There is no
        // fallback to the other engine, so an unavailable choice throws.
        if (isSDK && Recognizer.isSDLAvailable()) {
            Log.d(TAG, "Document analyzer in framework starts");
            mAnalyzer = new DocumentAnalyzerLibSdl(context);
        } else if (!isSDK && Recognizer.isSDKAvailable()) {
            Log.d(TAG, "Document analyzer in sdk starts");
            mAnalyzer = new DocumentAnalyzerLib(context);
        } else {
            throw new UninitializedException("Document Analyzer is not available");
        }
    }

    /**
     * (for internal use only) basically users do not need to know this method.
     *
     * @hide
     */
    public final int getTypeOfEngineIstance() {
        // Returns 0 when no engine or an unknown engine type is held, 1 for DocumentAnalyzerLib
        // and 2 for DocumentAnalyzerLibSdl.
        int ret = 0;// error
        if (mAnalyzer != null) {
            if (mAnalyzer instanceof DocumentAnalyzerLib) {
                ret = 1; //sdk
            } else if (mAnalyzer instanceof DocumentAnalyzerLibSdl) {
                ret = 2;//framework
            }
        }
        return ret;
    }

    /**
     * Destroy the document recognition engine instance. This method must be
     * called when the engine is no longer used.
     */
    public final synchronized void close() {
        // During an analysis this only marks the analyzer for destruction. The analyzing code
        // calls close() again once the engine returns.
        if (mIsProcessing) {
            Log.d(TAG, "Document analyzer is running");
            mIsDestroyed = true;
        } else {
            // close analyzer
            mAnalyzer.destroy();
            Log.d(TAG, "Document analyzer closed");
        }
    }

    /**
     * Initialize global parameters of document analyzer. This method must be
     * called before analyze.
     *
     * @param pageWidth    The width of the page to be processed.
     * @param pageHeight   The height of the page to be processed.
     * @param languageList The languages of the input strokes.
     */
    public final void initialize(int pageWidth, int pageHeight, String languageList) {
        Log.d(TAG, "initialize with width = " + pageWidth + ", height = " + pageHeight + ", language = " + languageList);
        // mIsInitialized is set only after init returns, so an engine that throws here leaves
        // addStroke and analyze rejecting calls.
        mAnalyzer.init(pageWidth, pageHeight, languageList);
        mIsInitialized = true;
    }

    /**
     * Add the stroke coordinate data.
     *
     * @param x x coordinate list for one stroke.
     * @param y y coordinate list for one stroke. It must have the same length
     *          with x.
     * @throws IllegalArgumentException If x or y is null or invalid.
     * @throws UninitializedException   If document analyzer has not initialized.
     */
    public final void addStroke(float[] x, float[] y) {
        if (!mIsInitialized) {
            throw new UninitializedException("Analyzer is not initialized");
        }
        // Only null and empty arrays are rejected here. Equal length of x and y is left to the
        // engine.
        if (x == null || x.length <= 0) {
            throw new IllegalArgumentException("stroke x point data is invalid");
        }

        if (y == null || y.length <= 0) {
            throw new IllegalArgumentException("stroke y point data is invalid");
        }
        mAnalyzer.addStroke(x, y);
    }

    /**
     * Delete all previous strokes that have been added to analyzer.
     */
    public final void clearStrokes() {
        mAnalyzer.clearStrokes();
    }

    /**
     * Request a result with the strokes that has been added to analyzer.
     *
     * @param listener The listener used to get a document analysis result. If this
     *                 function is called successfully, document analysis result is
     *                 returned by AnalysisListener's onResult(int status, Result
     *                 result).
     * @throws UninitializedException   If document analyzer has not initialized.
     */
    public final void requestAnalysis(final AnalysisListener listener) {
        Log.d(TAG, "Async mode analyzing");

        if (!mIsInitialized) {
            throw new UninitializedException("Analyzer is not initialized");
        }

        // The flag is set before the thread starts, so a close() in between is deferred too.
        synchronized (this) {
            mIsProcessing = true;
        }
        // The listener is called on this worker thread, not the caller's, and this method returns
        // before the analysis finishes.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultInterface ret = mAnalyzer.analyze();
                    // This must be cleared before close() below. Otherwise close() would only set
                    // mIsDestroyed again and never destroy the engine.
                    synchronized (DocumentAnalyzer.this) {
                        mIsProcessing = false;
                    }
                    if (ret == null) {
                        // After a deferred close the listener is never called, not even with a
                        // failure status.
                        if (mIsDestroyed) {
                            Log.d(TAG, "Delayed destroy...");
                            close();
                        } else if (listener != null) {
                            listener.onResult(STATUS_FAILURE_INTERNAL_ERROR, null);
                        }
                        return;
                    }
                    // count strokes
                    int strokeNum = 0;
                    for (int i = 0; i < ret.getGroupCount(); i++) {
                        List<Integer> strokes = ret.getGroupStrokes(i);
                        strokeNum += strokes.size();
                    }
                    // Rounds the total stroke count up to a bucket for logging. For example, 0 to
                    // 50 strokes give 50, 150 give 200, and 1001 or more give 10000.
                    int strokeNumBucket = 50; // default is set to 50
                    if (strokeNum > 50) {
                        if (strokeNum <= 100) {
                            strokeNumBucket = 100;
                        } else if (strokeNum <= 200) {
                            strokeNumBucket = 200;
                        } else if (strokeNum <= 500) {
                            strokeNumBucket = 500;
                        } else if (strokeNum <= 1000) {
                            strokeNumBucket = 1000;
                        } else {
                            strokeNumBucket = 10000;
                        }
                    }
                    // Only the bucket is logged, never the exact stroke count.
                    GSIMLogger.insertLog("DS", String.valueOf(strokeNumBucket));

                    if (mIsDestroyed) {
                        Log.d(TAG, "Delayed destroy...");
                        close();
                    } else {
                        if (listener != null) {
                            listener.onResult(STATUS_SUCCESS, new Result(ret));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reset here too, because an exception from analyze() skips the reset above
                    // and close() would otherwise keep deferring.
                    synchronized (DocumentAnalyzer.this) {
                        mIsProcessing = false;
                    }
                    if (mIsDestroyed) {
                        Log.d(TAG, "Delayed destroy...");
                        close();
                    } else {
                        if (listener != null) {
                            listener.onResult(STATUS_FAILURE_INTERNAL_ERROR, null);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Request a result with the strokes that has been added to analyzer.
     *
     * @return Document analysis result
     * @throws UninitializedException If document analyzer has not initialized.
     */
    public final Result analyze() {
        Log.d(TAG, "Sync mode analyzing");
        if (!mIsInitialized) {
            throw new UninitializedException("Analyzer is not initialized");
        }
        // Stays null when the engine returns null, when any exception is thrown, or when close()
        // was called during the analysis.
        Result result = null;
        try {
            mIsProcessing = true;
            ResultInterface ret = mAnalyzer.analyze();
            mIsProcessing = false;
            // A close() requested during the analysis wins. The engine is destroyed and null is
            // returned even if the analysis succeeded.
            if (mIsDestroyed) {
                Log.d(TAG, "delayed destroy...");
                close();
            } else {
                if (ret != null) {
                    // count strokes
                    int strokeNum = 0;
                    for (int i = 0; i < ret.getGroupCount(); i++) {
                        List<Integer> strokes = ret.getGroupStrokes(i);
                        strokeNum += strokes.size();
                    }
                    int strokeNumBucket = 50; // default is set to 50
                    if (strokeNum > 50) {
                        if (strokeNum <= 100) {
                            strokeNumBucket = 100;
                        } else if (strokeNum <= 200) {
                            strokeNumBucket = 200;
                        } else if (strokeNum <= 500) {
                            strokeNumBucket = 500;
                        } else if (strokeNum <= 1000) {
                            strokeNumBucket = 1000;
                        } else {
                            strokeNumBucket = 10000;
                        }
                    }
                    GSIMLogger.insertLog("DS", String.valueOf(strokeNumBucket));

                    result = new Result(ret);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsProcessing = false;
            if (mIsDestroyed) {
                Log.d(TAG, "delayed destroy...");
                close();
            }
        }
        return result;
    }

    /**
     * Cancel analysis.
     */
    public final void cancel() {
        mAnalyzer.cancel();
    }
}
