package com.samsung.android.sdk.pen.settingui.pencommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one pen size: a dot in the pen colour whose diameter grows with the size level, or the
 * image set with setUserResource.
 */
public class SpenPenPreviewV2 extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSizeLevel = 1;
    private Drawable mUserDrawable;

    public SpenPenPreviewV2(Context context) {
        super(context);
    }

    public SpenPenPreviewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInfo(String penName, int sizeLevel) {
        mSizeLevel = sizeLevel;
        invalidate();
    }

    public void setPenColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * @param resId a drawable shown instead of the dot, or 0 for the dot
     */
    public void setUserResource(int resId) {
        mUserDrawable = resId != 0 ? getResources().getDrawable(resId, null) : null;
        invalidate();
    }

    public void close() {
        mUserDrawable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (mUserDrawable != null) {
            mUserDrawable.setBounds((getWidth() - size) / 2, (getHeight() - size) / 2,
                    (getWidth() + size) / 2, (getHeight() + size) / 2);
            mUserDrawable.draw(canvas);
            return;
        }
        // Level 1 is a small dot, level 100 fills two thirds of the view.
        float minRadius = getResources().getDisplayMetrics().density;
        float radius = minRadius + (size / 3f - minRadius) * Math.max(0, Math.min(mSizeLevel, 100)) / 100f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
