/*
 * An image view tied to a native holder handle that hides itself when it would draw off-screen.
 * onDraw asks the listener whether the holder, at the view's top margin, is in screen; if it is,
 * the image draws normally, and otherwise the view sets itself GONE. With no listener or a zero
 * holder, nothing is drawn at all. close() clears both values and detaches the view.
 */
package com.samsung.android.sdk.composer.floatingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SpenFloatingImageView extends ImageView {
    private static final String TAG = "SpenFloatingTextView";
    private SpenImageFloatingViewListener mListener = null;
    private long mNativeHolder = 0;

    public SpenFloatingImageView(Context context, long imageHolder) {
        super(context);
        mNativeHolder = imageHolder;
    }

    public void close() {
        Log.d(TAG, "close()");
        mListener = null;
        mNativeHolder = 0;
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        Log.d(TAG, "setVisibility :" + visibility + ", " + this);
        // GONE clears the background to transparent; any other visibility sets a fixed opaque
        // color before the change.
        if (visibility == View.GONE) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(0xFFFAFAFA);
        }
        super.setVisibility(visibility);
    }

    @Override protected void onDraw(Canvas canvas) {
        if (mListener != null && mNativeHolder != 0) {
            // Assumes RelativeLayout params; any other params type fails this cast.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

            boolean result = mListener.isInScreen(mNativeHolder, params.topMargin);
            Log.d(TAG, "onDraw :" + getVisibility() + ", " + result + "," + this);

            if (result) {
                super.onDraw(canvas);
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    public void setListner(SpenImageFloatingViewListener listener) {
        this.mListener = listener;
    }

    public void setHolder(long nativeHolder) {
        this.mNativeHolder = nativeHolder;
    }
}
