/*
 * Connects an editing control, reached through a long handle, to Android UI on the canvas: a
 * floating context menu, an in-place text box view, a magnifier and video playback. The
 * package-private callbacks (text box focus, context menu, control focus, more button, drag
 * selection) do their UI work and then pass events on to the SpenControlListener, which may be
 * null at any time. A SpenNativeTextBox is created and added to the canvas layout when a text
 * object gains focus, and closed when it loses focus. Native_init binds the handle in the
 * constructor, and close() releases it and sets it to 0. After that, the handle-guarded methods do
 * nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.contextmenu.SpenContextMenu;
import com.samsung.android.sdk.pen.util.SpenAnalyticsUtil;
import com.samsung.android.sdk.pen.util.SpenCommonUtil;
import com.samsung.android.sdk.pen.util.SpenMagnifier;

import java.io.File;
import java.util.ArrayList;

public class SpenControlManager {
    private static final String TAG = "SpenControlManager";
    /**
     * Handle used to look up the control. 0 means none or already released, and most public
     * methods check for 0 before using it.
     */
    long mNativeControl;
    Context mContext;
    SpenPageDoc mPageDoc;
    SpenContextMenu mContextMenu = null;
    /**
     * Last anchor of the context menu. getContextMenuPos returns a copy, but other paths may
     * replace this reference with another PointF object.
     */
    PointF mContextMenuPos = new PointF();
    private View mCanvasView;
    private ViewGroup mCanvasLayout;
    private WritingObjectRuntimeVideo mObjectRuntimeVideo = null;
    SpenNativeTextBox mTextBox = null;
    /**
     * Text object and its text as they were on the previous focus change. When focus is lost, they
     * are compared with the current text to decide the analytics value.
     */
    private SpenObjectShape mPrevObjectShape = null;
    private boolean mIsHandWritingFocus;
    /**
     * Cached text settings, used to skip redundant pushes to the text box in setTextSettingInfo
     * and refreshed by the text box's onUpdateSettingInfo callback.
     */
    SpenSettingTextInfo mTextSettingInfo = null;
    private String mPrevText = null;
    SpenControlListener mSpenWritingControlListener = null;
    ControlActionListener mActionListener = null;
    private SpenMagnifier mMagnifier = null;
    /**
     * Pointer position of the last secondary-button press in desktop mode, recorded by
     * dispatchTouchEvent.
     */
    private PointF mDexPopupPos = new PointF();

    public SpenControlManager(Builder builder) {
        mNativeControl = builder.nativeControl;
        mContext = builder.context;
        mActionListener = builder.actionListener;
        mCanvasView = builder.canvasView;
        mPageDoc = builder.pageDoc;

        // The canvas view from the builder is passed as-is to the magnifier and the context menu,
        // so it must be set on the Builder before build().
        mMagnifier = new SpenMagnifier(mCanvasView);
        // The menu callbacks read mSpenWritingControlListener each time they fire, so a listener
        // set later through setControlListener still receives them. Without a listener, both
        // return false.
        mContextMenu = new SpenContextMenu(mCanvasView, new SpenContextMenu.ContextMenuListener() {
            public boolean onCreateActionMode(Object mode, Menu menu) {
                return mSpenWritingControlListener != null ?
                        mSpenWritingControlListener.onCreateActionMode(mode, menu) : false;
            }

            public boolean onActionItemClicked(Object mode, MenuItem item) {
                return mSpenWritingControlListener != null
                        && mSpenWritingControlListener.onActionItemClicked(mode, item);
            }

            @Override
            public void onContextMenuDeleted() {
            }
        });
        mTextSettingInfo = new SpenSettingTextInfo();
        // Runs last so the control is bound to a fully set-up manager. If the handle does not
        // resolve, nothing is bound.
        Native_init(this, mNativeControl);
    }

    public void setControlListener(SpenControlListener listener) {
        mSpenWritingControlListener = listener;
    }

    public void setPageDoc(SpenPageDoc pageDoc) {
        mPageDoc = pageDoc;
    }

    public void setCanvasLayout(ViewGroup layout) {
        mCanvasLayout = layout;
    }

    public SpenNativeTextBox getTextBox() {
        return mTextBox;
    }

    public void emitDrawMessage(int status) {
        if (mSpenWritingControlListener != null) {
            mSpenWritingControlListener.onDrawing(status);
        }
    }

    /**
     * Shows the menu again over its current content rect by going through onContextMenu. That
     * means onPreCreateActionMode is asked again and the menu type becomes 2.
     */
    public void startActionMode() {
        if (isContextMenuShowing()) {
            RectF contentRect = mContextMenu.getContentRect();
            onContextMenu(true, contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        }
    }

    /**
     * Hides the menu, then collapses any text selection to its end. For example, selection 3..8
     * becomes 8..8, so no range stays highlighted once the action mode is gone.
     */
    public void stopActionMode() {
        if (mContextMenu != null && mContextMenu.isShowing()) {
            mContextMenu.hideContextMenu();
        }

        if (mTextBox != null) {
            int selectionEnd = mTextBox.getSelectionEnd();
            mTextBox.setSelection(selectionEnd, selectionEnd);
            mTextBox.update(true);
        }
    }

    /**
     * While a text box is being edited, the text goes into it. Otherwise it goes to the control,
     * which ignores the call if the handle does not resolve.
     */
    public void appendTextObject(String filePath) {
        if (mTextBox != null) {
            mTextBox.appendText(filePath);
        } else {
            Native_appendTextObject(mNativeControl, filePath);
        }
    }

    public void appendImageObject(String filePath) {
        if (mNativeControl != 0) {
            Native_appendImageObject(mNativeControl, filePath);
        }
    }

    /**
     * Reports true only when the handle is non-zero and the control fills the list with at least
     * one object. An empty list or a zero handle gives false.
     */
    public boolean isControlShown() {
        boolean visibility = false;
        if (mNativeControl != 0) {
            ArrayList<SpenObjectBase> objectList = new ArrayList<SpenObjectBase>();
            Native_getControlObject(mNativeControl, objectList);
            if (objectList.size() > 0) {
                visibility = true;
            }
        }
        return visibility;
    }

    public void closeControl() {
        if (mNativeControl != 0) {
            Native_closeControl(mNativeControl);
        }
    }

    public void setHandWritingFocus(boolean isFocused) {
        mIsHandWritingFocus = isFocused;
    }

    /**
     * Handles the context menu only while handwriting focus is set. It clears any action mode and
     * anchors the menu at the last right-click position. This assigns the mDexPopupPos object
     * itself, so later presses recorded by dispatchTouchEvent move this anchor too, and set()
     * calls on mContextMenuPos write into mDexPopupPos, until another path replaces the reference.
     */
    public boolean onCreateContextMenu(ContextMenu menu) {
        boolean isContextMenuShown = false;

        if (mIsHandWritingFocus) {
            stopActionMode();
            mContextMenuPos = mDexPopupPos;
            if (mSpenWritingControlListener != null) {
                mSpenWritingControlListener.onCreateContextMenu(menu);
            }
            isContextMenuShown = true;
        }

        return isContextMenuShown;
    }

    public boolean isContextMenuShowing() {
        return ((mContextMenu != null) && mContextMenu.isShowing());
    }

    public void hideContextMenu() {
        mContextMenu.hideContextMenu();
    }

    public PointF getContextMenuPos() {
        return new PointF(mContextMenuPos.x, mContextMenuPos.y);
    }

    /**
     * The listener is cleared first, so callbacks fired during teardown do not reach it. Setting
     * the handle to 0 afterwards makes later guarded calls no-ops, and a second close() skips the
     * finalize.
     */
    public void close() {
        mSpenWritingControlListener = null;
        if (mObjectRuntimeVideo != null) {
            mObjectRuntimeVideo.close();
            mObjectRuntimeVideo = null;
        }
        if (mContextMenu != null) {
            mContextMenu.hideContextMenu();
            mContextMenu.close();
            mContextMenu = null;
        }
        if (mNativeControl != 0) {
            Native_finalize(mNativeControl);
            mNativeControl = 0;
        }

        mContext = null;
        mCanvasLayout = null;
        mCanvasView = null;
    }

    /**
     * Chooses the rect the menu should follow from its type. Type 2 keeps the control rect. Type 3
     * uses the text box selection, or the menu's own content rect if there is no text box. Any
     * other type keeps the content rect. If the selection rect is null, nothing changes.
     */
    public void updateContextMenuPos() {
        // Read before the null check on the menu because type 2 needs it. If the handle does not
        // resolve, this is an empty RectF.
        RectF ctrlRect = Native_getControlRect(mNativeControl);
        if (mContextMenu != null) {
            RectF contentRect = mContextMenu.getContentRect();
            switch (mContextMenu.getMenuType()) {
                case 2: // control menu: follows the control rect
                    break;
                case 3: // text box menu: follows the text selection
                    if (mTextBox != null) {
                        ctrlRect = mTextBox.getSelectedRect();
                        if (ctrlRect == null) {
                            return;
                        }
                        break;
                    }
                    // fall through
                default:
                    ctrlRect = contentRect;
                    break;
            }
            // The anchor and the menu rect are updated together, so getContextMenuPos matches the
            // place the menu is drawn.
            mContextMenuPos.set(ctrlRect.left, ctrlRect.top);
            mContextMenu.setContentRect(ctrlRect);
        }
    }

    public void updateObjectRuntimePos(PointF pan, float zoomRatio, PointF startPos) {
        mObjectRuntimeVideo.setPosition(pan, zoomRatio, startPos);
        mObjectRuntimeVideo.updateRect();
    }

    public boolean isObjectRuntimePlaying() {
        return (mObjectRuntimeVideo != null && mObjectRuntimeVideo.isPlay());
    }

    /**
     * Each failed check (zero handle, empty VideoPath extra, missing file, start failure) logs and
     * returns false. A successful start returns true.
     */
    public boolean playVideo(SpenObjectBase object) {
        if (mNativeControl == 0) {
            return false;
        }

        String videoPath = object.getExtraDataString("VideoPath");
        if (videoPath == null || videoPath.isEmpty()) {
            Log.d(TAG, "playVideo : Invalid file path");
            return false;
        }

        File file = new File(videoPath);
        Log.d(TAG, "playVideo : Video path = " + videoPath);

        if (!file.exists()) {
            Log.d(TAG, "playVideo : File does not exist");
            return false;
        }

        // The player is created once and reused for later videos. It is attached to the canvas
        // view's parent rather than to the canvas itself.
        if (mObjectRuntimeVideo == null) {
            mObjectRuntimeVideo = new WritingObjectRuntimeVideo(mContext, (ViewGroup) mCanvasView.getParent());
        }

        // Starts with pan 0, zoom 1 and startPos 0. If there is no action listener, those defaults
        // stay and the object rect passes through getRelativeRect unchanged.
        CoordinateInfo coordinateInfo = new CoordinateInfo();
        if (mActionListener != null) {
            mActionListener.onRequestCoordinateInfo(coordinateInfo);
        }

        // The object rect is converted with the current pan and zoom, then the listener is asked
        // to bring that rect onto the screen before playback is positioned.
        RectF rectF = getRelativeRect(object.getRect(), coordinateInfo);
        if (mActionListener != null) {
            mActionListener.onRequestMoveIntoScreen(rectF);
        }

        mObjectRuntimeVideo.setPosition(coordinateInfo.pan, coordinateInfo.zoomRatio, coordinateInfo.startPos);
        mObjectRuntimeVideo.setActionListener(new WritingObjectRuntimeVideo.ActionListener() {
            @Override
            public void onUpdate() {
                if (mActionListener != null) {
                    mActionListener.onRequestUpdateCanvas();
                }
            }

            @Override
            public void onCloseControl() {
                closeControl();
            }

            // When playback completes, the video's object is selected again on the current page
            // document, if there is one.
            @Override
            public void onCompleted() {
                if (mPageDoc != null) {
                    mPageDoc.selectObject(object);
                }
            }
        });

        if (!mObjectRuntimeVideo.start(object)) {
            Log.d(TAG, "playVideo : Failed to start the video");
            return false;
        }

        return true;
    }

    public void stopPlayingVideo() {
        if ((mObjectRuntimeVideo != null) && mObjectRuntimeVideo.isPlay()) {
            mObjectRuntimeVideo.stop();
        }
    }

    /**
     * Converts info.size to pixel units in place, so the caller's object is changed, and then
     * compares it field by field with the cache. The text box is updated and the cache refreshed
     * only if some field differs. Without a text box, only the conversion happens.
     */
    public void setTextSettingInfo(SpenSettingTextInfo info, SpenNativeTextBox.TextSpanType spanType) {
        boolean bChanged = false;
        convertTextSettingInfo(info, true);

        Log.d(TAG, "setTextSettingInfo TextSpanType = " + spanType);
        if (mTextBox != null) {
            if (mTextSettingInfo.style != info.style
                    || mTextSettingInfo.color != info.color
                    || mTextSettingInfo.bgColor != info.bgColor
                    || mTextSettingInfo.size != info.size
                    || mTextSettingInfo.font.compareTo(info.font) != 0
                    || mTextSettingInfo.align != info.align
                    || mTextSettingInfo.lineIndent != info.lineIndent
                    || mTextSettingInfo.lineSpacing != info.lineSpacing
                    || mTextSettingInfo.lineSpacingType != info.lineSpacingType
                    || mTextSettingInfo.direction != info.direction
                    || mTextSettingInfo.bulletType != info.bulletType
                    || mTextSettingInfo.isRTLmode != info.isRTLmode) {
                bChanged = true;
            }

            if (bChanged) {
                Log.d(TAG, "setTextSettingInfo setting info is changed!");
                mTextBox.setTextSettingInfo(info, spanType);
                mTextSettingInfo.style = info.style;
                mTextSettingInfo.color = info.color;
                mTextSettingInfo.bgColor = info.bgColor;
                mTextSettingInfo.size = info.size;
                mTextSettingInfo.font = info.font;
                mTextSettingInfo.align = info.align;
                mTextSettingInfo.lineIndent = info.lineIndent;
                mTextSettingInfo.lineSpacing = info.lineSpacing;
                mTextSettingInfo.lineSpacingType = info.lineSpacingType;
                mTextSettingInfo.direction = info.direction;
                mTextSettingInfo.bulletType = info.bulletType;
                mTextSettingInfo.isRTLmode = info.isRTLmode;
            }
        }
    }

    /**
     * Only ACTION_DOWN is checked. Button state must equal BUTTON_SECONDARY exactly, so a press
     * combined with another button is not recorded.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // If the button of Dex pad is pressed like right click
            if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY
                    && SpenCommonUtil.isDesktopMode(mContext)) {
                mDexPopupPos.x = event.getX();
                mDexPopupPos.y = event.getY();
            }
        }
    }

    /**
     * The native engine's control is the plain Java SpenNativeControl; pControl is its handle.
     */
    static void Native_closeControl(long pControl) {
        SpenNativeControl control = SpenNativeControl.find(pControl);
        if (control != null) {
            control.closeControl();
        }
    }

    /**
     * Fills pOut with the control's objects. If the handle does not resolve, pOut stays as the
     * caller passed it.
     */
    private static void Native_getControlObject(long pControl, ArrayList<SpenObjectBase> pOut) {
        SpenNativeControl control = SpenNativeControl.find(pControl);
        if (control != null) {
            control.getControlObject(pOut);
        }
    }

    /**
     * Never returns null. If the handle does not resolve, an empty RectF is returned instead.
     */
    private static RectF Native_getControlRect(long pControl) {
        SpenNativeControl control = SpenNativeControl.find(pControl);
        return control != null ? control.getControlRect() : new RectF();
    }

    private static void Native_appendImageObject(long pControl, String filePath) {
        SpenNativeControl control = SpenNativeControl.find(pControl);
        if (control != null) {
            control.appendImageObject(filePath);
        }
    }

    private static void Native_appendTextObject(long pControl, String filePath) {
        SpenNativeControl control = SpenNativeControl.find(pControl);
        if (control != null) {
            control.appendTextObject(filePath);
        }
    }

    private static void Native_finalize(long pControl) {
        SpenNativeControl control = SpenNativeControl.find(pControl);
        if (control != null) {
            control.release();
        }
    }

    private static void Native_init(SpenControlManager propInst, long pControl) {
        SpenNativeControl control = SpenNativeControl.find(pControl);
        if (control != null) {
            control.init(propInst);
        }
    }

    /**
     * On focus gain, the menu is hidden and a new text box view is wired to forward its events and
     * added to the canvas layout. On focus loss, the box is closed and an analytics entry is
     * logged. Both paths then record the object and its text for the next call and notify the
     * listener.
     */
    void onTextBoxFocusChanged(SpenObjectShape objTextBox, boolean getFocus) {
        Log.d(TAG, "onTextBoxFocusChanged " + getFocus);
        if (getFocus) {
            if (mContextMenu != null && mContextMenu.isShowing()) {
                mContextMenu.hideContextMenu();
            }
            mTextBox = new SpenNativeTextBox(mContext);
            mTextBox.setObjectText(objTextBox);
            mTextBox.setActionListener(new SpenNativeTextBox.TextBoxActionListener() {
                @Override
                public void onUpdateSettingInfo(SpenSettingTextInfo settingInfo) {
                    if (settingInfo != null) {
                        mTextSettingInfo.align = settingInfo.align;
                        mTextSettingInfo.style = settingInfo.style;
                        mTextSettingInfo.color = settingInfo.color;
                        mTextSettingInfo.bgColor = settingInfo.bgColor;
                        mTextSettingInfo.size = settingInfo.size;
                        mTextSettingInfo.font = settingInfo.font;
                        mTextSettingInfo.lineIndent = settingInfo.lineIndent;
                        mTextSettingInfo.lineSpacing = settingInfo.lineSpacing;
                        mTextSettingInfo.lineSpacingType = settingInfo.lineSpacingType;
                        mTextSettingInfo.direction = settingInfo.direction;
                        mTextSettingInfo.bulletType = settingInfo.bulletType;
                        mTextSettingInfo.isRTLmode = settingInfo.isRTLmode;
                    }
                    convertTextSettingInfo(settingInfo, false);
                    if (mSpenWritingControlListener != null) {
                        mSpenWritingControlListener.onTextSpanChanged(settingInfo);
                    }
                }

                @Override
                public void onTextChanged() {
                    if (mSpenWritingControlListener != null) {
                        mSpenWritingControlListener.onTextChanged();
                    }
                }

                @Override
                public void onCloseControl() {
                    SpenControlManager.Native_closeControl(mNativeControl);
                    stopPlayingVideo();
                }

                @Override
                public void onSelectionChanged(int selStart, int selEnd) {
                    if (mSpenWritingControlListener != null) {
                        mSpenWritingControlListener.onTextSelectionChanged(selStart, selEnd);
                    }
                }
            });
            mTextBox.setContextMenuListener(new SpenNativeTextBox.ContextMenuListener() {
                // Desktop-style menu request: the floating menu is hidden and the listener fills
                // the system ContextMenu, anchored at the text box's recorded popup position.
                public void onRequestShowContextMenu(ContextMenu menu) {
                    if (mContextMenu != null && mContextMenu.isShowing()) {
                        mContextMenu.hideContextMenu();
                    }
                    if (mSpenWritingControlListener != null) {
                        mSpenWritingControlListener.onCreateContextMenu(menu);
                    }

                    if (mTextBox != null) {
                        mContextMenuPos = mTextBox.getDexPopupPos();
                    }
                }

                public void onRequestShowContextMenu(boolean isShow, RectF rect) {
                    Log.i(TAG, "onRequestShowContextMenu() visible : " + isShow);

                    // The floating menu is shown or hidden only outside desktop mode, or in
                    // standalone desktop mode, the same rule onContextMenu uses. Type 3 makes
                    // updateContextMenuPos follow the text selection.
                    if (mContextMenu != null && (!SpenCommonUtil.isDesktopMode(mContext) || SpenCommonUtil.isDexStandAloneMode(mContext))) {
                        if (isShow) {
                            mContextMenu.showContextMenu(rect);
                            mContextMenu.setMenuType(3);
                        } else {
                            mContextMenu.hideContextMenu();
                            mContextMenu.setMenuType(0);
                        }
                    }
                }

                @Override
                public boolean isContextMenuShown() {
                    return (mContextMenu != null) && mContextMenu.isShowing();
                }
            });

            mTextBox.setSoftInputListener(new SpenNativeTextBox.SoftInputListener() {
                @Override
                public boolean onShowSoftInput(boolean show) {
                    return mSpenWritingControlListener != null && mSpenWritingControlListener.onShowSoftInput(show);
                }

                @Override
                public boolean onShowClipboard(boolean show) {
                    return mSpenWritingControlListener != null && mSpenWritingControlListener.onShowClipboard(show);
                }

                @Override
                public boolean onKeyShortcut(int keyCode, KeyEvent event) {
                    return mSpenWritingControlListener != null && mSpenWritingControlListener.onKeyShortcut(keyCode,event);
                }

                @Override
                public boolean onPerformContextMenuAction(int id) {
                    return mSpenWritingControlListener != null && mSpenWritingControlListener.onPerformContextMenuAction(id);
                }
            });
            mTextBox.setFocusable(true);
            mTextBox.setClickable(true);
            mCanvasLayout.addView(mTextBox);
        } else {
            if (mTextBox != null) {
                mTextBox.hideSoftInput();
                mTextBox.close();
                mTextBox = null;
            }

            // The first event id is used for other object types and is replaced with the second
            // for TYPE_TEXT_BOX.
            if (objTextBox != null) {
                boolean isChanged = false;
                int eventID = 9961;
                if (objTextBox.getType() == SpenObjectBase.TYPE_TEXT_BOX) {
                    eventID = 9962;
                }
                String text = objTextBox.getText();

                // A change counts only if this is the same object recorded at the previous call,
                // normally the focus gain. For example, previous text "ab" and current "abc" logs
                // 1. An empty previous text with current "x" also logs 1. Equal text, or a
                // different object, logs 2.
                if (mPrevObjectShape != null && mPrevObjectShape.equals(objTextBox)) {
                    if (mPrevText != null && mPrevText.length() > 0) {
                        if (text == null || text.compareTo(mPrevText) != 0) {
                            isChanged = true;
                        }
                    } else if (text != null && text.length() > 0) {
                        isChanged = true;
                    }
                }
                SpenAnalyticsUtil.getInstance().insertLog(0, eventID, isChanged ? 1 : 2);
            }
        }

        // Also runs on focus gain, so the text at gain time becomes the baseline for the
        // comparison on loss.
        mPrevObjectShape = objTextBox;
        mPrevText = objTextBox == null ? null : objTextBox.getText();
        if (mSpenWritingControlListener != null) {
            mSpenWritingControlListener.onTextBoxFocusChanged(objTextBox, getFocus);
        }
    }

    /**
     * Returns true when the menu was handled, whether shown or hidden. It returns false in
     * non-standalone desktop mode, and also when the listener's onPreCreateActionMode returns
     * true, in which case nothing is shown.
     */
    boolean onContextMenu(boolean visible, float left, float top, float right, float bottom) {
        boolean isActionModeShown = false;
        Log.d(TAG, "onContextMenu visible:" + visible + "   rect = " + left + ", " + top + ", "
                + right + ", " + bottom);

        // do not show the ContextMenu if it is desktop mode
        if (!SpenCommonUtil.isDesktopMode(mContext) || SpenCommonUtil.isDexStandAloneMode(mContext)) {
            if (!visible) {
                if (mContextMenu != null) {
                    mContextMenu.hideContextMenu();
                    mContextMenu.setMenuType(0);
                }
            } else {
                if (mSpenWritingControlListener != null && mSpenWritingControlListener.onPreCreateActionMode()) {
                    Log.d(TAG, "onContextMenu onPreCreateActionMode returns true.");
                    return isActionModeShown;
                }

                // The anchor is the top-left of the given rect. Type 2 makes updateContextMenuPos
                // track the control rect afterwards.
                mContextMenuPos.set(left, top);
                RectF rect = new RectF(left, top, right, bottom);
                mContextMenu.showContextMenu(rect);
                mContextMenu.setMenuType(2);
            }
            isActionModeShown = true;
        }

        return isActionModeShown;
    }

    void onControlFocusChanged(boolean getFocus) {
        Log.d(TAG, "onControlFocusChanged " + getFocus);
        if (mSpenWritingControlListener != null) {
            mSpenWritingControlListener.onControlFocusChanged(getFocus);
        }
    }

    void onMoreButtonDown(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            Log.e(TAG, "onMoreButtonDown invalid argument");
        } else {
            Log.d(TAG, "onMoreButtonDown : textLen = " + filePath.length());
            if (mSpenWritingControlListener != null) {
                mSpenWritingControlListener.onMoreButtonDown(filePath);
            }
        }
    }

    /**
     * While dragging, the magnifier is shown at the current point, limited by the canvas width. A
     * dismiss request hides it.
     */
    void onDragSelection(float x, float y, float startX, float startY, boolean isDismiss) {
        if (isDismiss) {
            mMagnifier.dismiss();
        } else {
            mMagnifier.show(x, y, mCanvasView.getWidth(), startX, startY);
        }
    }

    /**
     * Maps a rect by subtracting pan and then multiplying by zoom. For example, pan (100, 50) with
     * zoom 2 maps left 150 to 100 and top 60 to 20.
     */
    private RectF getRelativeRect(RectF original, CoordinateInfo coordinateInfo) {
        RectF rectRelative = new RectF();

        rectRelative.left = (original.left - coordinateInfo.pan.x) * coordinateInfo.zoomRatio;
        rectRelative.top = (original.top - coordinateInfo.pan.y) * coordinateInfo.zoomRatio;

        rectRelative.right = (original.right - coordinateInfo.pan.x) * coordinateInfo.zoomRatio;
        rectRelative.bottom = (original.bottom - coordinateInfo.pan.y) * coordinateInfo.zoomRatio;

        return rectRelative;
    }

    /**
     * The scale is page width divided by 360. With width 1080 the factor is 3: to pixels, 10.2
     * becomes 30.6 and rounds to 31; back, 31 becomes 10.33 and rounds to 10. Sizes of 0 or less
     * are not divided when converting back, but they are still rounded. Without a page document,
     * the size is left unchanged.
     */
    void convertTextSettingInfo(SpenSettingTextInfo textInfo, boolean isPixelUnit) {
        Log.i(TAG, "info.size: " + textInfo.size + ", toPixel: " + isPixelUnit);

        if (mPageDoc != null) {
            float scaleFactor = (float) mPageDoc.getWidth() / 360.0f;
            if (isPixelUnit) {
                textInfo.size = scaleFactor * textInfo.size;
            } else if (textInfo.size > 0) {
                textInfo.size = textInfo.size / scaleFactor;
            }
            //Round the value
            textInfo.size = (int) (textInfo.size + 0.5);
        }
    }

    /**
     * Supplied to the Builder and used by playVideo. It reports the current view transform,
     * redraws the canvas while a video plays, and scrolls a rect into view.
     */
    public interface ControlActionListener {
        void onRequestCoordinateInfo(CoordinateInfo out);

        void onRequestUpdateCanvas();

        void onRequestMoveIntoScreen(RectF rectInDoc);
    }

    /**
     * Current view transform, filled in by onRequestCoordinateInfo. reset() restores pan 0, zoom 1
     * and startPos 0, which makes getRelativeRect return its input unchanged.
     */
    public static class CoordinateInfo {
        public PointF pan = new PointF();
        public float zoomRatio;
        public PointF startPos = new PointF();

        public CoordinateInfo() {
            reset();
        }

        public void reset() {
            pan.set(0, 0);
            zoomRatio = 1;
            startPos.set(0, 0);
        }
    }

    /**
     * The handle, context and action listener are fixed in the constructor. The page document and
     * canvas view are optional setters, each returning the builder for chaining.
     */
    public static class Builder {
        final Context context;
        final long nativeControl;
        final ControlActionListener actionListener;
        SpenPageDoc pageDoc;
        View canvasView;

        public Builder(long nativeControl, Context context, ControlActionListener actionListener) {
            this.nativeControl = nativeControl;
            this.context = context;
            this.actionListener = actionListener;
        }

        public Builder pageDoc(SpenPageDoc doc) {
            pageDoc = doc;
            return this;
        }

        public Builder canvasView(View view) {
            canvasView = view;
            return this;
        }

        public SpenControlManager build() {
            return new SpenControlManager(this);
        }
    }
}
