/*
 * Places transparent floating text views and image buttons in the parent of a host view,
 * positioned by a rectangle. Each add call first runs the matching remove method. A view of that
 * type whose text or content description equals the given string counts as already present and
 * stops the add, while non-matching views of that type reached during the scan are closed, so each
 * call adds at most one view. Nothing is added or removed when the host view has no parent.
 */
package com.samsung.android.sdk.composer.floatingview;

import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SpenFloatingViewManager {
    private static final String TAG = "SpenFloatingViewManager";
    private View mView = null;

    public SpenFloatingViewManager(View view) {
        this.mView = view;
    }

    public void onAddFloatingTextView(RectF rect, String name, float textSize, boolean isUrlSpan) {
        if (!removeFloatingTextView(name)) {
            ViewGroup viewGroup = (ViewGroup) this.mView.getParent();
            if (viewGroup != null) {
                SpenFloatingTextView textView = new SpenFloatingTextView(this.mView.getContext());
                textView.setLayoutParams(getLayoutParams(rect, viewGroup));
                textView.setTextSize(textSize);
                // Added fully transparent, so it covers the rectangle and takes input without
                // being seen.
                textView.setAlpha(0.0f);
                if (isUrlSpan) {
                    // The whole text becomes one URL span whose URL is the text itself.
                    SpannableString spannableMessage = new SpannableString(name);
                    URLSpan urlSpan = new URLSpan(name);
                    spannableMessage.setSpan(urlSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableMessage);
                } else {
                    textView.setText(name);
                    textView.setSingleLine();
                }
                viewGroup.addView(textView);
            }
        }
    }

    public void onAddFloatingImageButton(RectF rectF, String urlStr) {
        if (!removeFloatingImageButton(urlStr)) {
            ViewGroup viewGroup = (ViewGroup) this.mView.getParent();
            if (viewGroup != null) {
                SpenFloatingImageButton imageButton = new SpenFloatingImageButton(this.mView.getContext());
                imageButton.setLayoutParams(getLayoutParams(rectF, viewGroup));
                imageButton.setContentDescription(urlStr);
                imageButton.setAlpha(0.0f);
                viewGroup.addView(imageButton);
            }
        }
    }

    /**
     * Returns true only when it finds a floating text view whose text equals name, and it stops
     * scanning there. A null name closes every floating text view reached and returns false.
     */
    public boolean removeFloatingTextView(String name) {
        SpenFloatingTextView textView;
        boolean nameIsNull = name == null;
        ViewGroup viewGroup = (ViewGroup) this.mView.getParent();
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null && (child instanceof SpenFloatingTextView)) {
                    if (nameIsNull) {
                        textView = (SpenFloatingTextView) child;
                    } else {
                        textView = (SpenFloatingTextView) child;
                        CharSequence text = textView.getText();
                        // compareTo returning 0 means the strings are equal; this match is what
                        // onAddFloatingTextView treats as already present.
                        if (text != null && text.toString().compareTo(name) == 0) {
                            Log.d(TAG, "FloatingTextView already exists");
                            return true;
                        }
                    }
                    textView.close();
                }
            }
        }
        return false;
    }

    /**
     * Follows the same rule as removeFloatingTextView but matches on content description, which
     * onAddFloatingImageButton sets to the URL string.
     */
    public boolean removeFloatingImageButton(String name) {
        boolean nameIsNull = name == null;
        ViewGroup viewGroup = (ViewGroup) this.mView.getParent();
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null && (child instanceof SpenFloatingImageButton)) {
                    if (nameIsNull) {
                        ((SpenFloatingImageButton) child).close();
                    } else {
                        CharSequence contentDescription = child.getContentDescription();
                        if (contentDescription != null && contentDescription.toString().compareTo(name) == 0) {
                            Log.d(TAG, "FloatingImageButton already exists");
                            return true;
                        }
                        ((SpenFloatingImageButton) child).close();
                    }
                }
            }
        }
        return false;
    }

    private RelativeLayout.LayoutParams getLayoutParams(RectF rectF, ViewGroup viewGroup) {
        // Converts the float rectangle to RelativeLayout params by truncation, except the top
        // margin, which is rounded up. Example: left 10.4, top 20.2, width 100.7 and height 30.5
        // in a 500-wide parent give a 100x30 size, leftMargin 10, topMargin 21 and rightMargin
        // (int)(500 - 111.1) = 388.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) rectF.width(), (int) rectF.height());
        layoutParams.leftMargin = (int) rectF.left;
        layoutParams.topMargin = (int) Math.ceil(rectF.top);
        layoutParams.rightMargin = (int) (viewGroup.getWidth() - (rectF.left + rectF.width()));
        return layoutParams;
    }
}
