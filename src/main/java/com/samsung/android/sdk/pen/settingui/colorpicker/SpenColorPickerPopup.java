/*
 * Holds two HSV colours. mCurrentHsv is copied once when the dialog is built and shown unchanged
 * as the starting colour. mNewHsv follows the three sliders. Moving a slider rebuilds mNewHsv,
 * reading hue as degrees and saturation and value as percent. setColor works the other way and
 * raises mUpdating, so the progress callbacks it triggers do not overwrite mNewHsv with rounded
 * values. Tapping a recent-colour cell calls setColor. Done sends mNewHsv to the listener, both as
 * a packed colour and as a cloned array, then closes; Cancel only closes.
 */
package com.samsung.android.sdk.pen.settingui.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.samsung.android.spen.R;

import java.util.List;

/**
 * The colour picker dialog: hue, saturation and value sliders, the colour it opened with beside
 * the new one, and the recent colours. "Done" hands the new colour to the listener.
 */
public class SpenColorPickerPopup extends Dialog {
    private final float[] mCurrentHsv = new float[3];
    private final float[] mNewHsv = new float[3];
    private final SeekBar mHueBar;
    private final SeekBar mSaturationBar;
    private final SeekBar mValueBar;
    /**
     * True only while setColor is moving the sliders itself.
     */
    private boolean mUpdating;
    private ColorPickerChangedListener mListener;

    public SpenColorPickerPopup(Context context, float[] hsv) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_color_picker_layout);
        // The caller's array must have at least three entries. It is copied, so later changes to
        // that array do not affect this dialog.
        System.arraycopy(hsv, 0, mCurrentHsv, 0, 3);
        mHueBar = (SeekBar) findViewById(R.id.color_picker_seek_bar);
        mSaturationBar = (SeekBar) findViewById(R.id.seek_bar);
        mValueBar = (SeekBar) findViewById(R.id.color_value_seek_bar);
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!mUpdating) {
                    // All three bars are read on every change, whichever one moved. A saturation
                    // or value progress of 45 becomes 0.45, and the hue progress is used directly
                    // as degrees.
                    mNewHsv[0] = mHueBar.getProgress();
                    mNewHsv[1] = mSaturationBar.getProgress() / 100f;
                    mNewHsv[2] = mValueBar.getProgress() / 100f;
                    showColor(R.id.display_new_view, mNewHsv);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mHueBar.setOnSeekBarChangeListener(barListener);
        mSaturationBar.setOnSeekBarChangeListener(barListener);
        mValueBar.setOnSeekBarChangeListener(barListener);
        // The starting colour is drawn only here and never changes afterwards.
        showColor(R.id.display_current_view, mCurrentHsv);
        // The sliders and mNewHsv start at the starting colour, so pressing Done without moving
        // anything returns that colour.
        setColor(mCurrentHsv);

        findViewById(R.id.color_picker_button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // HSVToColor produces an opaque colour. The array is cloned so the listener
                    // cannot change mNewHsv.
                    mListener.onColorChanged(Color.HSVToColor(mNewHsv), mNewHsv.clone());
                }
                dismiss();
            }
        });
        findViewById(R.id.color_picker_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The anchor is not used; the dialog is shown as an ordinary dialog.
     */
    public void show(View anchor) {
        show();
    }

    public void close() {
        // The listener is cleared first, so nothing is reported once close has been called.
        // dismiss is only called while the dialog is showing.
        mListener = null;
        if (isShowing()) {
            dismiss();
        }
    }

    public void setColorPickerChangeListener(ColorPickerChangedListener listener) {
        mListener = listener;
    }

    /**
     * The dialog's layout is the same in both orientations, so there is nothing to change.
     */
    public void setOrientationMode(int orientation) {
    }

    /**
     * Sets the new colour, as if the user had moved the sliders to it.
     */
    public void setColor(float[] hsv) {
        // mNewHsv keeps the exact values passed in. A saturation of 0.456 puts the bar at 46, but
        // mNewHsv stays 0.456, because mUpdating blocks the slider listener from reading the bar
        // back.
        System.arraycopy(hsv, 0, mNewHsv, 0, 3);
        mUpdating = true;
        mHueBar.setProgress(Math.round(hsv[0]));
        mSaturationBar.setProgress(Math.round(hsv[1] * 100));
        mValueBar.setProgress(Math.round(hsv[2] * 100));
        mUpdating = false;
        // Drawn explicitly here because the slider listener was blocked while the bars moved.
        showColor(R.id.display_new_view, mNewHsv);
    }

    /**
     * The target array must have at least three entries.
     */
    public void getColor(float[] hsv) {
        System.arraycopy(mNewHsv, 0, hsv, 0, 3);
    }

    /**
     * Shows the recent colours; tapping one makes it the new colour.
     */
    public void setRecentColors(List<SpenHSVColor> colors) {
        LinearLayout row = (LinearLayout) findViewById(R.id.color_picker_recent_color_button_layout);
        // Earlier cells are removed so that the row shows exactly the list that was passed.
        row.removeAllViews();
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.setting_color_palette_child_size);
        for (SpenHSVColor color : colors) {
            // Each cell captures its own array, so tapping it restores that cell's colour.
            final float[] hsv = new float[3];
            color.getHSV(hsv);
            View cell = new View(getContext());
            cell.setBackground(circle(hsv));
            cell.setContentDescription(getContext().getString(R.string.pen_string_recent_color));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(hsv);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap after each cell is a quarter of the cell size; for example, 40 px cells get
            // a 10 px gap.
            params.setMarginEnd(size / 4);
            row.addView(cell, params);
        }
    }

    private void showColor(int viewId, float[] hsv) {
        findViewById(viewId).setBackground(circle(hsv));
    }

    private static GradientDrawable circle(float[] hsv) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.HSVToColor(hsv));
        // A thin grey outline keeps very light colours visible against the background.
        shape.setStroke(1, Color.GRAY);
        return shape;
    }

    /**
     * Interface definition for callbacks to be invoked when the user confirms a colour in the colour
     * picker, or changes its view mode.
     */
    public interface ColorPickerChangedListener {
        void onColorChanged(int color, float[] hsv);

        void onViewModeChanged(int viewMode);
    }
}
