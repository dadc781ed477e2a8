package com.samsung.android.sdk.pen.settingui;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.samsung.android.spen.R;

/**
 * A dropdown shown under its anchor, kept inside the movable rect (window coordinates).
 */
class SPenDropdownView extends PopupWindow {
    private final View mAnchor;
    private final Rect mMovableRect = new Rect();

    SPenDropdownView(View anchor, Rect movableRect) {
        super(anchor.getContext());
        mAnchor = anchor;
        mMovableRect.set(movableRect);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(anchor.getResources().getDrawable(R.drawable.dropdown_list_background, null));
        setElevation(anchor.getResources().getDimension(R.dimen.text_dropdown_window_elevation_value));
    }

    /**
     * Shows the dropdown in the parent's window, under the anchor.
     */
    public void show(View parent) {
        int[] position = getPosition();
        showAtLocation(parent, Gravity.NO_GRAVITY, position[0], position[1]);
    }

    /**
     * Moves the dropdown after the movable rect changed.
     */
    public void update(Rect movableRect, boolean force) {
        mMovableRect.set(movableRect);
        int[] position = getPosition();
        update(position[0], position[1], -1, -1, force);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Under the anchor's start, moved left so that the content's measured width stays inside the
     * movable rect.
     */
    private int[] getPosition() {
        int[] location = new int[2];
        mAnchor.getLocationInWindow(location);
        View content = getContentView();
        int width = 0;
        if (content != null) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = content.getMeasuredWidth();
        }
        int x = Math.max(mMovableRect.left, Math.min(location[0], mMovableRect.right - width));
        return new int[]{x, location[1] + mAnchor.getHeight()};
    }
}
