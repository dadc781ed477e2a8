/*
 * Builds a small bold "delete" label, adds it hidden to the given parent layout, and shows it on
 * request next to a screen rectangle, kept inside the parent's bounds. A touch-down on the label
 * passes the stored start and end indices to the listener and then hides the label. Each call to
 * show restarts a 4 second timer that hides the label again. Callers set the indices through the
 * setters before the label can be touched, and must build the object on a thread with a Looper,
 * because init creates a plain Handler.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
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

import com.samsung.android.spen.R;

class SpenNativeTextBoxDeletePopup {

    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    public interface DeletePopupListener {

        public void onDeleteLastSpeechInput(int startIndex, int endIndex);
    }

    private Context mContext = null;
    private TextView mDeleteTextPopup = null;
    private ViewGroup mParentLayout = null;
    /**
     * Range reported to the listener on touch; nothing here checks it, so callers keep start and
     * end consistent.
     */
    int mStartIndexInput = 0;
    int mEndIndexInput = 0;

    private Handler mDeletePopupHandler = null;
    DeletePopupListener mDeletePopupListener = null;

    public SpenNativeTextBoxDeletePopup(Context context, ViewGroup parentLayout) {
        mContext = context;
        mParentLayout = parentLayout;
        init();
    }

    public void setListener(DeletePopupListener listener) {
        mDeletePopupListener = listener;
    }

    public TextView getDeleteTextPopupView() {
        return mDeleteTextPopup;
    }

    /**
     * A null area is treated as the origin. The label is placed 40dp left of area.left; at density
     * 2 with area.left 100 this gives 100 - 80 = 20.
     */
    public void show(RectF area) {
        if (area == null) {
            area = new RectF(0, 0, 0, 0);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mDeleteTextPopup
                .getLayoutParams();
        layoutParams.leftMargin = (int)area.left
                - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                        mContext.getResources().getDisplayMetrics());
        layoutParams.topMargin = (int)area.top;

        // Clamp so the label stays inside the parent: a negative margin becomes 0, and a margin
        // that would push the right edge past the parent becomes parent width minus label width.
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        } else if ((layoutParams.leftMargin + mDeleteTextPopup.getWidth()) > mParentLayout.getWidth()) {
            layoutParams.leftMargin = mParentLayout.getWidth() - mDeleteTextPopup.getWidth();
        }
        
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        } else if ((layoutParams.topMargin + mDeleteTextPopup.getHeight()) > mParentLayout.getHeight()) {
            layoutParams.topMargin = mParentLayout.getHeight() - mDeleteTextPopup.getHeight();
        }
        
        mDeleteTextPopup.setLayoutParams(layoutParams);
        mDeleteTextPopup.setVisibility(View.VISIBLE);
        // Raises the label above sibling views added to the parent after it.
        mDeleteTextPopup.bringToFront();
        
        // Drops any pending hide from an earlier show, so that callback cannot hide this new
        // showing before its full 4 seconds.
        mDeletePopupHandler.removeCallbacks(hideDeletePopupRunable);
        mDeletePopupHandler.postDelayed(hideDeletePopupRunable, 4000);
    }

    /**
     * The null check allows a call before init has assigned the view.
     */
    public void hide() {
        if (mDeleteTextPopup != null) {
            mDeleteTextPopup.setVisibility(TextView.GONE);
        }
    }

    public void setStartIndexInput(int startIndex) {
        mStartIndexInput = startIndex;
    }
    
    public int getStartIndexInput() {
        return mStartIndexInput;
    }
    
    public void setEndIndexInput(int endIndex) {
        mEndIndexInput = endIndex;
    }
    
    public int getEndIndexInput() {
        return mEndIndexInput;
    }
    
    /**
     * Runs once from the constructor. It sizes the label at 85x35dp and attaches it to the parent
     * while it is still GONE.
     */
    private void init() {
        Resources r = mContext.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        RelativeLayout.LayoutParams deleteTextPopupParams = new RelativeLayout.LayoutParams(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, dm),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, dm));
        
        TextView deleteTextPopup = new TextView(mContext);
        deleteTextPopup.setLayoutParams(deleteTextPopupParams);
        deleteTextPopup.setGravity(Gravity.CENTER);
        deleteTextPopup.setBackgroundColor(0xFFDCDCDC);
        deleteTextPopup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        deleteTextPopup.setTypeface(null, Typeface.BOLD);
        
        // Uses "Delete" when the resource lookup returns null. The text is upper-cased in the
        // default locale.
        String text = r.getString(R.string.pen_string_delete_preset);
        if (text == null) {
            text = "Delete";
        }
        text = text.toUpperCase();
        deleteTextPopup.setText(text);
        deleteTextPopup.setTextColor(Color.BLACK);       
        
        // Replaces the plain color set above with the bordered layer background.
        setDeletePopupBackground(deleteTextPopup);

        mParentLayout.addView(deleteTextPopup);
        deleteTextPopup.setVisibility(View.GONE);
        
        deleteTextPopup.setOnTouchListener(
                new View.OnTouchListener() { 
                    @Override 
                    public boolean onTouch(View view, MotionEvent event) { 
                        // Only ACTION_DOWN is consumed, so the action fires on the first touch.
                        // Other actions return false and go on to other handlers.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
                            if(mDeletePopupListener != null) {
                                mDeletePopupListener.onDeleteLastSpeechInput(mStartIndexInput, mEndIndexInput);
                            }
                            SpenNativeTextBoxDeletePopup.this.hide();
                           
                            return true;
                        } 

                        return false; 
                    }
                });
        
        // Assigned only after the view is fully set up and added. The Handler binds to the Looper
        // of the calling thread.
        mDeleteTextPopup = deleteTextPopup;
        mDeletePopupHandler = new Handler();
    }
    
    /**
     * Layer 1 is the light fill, inset 1dp on the left and right, 0.5dp on top and 2dp at the
     * bottom. Layer 0's darker color shows through as a thin frame that is thickest along the
     * bottom.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDeletePopupBackground(TextView deleteTextPopup) {
        Drawable[] dlist = new Drawable[2];
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        GradientDrawable border = new GradientDrawable();
        border.setColor(0xFFCACCCD);
        dlist[0] = border;

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFDCDCDC);
        dlist[1] = background;

        LayerDrawable layerDrawable = new LayerDrawable(dlist);
        int left   = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        int top    = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm);
        int right  = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        int bottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
        layerDrawable.setLayerInset(1, left, top, right, bottom);
        // View.setBackground exists only from API 16, so older devices use the deprecated setter.
        if (SDK_VERSION < Build.VERSION_CODES.JELLY_BEAN) {
            deleteTextPopup.setBackgroundDrawable(layerDrawable);
        } else {
            deleteTextPopup.setBackground(layerDrawable);
        }
    }
    
    /**
     * Posted from show with a 4000 ms delay to hide the label automatically.
     */
    private final Runnable hideDeletePopupRunable = new Runnable() { 
        public void run() { 
            SpenNativeTextBoxDeletePopup.this.hide();
        }
    };
}
