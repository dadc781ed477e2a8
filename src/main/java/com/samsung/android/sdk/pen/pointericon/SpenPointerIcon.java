package com.samsung.android.sdk.pen.pointericon;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.spen.libwrapper.PointerIconWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

/**
 * The SpenPointerIcon class handles a spen pointer icon to be displayed on a screen.
 */
public class SpenPointerIcon {

    View mView = null;
    Drawable mDrawable = null;
    PointerIconWrapper mPointerIconWrapper = null;

    Context mContext;

    /**
     * Creates a SpenPointerIcon object.
     * 
     * @param context  The context for the SpenPointerIcon object.
     * @param appView An instance of the View object that handles the spen pointer icon object.
     */
    public SpenPointerIcon(Context context, View appView) {

        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        if (appView == null) {
            throw new IllegalArgumentException("view is null.");
        }

        mContext = context;
        mView = appView;

        // If creation throws, the wrapper stays null and every later setPointerIcon call does
        // nothing.
        try {
            mPointerIconWrapper = PointerIconWrapper.create(mContext);
        } catch (PlatformException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a drawable resource for the spen pointer icon. 
     * @param pointerDrawable The device uses this drawable resource to display the Spen's hovering pointer icon.
     * 
     * @exception IllegalArgumentException mView is null.
     */
    public void setPointerIcon(Drawable pointerDrawable) {
        // Without a wrapper this method is a silent no-op, and it skips the view check too.
        if (mPointerIconWrapper != null) {
            if (mView == null) {
                throw new IllegalArgumentException("view is null.");
            }

            if (pointerDrawable == null) {
                // Resume to the default pointer resource.
                mDrawable = null;
                // Removing the listener stops later hover-enter events from reapplying the
                // previous drawable.
                mView.setOnHoverListener(null);

                try {
                    mPointerIconWrapper.setHoveringSpenIcon(mContext, mView,
                            PointerIconWrapper.TYPE_STYLUS_DEFAULT);
                } catch (PlatformException e) {
                    e.printStackTrace();
                }
            } else {
                mDrawable = pointerDrawable;
                // This replaces any hover listener already set on the view.
                mView.setOnHoverListener(new View.OnHoverListener() {

                    @Override
                    public boolean onHover(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_HOVER_ENTER:
                                try {
                                    mPointerIconWrapper.setHoveringSpenIcon(mView, mDrawable,
                                            new Point(0, 0));
                                } catch (PlatformException e) {
                                    e.printStackTrace();
                                }
                                break;

                            // Restoring the default icon on exit keeps the custom icon limited to
                            // hovering over this view.
                            case MotionEvent.ACTION_HOVER_EXIT:
                                try {
                                    mPointerIconWrapper
                                            .setHoveringSpenIcon(mContext, mView,
                                                    PointerIconWrapper.TYPE_STYLUS_DEFAULT);
                                } catch (PlatformException e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }

                        // Returning false leaves the event unconsumed, so the view's own hover
                        // handling still runs.
                        return false;
                    }
                });
            }
        }
    }
}
