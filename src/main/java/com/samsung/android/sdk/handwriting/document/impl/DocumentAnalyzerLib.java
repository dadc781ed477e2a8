/*
 * Implements the document analyzer interface with a native library and a DLA classifier. The
 * constructor loads the library, init builds the classifier from a model asset, addStroke feeds
 * coordinate strokes to it, and analyze runs classification and wraps the labelled child groups in
 * a ResultImpl. ResultImpl merges every child group into at most two groups, text first and then
 * non-text, each holding sorted stroke indices. init must run before addStroke, clearStrokes or
 * analyze, because each of them calls the classifier that init creates.
 */
package com.samsung.android.sdk.handwriting.document.impl;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.handwriting.UninitializedException;
import com.samsung.android.sdk.handwriting.common.HwrConfig;
import com.samsung.android.sdk.handwriting.common.HwrDataManager;
import com.samsung.android.sdk.handwriting.common.HwrLibraryLoader;
import com.samsung.android.sdk.handwriting.document.DocumentAnalyzer;
import com.samsung.android.sdk.handwriting.document.impl.tools.DLAClassifier;
import com.samsung.android.sdk.handwriting.document.impl.tools.Group;
import com.samsung.android.sdk.handwriting.document.impl.tools.Stroke;
import com.samsung.android.sdk.handwriting.document.interfaces.DocumentAnalyzerInterface;

import java.util.ArrayList;
import java.util.Collections;

public class DocumentAnalyzerLib implements DocumentAnalyzerInterface {

    static final String TAG = DocumentAnalyzerLib.class.getSimpleName();
    public static final String HWRDB_DIR_DOCUMENT = "hwrdb_document";
    public static final String HWRDB_NAME_DOCUMENT = "model.bin";
    private static final String NATIVE_LIBRARY_NAME = "SPenRecognizerDocument";
    private final Context mContext;
    private DLAClassifier mDLAClassifier = null;

    /**
     * Holds two parallel lists: groupTypeList and groupStrokesList always grow together, so index
     * i in one matches index i in the other.
     */
    public static class ResultImpl implements ResultInterface {

        private ArrayList<DocumentAnalyzer.GroupType> groupTypeList = new ArrayList<>();
        private ArrayList<ArrayList<Integer>> groupStrokesList = new ArrayList<>();

        /**
         * Leaves both lists empty, so getGroupCount returns 0.
         */
        ResultImpl() {
        }

        public ResultImpl(Group resultGroup) {
            this();

            int strokeNum = 0;

            ArrayList<Integer> textStrokes = new ArrayList<>();
            ArrayList<Integer> nonTextStrokes = new ArrayList<>();

            // Summing the stroke counts first is needed because the small-stroke rule below
            // depends on the total over all child groups.
            int totalGroupCount = resultGroup.getChildCount();
            for (int groupIndex = 0; groupIndex < totalGroupCount; groupIndex++) {
                Group group = resultGroup.getChild(groupIndex);
                if (group != null) {
                    strokeNum += group.getStrokeCount();
                }
            }

            Log.d(TAG, "output stroke size = " + strokeNum);

            // With fewer than 10 strokes in a single child group, its strokes are reported as
            // text whatever its label.
            if (strokeNum < 10 && totalGroupCount == 1) {
                //make a result for a group that has too small strokes...
                Log.i(TAG, "small number of stroke case!!!");
                // Only child 0 is read here, which is the only child when totalGroupCount is 1; a
                // null child yields an empty result.
                Group group = resultGroup.getChild(0);
                if (group != null) {
                    int count = group.getStrokeCount();
                    for (int i = 0; i < count; i++) {
                        textStrokes.add(group.getStroke(i));
                    }
                }
            } else {
                for (int groupIndex = 0; groupIndex < totalGroupCount; groupIndex++) {
                    Group group = resultGroup.getChild(groupIndex);
                    if (group != null) {
                        // Strokes from every child with the same label are concatenated, and any
                        // label other than GT_TEXT counts as non-text. For example, children text
                        // {3,1}, non-text {2} and text {5} give TEXT [1,3,5] and NON_TEXT [2].
                        ArrayList<Integer> strokes = group.getLabel() == Group.GroupType.GT_TEXT ?
                                textStrokes : nonTextStrokes;
                        int count = group.getStrokeCount();
                        for (int i = 0; i < count; i++) {
                            strokes.add(group.getStroke(i));
                        }
                    }
                }
            }

            // Empty lists are skipped, so the result has 0, 1 or 2 groups, and TEXT, when present,
            // is always at index 0.
            if (!textStrokes.isEmpty()) {
                groupTypeList.add(DocumentAnalyzer.GroupType.TEXT);
                Collections.sort(textStrokes);
                groupStrokesList.add(textStrokes);
            }
            if (!nonTextStrokes.isEmpty()) {
                groupTypeList.add(DocumentAnalyzer.GroupType.NON_TEXT);
                Collections.sort(nonTextStrokes);
                groupStrokesList.add(nonTextStrokes);
            }
        }

