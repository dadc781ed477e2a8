/*
 * An Android view that hosts a natively implemented document composer, holding a native handle
 * from Native_init and forwarding drawing, touch, hover, wheel, key, focus and layout events to
 * native calls. In return it receives callbacks such as onCursorChanged, onScrollChanged and
 * onFlingStart, and routes them to helper objects (input manager, scroll bar, magnifier, DVFS
 * manager, writing manager, context menu) and to an optional listener manager. Nearly every method
 * first checks that nativeCanvas is non-zero, so the view does nothing useful if native creation
 * failed or after close() has cleared the handle. A nested LifecycleCallback registered on the
 * hosting activity passes start, resume, pause and stop to the native side. close() releases the
 * helpers and then the native handle, and the draw loop is dropped either there or on window
 * detach, whichever comes second.
 */
package com.samsung.android.sdk.composer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.samsung.android.sdk.composer.accessibility.AccessibilityDelegateImpl;
import com.samsung.android.sdk.composer.context.SpenComposerContext;
import com.samsung.android.sdk.composer.contextMenu.SpenComposerContextMenu;
import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenSDoc;
import com.samsung.android.sdk.composer.floatingview.SpenFloatingViewManager;
import com.samsung.android.sdk.composer.input.SpenInputManager;
import com.samsung.android.sdk.composer.scrollbar.SpenScrollBar;
import com.samsung.android.sdk.composer.util.ComposerUtil;
import com.samsung.android.sdk.composer.util.SpenHoverIcon;
import com.samsung.android.sdk.composer.voice.SpenVoiceControl;
import com.samsung.android.sdk.composer.voice.SpenVoiceListenerManager;
import com.samsung.android.sdk.composer.voice.VoiceManager;
import com.samsung.android.sdk.composer.writing.WritingManager;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopHWUI;
import com.samsung.android.sdk.pen.engineimpl.infinityview.SpenFbrDrawPad;
import com.samsung.android.sdk.pen.engineimpl.resource.SpenResources;
import com.samsung.android.sdk.pen.engineimpl.text.SpenTextUtils;
import com.samsung.android.sdk.pen.recognition.SPenRecognitionWorker;
import com.samsung.android.sdk.pen.util.SpenCommonUtil;
import com.samsung.android.sdk.pen.util.SpenDvfsManager;
import com.samsung.android.sdk.pen.util.SpenMagnifier;

import java.util.ArrayList;
import java.util.List;

public class SpenComposerView extends View {
    /**
     * Holder indices share the item-index space with document content: non-negative values are
     * content positions and the negative values name special holders; getCursorInfo and
     * onCursorChanged treat anything below TITLE_HOLDER_INDEX as having no cursor position.
     */
    public static final int CATEGORY_HOLDER_INDEX = -2;
    public static final int FIRST_HOLDER_INDEX = 0;
    public static final int LAST_MODIFIED_TIME_INDEX = -3;
    /**
     * Mode values are stored in SpenComposerContext; MODE_EDIT (2) is the value the key,
     * input-connection, mode-change and category-focus paths compare against.
     */
    public static final int MODE_EDIT = 2;
    public static final int MODE_READONLY = 4;
    public static final int MODE_RECYCLEBIN = 3;
    public static final int MODE_VIEW = 1;
    public static final int NO_HOLDER_INDEX = -4;
    public static final int TITLE_HOLDER_INDEX = -1;
    /**
     * Wheel scroll multiplier in density-independent units, scaled by display density in init into
     * mScrollFactor.
     */
    private static final float SCROLL_FACTOR = 10.0f;
    private static final String TAG = "SpenComposerView";
    /**
     * Pixels scrolled per wheel notch, set once in init as SCROLL_FACTOR times density; for
     * example density 2.75 gives 27.5, so an AXIS_VSCROLL value of 1.0 is passed to
     * Native_onMouseWheel as 27.5.
     */
    float mScrollFactor;
    /**
     * Native handle from Native_init; zero means construction failed or close() has run, and
     * guarded methods then return early with false, null or 0.
     */
    long nativeCanvas = 0;
    SpenComposerContext mSpenContext = null;
    SpenDrawLoopHWUI mSpenDrawLoop = null;
    /**
     * Last scroll offset reported to onScrollChanged; added to native rectangles (context menu,
     * magnifier top and bottom) that come back without the current scroll.
     */
    float mDeltaY = 0.0f;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mCurrentOrientation;
    private float mZoomRatio = 1.0f;
    /**
     * True between onImageResize and onImageResizeFinish; lets the back key in onKeyPreIme hide
     * the resize handles before anything else.
     */
    private boolean mIsResizeHandleShowing = false;
    /**
     * Set by onFlingStart and cleared by onFlingFinish; while set, each touch event reapplies the
     * DVFS boost.
     */
    private boolean mIsFling = false;
    /**
     * Tracks whether either shift key is held so onKey can add the shift meta bit to every key
     * event sent to native code.
     */
    private boolean mIsShiftPressed = false;
    /**
     * When true, invalidate() is ignored, so no redraw is requested through this view.
     */
    boolean mIsNotDraw = false;
    private GestureDetector mGestureDetector = null;
    Activity mActivity = null;
    /**
     * Created with the view so it can be registered on the activity in init and unregistered in
     * close() or when that activity is destroyed.
     */
    private LifecycleCallback mLifecycleCallback = new LifecycleCallback(this);
    private SpenSDoc mDocument = null;
    SpenComposerListenerManager mSpenListenerManager = null;
    private SpenInputManager mInputManager = null;
    private SpenDvfsManager mDvfsManager = null;
    private SpenMagnifier mMagnifier = null;
    private SpenHoverIcon mHoverIcon = null;
    SpenFloatingViewManager mFloatingViewManager = null;
    SpenVoiceControl mVoiceControl = null;
    SpenComposerContextMenu mContextMenu = null;
    private SpenScrollBar mScrollBar = null;
    WritingManager mWritingManager = null;
    private SpenWritingControl mSpenWritingControl = null;
    private AccessibilityDelegateImpl mAccDelegateImpl = null;

    public SpenComposerView(Context context) {
        super(context);
        init(context);
    }

