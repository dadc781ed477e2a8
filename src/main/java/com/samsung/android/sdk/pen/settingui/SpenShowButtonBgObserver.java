/*
 * Applies ripple backgrounds to buttons according to the system setting "show_button_background"
 * and reapplies them when that setting changes. The setting is read once at construction, and only
 * if it was on then are the parallel view, image-name and color lists created and this observer
 * registered. In that case addButtonBackground records each button, and onChange replays
 * setButtonBackground over the recorded buttons. close unbinds the recorded views' drawables and
 * unregisters the observer, so it has to come after all add calls.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.samsung.android.sdk.pen.util.SPenUtilImage;

import java.util.ArrayList;

class SpenShowButtonBgObserver extends ContentObserver {
    private static final int mSdkVersion = Build.VERSION.SDK_INT;
    private boolean SHOW_BTN_BG = false;

    private Context mContext;
    private final SPenUtilImage mImageUtil;
    private ArrayList<View> mViewList;
    private ArrayList<String> mImagePathList;
    private ArrayList<Integer> mOnColorList;
    private ArrayList<Integer> mOffColorList;
    private ContentResolver mContentResolver;

    public SpenShowButtonBgObserver(Context context, SPenUtilImage util) {
        // new Handler() binds to the constructing thread's Looper, so onChange runs on that
        // thread, and the constructor needs a thread that has a Looper.
        super(new Handler());
        mContext = context;
        mImageUtil = util;
        if (mSdkVersion >= 21) {
            try {
                SHOW_BTN_BG = (Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) != 0);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }

        if (SHOW_BTN_BG) {
            mViewList = new ArrayList<View>();
            mImagePathList = new ArrayList<String>();
            mOnColorList = new ArrayList<Integer>();
            mOffColorList = new ArrayList<Integer>();

            mContentResolver = context.getContentResolver();
            mContentResolver.registerContentObserver(Settings.System.getUriFor("show_button_background"), false, this);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // mViewList is null when the setting was off at construction. Index i in all four lists
        // describes the same button.
        if (mViewList != null) {
            for (int i = 0; i < mViewList.size(); i++) {
                setButtonBackground(mViewList.get(i), mImagePathList.get(i), mOnColorList.get(i), mOffColorList.get(i));
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void setButtonBackground(View view, String imageName, int onColor, int offColor) {
        // When both the setting seen at construction and its current value are on, the button gets
        // an onColor ripple drawn over the named image; otherwise it gets only an offColor ripple
        // with no content. SHOW_BTN_BG is tested first, so the resolver, which is null when the
        // setting was off, is queried only when it has been set.
        if (mSdkVersion > 19) {
            if (SHOW_BTN_BG && Settings.System.getInt(mContentResolver, "show_button_background", 0) > 0) {
                view.setBackground(new RippleDrawable(mImageUtil.getColorStateList(onColor),
                        mImageUtil.setDrawableImg(imageName), null));
            } else {
                view.setBackground(new RippleDrawable(
                        mImageUtil.getColorStateList(offColor), null, null));
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void setButtonBackground(View view, String imageName, int onColor, int offColor, Drawable mask) {
        if (mSdkVersion > 19) {
            if (SHOW_BTN_BG && Settings.System.getInt(mContentResolver, "show_button_background", 0) > 0) {
                view.setBackground(new RippleDrawable(mImageUtil.getColorStateList(onColor),
                        mImageUtil.setDrawableImg(imageName), mask));
            } else {
                view.setBackground(new RippleDrawable(mImageUtil.getColorStateList(offColor), null, mask));
            }
        }
    }

    public void addButtonBackground(View view, String imageName, int onColor, int offColor) {
        // Buttons are recorded only while tracking is enabled, so that onChange can restyle them
        // later; the background is applied immediately in either case.
        if (SHOW_BTN_BG) {
            mViewList.add(view);
            mImagePathList.add(imageName);
            mOnColorList.add(onColor);
            mOffColorList.add(offColor);
        }

        setButtonBackground(view, imageName, onColor, offColor);
    }

    public void addButtonBackground(View view, String imageName, int onColor, int offColor, Drawable mask) {
        if (SHOW_BTN_BG) {
            mViewList.add(view);
            mImagePathList.add(imageName);
            mOnColorList.add(onColor);
            mOffColorList.add(offColor);
        }

        setButtonBackground(view, imageName, onColor, offColor, mask);
    }

    public void close() {
        // Nothing was registered or recorded when the setting was off at construction, so there is
        // nothing to release.
        if (SHOW_BTN_BG) {
            for (int i = 0; i < mViewList.size(); i++) {
                View view = mViewList.get(i);
                mImageUtil.unbindDrawables(view);
            }
            mViewList.clear();
            mImagePathList.clear();
            mOnColorList.clear();
            mOffColorList.clear();
            mViewList = null;
            mImagePathList = null;
            mOnColorList = null;
            mOffColorList = null;

            mContentResolver.unregisterContentObserver(this);
            mContentResolver = null;
        }
    }
}
