/*
 * Binds a SurfaceView to a native drawing canvas, identified by the long handle nativeCanvas that
 * init creates and close releases. Touch, gesture, hover, wheel, key, surface and
 * activity-lifecycle events are forwarded to static native functions, with that handle passed
 * first. Most entry points skip native work once the handle is 0. The private callbacks (menu,
 * cursor, scroll, item click, speech, redraw) pass native-side state on to the Java listeners, the
 * SpenInputConnection and AccessibilityUtil. setDocument must run before cursor changes arrive,
 * because onCursorChanged reads mDocument.
 */
package com.samsung.android.sdk.composer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.samsung.android.sdk.composer.accessibility.AccessibilityUtil;
import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenContentText;
import com.samsung.android.sdk.composer.document.SpenSDoc;
import com.samsung.android.sdk.composer.holder.WritingManager;
import com.samsung.android.sdk.composer.resources.SpenResources;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingSelectionLayout;
import com.samsung.android.sdk.pen.util.SpenError;

import java.lang.reflect.Method;
import java.util.Locale;

class SpenComposerSurfaceView extends SurfaceView {

    /**
     * Base wheel-scroll step in density-independent units. init and onConfigurationChanged
     * multiply it by the display density into mScrollFactor, so density 3.0 gives 30.
     */
    private static final float SCROLL_FACTOR = 10.f;

    private static final String SETTINGS_PREFS_NAME = "Settings";
    private static final String SETTINGS_SPEN_SUPPORTED = "settings_spen_supported";
    private static final String SETTINGS_SPEN_ONLY_MODE = "settings_spen_only_mode";

    private static final String TAG = "SpenComposerView";

    private ContextMenuListener mContextMenuListener = null;
    private LongClickListener mLongClickListener = null;
    private ScrollListener mScrollListener = null;
    private GestureDetector mGestureDetector = null;
    private SpenItemClickListener mItemClickListener;
    private SpenSoftInputListener mSoftInputListener;

    /**
     * Built when the field is initialised, so it exists before init registers it with the activity
     * and before close unregisters it.
     */
    private LifecycleCallback mLifecycleCallback = new LifecycleCallback(this);

    /**
     * Receives the document in setDocument and the focused text content in onCursorChanged. It
     * also asks native code about composing text through the callback set in init.
     */
    private SpenInputConnection mSpenInputConnection;

    private SpenSDoc mDocument;

    /**
     * Thread that ran init. onUpdateCanvas compares the current thread with it to choose between
     * an immediate invalidate and a posted one.
     */
    private long mThreadId = 0;

    private HolderCallback mHolderCallback = null;
    OrientationEventListener mOrientationListener = null;

    AccessibilityUtil mAccessibilityUtil = null;
    boolean mIsTalkBackEnabled = false;
    /**
     * Stays null until the first matching onActivityResumed reads the debug property. After that
     * it holds the value read, or 0 if the read failed.
     */
    Integer mDebugLevel = null;

    /**
     * Pixels of native scroll per unit of AXIS_VSCROLL. It is recomputed whenever the
     * configuration changes, so it follows density changes.
     */
    float mScrollFactor;

    private WritingManager mWritingManager;

    private static final int ITEM_TYPE_NONE = 0;
    private static final int ITEM_TYPE_CATEGORY = 1;
    private static final int ITEM_TYPE_TITLE = 2;
    private static final int ITEM_TYPE_HOLDER = 3;
    private static final int ITEM_TYPE_CURSOR = 4;

    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;

    /**
     * Negative indices stand for special holders. onCursorChanged maps -1 to the document title
     * and indices 0 and up to content items, and ignores -2, -3 and -4.
     */
    public static final int TITLE_HOLDER_INDEX = -1;
    public static final int CATEGORY_HOLDER_INDEX = -2;
    public static final int LAST_MODIFIED_TIME_INDEX = -3;
    public static final int NO_HOLDER_INDEX = -4;