    public SpenComposerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpenComposerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SpenComposerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Pushes current window focus into the context, gives the parent layout to the writing
     * manager, and adds the scroll bar to the same parent once; the getParent check on the scroll
     * bar prevents adding it twice when the view is re-attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow :" + this.nativeCanvas);
        if (this.mSpenContext != null) {
            this.mSpenContext.setWindowFocus(hasWindowFocus());
        }
        this.mWritingManager.setCanvasLayout((ViewGroup) getParent());
        if (this.mScrollBar.getParent() == null) {
            ViewGroup viewgroup = (ViewGroup) getParent();
            if (viewgroup != null) {
                viewgroup.addView(this.mScrollBar);
            }
        }
        this.mVoiceControl.addFloatingVoiceView();
    }

    /**
     * The draw loop is released here only when close() has already cleared the handle; if the view
     * is detached while still open, the loop is kept so drawing can resume on re-attach, and
     * close() releases it itself when the view is no longer attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow :" + this.nativeCanvas);
        if (this.mSpenDrawLoop != null && this.nativeCanvas == 0) {
            this.mSpenDrawLoop.onViewDetachedFromWindow();
            this.mSpenDrawLoop = null;
        }
    }

    /**
     * Drawing is skipped entirely without a native handle; otherwise the draw loop paints first,
     * the voice menu is updated with whether the voice content is on screen, and a debug overlay
     * is drawn only when the context's debug level is 2.
     */
    protected void onDraw(Canvas canvas) {
        if (this.nativeCanvas != 0) {
            if (this.mSpenDrawLoop != null) {
                this.mSpenDrawLoop.onDraw(canvas);
            }
            this.mVoiceControl.updateVoiceMenu(Native_isInScreen(this.nativeCanvas, this.mVoiceControl.getVoiceContent()));
            super.onDraw(canvas);
            if (this.mSpenContext != null && SpenComposerContext.getDebugLevel() == 2) {
                ComposerUtil.onDebugDraw(canvas, this.mDocument, this.mZoomRatio);
            }
        }
    }

    /**
     * Any context menu shown by the handler is hidden first; the writing control manager gets the
     * menu before the listener, and the listener only sees it when the control manager returns
     * false.
     */
    protected void onCreateContextMenu(ContextMenu contextMenu) {
        Log.d(TAG, "onCreateContextMenu()");
        super.onCreateContextMenu(contextMenu);
        this.mContextMenu.hideContextMenuByHandler();
        if (!this.mWritingManager.getControlManager().onCreateContextMenu(contextMenu) && this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onCreateContextMenu(contextMenu);
        }
    }

    /**
     * Only a layout with a live handle and a non-zero width and height updates screen size; for
     * example left 0, top 0, right 1080, bottom 2340 gives a 1080 by 2340 screen for the context,
     * scroll bar and writing manager, while a zero-height pass is ignored.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layout_width;
        int layout_height;
        Log.d(TAG, "onLayout() - changed : " + changed + "(" + left + ", " + top + ", " + right + ", " + bottom + ")");
        super.onLayout(changed, left, top, right, bottom);
        if (this.nativeCanvas != 0 && (layout_width = right - left) != 0 && (layout_height = bottom - top) != 0) {
            this.mScreenWidth = layout_width;
            this.mScreenHeight = layout_height;
            if (this.mSpenContext != null) {
                this.mSpenContext.setScreenSize(this.mScreenWidth, this.mScreenHeight);
            }
            this.mScrollBar.setScreenInfo(this.mScreenWidth, this.mScreenHeight, 0, 0);
            this.mWritingManager.setScreenSize(this.mScreenWidth, this.mScreenHeight);
            // A showing context menu is re-anchored because its content rectangle depends on the
            // new layout; the native rectangle is shifted down by mDeltaY before use.
            if (this.mContextMenu != null && this.mContextMenu.isShowing()) {
                RectF rc = Native_getContextMenuRect(this.nativeCanvas);
                rc.offset(0.0f, this.mDeltaY);
                this.mContextMenu.setContentRect(rc);
            }
            setCursorAnchorPosition();
        }
    }

    /**
     * The fromAbove flag passed to native code is true only for FOCUS_DOWN (130) with a non-empty
     * previous rectangle, i.e. focus arriving from a view above; any other direction or a null or
     * empty rectangle sends false.
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onFocusChanged gain:" + gainFocus + " direction:" + direction + " rect:" + previouslyFocusedRect + " hasWindowFocus:" + hasWindowFocus());
        if (this.nativeCanvas != 0) {
            Native_onViewFocusChanged(this.nativeCanvas, gainFocus, direction == 130 && previouslyFocusedRect != null && !previouslyFocusedRect.isEmpty(), hasWindowFocus());
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        this.mAccDelegateImpl.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Pen sound is registered only when the window gains focus while the focused item has type 3;
     * every other combination, including no focused item, unregisters it.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d(TAG, "onWindowFocusChanged() - hasWindowFocus : " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
        if (this.nativeCanvas != 0) {
            this.mSpenContext.setWindowFocus(hasWindowFocus);
            SpenContentBase focusedItem = getFocusItem();
            if (focusedItem == null || focusedItem.getType() != 3) {
                this.mWritingManager.unregisterPensoundSolution();
            } else if (hasWindowFocus) {
                this.mWritingManager.registerPensoundSolution();
            } else {
                this.mWritingManager.unregisterPensoundSolution();
            }
        }
    }

    /**
     * Steps run in a fixed order: voice control may consume the event outright, the DVFS pre-touch
     * hook runs only for a type-3 focused item, the gesture detector sees the event before native
     * code so flings are reported, and the return value is always the native result rather than
     * the super result.
     */
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == 0) {
            Log.d(TAG, "onTouchEvent action:" + MotionEvent.actionToString(e.getAction()) + ", downTime:" + e.getDownTime() + ", eventTime:" + e.getEventTime());
        }
        if (this.nativeCanvas == 0) {
            return super.onTouchEvent(e);
        }
        Trace.beginSection("SPenSDK onTouchEvent");
        if (this.mVoiceControl.onTouchEvent(e)) {
            Trace.endSection();
            return true;
        }
        SpenContentBase item = getFocusItem();
        if (item != null && item.getType() == 3) {
            this.mDvfsManager.onPreTouchEvent(e);
        }
        this.mGestureDetector.onTouchEvent(e);
        boolean result = Native_onTouch(this.nativeCanvas, e, e.getToolType(0));
        if (item != null && item.getType() == 3) {
            this.mWritingManager.onTouchEvent(e);
        }
        if (this.mWritingManager.isUseEdgeEffect()) {
            this.mScrollBar.onTouch(e);
        }
        // The base View handling (click, long-press) is skipped while the writing control's text
        // box has focus, so taps do not leak to the view underneath it.
        if (this.mWritingManager.getControlManager().getTextBox() == null || !this.mWritingManager.getControlManager().getTextBox().isFocused()) {
            super.onTouchEvent(e);
        }
        // During a fling every touch event reapplies the DVFS value and acquire; onFlingFinish
        // releases the boost and restores value 1.
        if (this.mIsFling) {
            this.mDvfsManager.setDvfsValue(2);
            this.mDvfsManager.acquire(2);
        }
        Trace.endSection();
        return result;
    }

    /**
     * Only ACTION_SCROLL (8) is forwarded, using the AXIS_VSCROLL (9) value multiplied by
     * mScrollFactor; the event still goes to super afterwards regardless.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (this.nativeCanvas != 0 && event.getAction() == 8) {
            Native_onMouseWheel(this.nativeCanvas, event.getX(), event.getY(), event.getAxisValue(9) * this.mScrollFactor);
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Voice control may consume the hover; otherwise the hover icon, native code and scroll bar
     * all see it, and ACTION_HOVER_ENTER (9) or ACTION_HOVER_EXIT (10) resets the hover icon to
     * type 0.
     */
    public boolean onHoverEvent(MotionEvent e) {
        if (this.nativeCanvas == 0) {
            return super.onHoverEvent(e);
        }
        if (this.mVoiceControl.onHoverEvent(e)) {
            return true;
        }
        this.mHoverIcon.onHoverEvent(e);
        Native_onHover(this.nativeCanvas, e, e.getToolType(0));
        if (e.getAction() == 9 || e.getAction() == 10) {
            onSetHoverIcon(0);
        }
        this.mScrollBar.onHover(e);
        return super.onHoverEvent(e);
    }

    /**
     * KEYCODE_SHIFT_LEFT and KEYCODE_SHIFT_RIGHT (59, 60) set the shift flag before dispatch so
     * the same event already carries the shift bit.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.nativeCanvas == 0) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == 59 || keyCode == 60) {
            this.mIsShiftPressed = true;
        }
        // A key is consumed by the first handler that returns true: the input manager's
        // pre-handler, then native code via onKey, then the input manager's own handler only in
        // MODE_EDIT; if none accept it, super decides.
        if (!this.mInputManager.onPreKeyDown(keyCode, event) && !onKey(keyCode, event) && (this.mSpenContext == null || this.mSpenContext.getMode() != 2 || !this.mInputManager.onKeyDown(keyCode, event))) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * onPreKeyUp always runs, but outside MODE_EDIT the key-up goes straight to super without
     * reaching native code, unlike onKeyDown which still offers it to native code in any mode.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.nativeCanvas == 0) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == 59 || keyCode == 60) {
            this.mIsShiftPressed = false;
        }
        this.mInputManager.onPreKeyUp(keyCode, event);
        if (this.mSpenContext == null || this.mSpenContext.getMode() != 2) {
            return super.onKeyUp(keyCode, event);
        }
        if (onKey(keyCode, event) || this.mInputManager.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds the native key event from the Android event's fields; the returned flag decides
     * whether onKeyDown or onKeyUp treats the key as consumed.
     */
    private boolean onKey(int keyCode, KeyEvent event) {
        int meta = event.getMetaState();
        // Report shift as held while a shift key is down
        if (this.mIsShiftPressed) {
            meta |= 1;
        }
        return Native_onKeyEvent(this.nativeCanvas, event.getAction(), keyCode, event.getDownTime(), event.getEventTime(), event.getRepeatCount(), meta, event.getFlags());
    }

    /**
     * Back key (KEYCODE_BACK, 4) handling is layered: resize handles are hidden first, then an
     * active selection is dropped, then an open writing control is closed; only one of these
     * happens per press, and with no document nothing is consumed at all.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (this.mDocument != null) {
            if (keyCode == 4) {
                if (this.mIsResizeHandleShowing) {
                    setResizeHandleVisible(false);
                    return true;
                } else if (this.mDocument.isSelected()) {
                    stopActionMode();
                    return true;
                } else if (this.mWritingManager.getControlManager().isControlShown()) {
                    this.mWritingManager.getControlManager().closeControl();
                    return true;
                }
            }
            return super.onKeyPreIme(keyCode, event);
        }
        return false;
    }

    /**
     * The composer's own connection is used only when the view is enabled and in MODE_EDIT;
     * creating it turns off direct pen input, and the second argument tells the input manager
     * whether a content holder rather than the category holder has focus.
     */
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (!isEnabled() || getMode() != 2) {
            return super.onCreateInputConnection(outAttrs);
        }
        if (this.nativeCanvas != 0) {
            Native_setDirectPenInputEnabled(this.nativeCanvas, false);
        }
        return this.mInputManager.onCreateInputConnection(outAttrs, !isCategoryFocused());
    }

    /**
     * The lifecycle callback's configuration handling runs first; a change in keyboard connection
     * restarts input, and on a rotation both context menus that are showing are re-run through
     * startActionMode so they are placed for the new orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        this.mLifecycleCallback.onConfigurationChanged(newConfig);
        if (this.mInputManager.isMobileKeyboardConnectedStateChanged(newConfig)) {
            this.mInputManager.restartInput(true);
        }
        if (this.mCurrentOrientation != newConfig.orientation) {
            this.mCurrentOrientation = newConfig.orientation;
            if (this.mContextMenu != null && this.mContextMenu.isShowing()) {
                startActionMode();
            }
            if (this.mWritingManager != null && this.mWritingManager.getControlManager().isContextMenuShowing()) {
                this.mWritingManager.getControlManager().startActionMode();
            }
        }
    }

    /**
     * The accessibility delegate gets first refusal on hover events; super only runs when it does
     * not consume them.
     */
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return this.mAccDelegateImpl.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.mAccDelegateImpl.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * The writing control manager observes every touch before normal dispatch; ACTION_CANCEL (3)
     * also hides the magnifier so it cannot stay on screen after an interrupted drag.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.mWritingManager.getControlManager().dispatchTouchEvent(event);
        if (event.getAction() == 3) {
            this.mMagnifier.setVisible(false);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The center info from native code is copied field by field into a fresh state object; if
     * native code returns null the default center info stays, and the writing manager's state is
     * stored alongside.
     */
    public SpenComposerState saveState() {
        SpenComposerState composerState = new SpenComposerState();
        SpenComposerState.CenterInfo centerInfo = Native_getComposerState(this.nativeCanvas);
        if (centerInfo != null) {
            composerState.mCenterInfo.index = centerInfo.index;
            composerState.mCenterInfo.verticalRatio = centerInfo.verticalRatio;
            composerState.mCenterInfo.verticalUnderLineRatio = centerInfo.verticalUnderLineRatio;
        }
        composerState.mWritingState = this.mWritingManager.saveState();
        return composerState;
    }

    /**
     * Writing state is restored before the native center holder, so the scroll anchor is applied
     * last; a null state is ignored.
     */
    public void restoreState(SpenComposerState composerState) {
        if (composerState != null) {
            this.mWritingManager.restoreState(composerState.mWritingState);
            Native_setCenterHolder(this.nativeCanvas, composerState.mCenterInfo.index, composerState.mCenterInfo.verticalRatio, composerState.mCenterInfo.verticalUnderLineRatio);
        }
    }

    /**
     * Helpers are closed before the native handle is finalized and zeroed, and the writing manager
     * and context are closed after it; once nativeCanvas is 0, guarded methods return early and a
     * later onDetachedFromWindow releases any draw loop kept here.
     */
    public void close() {
        Log.d(TAG, "close start");
        this.mDocument = null;
        this.mAccDelegateImpl.close();
        this.mMagnifier.dismiss();
        this.mDvfsManager.close();
        if (this.mContextMenu != null) {
            this.mContextMenu.close();
        }
        this.mInputManager.close();
        this.mVoiceControl.close();
        if (this.mScrollBar.getParent() != null) {
            ViewGroup viewgroup = (ViewGroup) getParent();
            if (viewgroup != null) {
                viewgroup.removeView(this.mScrollBar);
            }
        }
        this.mScrollBar.close();
        this.mScrollBar.setEdgeEffectListener(null);
        if (this.mSpenWritingControl != null) {
            this.mSpenWritingControl.close();
        }
        if (this.nativeCanvas != 0) {
            Native_finalize(this.nativeCanvas);
            this.nativeCanvas = 0;
        }
        this.mWritingManager.close();
        SpenResources.unregisterResourceView(this);
        // The draw loop is closed in all cases but only dropped when the view is not attached; an
        // attached view keeps the reference until onDetachedFromWindow.
        if (this.mSpenDrawLoop != null) {
            this.mSpenDrawLoop.close();
            if (!isAttachedToWindow()) {
                this.mSpenDrawLoop = null;
            }
        }
        if (this.mSpenContext != null) {
            this.mSpenContext.close();
            this.mSpenContext = null;
        }
        if (this.mActivity != null) {
            this.mActivity.unregisterComponentCallbacks(this.mLifecycleCallback);
            this.mActivity.getApplication().unregisterActivityLifecycleCallbacks(this.mLifecycleCallback);
            this.mActivity = null;
        }
        VoiceManager.setToastActionListener(null);
        VoiceManager.removeStateListener(SpenVoiceListenerManager.ObserverType.SDK_Composer);
        Log.d(TAG, "close end");
    }

    /**
     * Without a context (native creation failed or closed) the mode is neither stored nor
     * readable, and getMode reports 0, which matches none of the MODE_ constants.
     */
    public void setMode(int mode) {
        if (this.mSpenContext != null) {
            this.mSpenContext.setMode(mode);
        }
    }

    public int getMode() {
        if (this.mSpenContext != null) {
            return this.mSpenContext.getMode();
        }
        return 0;
    }

    /**
     * Null text is rejected here before native code; the returned flag is the native result, or
     * false with no handle.
     */
    public boolean setCategoryName(String categoryName) {
        if (categoryName == null || this.nativeCanvas == 0) {
            return false;
        }
        return Native_setCategoryName(this.nativeCanvas, categoryName);
    }

    public boolean setCategoryColor(int color) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setCategoryColor(this.nativeCanvas, color);
    }

    public boolean setCategoryButtonEnabled(boolean enabled) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setCategoryButtonEnabled(this.nativeCanvas, enabled);
    }

    public boolean setLastModifiedTime(String time) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setLastModifiedTime(this.nativeCanvas, time);
    }

    public boolean setCreatorName(String creatorName) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setCreatorName(this.nativeCanvas, creatorName);
    }

    public boolean setCreatedTime(String time) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setCreateTime(this.nativeCanvas, time);
    }

    public boolean setContentHintText(String text) {
        if (text == null || this.nativeCanvas == 0) {
            return false;
        }
        return Native_setContentHintTextString(this.nativeCanvas, text);
    }

    /**
     * Setting the same document again returns false without touching helpers; otherwise the input
     * manager, voice control and a new context menu all get the document before native code does,
     * and the return value is the native result.
     */
    public boolean setDocument(SpenSDoc doc) {
        Log.d(TAG, "setDocument : " + doc);
        if (this.nativeCanvas == 0) {
            return false;
        }
        if (doc == this.mDocument) {
            Log.d(TAG, "same document");
            return false;
        }
        if (doc == null && !this.mDocument.isClosed()) {
            Log.d(TAG, "prev document is not closed.");
        }
        this.mDocument = doc;
        this.mInputManager.setDocument(doc);
        this.mVoiceControl.setDocument(doc);
        createContextMenu();
        return Native_setDocument(this.nativeCanvas, doc);
    }

    /**
     * Any Java-side context menu is hidden without the true flag used by stopActionMode, then
     * native code is told a context menu was created so it can start its own action-mode handling.
     */
    public void startActionMode() {
        Log.d(TAG, "startActionMode");
        if (this.mDocument != null) {
            this.mContextMenu.hideContextMenu(false);
            if (this.nativeCanvas != 0) {
                Native_onContextMenuCreated(this.nativeCanvas);
            }
        }
    }

    /**
     * With a selection, view and read-only modes (1 and 4) drop both cursor and selection and
     * redraw, while other modes collapse the selection to a cursor at its end; a showing context
     * menu is then hidden in either case.
     */
    public void stopActionMode() {
        Log.d(TAG, "stopActionMode");
        if (this.mDocument != null && !this.mDocument.isClosed()) {
            if (this.mDocument.isSelected()) {
                if (this.mSpenContext.getMode() == 1 || this.mSpenContext.getMode() == 4) {
                    this.mDocument.clearCursorPosition();
                    this.mDocument.clearSelection();
                    invalidate();
                } else {
                    this.mDocument.setCursorPosition(this.mDocument.getSelectedRegionEnd());
                }
            }
            if (this.mContextMenu.isShowing()) {
                this.mContextMenu.hideContextMenu(true);
            }
        }
    }

    public void stopFling() {
        Log.d(TAG, "stopFling");
        if (this.nativeCanvas != 0) {
            Native_stopFling(this.nativeCanvas);
        }
    }

    /**
     * Created lazily and kept, so every caller shares one control bound to the writing manager;
     * close() closes it if it was created.
     */
    public SpenWritingControl getWritingControl() {
        if (this.mSpenWritingControl == null) {
            this.mSpenWritingControl = new SpenWritingControl(this.mWritingManager);
        }
        return this.mSpenWritingControl;
    }

    /**
     * Focusing a type-3 item first initializes the recognition worker with the hosting activity,
     * then native code moves the focus; with no handle nothing happens.
     */
    public void setFocus(SpenContentBase base) {
        if (this.nativeCanvas != 0) {
            if (base != null && base.getType() == 3) {
                SPenRecognitionWorker.initializeSelf(this.mActivity);
            }
            Native_setFocus(this.nativeCanvas, base);
        }
    }

    public void clearFocus() {
        if (this.nativeCanvas != 0) {
            Native_clearFocus(this.nativeCanvas);
        }
    }

    public void requestReadyForSave(boolean ready) {
        if (this.nativeCanvas != 0) {
            Native_requestReadyForSave(this.nativeCanvas, ready);
        }
    }

    public SpenContentBase getFocusItem() {
        return this.nativeCanvas == 0 ? null : Native_getFocusItem(this.nativeCanvas);
    }

    public void scrollToCursor() {
        if (this.nativeCanvas != 0) {
            Native_scrollToCursor(this.nativeCanvas);
        }
    }

    /**
     * Both pan setters pass the same delta to native code; setPan jumps immediately and
     * smoothSetPan sets the smooth flag.
     */
    public boolean setPan(float delta) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setPan(this.nativeCanvas, delta, false);
    }

    public boolean smoothSetPan(float delta) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setPan(this.nativeCanvas, delta, true);
    }

    public float getPan() {
        if (this.nativeCanvas == 0) {
            return 0.0f;
        }
        return Native_getPan(this.nativeCanvas);
    }

    public void setHighlightText(String text) {
        if (this.mSpenContext != null) {
            this.mSpenContext.setHighlightText(text);
        }
    }

    public void setResizeHandleVisible(boolean show, SpenContentBase image) {
        if (this.nativeCanvas != 0) {
            Native_setResizeHandleVisible(this.nativeCanvas, show, image);
        }
    }

    /**
     * Passing null as the image leaves the choice of item to native code.
     */
    public void setResizeHandleVisible(boolean show) {
        setResizeHandleVisible(show, null);
    }

    public boolean isResizeHandleVisible() {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_isResizeHandleVisible(this.nativeCanvas);
    }

    public void setSearchData(ArrayList<SpenSDoc.SearchData> data) {
        if (this.nativeCanvas != 0) {
            Native_setSearchData(this.nativeCanvas, data);
        }
    }

    public void setAGifEnabled(boolean enabled) {
        if (this.mSpenContext != null) {
            this.mSpenContext.setAGifEnabled(enabled);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        if (this.nativeCanvas != 0) {
            Native_setScrollEnabled(this.nativeCanvas, enabled);
        }
    }

    public boolean isCategoryFocused() {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_isCategoryFocused(this.nativeCanvas);
    }

    /**
     * Created on first request from the writing manager and scroll bar, so it must be called after
     * init has built them; until then each callback that checks mSpenListenerManager for null is
     * not forwarded.
     */
    public SpenComposerListenerManager getListenerManager() {
        if (this.mSpenListenerManager == null) {
            this.mSpenListenerManager = new SpenComposerListenerManager(this, this.mWritingManager, this.mScrollBar);
        }
        return this.mSpenListenerManager;
    }

    /**
     * Passes the enum's integer value, with the flag first, to the context.
     */
    public void setOption(OptionType type, boolean enable) {
        if (this.mSpenContext != null) {
            this.mSpenContext.setOption(enable, type.value);
        }
    }

    /**
     * Build order matters: the native handle comes first and nothing else is created if it is 0;
     * the context and draw loop must exist before Native_construct receives them, and the scroll
     * bar and writing manager must exist before the hover icon that takes both.
     */
    private void init(Context context) {
        Resources res = getResources();
        SpenResources.setResources(getResources());
        this.mCurrentOrientation = res.getConfiguration().orientation;
        this.nativeCanvas = Native_init();
        if (this.nativeCanvas != 0) {
            this.mScrollFactor = SCROLL_FACTOR * res.getDisplayMetrics().density;
            this.mActivity = getActivity();
            this.mSpenContext = new SpenComposerContext(this, this.mActivity);
            this.mSpenContext.setDoubleTapSelectionEnabled(context);
            this.mSpenDrawLoop = new SpenDrawLoopHWUI(this);
            SpenResources.registerResourceView(this);
            // A failed native construction is only logged; the handle stays non-zero and setup
            // continues.
            if (!Native_construct(this.nativeCanvas, this, this.mSpenContext, this.mSpenDrawLoop)) {
                Log.e(TAG, "Failed construct");
            }
            // Of the gesture callbacks, only fling is forwarded to native code with both events
            // and tool types; the others return false or do nothing, so the detector exists to
            // report flings.
            this.mGestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                public void onShowPress(MotionEvent e) {
                }

                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                public void onLongPress(MotionEvent e) {
                }

                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return SpenComposerView.Native_onFling(SpenComposerView.this.nativeCanvas, e1, e1.getToolType(0), e2, e2.getToolType(0), velocityX, velocityY);
                }
            });
            if (this.mActivity != null) {
                this.mActivity.registerComponentCallbacks(this.mLifecycleCallback);
                this.mActivity.getApplication().registerActivityLifecycleCallbacks(this.mLifecycleCallback);
            }
            this.mInputManager = new SpenInputManager(this);
            // Reports the text box as focused only when the writing manager, its text box and that
            // box's focus all exist, so a missing piece counts as not focused.
            this.mInputManager.setTextBoxActionListener(new SpenInputManager.TextBoxActionListener() {
                public boolean isTextBoxFocused() {
                    return SpenComposerView.this.mWritingManager != null
                            && SpenComposerView.this.mWritingManager.getControlManager().getTextBox() != null
                            && SpenComposerView.this.mWritingManager.getControlManager().getTextBox().isFocused();
                }
            });
            // Each input callback is forwarded to the listener manager only if one has been
            // created.
            this.mInputManager.setActionListener(new SpenInputManager.InputActionListener() {
                public void onAutoHyphenTextChanged() {
                    if (SpenComposerView.this.mSpenListenerManager != null) {
                        SpenComposerView.this.mSpenListenerManager.onAutoHyphenTextChanged();
                    }
                }

                public void onSpellCheckTextChanged() {
                    if (SpenComposerView.this.mSpenListenerManager != null) {
                        SpenComposerView.this.mSpenListenerManager.onSpellCheckTextChanged();
                    }
                }

                public void onSpellCheckedTextsAccepted(String[] acceptedTexts, String[] itemOriginalTexts, int[] itemIndexes, int[] itemBeoreCursors, int[] itemAfterCursors) {
                    if (SpenComposerView.this.mSpenListenerManager != null) {
                        SpenComposerView.this.mSpenListenerManager.onSpellCheckedTextsAccepted(acceptedTexts, itemOriginalTexts, itemIndexes, itemBeoreCursors, itemAfterCursors);
                    }
                }

                public void onSpellCheckedTextsFailed(String[] originalTexts, String[] itemOriginalTexts, int[] itemIndexes, int[] itemBeoreCursors, int[] itemAfterCursors) {
                    if (SpenComposerView.this.mSpenListenerManager != null) {
                        SpenComposerView.this.mSpenListenerManager.onSpellCheckedTextsFailed(originalTexts, itemOriginalTexts, itemIndexes, itemBeoreCursors, itemAfterCursors);
                    }
                }
            });
            this.mScrollBar = new SpenScrollBar(context);
            this.mDvfsManager = new SpenDvfsManager(context);
            this.mMagnifier = new SpenMagnifier(this);
            this.mWritingManager = new WritingManager(Native_getWriting(this.nativeCanvas), context, this);
            this.mDvfsManager.createAsyncThread();
            // When voice input completes, recognized text is reported to the listener only if the
            // input manager accepted it and voice recognition is enabled in the context options,
            // passing both the raw input and the resulting editor text.
            this.mVoiceControl = new SpenVoiceControl(context, this, this.mActivity, new SpenInputDialogListener() {
                public void onInputCompleted(String inputText) {
                    if (SpenComposerView.this.mInputManager != null && SpenComposerView.this.mInputManager.setText(inputText)
                            && SpenComposerView.this.mSpenContext != null && SpenComposerView.this.mSpenContext.getOption().recognitionVoice) {
                        CharSequence text = SpenComposerView.this.mInputManager.getText();
                        if (SpenComposerView.this.mSpenListenerManager != null) {
                            SpenComposerView.this.mSpenListenerManager.onVoiceRecognizeResult(inputText, text);
                        }
                    }
                }

                // Front-buffer rendering is restarted on a later main-thread pass via post, after
                // the voice dialog has gone.
                public void onHide() {
                    SpenComposerView.this.post(new Runnable() {
                        public void run() {
                            if (SpenComposerView.this.mWritingManager != null && SpenComposerView.this.mWritingManager.isFrontBufferRendering()) {
                                SpenComposerView.this.mWritingManager.startFrontBufferRendering();
                            }
                        }
                    });
                }
            });
            // The delegate is given a hook that returns the base View provider, so it can fall
            // back to default accessibility behaviour without calling back into this class's
            // override.
            this.mAccDelegateImpl = new AccessibilityDelegateImpl(this, new AccessibilityDelegateImpl.GetAccessibilityNodeProvider() {
                public AccessibilityNodeProvider getAccessibilityNodeProvider() {
                    return SpenComposerView.super.getAccessibilityNodeProvider();
                }
            });
            this.mHoverIcon = new SpenHoverIcon(this.mScrollBar, this.mWritingManager);
            this.mFloatingViewManager = new SpenFloatingViewManager(this);
        }
    }

    /**
     * Walks the ContextWrapper chain from the view's context until an Activity is found; returns
     * null when none is, and then no lifecycle callbacks are registered and the recognition worker
     * is initialized with null.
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

    public CharSequence getAccessibilityClassName() {
        return this.mAccDelegateImpl.getAccessibilityClassName();
    }

    /**
     * A new menu is built for each non-null document set; its first action starts voice input only
     * when the microphone is enabled, and the second splits text at the cursor.
     */
    private void createContextMenu() {
        if (this.mDocument != null) {
            this.mContextMenu = new SpenComposerContextMenu(this, this.mSpenContext, this.mDocument, new Runnable() {
                public void run() {
                    if (SpenComposerView.this.mSpenContext.isVoiceMicEnabled()) {
                        SpenComposerView.this.mVoiceControl.onMenuItemClick();
                    }
                }
            }, new Runnable() {
                public void run() {
                    SpenComposerView.this.divideTextByEnter();
                }
            });
        }
    }

    /**
     * Splitting is skipped while text is selected.
     */
    final void divideTextByEnter() {
        if (this.mDocument != null && !this.mDocument.isSelected()) {
            this.mInputManager.divideTextByEnter();
        }
    }

    /**
     * Indices below TITLE_HOLDER_INDEX (for example CATEGORY_HOLDER_INDEX, -2) are returned
     * without a position lookup, so pos keeps its default; the title (-1) and content items also
     * get the cursor index inside the item at (x, y).
     */
    public SpenSDoc.CursorInfo getCursorInfo(float x, float y) {
        SpenSDoc.CursorInfo info = new SpenSDoc.CursorInfo();
        info.index = Native_findItemIndex(this.nativeCanvas, x, y);
        if (info.index < -1) {
            Log.d(TAG, "getCursorInfo index[" + info.index + "] pos[" + info.pos + "]");
        } else {
            info.pos = Native_findCursorIndexInItem(this.nativeCanvas, x, y);
            Log.d(TAG, "getCursorInfo index[" + info.index + "] pos[" + info.pos + "]");
        }
        return info;
    }

    public void doUIAction(int actionCode, int code) {
        if (this.nativeCanvas != 0) {
            Native_doUIAction(this.nativeCanvas, actionCode, code);
        }
    }

    /**
     * Only outside desktop mode, or in DeX stand-alone mode, does this show or hide the menu; a
     * show request while already showing does nothing.
     */
    private void onShowMenu(boolean show) {
        Log.d(TAG, "onShowMenu " + show + "mContextMenu isShowing=" + this.mContextMenu.isShowing());
        if (!SpenCommonUtil.isDesktopMode(getContext()) || SpenCommonUtil.isDexStandAloneMode(getContext())) {
            if (show) {
                if (!this.mContextMenu.isShowing()) {
                    this.mContextMenu.showContextMenuByHandler();
                    return;
                }
                return;
            }
            this.mContextMenu.hideContextMenuByHandler();
        }
    }

    /**
     * Any mode other than MODE_EDIT disallows text input, and input is restarted so the keyboard
     * reflects the new mode.
     */
    private void onModeChanged(int mode) {
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onModeChanged(mode);
        }
        this.mInputManager.requestDisallowInputText(mode != 2);
        this.mInputManager.restartInput(false);
    }

    private void onItemClicked(int index, SpenContentBase base) {
        Log.d(TAG, "onItemClicked : " + index + ", base = " + base);
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onItemClicked(index, base);
        }
    }

    private void onItemLongPressed() {
        Log.d(TAG, "onItemLongPressed.onEmptyTextAreaLongPressed");
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onEmptyTextAreaLongPressed();
        }
    }

    private void onSelectionAreaLongPressed() {
        Log.d(TAG, "onItemLongPressed.onSelectionAreaLongPressed");
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onSelectionAreaLongPressed();
        }
    }

    private void onShowInput(boolean show) {
        Log.d(TAG, "onShowInput " + show);
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onShowInput(show);
        }
    }

    /**
     * Writing focus is removed from the old type-3 item before it is given to the new one, so pen
     * sound is unregistered then re-registered when moving between two such items; the listener is
     * told afterwards.
     */
    private void onFocusChanged(SpenContentBase unfocus, SpenContentBase focus) {
        Log.d(TAG, "onFocusChanged unfocus : " + unfocus + ", focus : " + focus);
        if (unfocus != null && unfocus.getType() == 3) {
            this.mWritingManager.unregisterPensoundSolution();
            this.mWritingManager.setFocus(null, false);
        }
        if (focus != null && focus.getType() == 3) {
            this.mWritingManager.registerPensoundSolution();
            this.mWritingManager.setFocus(focus, true);
        }
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onFocusChanged(unfocus, focus);
        }
    }

    /**
     * Only a cursor within one item updates the input manager; -1 maps to the title and lower
     * indices return before the listener is notified, while a selection spanning items skips
     * straight to the listener.
     */
    private void onCursorChanged(int beginIndex, int beginPos, int endIndex, int endPos) {
        SpenContentBase content;
        Log.d(TAG, "onCursorChanged beginIndex : " + beginIndex + ", beginPos : " + beginPos + ", endIndex : " + endIndex + ", endPos : " + endPos);
        if (beginIndex == endIndex) {
            if (beginIndex < -1) {
                return;
            }
            if (beginIndex == -1) {
                content = this.mDocument.getTitle();
            } else {
                content = this.mDocument.getContent(beginIndex);
            }
            // Only type-1 content is given to the input manager with a selection and a fresh
            // cursor anchor; other types clear its content so typing does not edit them.
            if (content.getType() == 1) {
                this.mInputManager.setContent(content, beginIndex == -1);
                this.mInputManager.setSelection(beginPos, endPos);
                setCursorAnchorPosition();
            } else {
                this.mInputManager.setContent(null, beginIndex == -1);
            }
        }
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onCursorChanged();
        }
    }

    /**
     * The anchor's top-left is moved to screen coordinates while bottom-right is passed unshifted;
     * for example view origin (0, 200) and rect (30, 40, 32, 80) give (30, 240) and (32, 80).
     */
    private void setCursorAnchorPosition() {
        RectF rect = Native_getCursorAnchorRect(this.nativeCanvas);
        int[] location = new int[2];
        getLocationOnScreen(location);
        this.mInputManager.setCursorAnchorPosition(new PointF(((float) location[0]) + rect.left, ((float) location[1]) + rect.top), new PointF(rect.right, rect.bottom));
    }

    /**
     * The delta is measured against the previous integer offset; for example previous 100.0 and
     * new y 160 give deltaY 60 for accessibility, and with pageHeight 3000 and screen height 1000
     * the scroll bar gets offset -160 over a range of 2000.
     */
    private void onScrollChanged(int y, int pageHeight, float zoomRatio) {
        Log.d(TAG, "onScrollChanged y : " + y + ", pageheight : " + pageHeight);
        int deltaY = y - ((int) this.mDeltaY);
        this.mDeltaY = (float) y;
        this.mZoomRatio = zoomRatio;
        // The magnifier is hidden during scroll and scheduled to reappear after a delay.
        if (this.mMagnifier.isVisible()) {
            this.mMagnifier.setVisible(false);
        }
        this.mMagnifier.setVisibleDelayed(true);
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onScrollChanged(y);
        }
        this.mScrollBar.setScreenInfo(this.mScreenWidth, this.mScreenHeight, 0, 0);
        this.mScrollBar.setDeltaValue(0.0f, -this.mDeltaY, 0.0f, (float) (pageHeight - this.mScreenHeight));
        this.mAccDelegateImpl.onScrollChanged(deltaY);
    }

    /**
     * Ends the fling boost started by onTouchEvent: release first, then the DVFS value returns to
     * 1.
     */
    private void onFlingFinish() {
        Log.d(TAG, "onFlingFinish");
        this.mIsFling = false;
        this.mDvfsManager.release();
        this.mDvfsManager.setDvfsValue(1);
    }

    private void onFlingStart() {
        Log.d(TAG, "onFlingStart");
        this.mIsFling = true;
    }

    private void onHypertextClicked(String name, int index, int type, boolean isHypertext) {
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onHypertextClicked(name, index, type, isHypertext);
        }
    }

    private void onShowLinkPreview(RectF rc, String name, float pos) {
        this.mFloatingViewManager.onAddFloatingTextView(rc, name, pos, true);
    }

    /**
     * Only forwards to the listener; with none, the dialog request is dropped.
     */
    private void onShowAlertDialog(int id, SpenContentBase base) {
        Log.d(TAG, "onShowAlertDialog id=" + id);
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onShowAlertDialog(id, base);
        }
    }

    private synchronized void onZoomInOut(boolean state) {
    }

    private void onImageResize() {
        this.mIsResizeHandleShowing = true;
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onImageResize();
        }
    }

    private void onImageResizeFinish() {
        this.mIsResizeHandleShowing = false;
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onImageResizeFinish();
        }
    }

    private void onImageResizeTouchDown() {
    }

    /**
     * The listener hears that the keyboard is hidden before the handwriting input is shown, then
     * that direct pen input is shown.
     */
    private void onDirectPenInputClicked() {
        Log.d(TAG, "onDirectPenInputClicked()");
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onShowInput(false);
        }
        this.mInputManager.showSoftInputHWR();
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onShowDirectPenInput(true);
        }
    }

    private void onImageButtonClicked() {
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.playClickSound();
        }
    }

    /**
     * Both floating-view callbacks reset the hover icon to type 0 before adding the floating view.
     */
    private void onAddFloatingTextView(RectF rc, String name, float pos) {
        onSetHoverIcon(0);
        this.mFloatingViewManager.onAddFloatingTextView(rc, name, pos, false);
    }

    private void onAddFloatingImageButton(RectF rc, String val) {
        onSetHoverIcon(0);
        this.mFloatingViewManager.onAddFloatingImageButton(rc, val);
    }

    /**
     * The icon changes only when air view is enabled or the device is in desktop mode.
     */
    private void onSetHoverIcon(int type) {
        if (this.mSpenContext.isAirViewEnabled() || SpenCommonUtil.isDesktopMode(getContext())) {
            this.mHoverIcon.onSetHoverIcon(type);
        }
    }

    private void onFindHyperText(SpenContentBase content) {
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onFindHyperText(content);
        }
    }

    private void onSetSmartSelection(SpenContentBase content, int beginIndex, int beginPos, int endIndex, int endPos) {
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onSetSmartSelection(content, beginIndex, beginPos, endIndex, endPos);
        }
    }

    /**
     * A true state ends the drag and dismisses the magnifier; otherwise it is shown at (x, y) with
     * the selection's top and bottom shifted by the current scroll offset.
     */
    private void onDragSelection(float x, float y, float top, float bottom, boolean state) {
        if (state) {
            this.mMagnifier.dismiss();
        } else {
            this.mMagnifier.show(x, y, this.mScreenWidth, top + this.mDeltaY, bottom + this.mDeltaY);
        }
    }

    private void onUIAction(int actionCode, int code) {
        if (this.mSpenListenerManager != null) {
            this.mSpenListenerManager.onUIAction(actionCode, code);
        }
    }

    private void onUpdateCursorAnchor() {
        setCursorAnchorPosition();
    }

    private void onEdgeEffectStarted(int effect) {
        this.mScrollBar.onEdgeEffectStart(effect);
    }

    /**
     * Only in MODE_EDIT: focusing the category disallows text input if it was allowed, leaving it
     * allows input again if it was disallowed, and input is restarted either way.
     */
    private void onCategoryFocus(boolean state) {
        Log.d(TAG, "onCategoryFocus = " + Boolean.toString(state));
        if (getMode() == 2) {
            if (state) {
                if (this.mInputManager.canInputText()) {
                    this.mInputManager.requestDisallowInputText(true);
                }
            } else if (!this.mInputManager.canInputText()) {
                this.mInputManager.requestDisallowInputText(false);
            }
            this.mInputManager.restartInput(true);
        }
    }

    private void onVibrate(int index) {
        SpenTextUtils.performHapticFeedback(this, index);
        Log.d(TAG, "onVibrate " + index);
    }

    /**
     * Every redraw request through this view, including internal ones, is dropped while mIsNotDraw
     * is set.
     */
    public void invalidate() {
        if (!this.mIsNotDraw) {
            super.invalidate();
        }
    }

    public RectF getObjectRect(SpenContentBase content) {
        return this.nativeCanvas != 0 ? Native_getObjectRect(this.nativeCanvas, content) : null;
    }

    /**
     * Returns false when there is no writing manager; otherwise the writing manager's result.
     */
    public boolean setFrontBufferRenderingEnabled(boolean enabled) {
        return this.mWritingManager != null ? this.mWritingManager.setFrontBufferRenderingEnabled(enabled) : false;
    }

    public void setTouchUpMode(SpenFbrDrawPad.TouchUpMode mode) {
        if (this.mWritingManager != null) {
            this.mWritingManager.setTouchUpMode(mode);
        }
    }

    public void setRecognitionLanguage(String language) {
        SPenRecognitionWorker.setLanguage(language);
    }

    /**
     * Every native method except Native_init takes the handle from Native_init as its first
     * argument.
     */
    private static native void Native_clearFocus(long nativeCanvas);

    private static native boolean Native_construct(long nativeCanvas, SpenComposerView view, SpenComposerContext context, SpenDrawLoopHWUI drawLoop);

    static native void Native_doUIAction(long nativeCanvas, int actionCode, int code);

    private static native void Native_finalize(long nativeCanvas);

    private static native int Native_findCursorIndexInItem(long nativeCanvas, float x, float y);

    private static native int Native_findItemIndex(long nativeCanvas, float x, float y);

    private static native SpenComposerState.CenterInfo Native_getComposerState(long nativeCanvas);

    static native RectF Native_getContextMenuRect(long nativeCanvas);

    private static native RectF Native_getCursorAnchorRect(long nativeCanvas);

    private static native SpenContentBase Native_getFocusItem(long nativeCanvas);

    static native List<AccessibilityDelegateImpl.SpenAccessibilityNodeInfo> Native_getNodeList(long nativeCanvas);

    private static native RectF Native_getObjectRect(long nativeCanvas, SpenContentBase content);

    private static native float Native_getPan(long nativeCanvas);

    private static native long Native_getWriting(long nativeCanvas);

    private static native long Native_init();

    private static native boolean Native_isCategoryFocused(long nativeCanvas);

    private static native boolean Native_isInScreen(long nativeCanvas, SpenContentBase content);

    private static native boolean Native_isResizeHandleVisible(long nativeCanvas);

    static native boolean Native_onComposingText(long nativeCanvas);

    static native boolean Native_onContextMenuCreated(long nativeCanvas);

    static native boolean Native_onContextMenuDeleted(long nativeCanvas);

    static native boolean Native_onDoubleTap(long nativeCanvas, MotionEvent event, int toolType);

    static native boolean Native_onFling(long nativeCanvas, MotionEvent downEvent, int downToolType, MotionEvent moveEvent, int moveToolType, float velocityX, float velocityY);

    private static native boolean Native_onHover(long nativeCanvas, MotionEvent event, int toolType);

    private static native boolean Native_onKeyEvent(long nativeCanvas, int action, int keyCode, long downTime, long eventTime, int repeatCount, int metaState, int flags);

    static native boolean Native_onLongPress(long nativeCanvas, MotionEvent event, int toolType);

    private static native void Native_onMouseWheel(long nativeCanvas, float x, float y, float scroll);

    static native void Native_onPause(long nativeCanvas);

    static native void Native_onResume(long nativeCanvas);

    static native boolean Native_onSingleTapUp(long nativeCanvas, MotionEvent event, int toolType);

    static native void Native_onStart(long nativeCanvas);

    static native void Native_onStop(long nativeCanvas);

    private static native boolean Native_onTouch(long nativeCanvas, MotionEvent event, int toolType);

    private static native void Native_onViewFocusChanged(long nativeCanvas, boolean gainFocus, boolean fromAbove, boolean hasWindowFocus);

    private static native void Native_requestReadyForSave(long nativeCanvas, boolean ready);

    private static native void Native_scrollToCursor(long nativeCanvas);

    private static native boolean Native_setCategoryButtonEnabled(long nativeCanvas, boolean enabled);

    private static native boolean Native_setCategoryColor(long nativeCanvas, int color);

    private static native boolean Native_setCategoryName(long nativeCanvas, String categoryName);

    private static native void Native_setCenterHolder(long nativeCanvas, int index, float verticalRatio, float verticalUnderLineRatio);

    private static native boolean Native_setContentHintTextString(long nativeCanvas, String text);

    private static native boolean Native_setCreateTime(long nativeCanvas, String time);

    private static native boolean Native_setCreatorName(long nativeCanvas, String creatorName);

    private static native void Native_setDirectPenInputEnabled(long nativeCanvas, boolean enabled);

    private static native boolean Native_setDocument(long nativeCanvas, SpenSDoc doc);

    private static native void Native_setFocus(long nativeCanvas, SpenContentBase content);

    private static native boolean Native_setLastModifiedTime(long nativeCanvas, String time);

    private static native boolean Native_setPan(long nativeCanvas, float delta, boolean smooth);

    private static native void Native_setResizeHandleVisible(long nativeCanvas, boolean show, SpenContentBase image);

    private static native void Native_setScrollEnabled(long nativeCanvas, boolean enabled);

    private static native void Native_setSearchData(long nativeCanvas, ArrayList<SpenSDoc.SearchData> data);

    private static native void Native_stopFling(long nativeCanvas);

    /**
     * Holds the view so activity and component callbacks can reach its handle and writing manager;
     * each forwarding callback checks the handle so nothing reaches native code after close().
     */
    class LifecycleCallback implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
        private SpenComposerView mSpenView = null;

        LifecycleCallback(SpenComposerView view) {
            this.mSpenView = view;
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        /**
         * Start, resume, pause and stop are passed to native code one for one; creation, state
         * saving, low memory and trim callbacks do nothing.
         */
        public void onActivityStarted(Activity activity) {
            if (this.mSpenView != null && this.mSpenView.nativeCanvas != 0) {
                Native_onStart(this.mSpenView.nativeCanvas);
            }
        }

        public void onActivityResumed(Activity activity) {
            if (this.mSpenView != null && this.mSpenView.nativeCanvas != 0) {
                Native_onResume(this.mSpenView.nativeCanvas);
            }
        }

        public void onActivityPaused(Activity activity) {
            if (this.mSpenView != null && this.mSpenView.nativeCanvas != 0) {
                Native_onPause(this.mSpenView.nativeCanvas);
            }
        }

        public void onActivityStopped(Activity activity) {
            if (this.mSpenView != null && this.mSpenView.nativeCanvas != 0) {
                Native_onStop(this.mSpenView.nativeCanvas);
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            // When the owning activity is destroyed, the callbacks are unregistered here and the
            // reference is dropped, leaving close() nothing to unregister through mActivity.
            if (activity == this.mSpenView.mActivity) {
                activity.unregisterComponentCallbacks(this);
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                this.mSpenView.mActivity = null;
            }
        }

        /**
         * Hides the writing control's setting view on any configuration change while it is
         * showing; the view's own onConfigurationChanged also calls this directly.
         */
        public void onConfigurationChanged(Configuration newConfig) {
            if (this.mSpenView != null && this.mSpenView.mWritingManager != null && this.mSpenView.mWritingManager.isControlSettingViewShowing()) {
                this.mSpenView.mWritingManager.hideControlSettingViewWhenConfigChange();
            }
        }

        public void onLowMemory() {
        }

        public void onTrimMemory(int level) {
        }
    }

    /**
     * Each option carries the integer that setOption passes to the context.
     */
    public enum OptionType {
        OPTION_HOLDER_MODE(1);

        final int value;

        private OptionType(int value) {
            this.value = value;
        }
    }
}