        @Override
        public int getGroupCount() {
            // Counting either list gives the same value, since both are appended in the same step.
            return groupStrokesList.size();
        }

        @Override
        public DocumentAnalyzer.GroupType getGroupType(int groupIndex) {
            return groupTypeList.get(groupIndex);
        }

        @Override
        public ArrayList<Integer> getGroupStrokes(int groupIndex) {
            return groupStrokesList.get(groupIndex);
        }
    }

    public DocumentAnalyzerLib(Context context) {
        mContext = context;
        boolean ret = HwrLibraryLoader.loadLibrary(NATIVE_LIBRARY_NAME);
        if (!ret) {
            throw new UninitializedException("Failed to load library");
        }
    }

    @Override
    public void init(int pageWidth, int pageHeight, String languageList) {
        HwrDataManager hwrDataManager = new HwrDataManager(mContext);
        // The asset path is the directory name, the configured separator and the model file name.
        mDLAClassifier = DLAClassifier.init(hwrDataManager.getAssetFile(HWRDB_DIR_DOCUMENT + HwrConfig.FILE_SEPARATOR + HWRDB_NAME_DOCUMENT));
        // When loading fails, mDLAClassifier stays null, so the later calls cannot be used.
        if (mDLAClassifier == null)
            throw new NullPointerException("Cannot initialize DLA. Should not be null");
    }

    @Override
    public void destroy() {
        // The null guard lets destroy run safely even if init never completed.
        if (mDLAClassifier != null) {
            mDLAClassifier.dispose();
        }
    }

    @Override
    public void addStroke(float x[], float y[]) {
        if (x == null || y == null) {
            throw new NullPointerException("invalid x coordinate array: null is not allowed");
        }
        // Empty arrays still pass these checks; DocumentAnalyzer.addStroke is what rejects them
        // before this call.
        if (x.length != y.length) {
            throw new IllegalArgumentException("invalid x and y coordinate arrays: must have the same length");
        }

        // Only coordinates are supplied, so pressure, tilt and time stamps are zero-filled arrays
        // matching the point count.
        float[] pressure = new float[x.length];
        float[] tilt = new float[x.length];
        long[] timeStamp = new long[x.length];
        Stroke stroke = new Stroke();
        stroke.addXY(x, y);
        stroke.addPressure(pressure);
        stroke.addTilt(tilt);
        stroke.addTimeStamp(timeStamp);

        mDLAClassifier.addStroke(stroke);
    }

    @Override
    public void clearStrokes() {
        mDLAClassifier.reset(true);
    }

    @Override
    public ResultInterface analyze() {
        int returnCode = mDLAClassifier.analyze(true);
        Group resultGroup = mDLAClassifier.getResult();

        // A failure code or a null group gives an empty ResultImpl rather than null, so
        // DocumentAnalyzer reports success with zero groups.
        if (returnCode == DLAClassifier.ErrorCode.EC_SUCCESS.ordinal() && resultGroup != null) {
            return new ResultImpl(resultGroup);
        } else {
            return new ResultImpl();
        }
    }

    /**
     * Has no effect, so a cancel request leaves a running analyze to finish normally.
     */
    @Override
    public void cancel() {

    }
}
