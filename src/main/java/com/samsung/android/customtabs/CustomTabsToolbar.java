/*
 * A toolbar that closes through its close button and lets the user drag upward to grow its parent
 * FrameLayout toward the visible window height. onInterceptTouchEvent records the down point and
 * the window height, then takes over the gesture once the finger has risen past THRESHOLD.
 * onTouchEvent then resizes and shifts the parent and fades the option buttons. On release it asks
 * the listener to minimize or reopen. setTouchBlock suspends both handlers. init and
 * updateShowButton run from onFinishInflate, so the child views must exist in the inflated layout.
 */
package com.samsung.android.customtabs;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.webview.n;
import com.samsung.android.webview.o;
import com.samsung.android.webview.w;

class CustomTabsToolbar extends LinearLayout implements View.OnClickListener {
    private Button mOptionShare;
    private ImageButton mOptionMore;
    private TextView mTitleBar;
    private OnEventListener mOnEventListener;
    private Context mContext;
    private float mTouchDownY;
    private float mOldRawY;
    private View mDividerTop;
    private View mOptionGroup;
    private FrameLayout mContentLayout;
    private int mCustomTabsLayoutHeight;
    private boolean mTouchBlock;
    private boolean mDragStarted;
    private boolean mShouldMinimize;
    /**
     * Upward travel in raw pixels from the down point beyond which a move counts as a drag; for
     * example, down at 900 and a move to 690 is 210.
     */
    private static final int THRESHOLD = 200;

    public CustomTabsToolbar(Context context) {
        super(context);
        mContext = context;
    }

    public CustomTabsToolbar(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
    }

    public CustomTabsToolbar(Context context, AttributeSet attr, int defstyle) {
        super(context, attr, defstyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
        updateShowButton();
    }

    public void init() {
        mTitleBar = (TextView) findViewById(o.url_bar_text);
        mOptionGroup = findViewById(o.option_button);
        mDividerTop = findViewById(o.custom_tab_divider_top);
        findViewById(o.customtab_close).setOnClickListener(this);
        mOptionShare = (Button) findViewById(o.option_share);
        // Turns the share label's pixel size back into scaled units, then sets it as dp times the
        // font scale capped at 1.2; for example, 14 units at fontScale 1.5 becomes 14 × 1.2 =
        // 16.8dp.
        float fontScale = mContext.getResources().getConfiguration().fontScale;
        float textSize = mOptionShare
                        .getTextSize() / mContext.getResources().getDisplayMetrics().scaledDensity;
        if (fontScale > 1.2f) {
            fontScale = 1.2f;
        }
        mOptionShare.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize * fontScale);
        mOptionMore = (ImageButton) findViewById(o.option_menu);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mTouchBlock) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownY = event.getRawY();
                mDragStarted = false;
                // The toolbar must sit in a FrameLayout inside a ViewGroup for these casts to
                // hold. The visible frame height captured here is the ceiling for the whole drag.
                mContentLayout = (FrameLayout) getParent();
                ViewGroup customTabsLayout = (ViewGroup) mContentLayout.getParent();
                Rect r = new Rect();
                customTabsLayout.getWindowVisibleDisplayFrame(r);
                mCustomTabsLayoutHeight = r.height();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture away from the child buttons, so the following
                // moves reach onTouchEvent.
                if (mTouchDownY - event.getRawY() > THRESHOLD) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or while touches are blocked, every event is consumed without any
        // effect.
        if (mOnEventListener == null || mTouchBlock) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Until a drag has started, moves that stay within THRESHOLD of the down point are
            // swallowed.
            if (!mDragStarted && mTouchDownY - event.getRawY() < THRESHOLD) {
                return true;
            }

            if (!mDragStarted) {
                mDragStarted = true;
                mDividerTop.setVisibility(View.INVISIBLE);
            }

            // The direction of only the latest move decides the release action: a downward step
            // since the previous event marks the toolbar for minimizing.
            mShouldMinimize = (mOldRawY < event.getRawY());
            mOldRawY = event.getRawY();
            // The height grows by the upward distance from the down point and is clamped between
            // the toolbar's own height and the window height. For example, a toolbar of 150
            // dragged up 400 in a window of 2000 gives 550, and the layout is shifted down by
            // 1450.
            int currentHeight = this.getHeight() + (int) (mTouchDownY - event.getRawY());
            if (currentHeight < this.getHeight()) {
                currentHeight = this.getHeight();
            } else if (mCustomTabsLayoutHeight < currentHeight) {
                currentHeight = mCustomTabsLayoutHeight;
            }

            // The options stay hidden until the height reaches half the window, then take the
            // height ratio as alpha; 550 of 2000 gives 0, and 1500 gives 0.75.
            float alpha = (float) currentHeight / (float) mCustomTabsLayoutHeight;
            mOptionGroup.setAlpha(currentHeight < (mCustomTabsLayoutHeight / 2) ? 0 : alpha);
            ViewGroup.LayoutParams layoutParams = mContentLayout.getLayoutParams();
            layoutParams.height = currentHeight;
            mContentLayout.setLayoutParams(layoutParams);
            mContentLayout.setTranslationY(mCustomTabsLayoutHeight - currentHeight);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap without a drag reopens the tab, as does a release after an upward last move;
            // only a release after a downward last move minimizes.
            if (!mDragStarted) {
                mOnEventListener.reopenCustomTab();
            } else if (mShouldMinimize) {
                mOnEventListener.minimizeAnimation();
            } else {
                mOnEventListener.reopenCustomTab();
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (mOnEventListener != null) {
            mOnEventListener.close();
        }
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public void setOptionsAlpha(float alpha) {
        mOptionGroup.setAlpha(alpha);
    }

    public void setTitle(String title) {
        mTitleBar.setText(title);
    }

    public void setTouchBlock(boolean block) {
        mTouchBlock = block;
    }

    interface OnEventListener {
        void close();
        void minimizeAnimation();
        void reopenCustomTab();
    }

    public void updateShowButton() {
        // The share and more backgrounds are replaced only when w.b returns true for the context;
        // otherwise the layout's own backgrounds remain.
        if (mContext != null && w.b(mContext)) {
            mOptionShare.setBackgroundResource(n.custom_tab_showbutton_btn_share);
            mOptionMore.setBackgroundResource(n.custom_tab_showbutton_btn_more);
        }
    }
}
