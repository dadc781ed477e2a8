/*
 * Provides a small "Delete" label that lives hidden inside a parent layout and, when shown, sits
 * near a reference rect and hides itself after four seconds. Callers store a start/end index pair
 * with the setters before showing it. A touch-down on the label passes that pair to the registered
 * listener and hides the label. The label, its layered background and the hide timer are all built
 * once in the constructor via init, so show and hide only toggle visibility and position.
 */
package com.samsung.android.sdk.composer.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.util.SpenControlUtil;

class WritingTextBoxDeletePopup {
    /**
     * Read once to choose between the old and new background-setting APIs in
     * setDeletePopupBackground.
     */
    private static final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
    private Context mContext = null;
    private TextView mDeleteTextPopup = null;
    private ViewGroup mParentLayout = null;
    /**
     * Index range handed unchanged to onDeleteLastSpeechInput on touch; both stay 0 until the
     * setters are called.
     */
    int mStartIndexInput = 0;
    int mEndIndexInput = 0;
    private Handler mDeletePopupHandler = null;
    DeletePopupListener mDeletePopupListener = null;

    public WritingTextBoxDeletePopup(
            Context context, ViewGroup layout) {
        mContext = context;
        mParentLayout = layout;
        init();
    }

    public interface DeletePopupListener {
        void onDeleteLastSpeechInput(int startIndex, int endIndex);
    }

    public void setListener(DeletePopupListener listener) {
        mDeletePopupListener = listener;
    }

    public TextView getDeleteTextPopupView() {
        return mDeleteTextPopup;
    }

    /**
     * Shows the popup near the given rect, kept inside the parent layout.
     * @param globalRefRect reference rect
     */
    public void show(RectF globalRefRect) {
        if (null == globalRefRect) {
            // A null rect is treated as the origin, so the label is clamped into the top-left
            // corner.
            globalRefRect = new RectF(0,0,0,0);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mDeleteTextPopup.getLayoutParams();
        // Places the label 40dp left of the rect; e.g. left 20 at density 2 gives 20 - 80 = -60,
        // which the next check clamps to 0.
        lp.leftMargin = ((int)globalRefRect.left) - ((int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40.0f,
                mContext.getResources().getDisplayMetrics())));
        lp.topMargin = ((int)globalRefRect.top);

        // Clamping uses the label's current width and height, which are 0 until it has been laid
        // out at least once.
        if(lp.leftMargin < 0)
            lp.leftMargin = 0;
        else if(lp.leftMargin + mDeleteTextPopup.getWidth() > mParentLayout.getWidth() ) {
            lp.leftMargin = mParentLayout.getWidth() - mDeleteTextPopup.getWidth();
        }

        if(lp.topMargin < 0)
            lp.topMargin = 0;
        else if(lp.topMargin + mDeleteTextPopup.getHeight() > mParentLayout.getHeight() ) {
            lp.topMargin = mParentLayout.getHeight() - mDeleteTextPopup.getHeight();
        }

        mDeleteTextPopup.setLayoutParams(lp);
        mDeleteTextPopup.setVisibility(View.VISIBLE);
        mDeleteTextPopup.bringToFront();

        // Hide after several seconds
        mDeletePopupHandler.removeCallbacks(hideDeletePopupRunable);
        mDeletePopupHandler.postDelayed(hideDeletePopupRunable, 4000); //  Timeout is 4 seconds
    }

    // For hiding delete popup after several seconds
    private final Runnable hideDeletePopupRunable = new Runnable() {
        public void run() {
            hide();
        }
    };

    public void hide() {
        if(mDeleteTextPopup != null) {
            mDeleteTextPopup.setVisibility(View.GONE);
        }
    }

    public void setStartIndexInput(int startIndexInput) {
        mStartIndexInput = startIndexInput;
    }

    public int getStartIndexInput() {
        return mStartIndexInput;
    }

    public void setEndIndexInput(int endIndexInput) {
        mEndIndexInput = endIndexInput;
    }

    public int getEndIndexInput() {
        return mEndIndexInput;
    }

    private void init() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 85.0f,
                dm)) ,
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f,
                        dm)));
        TextView deleteText = new TextView(mContext);
        deleteText.setLayoutParams(params);
        deleteText.setGravity(Gravity.CENTER);
        deleteText.setBackgroundColor(0xffdcdcdc);
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        deleteText.setTypeface(null, Typeface.BOLD);
        String deleteString = SpenControlUtil.getMultiLanguage(mContext, "pen_string_delete_preset");
        if (deleteString == null) {
            deleteString = "Delete";
        }

        // Falls back to a fixed English word when the localized lookup returns null, then shows it
        // in upper case.
        deleteText.setText(deleteString.toUpperCase());
        deleteText.setTextColor(Color.BLACK);

        // background
        setDeletePopupBackground(deleteText);

        // Added to the parent once and kept GONE, so show only repositions and reveals this same
        // view.
        mParentLayout.addView(deleteText);
        deleteText.setVisibility(View.GONE);

        //Delete string when pop-up string is touched
        deleteText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the down event is consumed; it reports the stored range and hides at once,
                // so a single tap deletes exactly once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // delete last recognized group
                    if(mDeletePopupListener != null) {
                        mDeletePopupListener.onDeleteLastSpeechInput(mStartIndexInput, mEndIndexInput);
                    }
                    hide();
                    return true;
                }
                return false;
            }
        });

        mDeleteTextPopup = deleteText;
        // Created without a Looper argument, so it posts to the thread that built this object;
        // that thread must have a Looper.
        mDeletePopupHandler = new Handler();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDeletePopupBackground(TextView delete) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Drawable shadow  = new GradientDrawable();
        ((GradientDrawable)shadow).setColor(0xffcacccd);

        Drawable background  = new GradientDrawable();
        ((GradientDrawable)background).setColor(0xffdcdcdc);

        final Drawable[] layers  = new Drawable[2];
        layers[0] = shadow;
        layers[1] = background;

        final LayerDrawable mpopupBackground = new LayerDrawable(layers);
        // Insets the top layer by 1, 0.5, 1 and 2 dp (left, top, right, bottom) so the lower layer
        // shows as a thin frame, thickest at the bottom; this replaces the flat color set in init.
        mpopupBackground.setLayerInset(1,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
                        dm),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                        dm),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
                        dm),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f,
                        dm));

        // setBackground exists only from Jelly Bean on, so older releases use the deprecated
        // setBackgroundDrawable.
        if (SDK_VERSION < Build.VERSION_CODES.JELLY_BEAN) {
            delete.setBackgroundDrawable(mpopupBackground);
        }
        else {
            delete.setBackground(mpopupBackground);
        }
    }
}
