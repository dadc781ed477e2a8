/*
 * Connects a native handwriting canvas with the pen SDK's setting panels, selection handling,
 * context menu and clipboard. It implements the pen, eraser, remover, selection and text
 * setting-view interfaces, so the setting layouts can hand it new settings. Each setting is
 * stored, passed to a native setter, and reflected in the hover pointer and haptic sound. The
 * constructor prepares default infos and a clipboard helper, then hands the instance to
 * Native_init. Selecting a text shape opens a WritingTextBox on the canvas layout, and the context
 * menu sends copy, paste, delete and play actions either to that box or to WritingActionListener.
 */
package com.samsung.android.sdk.composer.holder;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.sdk.composer.contextmenu.SpenHandWritingContextMenu;
import com.samsung.android.sdk.composer.util.Logger;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface.SpenBackgroundColorChangeListener;
import com.samsung.android.sdk.pen.SpenSettingViewRemoverInterface;
import com.samsung.android.sdk.pen.SpenSettingViewSelectionInterface;
import com.samsung.android.sdk.pen.SpenSettingViewTextInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingSelectionLayout;
import com.samsung.android.sdk.pen.util.SpenHapticSound;
import com.samsung.android.sdk.pen.util.SpenHoverPointerIconWrapper;
import com.samsung.android.sdk.pen.util.SpenToolTip;
import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the canvas view for each setting layout. Every setSetting*Layout passes this object to
 * the layout's setCanvasView, which links a panel to the set*SettingInfo and get*SettingInfo
 * methods below.
 */