    /**
     * onShowMenu calls show(true, rect) with the native selection rectangle when the menu should
     * appear, and show(false, null) when it should hide.
     */
    public static interface ContextMenuListener {
        boolean show(boolean show, RectF selectionRectF);
    }

    public static interface LongClickListener {
        boolean onLongClicked(RectF rect);
    }

    /**
     * onScrollChanged passes the scroll delta here unchanged.
     */
    public interface ScrollListener {
        boolean setPan(int yOffset);
    }

    /**
     * Every constructor calls its SurfaceView super constructor and then runs the same init, so
     * each one creates its own native canvas.
     */
    public SpenComposerSurfaceView(final Context context) {
        super(context);
        init(context);
    }

    public SpenComposerSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpenComposerSurfaceView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The four-argument SurfaceView constructor exists only from API 21.
     */
    @TargetApi(21)
    public SpenComposerSurfaceView(Context context, AttributeSet attrs, int defStyle,
                                   int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (null != mWritingManager) {
            // The parent is known only once the view is attached, so the WritingManager gets its
            // canvas layout here. The cast requires the parent to be a ViewGroup.
            mWritingManager.setCanvasLayout((ViewGroup) getParent());
        }
    }

    public void setContextMenuListener(final ContextMenuListener onContextMenuListener) {
        mContextMenuListener = onContextMenuListener;
    }

    public void setLongClickListener(final LongClickListener longClickListener) {
        // Long click is switched on as well, so the framework's long-click handling applies to
        // this view once a listener is set.
        if (!isLongClickable()) {
            this.setLongClickable(true);
        }

        mLongClickListener = longClickListener;
    }

    public void setScrollListener(final ScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    /**
     * Creates the native handle first; a 0 handle throws with error code 8 and skips all other
     * setup. Otherwise it builds the native canvas, then wires gestures, pen mode, lifecycle
     * callbacks, locale, the surface holder, orientation, input and accessibility.
     */
    private void init(final Context context) {
        nativeCanvas = Native_init();
        if (nativeCanvas == 0) {
            SpenError.ThrowUncheckedException(8, "failed native_init");
        } else {
            mThreadId = Thread.currentThread().getId();
            // Screen size and system density come from Resources.getSystem(), while the second
            // density, scaledDensity and layout direction come from this view's own resources. The
            // two can differ.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            mScrollFactor = SCROLL_FACTOR * this.getResources().getDisplayMetrics().density;

            Resources res = this.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // If construction fails, the code throws with whatever error SpenError last recorded.
            if (!Native_construct(nativeCanvas, context, this, displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density, dm.density, dm.scaledDensity, conf.getLayoutDirection())) {
                SpenError.ThrowUncheckedException(SpenError.getError());
            }

            // Each gesture is forwarded only while the handle is non-zero, together with the tool
            // type of the first pointer. Returning true from onSingleTapUp and onFling reports the
            // gesture as handled to GestureDetector.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (nativeCanvas != 0) {
                        Native_onSingleTapUp(nativeCanvas, e, e.getToolType(0));
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (nativeCanvas != 0) {
                        Native_onLongPress(nativeCanvas, e, e.getToolType(0));
                    }
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    if (nativeCanvas != 0) {
                        Native_onFling(nativeCanvas, e1, e1.getToolType(0), e2, e2.getToolType(0), velocityX, velocityY);
                    }
                    return true;
                }
            });

