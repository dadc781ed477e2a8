/*
 * Drives a placeholder view that stands in for an external browser tab inside the host activity,
 * moving between the Status states NONE, OPENED, MINIMIZED and CLOSED. open() picks a fresh,
 * reopen or new-open intent from the current state and URL, plays an open animation over the decor
 * view, and starts the browser activity only when that animation ends. Events that come back
 * through onCustomTabsEvent drive the other transitions; minimizing shows a toolbar strip at the
 * bottom of the window with a snapshot bitmap behind it. If the service is not connected when an
 * open is requested, the request waits for onServiceConnected. Status, URL, intent and the
 * snapshot survive activity recreation through the save/restore pair, with the bitmap kept by
 * BitmapFileController under the session's hash code.
 */
package com.samsung.android.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.android.webview.R;
import com.samsung.android.webview.WebFragment;

import java.lang.ref.WeakReference;

class CustomTabsImpl implements CustomTabsCallback, CustomTabsToolbar.OnEventListener {

    private static final String LOGTAG = "CustomTabsImpl";

    /**
     * Means no status bar color was given; setStatusBarColor maps 0 to this value.
     */
    private static final int INVALID_COLOR = -1;

    final Activity mActivity;

    private final BitmapFileController mBitmapFileController;
    private final View mDividerTop;
    private final FrameLayout mFakeCustomTabsLayout;
    private final View mFakeContentView;
    private final MinimizeHandler mMinimizeHandler;

    /**
     * Delay in milliseconds before doMinimize runs again, used while the window frame still
     * reports zero height and after window changes.
     */
    private static final int GET_VIEW_HEIGHT_DELAY = 50;

    /**
     * Static, so only the first instance in the process clears the bitmap directory; clearing on
     * every recreation would delete a snapshot saved just before onRestoreInstanceState reads it
     * back.
     */
    private static boolean sIsFirstRun = true;

    private final CustomTabsToolbar mToolbar;
    private final CustomTabsConnector mCustomTabsConnector;
    private Intent mIntent;
    final AnimationDelegate mAnimationDelegate;
    private final ViewGroup mDecorView;

    /**
     * Set by event 1 and cleared by events 2 and 3; while true, minimize shows the loading text
     * instead of mTitle.
     */
    private boolean mIsLoading;
    /**
     * Set when open is requested before the service connects, so onServiceConnected can run
     * openCustomTab later.
     */
    private boolean mShouldOpen;

    private enum Status {
        NONE,
        OPENED,
        MINIMIZED,
        CLOSED
    }

    //package
    Status mStatus;

    private String mTitle;
    private String mUrl;
    private int mStatusBarColor;
    private int mFullScreenMode;
    private boolean mIsLightStatusBar;

    //package
    boolean mBackPressed;
    boolean mLaunchMode;
    /**
     * False while the open animation plays; back presses and close() wait for it before starting
     * the close animation.
     */
    boolean mAnimationEnd;

    private Bitmap mBitmap;

    private CustomTabsClient mCustomTabsClient;

    /**
     * The layout is inflated with no parent, so the host must add getCustomTabView() to its own
     * view tree; the service is bound here so it can connect before the first open.
     */
    public CustomTabsImpl(Activity activity) {
        Log.e(LOGTAG, "webview-provider-"+WebFragment.getVersion());
        mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFakeCustomTabsLayout = (FrameLayout) inflater.inflate(R.layout.layout_custom_tabs, null);
        mFakeContentView = mFakeCustomTabsLayout.findViewById(R.id.fake_content_view);
        mDividerTop = mFakeCustomTabsLayout.findViewById(R.id.custom_tab_divider_top);
        mToolbar = (CustomTabsToolbar) mFakeCustomTabsLayout.findViewById(R.id.toolbar);
        mToolbar.setOnEventListener(this);

        mDecorView = (ViewGroup) mActivity.getWindow().getDecorView();
        mAnimationDelegate = new AnimationDelegate(mFakeCustomTabsLayout, mDecorView);

        mBitmapFileController = new BitmapFileController(mActivity);
        if (sIsFirstRun) {
            mBitmapFileController.clearBitmapDir();
            sIsFirstRun = false;
        }

        mCustomTabsConnector = new CustomTabsConnector(mActivity, this);
        mCustomTabsConnector.bindCustomTabsService();

        mMinimizeHandler = new MinimizeHandler(this);

        mStatus = Status.NONE;
        mStatusBarColor = INVALID_COLOR;
        mLaunchMode = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mCustomTabsConnector.unbindCustomTabsService();
    }