public class WritingManager implements SpenSettingViewEraserInterface, SpenSettingViewInterface,
        SpenSettingViewPenInterface, SpenSettingViewRemoverInterface,
        SpenSettingViewSelectionInterface, SpenSettingViewTextInterface {

    private final static String TAG                             = "WritingManager";
    /**
     * Extra-data key read by isClipObject. An object counts as a pasted clip object when its int
     * value under this key equals 1.
     */
    private final static String TEMP_OBJECT_TYPE_PASTE          = "object_type_paste";

    private Context             mContext                        = null;
    private ViewGroup           mCanvasLayout                   = null;

    private SpenSettingPenLayout      mSpenSettingPenLayout         = null;
    private SpenSettingPenInfo        mSpenSettingPenInfo;
    private SpenSettingRemoverLayout  mSpenSettingRemoverLayout     = null;
    private SpenSettingRemoverInfo    mSpenSettingRemoverInfo;
    private SpenSettingSelectionLayout mSpenSettingSelectionLayout  = null;
    private SpenSettingSelectionInfo  mSpenSettingSelectionInfo;

    /**
     * Receives the user-facing actions: logging start and stop, text changes, paste, delete, cut,
     * select, play requests and back presses. It is dereferenced without null checks, so the
     * listener given to the constructor must be non-null.
     */
    private WritingActionListener mActionListener = null;

    /**
     * Built lazily on the first visible onContextMenu call and reused after that. It is null until
     * then, which is why the code that hides it checks for null first.
     */
    SpenHandWritingContextMenu  mContextMenu                    = null;
    /**
     * One toast shared by copyText and pasteText. It is created on first use; after that only its
     * text and duration are replaced, so each message reuses the same Toast object.
     */
    private Toast               mClipboardMessage               = null;
    WritingClipboardManager     mWritingClipboardManager        = null;

    /**
     * Non-null only while a text shape is being edited, between onSelectObject and
     * onUnSelectObject. The context menu's copy and paste use it to choose between text handling
     * and object handling.
     */
    WritingTextBox              mTextBox                        = null;
    private AlertDialog         mTextPopupDialog                = null;
    /**
     * Top-left corner of the rect from the last visible onContextMenu call. A paste with no open
     * text box passes it to onClickPasteClipData as the paste location.
     */
    PointF                      mContextMenuPos                 = new PointF();
    private SpenHapticSound     mSpenHapticSound;
    private SpenHoverPointerIconWrapper mHoverPointer;
    private SpenToolTip         mToolTip;
    private View                mView;
    /**
     * Last accepted zoom scale from onZoom, starting at 1.0. Zero, negative and NaN scales fail
     * the Float.MIN_VALUE check and leave the old value in place.
     */
    float                       mZoomRatio                      = 1.0f;

    /**
     * Int extra-data key that classifies an object. isVideoObject accepts the values 12, 13 or 14,
     * and isVoiceMemoObject accepts 23.
     */
    private static final String EXTRA_DATA_KEY_TYPE             = "Type";
    private static final int    EXTRA_DATA_INFO_VIDEO           = 12;
    private static final int    EXTRA_DATA_INFO_VIDEOFRAME      = 13;
    private static final int    EXTRA_DATA_INFO_YOUTUBE         = 14;
    private static final int    EXTRA_DATA_INFO_VOICE           = 23;
    /**
     * String extra-data key that holds the URI playVoice passes to onPlayVoice. isVoiceMemoObject
     * also requires this key to be present.
     */
    private static final String KEY_VOICE_BOOKMARK_IDENTIFIER   = "NOTES_APP_BOOKMARK_VOICE_IDENTIFIER";

    /**
     * Event types for onVisibleChanged. Each type picks which of the three setting layouts to
     * toggle, and SETTING_NONE hides all three.
     */
    private static final int SETTING_NONE                       = 0;
    private static final int SETTING_PEN                        = 1;
    private static final int SETTING_REMOVER                    = 2;
    private static final int SETTING_SELECTION                  = 3;

    /**
     * Set only through setFocus. While it is false, onHoverEvent ignores hover events.
     */
    private boolean             mIsFocused;

    /**
     * The default pen, remover and selection infos and the clipboard manager are created before
     * Native_init receives this instance, so they already exist by then. The view is shared by the
     * hover pointer and by the context menu, which is anchored to it.
     */
    public WritingManager(Context context, View view, WritingActionListener listener) {
        mContext = context;
        mSpenHapticSound = new SpenHapticSound(mContext);
        mHoverPointer = new SpenHoverPointerIconWrapper(context, view);
        mToolTip = new SpenToolTip(mContext);
        mView = view;
        mActionListener = listener;

        mSpenSettingPenInfo = new SpenSettingPenInfo();
        mSpenSettingRemoverInfo = new SpenSettingRemoverInfo();
        mSpenSettingSelectionInfo = new SpenSettingSelectionInfo();

        mWritingClipboardManager = new WritingClipboardManager(mContext);

        Native_init(this);
    }

    /**
     * Releases the tooltip and haptic sound, then drops the setting layouts, infos and text
     * dialog. Once mToolTip is null, setToolTypeAction returns early and the pen and remover
     * setters skip their pointer updates. getPenSettingInfo and the other info getters return null
     * after this.
     */
    public void close() {
        if (mToolTip != null) {
            mToolTip.close();
            mToolTip = null;
        }

        if (mSpenHapticSound != null) {
            mSpenHapticSound.close();
            mSpenHapticSound = null;
        }

        mSpenSettingPenLayout = null;
        mSpenSettingRemoverLayout = null;
        mSpenSettingSelectionLayout = null;

        mSpenSettingPenInfo = null;
        mSpenSettingRemoverInfo = null;
        mSpenSettingSelectionInfo = null;

        // The dialog is dismissed only if it is still showing. The reference is cleared either
        // way.
        if (mTextPopupDialog != null) {
            if (mTextPopupDialog.isShowing()) {
                mTextPopupDialog.dismiss();
            }

            mTextPopupDialog = null;
        }
    }

    /**
     * A null layout is ignored, so an earlier layout is kept. onSelectObject and onUnSelectObject
     * add and remove the text box on this layout, so it must be set before any selection.
     */
    public void setCanvasLayout(ViewGroup layout) {
        if (layout != null) {
            mCanvasLayout = layout;
        }
    }

    /**
     * For a non-null layout, this object becomes its canvas view. Logging start and stop go to the
     * action listener, while GSIM data is only written to the log. Passing null clears the stored
     * reference.
     */
    public void setSettingPenLayout(SpenSettingPenLayout settingPenLayout) {
        if (settingPenLayout != null) {
            settingPenLayout.setCanvasView(this);
        }

        mSpenSettingPenLayout = settingPenLayout;

        if(mSpenSettingPenLayout != null) {
            mSpenSettingPenLayout.setGSIMLoggingListener(new SpenSettingPenLayout.GSIMLoggingInterface() {
                @Override
                public void onStartLogging() {
                    mActionListener.onStartLogging();
                }

                @Override
                public void onStopLogging() {
                    mActionListener.onStopLogging();
                }

                @Override
                public void insertGSIMData(String componentName, String detailName, String componentPackageName, String value1, String value2) {
                    Log.i(TAG, "component_name : " + componentName + ", detaill_name : " + detailName
                            + ", component_package_name : " + componentPackageName + ", value_1 : " + value1
                            + ", value_2 : " + value2);
                }
            });
        }
    }

    /**
     * Same pattern as the pen layout. The clear-all callback is left empty, so that event does
     * nothing here, and GSIM data is only logged.
     */
    public void setSettingRemoverLayout(SpenSettingRemoverLayout settingRemoverLayout) {
        if (settingRemoverLayout != null) {
            settingRemoverLayout.setCanvasView(this);
        }

        mSpenSettingRemoverLayout = settingRemoverLayout;

        if(mSpenSettingRemoverLayout != null) {
            mSpenSettingRemoverLayout.setRemoverListener(new SpenSettingRemoverLayout.RemoverListener() {
                @Override
                public void onClearAll() {

                }
            });

            mSpenSettingRemoverLayout.setGSIMLoggingListener(new SpenSettingRemoverLayout.GSIMLoggingInterface() {
                @Override
                public void insertGSIMData(String component_name, String detail_name, String value_1, String value_2) {
                    Log.i(TAG, "component_name : " + component_name + ", detaill_name : " + detail_name
                            + ", value_1 : " + value_1 + ", value_2 : " + value_2);
                }
            });
        }
    }

    /**
     * Registers this object as the layout's canvas view and adds a GSIM listener that only logs.
     * setToolTypeAction later reads the selection type from this layout's info.
     */
    public void setSettingSelectionLayout(SpenSettingSelectionLayout settingSelectionLayout) {
        if (settingSelectionLayout != null) {
            settingSelectionLayout.setCanvasView(this);
        }

        mSpenSettingSelectionLayout = settingSelectionLayout;

        if(mSpenSettingSelectionLayout != null) {
            mSpenSettingSelectionLayout.setGSIMLoggingListener(new SpenSettingSelectionLayout.GSIMLoggingInterface() {
                @Override
                public void insertGSIMData(String component_name, String detail_name, String value_1, String value_2) {
                    Log.i(TAG, "component_name : " + component_name + ", detaill_name : " + detail_name
                            + ", value_1 : " + value_1 + ", value_2 : " + value_2);
                }
            });
        }
    }

    /**
     * Reports zero for both dimensions to callers of the interface. No canvas size is kept in this
     * class.
     */
    @Override
    public int getCanvasWidth() {
        return 0;
    }

    @Override
    public int getCanvasHeight() {
        return 0;
    }

    @Override
    public void setEraserSettingInfo(SpenSettingEraserInfo info) {

    }

    @Override
    public SpenSettingEraserInfo getEraserSettingInfo() {
        return null;
    }

    /**
     * Chooses the hover pointer image from the action code, and toolType plays no part. Actions 2
     * or 8 draw the current pen using its name, color and size. Action 3 uses a remover image, 5 a
     * plain hover image and 6 a selection image based on the selection layout's type. Any other
     * action clears both the pointer image and the hover point. Actions 2, 8, 3 and 6 assume the
     * matching layout or pen info has been set.
     */
    @Override
    public void setToolTypeAction(int toolType, int action) {
        if(mHoverPointer == null || mToolTip == null) {
            return;
        }

        if(action == 2 || action == 8) {
            mHoverPointer.setPointerDrawable(mToolTip, mSpenSettingPenInfo.name, mSpenSettingPenInfo.color, mSpenSettingPenInfo.size);
            mHoverPointer.setPenHoverPoint(mSpenSettingPenInfo.name);
        } else if(action == 3) {
            // The type is read from the remover layout's info, not from mSpenSettingRemoverInfo,
            // so the layout must be set. Type 0 gives image size 20 and type 1 gives 40. Any other
            // type keeps the previous pointer image but still clears the hover point.
            int type = mSpenSettingRemoverLayout.getInfo().type;
            if (type == 0) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(20));
            } else if (type == 1) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(40));
            }
            mHoverPointer.setPenHoverPoint(null);
        } else if(action == 5) {
            mHoverPointer.setPointerDrawable(mToolTip.getDrawableHoverImage());
            mHoverPointer.setPenHoverPoint(null);
        } else if(action == 6) {
            mHoverPointer.setPointerDrawable(mToolTip.getDrawableSelectionImage(mSpenSettingSelectionLayout.getInfo().type));
            mHoverPointer.setPenHoverPoint(null);
        } else {
            mHoverPointer.setPointerDrawable(null);
            mHoverPointer.setPenHoverPoint(null);
        }
    }

    @Override
    public int getToolTypeAction(int toolType) {
        return 0;
    }

    @Override
    public void closeControl() {

    }

    /**
     * Stores the info object itself and passes its six fields to the native pen setter. Then it
     * updates the haptic pen size and redraws the pointer from name, color and size. info must be
     * non-null. getPenSettingInfo and setToolTypeAction read this stored object later.
     */
    @Override
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        mSpenSettingPenInfo = info;

        Native_setPenSettingInfo(info.name,
                info.size,
                info.color,
                info.advancedSetting,
                info.isCurvable,
                info.isEraserEnabled);

        if(mSpenHapticSound != null) {
            mSpenHapticSound.setPenSize(info.name, info.size);
        }

        if(mHoverPointer != null && mToolTip != null) {
            mHoverPointer.setPointerDrawable(mToolTip.getDrawableImage(info.name, info.color, info.size));
            mHoverPointer.setPenHoverPoint(info.name);
        }
    }

    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        return mSpenSettingPenInfo;
    }

    @Override
    public void setBackgroundColorChangeListener(Object o, SpenBackgroundColorChangeListener spenBackgroundColorChangeListener) {

    }

    /**
     * Passes type and size to native code and size to the haptic sound. The pointer image follows
     * the same mapping as setToolTypeAction: type 0 gives size 20, type 1 gives 40, and any other
     * type leaves the image unchanged.
     */
    @Override
    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        mSpenSettingRemoverInfo = info;
        Native_setRemoverSettingInfo(info.type, info.size);

        if(mSpenHapticSound != null) {
            mSpenHapticSound.setRemoverSize(info.size);
        }

        if(mHoverPointer != null && mToolTip != null) {
            if (mSpenSettingRemoverInfo.type == 0) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(20));
            } else if (mSpenSettingRemoverInfo.type == 1) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(40));
            }
        }
    }

    @Override
    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        return mSpenSettingRemoverInfo;
    }

    /**
     * Sends only the selection type to native code and clears the pointer image. A selection image
     * appears only later, through setToolTypeAction with action 6.
     */
    @Override
    public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
        mSpenSettingSelectionInfo = info;
        Native_setSelectionSettingInfo(info.type);

        if(mHoverPointer!= null) {
            mHoverPointer.setPointerDrawable(null);
        }
    }

    @Override
    public SpenSettingSelectionInfo getSelectionSettingInfo() {
        return mSpenSettingSelectionInfo;
    }

    /**
     * Sends every text field to native code in a single call. The info itself is not stored, so
     * getTextSettingInfo keeps returning null.
     */
    @Override
    public void setTextSettingInfo(SpenSettingTextInfo spenSettingTextInfo) {
        Native_setTextSettingInfo(spenSettingTextInfo.align,
                spenSettingTextInfo.bgColor,
                spenSettingTextInfo.bulletType,
                spenSettingTextInfo.color,
                spenSettingTextInfo.direction,
                spenSettingTextInfo.font,
                spenSettingTextInfo.isRTLmode,
                spenSettingTextInfo.lineIndent,
                spenSettingTextInfo.lineSpacing,
                spenSettingTextInfo.lineSpacingType,
                spenSettingTextInfo.size,
                spenSettingTextInfo.style);

        if(mHoverPointer != null) {
            mHoverPointer.setPointerDrawable(null);
        }
    }

    @Override
    public SpenSettingTextInfo getTextSettingInfo() {
        return null;
    }

    /**
     * Keeps at most one setting layout visible at a time. For pen, remover or selection, the
     * chosen layout is shown only if visible is true and the layout is not already visible;
     * otherwise it is hidden. So a repeated show request toggles it off. For example, with the pen
     * layout visible, a pen event with visible true takes the else branch and sets it GONE. The
     * other two layouts are always hidden. Nothing happens until all three layouts are set.
     */
    private void onVisibleChanged(int eventType, boolean visible, boolean actionUp, RectF viewRect) {
        Logger.d(TAG, "onVisibleChanged type :" + eventType + ", visible :" + visible
                + ", toolbarRect :" + viewRect);
        if (mSpenSettingPenLayout == null || mSpenSettingRemoverLayout == null
                || mSpenSettingSelectionLayout == null) {
            return;
        }

        switch (eventType) {
            case SETTING_PEN:
                if (!visible) {
                    mSpenSettingPenLayout.getVisibility();
                }

                if (visible && mSpenSettingPenLayout.getVisibility() != View.VISIBLE) {
                    mSpenSettingPenLayout.setVisibility(View.VISIBLE);
                    // The pen layout is put back to view mode 0 every time it is shown.
                    mSpenSettingPenLayout.setViewMode(0);
                } else {
                    mSpenSettingPenLayout.setVisibility(View.GONE);
                }

                mSpenSettingRemoverLayout.setVisibility(View.GONE);
                mSpenSettingSelectionLayout.setVisibility(View.GONE);
                break;
            case SETTING_REMOVER:
                if (!visible) {
                    mSpenSettingRemoverLayout.getVisibility();
                }

                if (visible && mSpenSettingRemoverLayout.getVisibility() != View.VISIBLE) {
                    mSpenSettingRemoverLayout.setVisibility(View.VISIBLE);
                } else {
                    mSpenSettingRemoverLayout.setVisibility(View.GONE);
                }

                mSpenSettingPenLayout.setVisibility(View.GONE);
                mSpenSettingSelectionLayout.setVisibility(View.GONE);
                break;
            case SETTING_SELECTION:
                if (!visible) {
                    mSpenSettingSelectionLayout.getVisibility();
                }

                if (visible && mSpenSettingSelectionLayout.getVisibility() != View.VISIBLE) {
                    mSpenSettingSelectionLayout.setVisibility(View.VISIBLE);
                } else {
                    mSpenSettingSelectionLayout.setVisibility(View.GONE);
                }

                mSpenSettingPenLayout.setVisibility(View.GONE);
                mSpenSettingRemoverLayout.setVisibility(View.GONE);
                break;
            case SETTING_NONE:
                mSpenSettingPenLayout.setVisibility(View.GONE);
                mSpenSettingRemoverLayout.setVisibility(View.GONE);
                mSpenSettingSelectionLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new WritingTextBox for the selected shape and wires its callbacks. It then gives
     * the box focus, opens the soft keyboard and adds the box to mCanvasLayout, which must already
     * be set. The layout listener is attached before the box joins the layout, so it runs on the
     * box's first layout.
     */
    private void onSelectObject(SpenObjectShape shape, float x, float y) {
        mTextBox = new WritingTextBox(mContext);
        mTextBox.setObjectText(shape);

        // The callbacks capture the original shape as shape_. onChangeObjectText and
        // onSIPVisibilityChanged act on shape_, not on the shape argument they receive.
        final SpenObjectShape shape_ = shape;
        mTextBox.setActionListener(new WritingTextBox.ActionListener() {
            @Override
            public void onChangeObjectText(SpenObjectShape shape) {
                // When the text changes, the page doc's copy of the shape is updated and the
                // canvas is redrawn. The shape's bounds are then reported to the listener as left,
                // top, right, bottom. Without a page doc, nothing is updated or reported.
                final SpenPageDoc pageDoc = Native_getPageDoc();
                if (pageDoc != null) {
                    pageDoc.updateObject(shape_);

                    Native_updateCanvas();

                    RectF rect = shape_.getRect();
                    mActionListener.onChange(rect.left, rect.top, rect.right, rect.bottom);
                }
            }

            @Override
            public void onClickMoreButton(SpenObjectShape shape) {
                onMoreButtonDown(shape);
            }

            @Override
            public void onClickCopyButton(String string) {
                copyText(string);
            }

            @Override
            public void onClickPasteButton() {
                // Missing or empty clipboard text is never inserted, and pasteText already returns
                // null in both cases.
                String str = pasteText();
                if (str != null && str.equals("") == false) {
                    mTextBox.insertText(str);
                }
            }

            // When the keyboard hides, the listener is asked to hide the editing tool. When it
            // shows, the shape is marked as the page doc's selected text object and the listener's
            // onClose is called.
            @Override
            public void onSIPVisibilityChanged(boolean visible) {
                if (visible == false) {
                    mActionListener.onHideEditingTool();
                } else {
                    final SpenPageDoc pageDoc = Native_getPageDoc();

                    if(pageDoc != null) {
                        pageDoc.setSelectedObjectText(shape_);
                    }

                    mActionListener.onClose();
                }
            }

            @Override
            public void onBackPressed() {
                mActionListener.onBackPressed();
            }
        });

        mTextBox.setFocusable(true);
        mTextBox.requestFocus();
        mTextBox.showSoftInput();
        // Whenever the text box is laid out, mTextBoxLayoutListener recentres it over the selected
        // shape. onUnSelectObject removes this listener before dropping the box.
        mTextBox.addOnLayoutChangeListener(mTextBoxLayoutListener);
        mCanvasLayout.addView(mTextBox);
    }

    /**
     * Undoes onSelectObject in reverse order: it detaches the layout listener, hides the keyboard,
     * closes the box, removes it from the canvas layout and clears the field. It does nothing when
     * no box is open.
     */
    private void onUnSelectObject() {
        if (mTextBox != null) {
            mTextBox.removeOnLayoutChangeListener(mTextBoxLayoutListener);
            mTextBox.hideSoftInput();
            mTextBox.close();
            mCanvasLayout.removeView(mTextBox);
            mTextBox = null;
        }
    }

    /**
     * A hide request only affects a menu that already exists. To show the menu, it is built on
     * first use, the rect's top-left corner is saved for paste, and the item type is computed from
     * the page doc's current selection. With no page doc, the menu is not shown.
     */
    private void onContextMenu(boolean visible, float left, float top, float right, float bottom) {
        Logger.d(TAG, "onContextMenu visible:" + visible + "   rect = " + left + ", " + top + ", " + right + ", " + bottom);

        if (!visible) {
            if (mContextMenu != null) {
                mContextMenu.hideContextMenu();
            }

            return;
        }

        if (mContextMenu == null) {
            // Copy and paste act on the text box while one is open. Otherwise copy saves the
            // selected objects and paste goes to the listener at mContextMenuPos. Delete, cut and
            // play media go straight to the listener.
            mContextMenu = new SpenHandWritingContextMenu(mView, new SpenHandWritingContextMenu.OnContextMenuActionListener() {
                @Override
                public void onClickMenu(View view, int actionType) {
                    Logger.d(TAG, "onClickMenu actionType :" + actionType);
                    switch (actionType) {
                        case SpenHandWritingContextMenu.MENU_COPY:
                            if (mTextBox != null) {
                                copyText(mTextBox.getText());
                            } else {
                                final SpenPageDoc pageDoc = Native_getPageDoc();
                                if (pageDoc != null) {
                                    copyData(pageDoc.getSelectedObject());
                                }
                            }
                            break;
                        case SpenHandWritingContextMenu.MENU_PASTE:
                            if (mTextBox != null) {
                                String str = pasteText();
                                if (str != null && str.equals("") == false) {
                                    mTextBox.insertText(str);
                                }
                            } else {
                                mActionListener.onClickPasteClipData(mContextMenuPos.x, mContextMenuPos.y);
                            }

                            break;
                        case SpenHandWritingContextMenu.MENU_DELETE:
                            mActionListener.onClickDelete();
                            break;
                        case SpenHandWritingContextMenu.MENU_MULTISELECT:
                            mActionListener.onClickMultiSelect();
                            if (mContextMenu != null) {
                                mContextMenu.hideContextMenu();
                            }
                            break;
                        // After the listener selects everything, the menu is hidden and shown
                        // again at the native control rect, with an item type recomputed from the
                        // new selection.
                        case SpenHandWritingContextMenu.MENU_SELECT_ALL:
                            mActionListener.onClickSelectAll();
                            if (mContextMenu != null) {
                                mContextMenu.hideContextMenu();
                                final SpenPageDoc pageDoc = Native_getPageDoc();
                                if (pageDoc != null) {
                                    ArrayList<SpenObjectBase> list;
                                    list = pageDoc.getSelectedObject();
                                    if (list != null) {
                                        int itemType = getContextMenuItemType(list);
                                        mContextMenu.setMenuItemType(itemType);
                                        mContextMenu.showContextMenu(Native_getControlRect());
                                    }
                                }
                            }

                            break;
                        case SpenHandWritingContextMenu.MENU_CUT:
                            mActionListener.onClickCut();
                            break;
                        case SpenHandWritingContextMenu.MENU_SELECT_TEXT:
                            mActionListener.onSelectText();
                            if (mContextMenu != null) {
                                mContextMenu.hideContextMenu();
                            }
                            break;
                        case SpenHandWritingContextMenu.MENU_PLAY_MEDIA:
                            mActionListener.onPlayMedia(Native_getPageDoc());
                            break;
                        // Plays only when exactly one object is selected. The menu is hidden
                        // afterwards whether or not anything played.
                        case SpenHandWritingContextMenu.MENU_PLAY_VOICE:
                            final SpenPageDoc pageDoc = Native_getPageDoc();
                            if (pageDoc != null) {
                                final ArrayList<SpenObjectBase> selectedObject = pageDoc
                                        .getSelectedObject();
                                if (selectedObject.size() == 1) {
                                    playVoice(selectedObject.get(0));
                                }
                            }

                            if (mContextMenu != null) {
                                mContextMenu.hideContextMenu();
                            }

                            break;
                    }
                }
            });
        }

        // The position is saved before the page doc check, so it is updated even when the menu is
        // not shown.
        mContextMenuPos.set(left, top);

        SpenPageDoc pageDoc = Native_getPageDoc();
        if (null != pageDoc) {
            int itemType = getContextMenuItemType(pageDoc.getSelectedObject());
            mContextMenu.setMenuItemType(itemType);

            RectF rect = new RectF(left, top, right, bottom);
            mContextMenu.showContextMenu(rect);
        }
    }

    /**
     * Only the scale is kept, and only when it passes the check. The centre coordinates are just
     * logged.
     */
    private void onZoom(float zoomCenterX, float zoomCenterY, float zoomScale) {
        Logger.d(TAG, "onZoom deltaX :" + zoomCenterX + ", deltaY :" + zoomCenterY + ", zoomRatio : " + zoomScale);
        if(zoomScale >= Float.MIN_VALUE) {
            mZoomRatio = zoomScale;
        }
    }

    private void onLayout(int w, int h) {
        Logger.d(TAG, "onLayout width :" + w + ", height :" + h);
    }

    /**
     * Shows the shape's full text in a popup dialog. A shape with null or empty text gets no
     * dialog. Any existing dialog is dismissed first, so only the newest one is kept in
     * mTextPopupDialog.
     */
    private void onMoreButtonDown(SpenObjectShape shape) {
        Logger.d(TAG, "onMoreButtonDown : textLen = " + (shape.getText() == null ? 0 : shape.getText().length()));

        if (shape.getText() == null || shape.getText().isEmpty()) {
            return;
        }

        if (mTextPopupDialog != null) {
            mTextPopupDialog.dismiss();
        }

        WritingTextBoxPopupDialogBuilder builder = new WritingTextBoxPopupDialogBuilder(mContext, R.style.ComposerTextBoxPopupDialog);
        builder.setText(shape.getText());
        mTextPopupDialog = builder.create();
        mTextPopupDialog.show();
    }

    /**
     * Null or empty lists return at once. Otherwise the copy runs on a new single-thread executor,
     * off the calling thread. Calling shutdown right after execute lets the queued task finish
     * before the thread ends, but rejects further work. The list is still read by the worker after
     * this method returns.
     */
    final void copyData(final ArrayList<SpenObjectBase> objectList) {
        if (objectList == null || objectList.size() == 0) {
            return;
        }

        ExecutorService executorService = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
        executorService.execute(new Runnable() {
            public void run() {
                // Objects are written under the app's internal files directory.
                String internalPath = mContext.getFilesDir().getAbsolutePath();

                if (mWritingClipboardManager != null) {
                    mWritingClipboardManager.copyObjects(internalPath, objectList);
                }
            }
        });
        executorService.shutdown();
    }

    /**
     * If any item on the primary clip already holds exactly the same text, the clipboard is left
     * as it is and the already-exists message is shown. Otherwise the text replaces the primary
     * clip as plain text and the copied message is shown. Null text or a missing clipboard service
     * returns silently without a toast.
     */
    final void copyText(String text) {
        final ClipboardManager cm = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || text == null) {
            return;
        }

        ClipData oldClipData = cm.getPrimaryClip();
        if (oldClipData != null) {
            int items = oldClipData.getItemCount();
            for (int i = 0; i < items; i++) {
                ClipData.Item firtItem = oldClipData.getItemAt(i);
                if (firtItem != null) {
                    CharSequence oldCs = firtItem.getText();
                    // compareTo returning 0 means exact, case-sensitive equality. For example,
                    // "abc" and "ABC" count as different, so "ABC" would still be copied.
                    if (oldCs != null && oldCs.toString().compareTo(text) == 0) {
                        if (mClipboardMessage == null) {
                            mClipboardMessage = Toast.makeText(mContext, mContext
                                    .getResources().getString(R.string.string_stroke_already_exists),
                                    Toast.LENGTH_SHORT);
                        } else {
                            mClipboardMessage.setText(mContext.getResources().getString(
                                    R.string.string_stroke_already_exists));
                            mClipboardMessage.setDuration(Toast.LENGTH_SHORT);
                        }

                        // Every toast in this class is placed at the bottom with a vertical offset
                        // of 150.
                        mClipboardMessage.setGravity(Gravity.BOTTOM, 0, 150);
                        mClipboardMessage.show();
                        return;
                    }
                }
            }
        }

        ClipData cd = ClipData.newPlainText("clipData", text);
        cm.setPrimaryClip(cd);

        if (mClipboardMessage == null) {
            mClipboardMessage = Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.string_stroke_copied_to_clipboard),
                    Toast.LENGTH_SHORT);
        } else {
            mClipboardMessage.setText(mContext.getResources().getString(
                    R.string.string_stroke_copied_to_clipboard));
            mClipboardMessage.setDuration(Toast.LENGTH_SHORT);
        }
        mClipboardMessage.setGravity(Gravity.BOTTOM, 0, 150);
        mClipboardMessage.show();
    }

    /**
     * Reads only the first item of the primary clip. It returns null when the service, clip, item
     * or text is missing, or when the text is empty. Otherwise it shows the pasted message and
     * returns the text with one leading space, so "hello" becomes " hello".
     */
    final String pasteText() {
        ClipboardManager cm = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return null;
        }

        ClipData cd = cm.getPrimaryClip();
        if (cd == null) {
            return null;
        }

        ClipData.Item citem = cd.getItemAt(0);
        if (citem == null) {
            return null;
        }

        CharSequence cs = citem.getText();
        if (cs == null) {
            return null;
        }

        String str = cs.toString();
        if (str == null || (str != null && str.equals("") == true)) {
            return null;
        }

        str = " " + str;
        if (mClipboardMessage == null) {
            mClipboardMessage = Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.string_stroke_pasted_from_clipboard),
                    Toast.LENGTH_SHORT);
        } else {
            mClipboardMessage.setText(mContext.getResources().getString(
                    R.string.string_stroke_pasted_from_clipboard));
            mClipboardMessage.setDuration(Toast.LENGTH_SHORT);
        }
        mClipboardMessage.setGravity(Gravity.BOTTOM, 0, 150);
        mClipboardMessage.show();

        return str;
    }

    /**
     * Builds a bit set of menu items. With no selection, the result is 4 when clip data is stored
     * and 0 otherwise. With a selection, only the first object's type counts: types 1, 2, 3, 4, 7
     * and 8 give 59, and any other type gives 0. A single video or voice memo object adds 0x400.
     * For example, one type-1 video object gives 59 | 0x400 = 1083, and a lone type-5 voice memo
     * gives 1024.
     */
    private int getContextMenuItemType(ArrayList<SpenObjectBase> objectList) {

        int itemType = 0;

        if (objectList == null || objectList.size() == 0) {
            if (isClipDataExist()) {
                itemType = 4;
            }
            return itemType;
        }

        SpenObjectBase object = objectList.get(0);
        if (object == null) {
            return itemType;
        }

        switch (object.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                itemType = 59;
                break;
        }

        // Single video or voice memo objects can also be played
        if (objectList.size() == 1 && (isVideoObject(object) || isVoiceMemoObject(object))) {
            itemType |= 0x400;
        }

        return itemType;
    }

    private boolean isClipObject(SpenObjectBase object) {
        return (object != null && (object.getExtraDataInt(TEMP_OBJECT_TYPE_PASTE) == 1));
    }

    /**
     * Logs a message and returns false when there is no clipboard manager or when it reports no
     * stored data.
     */
    private boolean isClipDataExist() {
        if (mWritingClipboardManager == null || !mWritingClipboardManager.clipDataExists()) {
            Logger.d(TAG, "no clipdata exist");
            return false;
        }
        return true;
    }

    /**
     * object must be non-null. The type value is logged on every call.
     */
    final boolean isVideoObject(SpenObjectBase object) {
        int typeInfo = object.getExtraDataInt(EXTRA_DATA_KEY_TYPE);
        Logger.d(TAG, "isVideoObject : type = " + typeInfo);
        return typeInfo == EXTRA_DATA_INFO_VIDEO
                || typeInfo == EXTRA_DATA_INFO_VIDEOFRAME
                || typeInfo == EXTRA_DATA_INFO_YOUTUBE;
    }

    /**
     * Both conditions must hold: type 23 and a stored bookmark identifier string, which playVoice
     * later reads as the URI.
     */
    final boolean isVoiceMemoObject(SpenObjectBase object) {
        return (object.getExtraDataInt(EXTRA_DATA_KEY_TYPE) == EXTRA_DATA_INFO_VOICE)
                && (object.hasExtraDataString(KEY_VOICE_BOOKMARK_IDENTIFIER) == true);
    }

    /**
     * The start position defaults to 0 when the object has no int extra data named "time".
     */
    final void playVoice(SpenObjectBase object) {
        String uri = object.getExtraDataString(KEY_VOICE_BOOKMARK_IDENTIFIER);
        int startPos = 0;
        if (object.hasExtraDataInt("time") == true) {
            startPos = object.getExtraDataInt("time");
        }

        Logger.i(TAG, "playVoice( " + uri + " / " + startPos + " ) ");
        mActionListener.onPlayVoice(uri, startPos);
    }

    /**
     * Holds the result of getSelectedData. Both fields stay null when nothing is selected. It is
     * an inner class, so each instance keeps a reference to its WritingManager.
     */
    public class ThumbnailInfo {
        public Bitmap							thumbnail;
        public ArrayList<SpenObjectBase>        objectList;
    }

    /**
     * Allocates an ARGB_8888 bitmap the size of the selected rect, with each dimension truncated
     * to whole pixels, and lets native code fill both the bitmap and the object list. For example,
     * a 100.7 by 50.2 rect gives a 100 x 50 bitmap. A null or empty rect returns an info with null
     * fields, never null itself.
     */
    public ThumbnailInfo getSelectedData() {
        RectF rect = Native_getSelectedRect();

        ThumbnailInfo info = new ThumbnailInfo();

        if (rect != null && rect.isEmpty() == false) {
            info.thumbnail = Bitmap.createBitmap((int) rect.width(), (int) rect.height(),
                    Bitmap.Config.ARGB_8888);
            info.objectList = new ArrayList<SpenObjectBase>();
            Native_getSelectedData(info.thumbnail, info.objectList);
        }

        return info;
    }

    public boolean isWritingDrawing() {
        return Native_isWritingDrawing();
    }

    public void registerPensoundSolution() {
        if(mSpenHapticSound != null) {
            mSpenHapticSound.registerPensoundSolution();
        }
    }

    public void unregisterPensoundSolution() {
        if(mSpenHapticSound != null) {
            mSpenHapticSound.unregisterPensoundSolution();
        }
    }

    /**
     * Every touch first clears the hover pointer image, then the haptic sound handles the event
     * with the value 2.
     */
    public void onTouchEvent(MotionEvent event) {
        mHoverPointer.setPointerDrawable(null);

        if(mSpenHapticSound != null) {
            mSpenHapticSound.onTouchHaptic(event, 2);
        }
    }

    /**
     * Hover events reach the pointer only while setFocus(true) is in effect.
     */
    public void onHoverEvent(MotionEvent event) {
        if(isFocused()) {
            if(mHoverPointer == null) {
                return;
            }
            mHoverPointer.onHoverEvent(event);
        }
    }

    /**
     * The screen size goes only to the haptic sound, with both offsets set to zero.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        if(mSpenHapticSound != null) {
            mSpenHapticSound.setScreenInfo(screenWidth, screenHeight, 0, 0);
        }
    }

    public void setFocus(boolean focused) {
        mIsFocused = focused;
    }

    public boolean isFocused() {
        return mIsFocused;
    }

    /**
     * When the menu is showing, it is hidden and then shown again 100 ms later at the native
     * control rect, with an item type recomputed from the current selection. Nothing happens when
     * no menu is showing. new Handler() binds to the calling thread's Looper, so this must run on
     * a thread that has one, such as the UI thread.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Hide the context menu and show it again after a short delay
        if(mContextMenu != null && mContextMenu.isShowing()) {
            mContextMenu.hideContextMenu();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final SpenPageDoc pageDoc = Native_getPageDoc();
                    if (pageDoc != null) {
                        ArrayList<SpenObjectBase> list = pageDoc.getSelectedObject();
                        if (list != null) {
                            int itemType = getContextMenuItemType(list);
                            mContextMenu.setMenuItemType(itemType);
                            mContextMenu.showContextMenu(Native_getControlRect());
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * Centres the text box over the first selected shape in view coordinates. The shape rect is
     * scaled by the page zoom and offset by the native start position, and half the box's
     * printable size is subtracted. A zoom below 0.01 is treated as 1.0. Example: start x 0,
     * rect.left 100, width 50, zoom 2 and printable width 300 give 0 + 200 - 150 + 50 = 100. The
     * top is clamped at 0, but the left is not.
     */
    private View.OnLayoutChangeListener mTextBoxLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Logger.d(TAG, "onLayoutChange left :" + left + ", top :" + top);

            if(mTextBox != null) {
                RectF visibleBlankRect = mTextBox.getPrintableRect();

                final SpenPageDoc pageDoc = Native_getPageDoc();
                if (pageDoc != null) {
                    final ArrayList<SpenObjectBase> objectList = pageDoc.getSelectedObject();
                    if (objectList != null && objectList.size() > 0) {
                        // Only the first selected object is used, and it must be a SpenObjectShape
                        // for the cast to succeed.
                        SpenObjectShape shape = (SpenObjectShape) objectList.get(0);
                        if (shape != null) {
                            RectF rect = shape.getRect();

                            float scale = pageDoc.getZoomRatio();
                            scale = (scale < 0.01f) ? 1.0f : scale;

                            float leftOffset = (Native_getStartPos().x + rect.left * scale) - visibleBlankRect.width() * 0.5f + rect.width() * 0.5f * scale;
                            float topOffset = (Native_getStartPos().y + rect.top * scale) - visibleBlankRect.height() * 0.5f + rect.height() * 0.5f * scale;

                            topOffset = topOffset < 0.0f ? 0.0f : topOffset;

                            mTextBox.setX(leftOffset);
                            mTextBox.setY(topOffset);
                        }
                    }
                }
            }
        }
    };

    /**
     * These static native methods carry no instance of their own. Native_init is the only one that
     * is handed this WritingManager.
     */
    private static native void Native_init(WritingManager writingManager);
    static native void Native_updateCanvas();

    private static native boolean Native_isWritingDrawing();
    private static native RectF Native_getSelectedRect();
    private static native boolean Native_getSelectedData(Bitmap thumbnail, ArrayList<SpenObjectBase> objectList);

    static native void Native_closeControl();
    /**
     * Returns the offset that the text box layout listener adds to scaled shape coordinates.
     */
    static native PointF Native_getStartPos();
    static native RectF Native_getControlRect();
    /**
     * May return null. The callers in this class skip their work on null, except the play-media
     * action, which passes the result straight to the listener.
     */
    static native SpenPageDoc Native_getPageDoc();

    private static native void Native_inVisibleUpdate(int type, boolean inAppPenMode);

    /**
     * The argument order must match the call in setPenSettingInfo.
     */
    private static native void Native_setPenSettingInfo(String penName,
                                                        float size,
                                                        int color,
                                                        String advancedSetting,
                                                        boolean isCurvable,
                                                        boolean isEraserEnabled);

    private static native void Native_setRemoverSettingInfo(int type, float size);
    private static native void Native_setSelectionSettingInfo(int type);
    /**
     * The argument order must match setTextSettingInfo: bgColor maps to backColor, bulletType to
     * bulletNumber and isRTLmode to isRtl.
     */
    private static native void Native_setTextSettingInfo(int align,
                                                         int backColor,
                                                         int bulletNumber,
                                                         int color,
                                                         int direction,
                                                         String font,
                                                         boolean isRtl,
                                                         int lineIndent,
                                                         float lineSpacing,
                                                         int lineSpacingType,
                                                         float size,
                                                         int style);

}