            // Only double taps reach native code. onSingleTapConfirmed and onDoubleTapEvent return
            // false and do nothing else.
            mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (nativeCanvas != 0) {
                        Native_onDoubleTap(nativeCanvas, e, e.getToolType(0));
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });

            Spen spen = new Spen();
            // Pen-only mode is set once, at construction, from the Spen feature query with the
            // argument as given.
            boolean enable = spen.isFeatureEnabled(0);

            Native_setPenOnlyMode(nativeCanvas, enable);

            // The owning activity is resolved once. Registering with both the activity and its
            // application routes trim-memory, configuration and resume events to
            // LifecycleCallback.
            mActivity = getActivity();
            if (null != mActivity) {
                mActivity.registerComponentCallbacks(mLifecycleCallback);
                mActivity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallback);
            }

            // The Arabic flag is taken once from the default locale's language code. It is true
            // only when that code equals "ar".
            Native_enableArabicLanguage(nativeCanvas, Locale.getDefault().getLanguage().equals("ar"));

            // Surface events are forwarded through HolderCallback, which must stay registered
            // until close so the native canvas follows the surface's life.
            SurfaceHolder surfaceHolder = getHolder();

            mHolderCallback = new HolderCallback(this);

            surfaceHolder.addCallback(mHolderCallback);

            surfaceHolder.setFormat(PixelFormat.RGBA_8888);

            // The angle argument is ignored, and the rotation is read from the default display
            // instead. Calling the method directly with 0 therefore just pushes the current
            // rotation to native code.
            mOrientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int i) {
                  if (nativeCanvas != 0) {
                      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                      Display display = wm.getDefaultDisplay();
                      int rotation = display.getRotation();
                      Native_setScreenOrientation(nativeCanvas, rotation);
                  }
                }
            };
            // Seeds the native canvas with the current rotation before any surface exists.
            // surfaceCreated repeats this call.
            mOrientationListener.onOrientationChanged(0);

            mSpenInputConnection = new SpenInputConnection(this);
            // Whether text is being composed is decided by the native canvas, which the input
            // connection asks through this callback.
            mSpenInputConnection.setOnComposingText(new SpenInputConnection.OnComposingText() {
                @Override
                public boolean onComposingText() {
                    return Native_onComposingText(nativeCanvas);
                }
            });

            mAccessibilityUtil = new AccessibilityUtil(context);

            // Created last, so it only exists once native setup has succeeded. onAttachedToWindow
            // and close use it.
            mWritingManager = new WritingManager(context, this, new WritingManager.WritingActionListener() {
                @Override
                public void onPlayVoice(String content, int lastModifiedVoice) {

                }
            });
        }
    }

    Activity mActivity = null;

    /**
     * Walks down the chain of ContextWrapper base contexts until it finds an Activity. For
     * example, a ContextThemeWrapper wrapping an Activity yields that Activity. An application
     * context, or a chain with no Activity, returns null.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Log.d(TAG, "getActivity - Activity found");
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        Log.d(TAG, "getActivity - Activity NOT found");
        return null;
    }

    /**
     * Registered at application level, so it receives the lifecycle events of every activity.
     * onActivityResumed acts only for the activity that owns this view.
     */
    class LifecycleCallback implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

        final SpenComposerSurfaceView surfaceView;

        LifecycleCallback(final SpenComposerSurfaceView sv) {
            surfaceView = sv;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if ((activity == surfaceView.mActivity) && (surfaceView.nativeCanvas != 0)) {
                Log.d(TAG, "onResume. Restore GL resources");

                // TalkBack state is refreshed on every resume. onHoverEvent uses it to decide
                // whether hover events go to native code.
                mIsTalkBackEnabled = mAccessibilityUtil.isTalkBackEnabled();

                // Reads the "persist.sys.composer.debug" integer property through reflection on
                // android.os.SystemProperties.getInt, with a default of 0. getInt is static, so
                // the object passed to invoke is ignored. Any reflection failure leaves the level
                // at 0.
                try {
                    Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                    Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
                    mDebugLevel = (Integer) getInt.invoke(SystemProperties, "persist.sys.composer.debug", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    mDebugLevel = 0;
                }

                Native_onResume(surfaceView.nativeCanvas, mIsTalkBackEnabled, mDebugLevel);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onTrimMemory(int level) {
            // Only TRIM_MEMORY_COMPLETE pauses the native canvas. The next resume of the owning
            // activity calls Native_onResume again.
            if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                if (surfaceView.nativeCanvas != 0) {
                    Log.d(TAG, "onTrimMemory. Force to clear gl resourced");
                    Native_onPause(surfaceView.nativeCanvas);
                }
            }
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // After a configuration change, the scroll factor, both densities and the layout
            // direction are taken again from this view's resources.
            surfaceView.mScrollFactor = SCROLL_FACTOR * surfaceView.getResources().getDisplayMetrics().density;
            Native_setDensity(surfaceView.nativeCanvas, surfaceView.getResources().getDisplayMetrics().density, surfaceView.getResources().getDisplayMetrics().scaledDensity);
            Native_setLayoutDirection(surfaceView.nativeCanvas, surfaceView.getResources().getConfiguration().getLayoutDirection());
        }

        @Override
        public void onLowMemory() {
        }
    }

    /**
     * Releases the native canvas first and sets the handle to 0, so later calls on this view skip
     * native work. It then detaches every callback registered in init and closes the helpers.
     */
    @TargetApi(19)
    public void close() {
        if (nativeCanvas != 0) {
            Native_finalize(nativeCanvas);
            nativeCanvas = 0;
        }

        if (null != mActivity) {
            mActivity.unregisterComponentCallbacks(mLifecycleCallback);
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallback);
        }

        // Removing the holder callback stops surface events from reaching the native functions
        // after the canvas is finalised.
        getHolder().removeCallback(mHolderCallback);
        mHolderCallback = null;

        if (null != mOrientationListener) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }

        mAccessibilityUtil.close();
        mWritingManager.close();
    }

    private void onShowMenu(boolean isShow) {

        Log.d(TAG, "onShowMenu " + isShow);

        if (mContextMenuListener != null) {
            if (isShow) {
                // The menu anchor rectangle is fetched from native code only when the menu is
                // shown. Hiding passes null.
                mContextMenuListener.show(true, Native_getSelectedRect(nativeCanvas));
            } else {
                mContextMenuListener.show(false, null);
            }
        }

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The gesture detector sees every event, whatever the outcome. Whether the event is
        // consumed depends on Native_onTouch while the handle is non-zero, and on SurfaceView
        // otherwise.
        mGestureDetector.onTouchEvent(event);
        return (nativeCanvas == 0) ? super.onTouchEvent(event) : Native_onTouch(nativeCanvas, event, event.getToolType(0));
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        if ((nativeCanvas != 0) && (event.getAction() == MotionEvent.ACTION_SCROLL)) {
            // Converts wheel notches to pixels. One notch of -1 at density 2.0 gives -1 × 10 × 2 =
            // -20. The event still goes to super, and super's result is returned.
            float delta = event.getAxisValue(MotionEvent.AXIS_VSCROLL) * mScrollFactor;
            Native_onMouseWheel(nativeCanvas, event.getX(), event.getY(), delta);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(final MotionEvent event) {
        // Hover events go to native code only while TalkBack was enabled at the last resume and
        // the handle is non-zero.
        return (mIsTalkBackEnabled && nativeCanvas != 0) ? Native_onHover(nativeCanvas, event, event.getToolType(0)) : super.onHoverEvent(event);
    }

    /**
     * An interval of 0 on the init thread redraws at once through invalidate. Any other thread, or
     * any non-zero interval such as 16, goes through postInvalidateDelayed, which is usable from
     * any thread.
     */
    private void onUpdateCanvas(final int interval) {
        if (mThreadId == Thread.currentThread().getId() && interval == 0) {
            invalidate();
        } else {
            postInvalidateDelayed(interval);
        }
    }

    private void onRichTextMenuChanged(final int type) {
    }

    private void onModeChanged(final int mode) {
    }

    private void onClickedCategory() {
    }

    /**
     * MODE_VIEW and MODE_EDIT are the declared mode values. getMode returns 0 when there is no
     * native canvas.
     */
    public void setMode(final int mode) {
        if (nativeCanvas != 0) {
            Native_setMode(nativeCanvas, mode);
        }
    }

    public int getMode() {
        return (nativeCanvas == 0) ? 0 : Native_getMode(nativeCanvas);
    }


    /**
     * Returns false, leaving mDocument unchanged, once the handle is 0. Otherwise the document is
     * stored and given to the input connection before native code decides whether it is supported.
     */
    public boolean setDocument(final SpenSDoc document) {
        boolean supported = false;
        if (nativeCanvas != 0) {
            mDocument = document;
            if (mSpenInputConnection != null) {
                mSpenInputConnection.setDocument(document);
            }
            supported = Native_setDocument(nativeCanvas, document);
        }

        return supported;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // SpenResources is updated with this view's resources on every layout pass, before the
        // size is sent.
        SpenResources.setResources(getResources());

        if (nativeCanvas != 0) {
            // The size comes from the layout bounds. Left 0, right 1080, top 0 and bottom 1920
            // give a screen size of 1080 by 1920.
            Native_setScreenSize(nativeCanvas, right - left, bottom - top);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (nativeCanvas != 0) {
            Native_onWindowFocusChanged(nativeCanvas, hasWindowFocus);
        }
    }

    public void setSettingPenLayout(SpenSettingPenLayout settingPenLayout) {
        mWritingManager.setSettingPenLayout(settingPenLayout);
    }

    public void setSettingRemoverLayout(SpenSettingRemoverLayout removerLayout) {
        mWritingManager.setSettingRemoverLayout(removerLayout);
    }

    public void setSettingSelectionLayout(SpenSettingSelectionLayout selectionLayout) {
        mWritingManager.setSettingSelectionLayout(selectionLayout);
    }

    public void setItemClickListener(SpenItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setSoftInputListener(SpenSoftInputListener softInputListener) {
        mSoftInputListener = softInputListener;
    }

    /**
     * A null content is ignored for every item type except ITEM_TYPE_HOLDER, which passes its
     * content on as received. Title and category clicks cast the content to SpenContentText. Types
     * with no case here do nothing.
     */
    private void onItemClicked(int itemType, SpenContentBase spenContentBase) {
        Log.d(TAG, "onItemClicked : " + itemType + ", base = " + spenContentBase);

        if (itemType != ITEM_TYPE_HOLDER) {
            if (spenContentBase == null) {
                return;
            }
        }

        switch (itemType) {
            case ITEM_TYPE_NONE: {
                break;
            }
            case ITEM_TYPE_TITLE: {
                if (mItemClickListener != null) {
                    mItemClickListener.onTitleClicked((SpenContentText) spenContentBase);
                }
                break;
            }
            case ITEM_TYPE_CATEGORY: {
                if (mItemClickListener != null) {
                    mItemClickListener.onCategoryClicked((SpenContentText) spenContentBase);
                }
                break;
            }
            case ITEM_TYPE_HOLDER: {
                if (mItemClickListener != null) {
                    mItemClickListener.onClicked(spenContentBase);
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tries handlers in order: native code first, then the input connection, then SurfaceView.
        // The first one returning true stops the chain. Without a handle, only SurfaceView handles
        // the key.
        return (nativeCanvas == 0) ? super.onKeyDown(keyCode, event) :
                Native_onKeyEvent(nativeCanvas, event.getAction(), keyCode, event.getDownTime(), event.getEventTime(), event.getRepeatCount(), event.getMetaState(), event.getFlags()) ? true :
                        (mSpenInputConnection != null && mSpenInputConnection.onKeyDown(keyCode, event)) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (nativeCanvas == 0) {
            return super.onKeyUp(keyCode, event);
        }

        // The native result is ignored on key up, so the input connection still sees every release
        // even when native code handled the press.
        Native_onKeyEvent(nativeCanvas, event.getAction(), keyCode, event.getDownTime(), event.getEventTime(), event.getRepeatCount(), event.getMetaState(), event.getFlags());

        return (mSpenInputConnection != null && mSpenInputConnection.onKeyUp(keyCode, event)) ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The input method gets the SpenInputConnection's connection once it exists. Otherwise
        // SurfaceView's default is used.
        return mSpenInputConnection != null ? mSpenInputConnection.onCreateInputConnection(outAttrs) : super.onCreateInputConnection(outAttrs);
    }

    private void onShowInput(boolean isShow) {
        if (mSoftInputListener != null) {
            mSoftInputListener.onShowInput(isShow);
        }

    }

    public void setFocus(SpenContentBase base) {
        if (nativeCanvas != 0) {
            Native_setFocus(nativeCanvas, base);
        }
    }

    @Override
    public void clearFocus() {
        if (nativeCanvas != 0) {
            Native_clearFocus(nativeCanvas);

            setSoftInputVisible(false);
        }
    }

    /**
     * Returns null when there is no native canvas. Otherwise it returns whatever item native code
     * reports as focused.
     */
    public SpenContentBase getFocusItem() {
        return (nativeCanvas == 0) ? null : Native_getFocusItem(nativeCanvas);
    }

    public void scrollToCursor() {
        if (nativeCanvas != 0) {
            Native_scrollToCursor(nativeCanvas);
        }
    }

    /**
     * The value is passed through unchanged as the new vertical pan of the native canvas.
     */
    public void setPan(final float scrollY) {
        if (nativeCanvas != 0) {
            Native_setPan(nativeCanvas, scrollY);
        }
    }

    private void onFocusChanged(SpenContentBase unfocus, SpenContentBase focus) {
        Log.d(TAG, "onFocusChanged unfocus : " + unfocus + ", focus : " + focus);
    }

    private void onSpeak(String content) {
        Log.d(TAG, "onSpeak content : " + content);
        // Text is spoken through AccessibilityUtil, with vibration.
        mAccessibilityUtil.speakWithVibrator(content);

    }

    /**
     * Acts only when the selection starts and ends in the same item and the input connection
     * exists. For begin and end index 2 with positions 5 and 8, content 2 is loaded and its text
     * gets selection 5 to 8. Index -1 loads the title. Indices below -1 are skipped. A non-text
     * item clears the connection's content. mDocument must already be set.
     */
    private void onCursorChanged(int beginIndex, int beginPos, int endIndex, int endPos) {
        Log.d(TAG, "onCursorChanged beginIndex : " + beginIndex + ", beginPos : " + beginPos + ", endIndex : " + endIndex + ", endPos : " + endPos);

        if (mSpenInputConnection != null) {
            if (beginIndex == endIndex) {
                boolean isTitle = false;

                if (beginIndex >= TITLE_HOLDER_INDEX) {
                    if (beginIndex == -1) {
                        isTitle = true;
                    }

                    SpenContentBase spenContentBase;
                    if (isTitle) {
                        spenContentBase = mDocument.getTitle();
                    } else {
                        spenContentBase = mDocument.getContent(beginIndex);
                    }

                    // type 1 is a text content
                    if (spenContentBase.getType() == 1) {
                        mSpenInputConnection.setContent((SpenContentText) spenContentBase, isTitle);
                        mSpenInputConnection.setSelection(beginPos, endPos);
                    } else {
                        mSpenInputConnection.setContent(null, isTitle);
                    }
                }
            }
        }

    }

    /**
     * Does nothing until the input connection exists.
     */
    public void setSoftInputVisible(boolean isVisible) {
        if (mSpenInputConnection != null) {
            if (isVisible) {
                mSpenInputConnection.showSoftInput();
            } else {
                mSpenInputConnection.hideSoftInput();
            }
        }
    }

    public void setHighlightText(String text) {
        // Sends the text to highlight straight to the native canvas.
        Native_setHighlightText(nativeCanvas, text);
    }

    private void onScrollChanged(int deltaY) {
        Log.d(TAG, "onScrollChanged y : " + deltaY);
        // The delta is kept in mDeltaY and forwarded as-is to the scroll listener, if one is set.
        mDeltaY = deltaY;

        if (mScrollListener != null) {
            mScrollListener.setPan(deltaY);
        }
    }

    private float mDeltaY = 0;

    private void onFlingFinish() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
            
        });
        

    }

    /**
     * Handle to the native canvas. 0 means none was created, or close has released it. Inner
     * classes read it directly.
     */
    long nativeCanvas;

    /**
     * Forwards surface creation, size changes and destruction to native code, passing the Surface
     * itself so native code can render into it.
     */
    class HolderCallback implements SurfaceHolder.Callback {

        final SpenComposerSurfaceView surfaceView;

        HolderCallback(final SpenComposerSurfaceView sv) {
            surfaceView = sv;
        }

        @Override
        public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
            Log.i(TAG, "surfaceChanged, width = " + width + ", height = " + height);
            Native_surfaceChanged(nativeCanvas, surfaceHolder.getSurface(), width, height);
        }

        @Override
        public void surfaceCreated(final SurfaceHolder surfaceHolder) {
            // Refreshes the native rotation before the new surface is handed over, so the first
            // frame uses the current orientation.
            mOrientationListener.onOrientationChanged(0);

            Native_surfaceCreated(nativeCanvas, surfaceHolder.getSurface());
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
            Native_surfaceDestroyed(nativeCanvas);
        }
    }


    /**
     * All native functions are static and take the canvas handle as their first argument.
     * Native_construct also receives this view and the screen metrics.
     */
    private static native boolean Native_construct(long nativeCanvas, Context context, SpenComposerSurfaceView composerView, int screenWidth, int screenHeight, float systemDensity, float density, float scaledDensity, int layoutDirection);

    private static native long Native_init();

    private static native void Native_finalize(long nativeCanvas);

    private static native boolean Native_onTouch(long nativeCanvas, MotionEvent motionEvent, int type);

    static native boolean Native_onSingleTapUp(long nativeCanvas, MotionEvent e, int type);

    static native boolean Native_onLongPress(long nativeCanvas, MotionEvent e, int type);

    static native boolean Native_onFling(long nativeCanvas, MotionEvent e1, int type1, MotionEvent e2, int type2, float velocityX, float velocityY);

    static native boolean Native_onDoubleTap(long nativeCanvas, MotionEvent e, int type);

    private static native boolean Native_onHover(long nativeCanvas, MotionEvent motionEvent, int type);

    private static native void Native_onMouseWheel(long nativeCanvas, float x, float y, float delta);

    private static native void Native_setScreenSize(long nativeCanvas, int width, int height);

    private static native void Native_onWindowFocusChanged(long nativeCanvas, boolean hasFocus);

    private static native boolean Native_setDocument(long nativeCanvas, SpenSDoc document);

    private static native RectF Native_getSelectedRect(long nativeCanvas);

    static native void Native_setScreenOrientation(long nativeCanvas, int screenOrientation);

    private static native boolean Native_isSelected(long nativeCanvas);

    static native boolean Native_surfaceCreated(long nativeCanvas, Surface surface);

    static native boolean Native_surfaceChanged(long nativeCanvas, Surface surface, int width, int height);

    static native void Native_surfaceDestroyed(long nativeCanvas);

    private static native void Native_setMode(long nativeCanvas, int mode);

    private static native int Native_getMode(long nativeCanvas);

    private static native boolean Native_onKeyEvent(long nativeCanvas, int action, int keyCode, long downTime, long eventTime, int repeatCount, int metaState, int flags);

    static native boolean Native_onComposingText(long nativeCanvas);

    private static native void Native_clearFocus(long nativeCanvas);

    private static native void Native_setFocus(long nativeCanvas, SpenContentBase base);

    private static native SpenContentBase Native_getFocusItem(long nativeCanvas);

    private static native void Native_scrollToCursor(long nativeCanvas);

    private static native void Native_setPan(long nativeCanvas, float scrollY);

    private static native void Native_setPenOnlyMode(long nativeCanvas, boolean mode);

    static native void Native_onResume(long nativeCanvas, boolean talkbackEnabled, int debugLevel);

    static native void Native_onPause(long nativeCanvas);

    static native void Native_setDensity(long nativeCanvas, float density, float scaledDensity);

    static native void Native_setLayoutDirection(long nativeCanvas, int layoutDirection);

    private static native void Native_enableArabicLanguage(long nativeCanvas, boolean isArabic);

    private static native void Native_setHighlightText(long nativeCanvas, String text);
}