    /**
     * Returns true when the press was consumed. MINIMIZED closes the tab; OPENED after the
     * animation plays the close animation; OPENED during the animation only sets mBackPressed so
     * the animation's end listener closes instead of launching. Any other state returns false and
     * the host handles back.
     */
    public boolean onBackPressed() {
        boolean result = true;

        if (mStatus == Status.MINIMIZED) {
            close();
        } else if (mStatus == Status.OPENED) {
            if (mAnimationEnd) {
                Log.d(LOGTAG, "AnimatonEnd :: back key is pressed");
                mStatus = Status.NONE;
                mBackPressed = false;
                mAnimationDelegate.closeAnimation();
            } else {
                mBackPressed = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    public boolean isAnimationEnd() {
        return mAnimationEnd;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("status", mStatus.name());
        outState.putString("title", mTitle);
        outState.putString("url", mUrl);
        outState.putParcelable("intent", mIntent);
        outState.putInt("statusbarcolor", mStatusBarColor);
        outState.putInt("fullscreenmode", mFullScreenMode);
        outState.putBoolean("launchmode", mLaunchMode);

        mCustomTabsConnector.onSaveInstanceState(outState);

        // The bitmap is kept only while MINIMIZED, the one state where the placeholder shows it,
        // under the session hash so restore can find it again.
        if (mStatus == Status.MINIMIZED && mCustomTabsConnector.getSession() != null) {
            mBitmapFileController.saveBitmapToFile(mBitmap, mCustomTabsConnector.getSession().hashCode());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.getString("status") != null) {
            mStatus = Status.valueOf(savedInstanceState.getString("status"));
        }

        mTitle = savedInstanceState.getString("title");
        mUrl = savedInstanceState.getString("url");
        mIntent = savedInstanceState.getParcelable("intent");
        mStatusBarColor = savedInstanceState.getInt("statusbarcolor");
        mFullScreenMode = savedInstanceState.getInt("fullscreenmode");
        mLaunchMode = savedInstanceState.getBoolean("launchmode");
        // No open animation is running in a recreated activity.
        mAnimationEnd = true;

        // The connector must restore its session first, because the bitmap key below is derived
        // from that session's hash code.
        mCustomTabsConnector.onRestoreInstanceState(savedInstanceState);

        if (mCustomTabsConnector.getSession() != null) {
            mBitmap = mBitmapFileController.getBitmapFromFile(mCustomTabsConnector.getSession().hashCode());
            // The stored copy is deleted once read; the in-memory bitmap stays and is saved again
            // on the next save while minimized.
            mBitmapFileController.deleteBitmapInFile(mCustomTabsConnector.getSession().hashCode());
        }

        if (mStatus == Status.MINIMIZED) {
            // Posted so minimize runs after the view is laid out, since doMinimize reads the
            // toolbar height.
            mFakeCustomTabsLayout.post(new Runnable() {
                @Override
                public void run() {
                    minimize();
                }
            });
        }
    }

    /**
     * Holds the owner only weakly, so pending delayed messages do not keep it alive; each message,
     * whatever its what value, runs doMinimize.
     */
    class MinimizeHandler extends Handler {

        private final WeakReference<CustomTabsImpl> mCustomTabsImplWeakReference;

        public MinimizeHandler(CustomTabsImpl customTabView) {
            mCustomTabsImplWeakReference = new WeakReference<>(customTabView);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomTabsImpl customTabsImpl = mCustomTabsImplWeakReference.get();
            customTabsImpl.doMinimize();
        }
    }

    public void onWindowChanged() {
        Log.d(LOGTAG, "onWindowChanged: " + mStatus);
        // Re-measures after a short delay so doMinimize sees the new window size; this also runs
        // in OPENED and CLOSED, not only MINIMIZED.
        if (mStatus != Status.NONE) {
            mMinimizeHandler.sendEmptyMessageDelayed(0, GET_VIEW_HEIGHT_DELAY);
        }
    }

    //API
    public void setMargins(int left, int top, int right, int bottom) {
        Log.d(LOGTAG, "setMargins (" + left + ", " + top + ", " + right + ", " + bottom + ")");
        // Requires the placeholder to be attached to a FrameLayout parent, as its layout params
        // are cast to FrameLayout.LayoutParams; openCustomTab later reads these margins.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFakeCustomTabsLayout.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        mFakeCustomTabsLayout.setLayoutParams(lp);
        mFakeCustomTabsLayout.requestLayout();
    }

    public void setCustomTabClient(CustomTabsClient client) {
        mCustomTabsClient = client;
    }

    //API
    public void setStatusBarColor(int color) {
        // For example setStatusBarColor(0) stores INVALID_COLOR, so 0 itself is never forwarded in
        // the open intent.
        mStatusBarColor = color == 0 ? INVALID_COLOR : color;
    }

    //API
    public void setFullScreenMode(int mode) {
        mFullScreenMode = mode;
    }

    //API
    public void setLaunchMode(boolean launchMode) {
        mLaunchMode = launchMode;
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public View getCustomTabView() {
        return mFakeCustomTabsLayout;
    }

    private void hideFakeView() {
        mFakeCustomTabsLayout.setVisibility(View.GONE);
        mFakeContentView.setVisibility(View.GONE);
    }

    private void showFakeView() {
        mFakeCustomTabsLayout.setVisibility(View.VISIBLE);
        mFakeContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to NONE and drops the snapshot from memory, the background and storage; the session
     * itself is kept for later opens.
     */
    private void init() {
        mTitle = null;
        mUrl = null;
        mStatus = Status.NONE;
        mIntent = null;
        setBitmap(null);
        mFakeContentView.setBackground(new BitmapDrawable(mActivity.getResources(), mBitmap));
        hideFakeView();

        if (mCustomTabsConnector.getSession() != null) {
            mBitmapFileController.deleteBitmapInFile(mCustomTabsConnector.getSession().hashCode());
        }
    }

    public void open(String url, Intent intent) {
        // Computed before mUrl is overwritten. NONE opens fresh; MINIMIZED on the same URL reopens
        // the existing tab; anything else (another URL, or OPENED/CLOSED) uses a new-open.
        // Example: minimized on "a", open("a") reopens and open("b") new-opens.
        boolean isSameUrl = mStatus == Status.MINIMIZED && mUrl != null && mUrl.equals(url);

        mUrl = url;
        mIntent = intent;
        // Captures whether the host uses a light status bar so the browser can match it.
        mIsLightStatusBar = (mDecorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;

        if (mStatus == Status.NONE) {
            openCustomTab();
        } else if (isSameUrl) {
            reopenCustomTab();
        } else {
            newOpenCustomTab();
        }
    }

    private void openCustomTab() {
        if (!mCustomTabsConnector.isConnected()) {
            // opened later from onServiceConnected
            mShouldOpen = true;
            return;
        }

        Log.d(LOGTAG, "openCustomTab is called");

        mToolbar.setTitle(mActivity.getString(R.string.webviewlibrary_loading_page));

        Rect rect = new Rect();
        // Parks the placeholder below the visible area: with a 2000 px visible height, top margin
        // 100 and bottom margin 0, translationY is 1900.
        mDecorView.getGlobalVisibleRect(rect);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFakeCustomTabsLayout.getLayoutParams();
        int topMargin = lp.topMargin;
        int bottomMargin = lp.bottomMargin;
        mFakeCustomTabsLayout.setTranslationY(rect.height() - topMargin - bottomMargin);

        Intent openIntent = CustomTabsIntentBuilder.makeOpenIntent(mCustomTabsConnector.getSession(), mUrl, mIntent, mStatusBarColor, mFullScreenMode, mIsLightStatusBar, mLaunchMode);
        openAnimation(openIntent);
    }

    @Override
    public void reopenCustomTab() {
        Log.d(LOGTAG, "reopenCustomTab is called");

        Intent openIntent = CustomTabsIntentBuilder.makeReopenIntent(mCustomTabsConnector.getSession(), mUrl, mIntent, mStatusBarColor, mFullScreenMode, mIsLightStatusBar, mLaunchMode);
        openAnimation(openIntent);
    }

    private void newOpenCustomTab() {
        Log.d(LOGTAG, "newOpenCustomTab is called");

        mToolbar.setTitle(mActivity.getString(R.string.webviewlibrary_loading_page));

        // Clears the previous page's snapshot so it does not show behind the new page.
        setBitmap(null);
        mFakeContentView.setBackground(new BitmapDrawable(mActivity.getResources(), mBitmap));

        Intent newOpenIntent = CustomTabsIntentBuilder.makeNewOpenIntent(mCustomTabsConnector.getSession(), mUrl, mIntent, mStatusBarColor, mFullScreenMode, mIsLightStatusBar, mLaunchMode);
        openAnimation(newOpenIntent);
    }

    private void openAnimation(final Intent intent) {
        // OPENED and mAnimationEnd are set before the animation starts so back presses during it
        // are deferred rather than handled at once.
        mStatus = Status.OPENED;
        mAnimationEnd = false;
        mToolbar.setTouchBlock(true);
        mDividerTop.setVisibility(View.INVISIBLE);

        mAnimationDelegate.openAnimation(new AnimationDelegate.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                // A back press during the animation cancels the launch and closes the placeholder
                // instead.
                if (mBackPressed) {
                    Log.d(LOGTAG, "openAnimation :: back key is pressed");
                    mStatus = Status.NONE;
                    mBackPressed = false;
                    mAnimationDelegate.closeAnimation();
                } else {
                    // Launch mode uses startActivityForResult with request code 0; otherwise a
                    // plain start.
                    if (mLaunchMode) {
                        mActivity.startActivityForResult(intent, 0);
                    } else {
                        mActivity.startActivity(intent);
                    }

                    // Suppresses the system transition because the placeholder has already
                    // animated into place.
                    mActivity.overridePendingTransition(0, 0);
                    mAnimationEnd = true;
                }
            }
        });
    }

    @Override
    public void onCustomTabsEvent(int type, Bundle extras) {
        Log.d(LOGTAG, "onCustomTabsEvent :: " + CustomTabsHelper.getEventString(type));
        switch(type) {
            case 1:
                // Keeps the previous URL when the event carries no "Url" extra.
                mUrl = extras.getString("Url", mUrl);
                mIsLoading = true;
                break;

            case 2:
                mIsLoading = false;
                mTitle = extras.getString("Title");
                mToolbar.setTitle(mTitle);
                break;

            case 3:
                mIsLoading = false;
                mTitle = "loading fail";
                mToolbar.setTitle(mTitle);
                break;

            case -1:
                hideFakeView();
                break;

            case -2:
                // Status, title and bitmap are set before minimize because it reads all three to
                // build the toolbar strip.
                mStatus = Status.MINIMIZED;
                mTitle = extras.getString("Title");
                setBitmap((Bitmap)extras.getParcelable("ContentImage"));
                minimize();
                if (mCustomTabsClient != null) {
                    mCustomTabsClient.onMinimized();
                }
                break;

            case -3:
                // CLOSED is set first so closeCustomTabs only resets state and sends no close
                // intent back.
                mStatus = Status.CLOSED;
                closeCustomTabs();
                if (mCustomTabsClient != null) {
                    mCustomTabsClient.onClose();
                }
                break;
        }

    }

    @Override
    public void minimizeAnimation() {
        mAnimationDelegate.minimizeAnimation();
    }

    final void minimize() {
        Log.d(LOGTAG, "minimize");

        // Shows the divider, hides toolbar options with alpha 0 and re-enables touch, then places
        // the snapshot behind the toolbar before positioning.
        mDividerTop.setVisibility(View.VISIBLE);
        mToolbar.setTitle(mIsLoading ? mActivity.getString(R.string.webviewlibrary_loading_page) : mTitle);
        mToolbar.setOptionsAlpha(0f);
        mToolbar.setTouchBlock(false);
        mFakeContentView.setBackground(new BitmapDrawable(mActivity.getResources(), mBitmap));
        showFakeView();

        doMinimize();
    }

    //package
    final void doMinimize() {
        // Sizes the content view to the visible frame height and shrinks the outer layout to the
        // toolbar height, then translates it so only the toolbar shows at the bottom; e.g. frame
        // 1800 and toolbar 150 give translationY 1650. A zero-height frame means the window is not
        // laid out yet, so it retries after GET_VIEW_HEIGHT_DELAY until a height appears.
        Rect r = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(r);

        if (r.height() == 0) {
            mMinimizeHandler.sendEmptyMessageDelayed(0, GET_VIEW_HEIGHT_DELAY);
        } else {
            Log.d(LOGTAG, "doMinimize :: setTranslationY("+r.height() + "-" +mToolbar.getHeight()+")");

            ViewGroup.LayoutParams lp = mFakeContentView.getLayoutParams();
            lp.height = r.height();
            mFakeContentView.setLayoutParams(lp);

            lp = mFakeCustomTabsLayout.getLayoutParams();
            lp.height = mToolbar.getHeight();
            mFakeCustomTabsLayout.setLayoutParams(lp);

            mFakeCustomTabsLayout.setTranslationY(r.height() - mToolbar.getHeight());
        }
    }

    @Override
    public void close() {
        Log.d(LOGTAG, "close :: mStatus : " + mStatus);

        // When not minimized it acts only after the open animation ends; during the animation
        // nothing is queued, unlike a back press.
        if (mStatus != Status.MINIMIZED) {
            if (mAnimationEnd) {
                //animation close
                mStatus = Status.NONE;
                mBackPressed = false;
                mAnimationDelegate.closeAnimation();
            }
        } else {
            closeCustomTabs();
            if (mCustomTabsClient != null) {
                mCustomTabsClient.onClose();
            }
        }
    }

    public void closeCustomTabs() {
        Log.d(LOGTAG, "closeCustomTabs :: mStatus : " + mStatus);

        Intent closeIntent;
        // init runs first and resets status to NONE; the close intent still works because init
        // leaves the session in place.
        if (mStatus == Status.MINIMIZED || mStatus == Status.OPENED) {
            init();

            // Newer browsers take a close broadcast; otherwise a close activity is started with no
            // transition.
            if (CustomTabsHelper.isSupportBroadcastForClosing()) {
                closeIntent = CustomTabsIntentBuilder.makeCloseIntent(mCustomTabsConnector.getSession());
                mActivity.sendBroadcast(closeIntent);
            } else {
                closeIntent = CustomTabsIntentBuilder.makeCloseIntentLegacy(mCustomTabsConnector.getSession());
                mActivity.startActivity(closeIntent);
                mActivity.overridePendingTransition(0, 0);
            }

        } else if (mStatus == Status.CLOSED) {
            // The browser has already closed itself, so only local state is reset.
            init();
        }
    }

    public void showMinimizedCustomTabs() {
        Log.d(LOGTAG, "showMinimizedCustomTabs :: mStatus :" + mStatus);
        // Has an effect only while MINIMIZED; in other states the placeholder stays as it is.
        if (mStatus == Status.MINIMIZED) {
            showFakeView();
        }
    }

    public void hideMinimizedCustomTabs() {
        Log.d(LOGTAG, "hideMinimizedCustomTabs :: mStatus :" + mStatus);
        if (mStatus == Status.MINIMIZED) {
            hideFakeView();
        }
    }

    @Override
    public void onServiceConnected() {
        // Cleared before opening so a later reconnect does not open a second time.
        if (mShouldOpen) {
            mShouldOpen = false;
            openCustomTab();
        }
    }
}
