package com.samsung.android.sdk.pen.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.android.sdk.pen.Spen;

/**
 * Looks up the pen SDK package's layouts, dimensions and integers by resource name.
 */
public class SpenUtilLayout {
    protected Context mContext;

    public SpenUtilLayout(Context context) {
        mContext = context;
    }

    private int getId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, Spen.getSpenPackageName());
    }

    /** The layout's id, or 0 where the package has none of that name. */
    public int getLayoutID(String name) {
        return getId(name, "layout");
    }

    /** Inflates the named layout without a parent; null where the package has none of that name. */
    public View getLayout(String name) {
        int id = getLayoutID(name);
        return id == 0 ? null : LayoutInflater.from(mContext).inflate(id, null);
    }

    public float getDimension(String name) {
        return mContext.getResources().getDimension(getId(name, "dimen"));
    }

    public int getDimensionPixelSize(String name) {
        return mContext.getResources().getDimensionPixelSize(getId(name, "dimen"));
    }

    public int getInteger(String name) {
        return mContext.getResources().getInteger(getId(name, "integer"));
    }
}
