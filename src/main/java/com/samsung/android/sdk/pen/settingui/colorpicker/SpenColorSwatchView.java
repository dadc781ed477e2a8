/*
 * Shows a fixed palette of 110 HSV swatches in a grid and turns taps into hue, saturation and
 * value callbacks. Construction inflates the layout, converts each mHSV entry to a packed color
 * for SpenColorSwatchAdapter, and hooks the grid's item clicks, which mark the adapter selection
 * and then call notifyColorChanged. setColor works the other way: it finds the nearest entry in
 * the 12-column mHSV2 table by a cylindrical HSV distance, then converts that index to an
 * 11-column grid position. Grid positions equal mHSV indexes, so getColor and notifyColorChanged
 * read mHSV directly. After close, setColor selects nothing and getColor returns false.
 */
package com.samsung.android.sdk.pen.settingui.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.List;

class SpenColorSwatchView extends FrameLayout implements SpenSVPickInterface {
    private static final String TAG = "SpenColorSwatchView";
    SpenColorSwatchAdapter mSwatchAdapter;
    private SpenSVPickActionListener mActionListener;
    private List<Integer> mColorList;
    private int mColumNum;
    /**
     * Palette as {hue degrees, saturation, value}, 10 rows of mColumNum = 11 entries. Each row
     * starts with a gray whose value falls from 1 to 0 down the rows, followed by ten hues near 0,
     * 30, ..., 300. The first rows raise saturation (about 0.2 to 1) at full value, and the later
     * rows lower value (0.97 to 0.2) at full saturation.
     */
    private float[][] mHSV = {
            {0f, 0f, 1f},
            {1f, 0.2f, 1f},       {31f, 0.2f, 1f}, {60f, 0.21f, 1f}, {119f, 0.21f, 1f}, {151f, 0.2f, 1f}, {180f, 0.21f, 1f},
            {209f, 0.2f, 1f}, {240f, 0.2f, 1f}, {273f, 0.21f, 1f}, {300f, 0.21f, 1f},
            {0f, 0f, 0.8f},
            {1f, 0.41f, 1f}, {31f, 0.41f, 1f}, {60f, 0.42f, 1f}, {119f, 0.42f, 1f}, {150f, 0.41f, 1f}, {180f, 0.42f, 1f},
            {209f, 0.41f, 1f}, {242f, 0.41f, 1f}, {271f, 0.41f, 1f}, {300f, 0.42f, 1f},
            {0f, 0f, 0.7f},
            {1f, 0.62f, 1f}, {31f, 0.63f, 1f}, {60f, 0.65f, 1f}, {119f, 0.64f, 1f}, {151f, 0.63f, 1f}, {180f, 0.64f, 1f},
            {210f, 0.62f, 1f}, {242f, 0.63f, 1f}, {272f, 0.63f, 1f}, {300f, 0.63f, 1f},
            {0f, 0f, 0.6f},
            {2f, 0.84f, 1f}, {33f, 0.88f, 1f}, {60f, 0.80f, 1f}, {117f, 0.94f, 1f}, {153f, 0.91f, 1f}, {180f, 0.92f, 1f},
            {210f, 0.84f, 1f}, {244f, 0.87f, 1f}, {273f, 0.87f, 1f}, {300f, 0.89f, 1f},
            {0f, 0f, 0.5f},
            {0f, 1f, 1f}, {30f, 1f, 1f}, {60f, 1f, 1f}, {120f, 1f, 1f}, {149f, 1f, 1f}, {180f, 1f, 1f},
            {211f, 1f, 1f}, {242f, 1f, 1f}, {270f, 1f, 1f}, {300f, 1f, 1f},
            {0f, 0f, 0.4f},
            {0f, 1f, 0.97f}, {30f, 1f, 0.97f}, {60f, 1f, 0.97f}, {120f, 1f, 0.97f}, {148f, 1f, 0.97f}, {180f, 1f, 0.96f},
            {211f, 1f, 0.98f}, {242f, 1f, 0.98f}, {270f, 1f, 0.97f}, {300f, 1f, 0.97f},
            {0f, 0f, 0.3f},
            {0f, 1f, 0.85f}, {30f, 1f, 0.85f}, {60f, 1f, 0.85f}, {120f, 1f, 0.85f}, {149f, 1f, 0.85f}, {180f, 1f, 0.84f},
            {211f, 1f, 0.85f}, {241f, 1f, 0.85f}, {270f, 1f, 0.85f}, {300f, 1f, 0.85f},
            {0f, 0f, 0.2f},
            {0f, 1f, 0.65f}, {30f, 1f, 0.64f}, {60f, 1f, 0.64f}, {120f, 1f, 0.64f}, {149f, 1f, 0.64f}, {180f, 1f, 0.64f},
            {211f, 1f, 0.65f}, {241f, 1f, 0.65f}, {270f, 1f, 0.65f}, {300f, 1f, 0.65f},
            {0f, 0f, 0.1f},
            {0f, 1f, 0.37f}, {30f, 1f, 0.36f}, {61f, 1f, 0.36f}, {120f, 1f, 0.36f}, {148f, 1f, 0.36f}, {180f, 1f, 0.36f},
            {211f, 1f, 0.36f}, {241f, 1f, 0.37f}, {270f, 1f, 0.37f}, {300f, 1f, 0.37f},
            {0f, 0f, 0f},
            {0f, 1f, 0.2f}, {29f, 1f, 0.20f}, {61f, 1f, 0.2f}, {120f, 1f, 0.2f}, {149f, 1f, 0.2f}, {180f, 1f, 0.2f}, {211f, 1f, 0.2f},
            {241f, 1f, 0.2f}, {271f, 1f, 0.2f}, {300f, 1f, 0.2f}
    };
    /**
     * Same rows as mHSV, but each row carries a twelfth entry at hue 360 repeating that row's
     * saturation and value, for 120 entries with a row stride of 12. Only the matching code reads
     * it, and setColor folds the extra column back onto grid column 1.
     */
    private float[][] mHSV2 = {
            {0f, 0f, 1f},
            {1f, 0.2f, 1f},       {31f, 0.2f, 1f}, {60f, 0.21f, 1f}, {119f, 0.21f, 1f}, {151f, 0.2f, 1f}, {180f, 0.21f, 1f},
            {209f, 0.2f, 1f}, {240f, 0.2f, 1f}, {273f, 0.21f, 1f}, {300f, 0.21f, 1f}, {360f, 0.2f, 1f},
            {0f, 0f, 0.8f},
            {1f, 0.41f, 1f}, {31f, 0.41f, 1f}, {60f, 0.42f, 1f}, {119f, 0.42f, 1f}, {150f, 0.41f, 1f}, {180f, 0.42f, 1f},
            {209f, 0.41f, 1f}, {242f, 0.41f, 1f}, {271f, 0.41f, 1f}, {300f, 0.42f, 1f}, {360f, 0.41f, 1f},
            {0f, 0f, 0.7f},
            {1f, 0.62f, 1f}, {31f, 0.63f, 1f}, {60f, 0.65f, 1f}, {119f, 0.64f, 1f}, {151f, 0.63f, 1f}, {180f, 0.64f, 1f},
            {210f, 0.62f, 1f}, {242f, 0.63f, 1f}, {272f, 0.63f, 1f}, {300f, 0.63f, 1f}, {360f, 0.62f, 1f},
            {0f, 0f, 0.6f},
            {2f, 0.84f, 1f}, {33f, 0.88f, 1f}, {60f, 0.80f, 1f}, {117f, 0.94f, 1f}, {153f, 0.91f, 1f}, {180f, 0.92f, 1f},
            {210f, 0.84f, 1f}, {244f, 0.87f, 1f}, {273f, 0.87f, 1f}, {300f, 0.89f, 1f}, {360f, 0.84f, 1f},
            {0f, 0f, 0.5f},
            {0f, 1f, 1f}, {30f, 1f, 1f}, {60f, 1f, 1f}, {120f, 1f, 1f}, {149f, 1f, 1f}, {180f, 1f, 1f},
            {211f, 1f, 1f}, {242f, 1f, 1f}, {270f, 1f, 1f}, {300f, 1f, 1f}, {360f, 1f, 1f},
            {0f, 0f, 0.4f},
            {0f, 1f, 0.97f}, {30f, 1f, 0.97f}, {60f, 1f, 0.97f}, {120f, 1f, 0.97f}, {148f, 1f, 0.97f}, {180f, 1f, 0.96f},
            {211f, 1f, 0.98f}, {242f, 1f, 0.98f}, {270f, 1f, 0.97f}, {300f, 1f, 0.97f}, {360f, 1f, 0.97f},
            {0f, 0f, 0.3f},
            {0f, 1f, 0.85f}, {30f, 1f, 0.85f}, {60f, 1f, 0.85f}, {120f, 1f, 0.85f}, {149f, 1f, 0.85f}, {180f, 1f, 0.84f},
            {211f, 1f, 0.85f}, {241f, 1f, 0.85f}, {270f, 1f, 0.85f}, {300f, 1f, 0.85f}, {360f, 1f, 0.85f},
            {0f, 0f, 0.2f},
            {0f, 1f, 0.65f}, {30f, 1f, 0.64f}, {60f, 1f, 0.64f}, {120f, 1f, 0.64f}, {149f, 1f, 0.64f}, {180f, 1f, 0.64f},
            {211f, 1f, 0.65f}, {241f, 1f, 0.65f}, {270f, 1f, 0.65f}, {300f, 1f, 0.65f}, {360f, 1f, 0.65f},
            {0f, 0f, 0.1f},
            {0f, 1f, 0.37f}, {30f, 1f, 0.36f}, {61f, 1f, 0.36f}, {120f, 1f, 0.36f}, {148f, 1f, 0.36f}, {180f, 1f, 0.36f},
            {211f, 1f, 0.36f}, {241f, 1f, 0.37f}, {270f, 1f, 0.37f}, {300f, 1f, 0.37f}, {360f, 1f, 0.37f},
            {0f, 0f, 0f},
            {0f, 1f, 0.2f}, {29f, 1f, 0.20f}, {61f, 1f, 0.2f}, {120f, 1f, 0.2f}, {149f, 1f, 0.2f}, {180f, 1f, 0.2f},
            {211f, 1f, 0.2f}, {241f, 1f, 0.2f}, {271f, 1f, 0.2f}, {300f, 1f, 0.2f}, {360f, 1f, 0.2f}
    };
    private int mItemLayoutID = R.layout.setting_color_swatch_item;
    private GridView mSwatchView;
    /**
     * Selecting before notifying means a listener that calls getColor from onColorSelected already
     * sees the tapped position.
     */
    private final AdapterView.OnItemClickListener mSwatchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            mSwatchAdapter.setSelectedPosition(position);
            notifyColorChanged(position);
        }
    };

    public SpenColorSwatchView(Context context) {
        super(context);
        construct(context);
    }

    /**
     * The layout ID is stored before construct because initSwatchList hands mItemLayoutID to the
     * adapter.
     */
    public SpenColorSwatchView(Context context, int itemLayoutID) {
        super(context);
        mItemLayoutID = itemLayoutID;
        construct(context);
    }

    /**
     * Drops the adapter, color list and grid; setColor and getColor check the adapter for null, so
     * they quietly stop working afterwards.
     */
    public void close() {
        mSwatchAdapter = null;
        mColorList = null;
        mSwatchView = null;
    }

    @Override
    public void setActionListener(SpenSVPickActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public void setColor(float[] color) {
        Log.d(TAG, "updateColor HSV[" + color[0] + ", " + color[1] + ", " + color[2] + "]");
        int matchedIndex = matchHsvColor(color);
        if (matchedIndex == -1) {
            Log.d(TAG, "setColor() Not matchedIndex=" + matchedIndex);
        } else {
            // Row and column in the 12-wide mHSV2 table, e.g. match 23 gives x = 1, y = 11.
            int x = matchedIndex / (mColumNum + 1);
            int y = matchedIndex % (mColumNum + 1);
            // Column 11 is the hue-360 duplicate, so it maps to column 1 (hue about 1) of the same
            // row: match 23 becomes index 1 + 1 * 11 = 12, mHSV[12] = {1, 0.41, 1}. Match 13 gives
            // x = 1, y = 1, also index 12.
            if (y == mColumNum) {
                y = 1;
            }
            Log.d(TAG, "result [" + x + ", " + y + "] index=" + (x * mColumNum + y));
            int index = y + (x * mColumNum);
            if (mSwatchAdapter != null) {
                mSwatchAdapter.setSelectedPosition(index);
            }
        }
    }

    @Override
    public boolean getColor(float[] outputHSV) {
        if (mSwatchAdapter != null) {
            int index = mSwatchAdapter.getSelectedPosition();
            // Positions outside 0..109, such as a negative "nothing selected" value, leave
            // outputHSV untouched and report false.
            if (index < 0 || index >= mHSV.length) {
                return false;
            }
            outputHSV[0] = mHSV[index][0];
            outputHSV[1] = mHSV[index][1];
            outputHSV[2] = mHSV[index][2];
            return true;
        }
        return false;
    }

    private void construct(Context context) {
        mSwatchView = null;
        mColorList = null;
        // Must be set before setColor runs, since the index conversion divides by mColumNum + 1.
        mColumNum = 11;
        // Inflating first is required: initSwatchList looks the GridView up with findViewById
        // inside the inflated layout.
        inflate(getContext(), R.layout.setting_color_swatch_layout, this);
        initSwatchList(context);
    }

    private void initSwatchList(Context context) {
        mSwatchView = (GridView) findViewById(R.id.swatch_color_layout);

        mColorList = new ArrayList<Integer>();
        // The list keeps mHSV order, which makes adapter position i and mHSV[i] the same swatch.
        for (int i = 0; i < mHSV.length; i++) {
            mColorList.add(Integer.valueOf(Color.HSVToColor(mHSV[i])));
        }
        mSwatchAdapter = new SpenColorSwatchAdapter(context, mColorList, mItemLayoutID);
        mSwatchView.setAdapter(mSwatchAdapter);
        mSwatchView.setOnItemClickListener(mSwatchItemClickListener);
        Log.d(TAG, "initSwatchList() tableSize=" + mColorList.size());
    }

    /**
     * Copies the HSV triple at a grid position and reports it to the listener if one is set.
     * position must lie within mHSV, or the array read throws.
     */
    final void notifyColorChanged(int position) {
        Log.d(TAG, "onColorSelected() position=" + position);
        float[] hsv = new float[3];
        hsv[0] = mHSV[position][0];
        hsv[1] = mHSV[position][1];
        hsv[2] = mHSV[position][2];
        if (mActionListener != null) {
            Log.d(TAG, "notifyColorChanged() [" + hsv[0] + ", " + hsv[1] + ", " + hsv[2] + "]");
            mActionListener.onColorSelected(hsv[0], hsv[1], hsv[2]);
        }
    }

    /**
     * Linear scan of mHSV2 that returns the first exact match (distance 0) or else the
     * lowest-index entry with the smallest getSimilarity score below 1200.
     */
    private int matchColor(float[] hsv) {
        float minNumber = 1200.0f;
        int matchedIndex = -1;
        for (int i = 0; i < mHSV2.length; i++) {
            float v = getSimilarity(hsv, mHSV2[i]);
            if (v == 0.0f) {
                return i;
            }
            if (minNumber > v) {
                minNumber = v;
                matchedIndex = i;
            }
        }
        return matchedIndex;
    }

    /**
     * Sums absolute channel differences, with saturation and value scaled by 360 so they weigh
     * like hue's 0..360 range. For example, [10, 0.5, 1] against [0, 0.4, 1] gives 10 + 36 + 0 =
     * 46. Hue difference is not wrapped, so 359 and 1 score 358. Arrays shorter than 3 return -1.
     */
    private float getSimilarity(float[] value1, float[] value2) {
        if (value1.length < 3 || value2.length < 3) {
            return -1.f;
        }

        // 1. Hue = 0 ~ 360
        float hDistance;
        float sDistance;
        float vDistance;
        if (value1[0] >= value2[0]) {
            hDistance = ((value1[0] - value2[0]));
        } else {
            hDistance = ((value2[0] - value1[0]));
        }

        // 2. Saturation = 0 ~ 1
        if (value1[1] >= value2[1]) {
            sDistance = ((value1[1] - value2[1]) * 360);
        } else {
            sDistance = ((value2[1] - value1[1]) * 360);
        }

        // 3. Value = 0 ~ 1
        if (value1[2] >= value2[2]) {
            vDistance = (float) ((value1[2] - value2[2]) * 360);
        } else {
            vDistance = (float) ((value2[2] - value1[2]) * 360);
        }

        float distance = hDistance + sDistance + vDistance;
        Log.d(TAG, String.format("[%f,%f,%f] - [%f,%f,%f] = %f",
                value1[0], value1[1], value1[2],
                value2[0], value2[1], value2[2],
                distance));
        return distance;
    }

    /**
     * Maps an HSV color onto a cylinder, with saturation as the radius, hue as the angle and value
     * as the height, so that nearness can be measured as straight-line distance. Every gray (s =
     * 0) lands on the axis whatever its hue.
     */
    class Point3 {
        private static final double PI = 3.14159;
        private double x, y, z;

        Point3(float[] value) {
            setColor(value[0], value[1], value[2]);
        }

        void setColor(float h, float s, float v) {
            PointF rgb = new PointF();
            // Degrees to radians; hue 360 and hue 0 land on (almost) the same point, so the cosine
            // and sine take care of the hue wrap.
            float hd = (float) (PI * h / 180.0);
            x = (float) (s * Math.cos(hd));
            y = (float) (s * Math.sin(hd));
            z = v;
        }

        /**
         * Euclidean distance. With s and v in 0..1 it stays at most about 2.24, so with valid
         * input any first entry beats the 1200 start value.
         */
        double getDistance(Point3 p) {
            return Math.sqrt(Math.pow(Math.abs(x - p.x), 2) + Math.pow(Math.abs(y - p.y), 2) + Math.pow(Math.abs(z - p.z), 2));
        }
    }

    /**
     * Nearest mHSV2 entry by Point3 distance. An exact hit returns at once, and ties keep the
     * lowest index because the comparison is strict. If the input contains NaN, every comparison
     * fails and -1 is returned, which setColor treats as no match.
     */
    private int matchHsvColor(float[] colorHSV) {
        double minNumber = 1200.0;
        int matchedIndex = -1;
        Point3 targetPoint = new Point3(colorHSV);
        Point3 tempPoint = null;

        for (int i = 0; i < mHSV2.length; i++) {
            // One Point3 is created and then refilled with setColor on each pass, rather than
            // allocating one per table entry.
            if (null == tempPoint) {
                tempPoint = new Point3(mHSV2[i]);
            } else {
                tempPoint.setColor(mHSV2[i][0], mHSV2[i][1], mHSV2[i][2]);
            }
            double distance = targetPoint.getDistance(tempPoint);
            Log.d(TAG, String.format("[%f,%f,%f] - [%f,%f,%f] = %f",
                    colorHSV[0], colorHSV[1], colorHSV[2],
                    mHSV2[i][0], mHSV2[i][1], mHSV2[i][2],
                    distance));
            if (distance == 0.0) {
                return i;
            }
            if (minNumber > distance) {
                minNumber = distance;
                matchedIndex = i;
            }
        }
        return matchedIndex;
    }


    /**
     * Same scoring idea as getSimilarity but in RGB space: both HSV triples go through
     * Color.HSVToColor, and the absolute red, green and blue differences (each 0..255) are summed,
     * so the result ranges from 0 to 765.
     */
    private float getSimilarityRGB(float[] value1, float[] value2) {
        if (value1.length < 3 || value2.length < 3) {
            return -1.f;
        }
        // 1. RED = 0 ~ 255
        float rDistance;
        float gDistance;
        float bDistance;
        int value1Color = Color.HSVToColor(value1);
        int r1 = Color.red(value1Color);
        int g1 = Color.green(value1Color);
        int b1 = Color.blue(value1Color);

        int value2Color = Color.HSVToColor(value2);
        int r2 = Color.red(value2Color);
        int g2 = Color.green(value2Color);
        int b2 = Color.blue(value2Color);

        if (r1 >= r2) {
            rDistance = ((r1 - r2));
        } else {
            rDistance = ((r2 - r1));
        }

        // 2. GREEN = 0 ~ 255
        if (g1 >= g2) {
            gDistance = ((g1 - g2));
        } else {
            gDistance = ((g2 - g1));
        }

        // 3. BLUE = 0 ~ 255
        if (b1 >= b2) {
            bDistance = (float) ((b1 - b2));
        } else {
            bDistance = (float) ((b2 - b1));
        }

        float distance = rDistance + gDistance + bDistance;
        Log.d(TAG, String.format("[%f,%f,%f] - [%f,%f,%f] = %f",
                value1[0], value1[1], value1[2],
                value2[0], value2[1], value2[2],
                distance));
        return distance;
    }

    /**
     * Callback shape that carries only saturation and value. The view itself reports through
     * SpenSVPickActionListener, with hue included.
     */
    public interface ActionListener {
        void onColorSelected(float saturation, float value);
    }
}
