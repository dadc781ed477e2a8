/*
 * Wraps a native handwriting engine, held as the long handle nativeWriting, and connects it to the
 * Android view layer and to a WritingActionListener. The constructor builds the pen effect,
 * writing data, control manager and floating text result, passes them to the engine, and loads the
 * saved guide-text flags. Most public methods forward to a Native_ call only while the handle is
 * non-zero, so after close() zeroes it they return defaults. The private on… callbacks relay
 * engine events to the listener, to preferences and to the front-buffer draw pad. saveState and
 * restoreState turn the current selection into an Integer list and back.
 */
package com.samsung.android.sdk.composer.writing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenContentHandWriting;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.textspan.SpenTextSpanBase;
import com.samsung.android.sdk.pen.engine.SpenControlManager;
import com.samsung.android.sdk.pen.engine.SpenControlManager.Builder;
import com.samsung.android.sdk.pen.engine.SpenControlManager.ControlActionListener;
import com.samsung.android.sdk.pen.engine.SpenControlManager.CoordinateInfo;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engineimpl.floating.FloatingTextResult;
import com.samsung.android.sdk.pen.engineimpl.floating.FloatingTextResult.ActionListener;
import com.samsung.android.sdk.pen.engineimpl.infinityview.SpenFbrDrawPad;
import com.samsung.android.sdk.pen.engineimpl.infinityview.SpenFbrDrawPad.TouchUpMode;
import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class WritingManager {
    private static final String TAG = "WritingManager";
    /**
     * Position in the saveState list that holds the SaveInstanceState id.
     */
    private static final int RESTORE_ID = 0;
    /**
     * Position in the saveState list that holds the selection count; object indexes follow from
     * position 2.
     */
    private static final int RESTORE_CONTROL = 1;
    /**
     * Written at position 2 instead of an object index when the only selected object is an empty
     * text box; restoreState checks each entry against it and then reads the box's top from
     * position 3.
     */
    private static final int RESTORE_EMPTH_TEXTBOX = -444;
    /**
     * Suffix added to the package name to form the preferences file that stores the guide-text
     * flags.
     */
    private static final String PREFERENCE_NAME = "_writing";
    private static final String KEY_CONVERTTOTEXT_GUIDE_TEXT = "CONVERTTOTEXT_GUIDETEXT";
    private static final String KEY_CONVERTTOTEXT_GUIDE_TEXT_COUNT = "CONVERTTOTEXT_GUIDETEXT_COUNT";
    private static final String KEY_EASYWRITINGPAD_GUIDE_TEXT = "EASYWRITINGPAD_GUIDETEXT";
    /**
     * Guide type codes, shared by Native_setGuideTextVisible in the constructor and by
     * onChangeGuideTextVisible.
     */
    private static final int GUIDE_TYPE_EASY_WRITING_PAD = 0;
    private static final int GUIDE_TYPE_CONVERT_TO_TEXT = 1;
    private static final int GUIDE_TYPE_CONVERT_TO_TEXT_COUNT = 2;
    /**
     * Delay passed to SpenFbrDrawPad.hide when a stroke ends.
     */
    private final int FBRDRAWPAD_HIDE_DELAY_MS = 800;
    /**
     * Handle to the native engine; close() sets it to 0, and most methods test for 0 before any
     * native call.
     */
    long nativeWriting;
    private Context mContext;
    private WritingPenEffect mPenEffect;
    private SpenWritingData mWritingData;
    private SpenContentHandWriting mContent;
    private Toast mRemoverToastMessage = null;
    WritingActionListener mComposerActionListener = null;
    private View mView;
    private boolean mIsFocused;
    private boolean mIsActionLinkEnabled = false;
    private boolean mIsMultiTouch = false;
    private SharedPreferences mSharedPreferences;
    private FloatingTextResult mFloatingTextResult;
    private SpenFbrDrawPad mFbrDrawPad;

    /**
     * Set by onTouchEvent while the engine is drawing, and cleared by a pen change or
     * setActionType; when set, an up or cancel event requests the recent color.
     */
    boolean mIsTouched;
    /**
     * Path of the current gesture, restarted on each ACTION_DOWN; isSkippedLongpress measures it.
     */
    private Path mTouchPath;
    private PathMeasure mTouchMeasure;
    private float mMinStrokeLength;
    /**
     * Minimum length in density-independent units; the constructor multiplies it by the display
     * density.
     */
    private static final float MIN_STROKE_LENGTH = 15;

    SpenControlManager mControlManager;
    /**
     * Supplies the control manager with redraws, scrolling and coordinates, all answered by the
     * native engine.
     */
    ControlActionListener mControlListener = new ControlActionListener() {

        @Override
        public void onRequestUpdateCanvas() {
            updateCanvas();
        }

        @Override
        public void onRequestMoveIntoScreen(RectF rect) {
            Native_moveIntoScreen(nativeWriting, rect);
        }

        @Override
        public void onRequestCoordinateInfo(CoordinateInfo info) {
            // Pan is always reported as zero; position comes only from the engine's zoom ratio and
            // start position.
            info.pan = new PointF(0, 0);
            info.zoomRatio = Native_getZoomRatio(nativeWriting);
            info.startPos = Native_getStartPos(nativeWriting);
        }
    };

    /**
     * Native_init runs after the pen effect and writing data exist, because it receives the
     * writing data; the control manager is then built from the engine's control-manager handle and
     * page document.
     */
    public WritingManager(long handle, Context context, View view) {
        nativeWriting = handle;
        mContext = context;
        mView = view;
        mPenEffect = new WritingPenEffect(mContext);
        mPenEffect.setListener(new WritingPenEffect.PenEffectListener() {

            @Override
            public float onRequestZoomRatio() {
                return Native_getZoomRatio(nativeWriting);
            }

            @Override
            public SpenPageDoc onRequestPageDoc() {
                return Native_getPageDoc(nativeWriting);
            }
        });

        mWritingData = new SpenWritingData(handle, context, mPenEffect);
        mWritingData.setPenChangeListener(new SpenPenChangeListener() {
            @Override
            public void onChanged(SpenSettingPenInfo info) {
                // A new pen setting clears the touched flag, so the next up event requests the
                // recent color only after drawing with that pen.
                mIsTouched = false;
            }
        });
        Native_init(this, mWritingData, nativeWriting);

        // The language is read once here, so a later locale change does not reach the engine.
        boolean arabicLanguage = Locale.getDefault().getLanguage()
                .equals("ar");
        Native_enableArabicLanguage(nativeWriting, arabicLanguage);

        mTouchPath = new Path();
        mTouchMeasure = new PathMeasure();
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, at a density of 3 the threshold becomes 15 × 3 = 45 pixels.
        mMinStrokeLength = MIN_STROKE_LENGTH * scale;

        mSharedPreferences = context.getSharedPreferences(context.getPackageName() + PREFERENCE_NAME, Context.MODE_PRIVATE);

        // Both guides default to visible until onChangeGuideTextVisible writes false; the count is
        // passed with visible false and defaults to 0.
        Native_setGuideTextVisible(nativeWriting, GUIDE_TYPE_EASY_WRITING_PAD,
                mSharedPreferences.getBoolean(KEY_EASYWRITINGPAD_GUIDE_TEXT, true), 0);
        Native_setGuideTextVisible(nativeWriting, GUIDE_TYPE_CONVERT_TO_TEXT,
                mSharedPreferences.getBoolean(KEY_CONVERTTOTEXT_GUIDE_TEXT, true), 0);
        Native_setGuideTextVisible(nativeWriting, GUIDE_TYPE_CONVERT_TO_TEXT_COUNT,
                false, mSharedPreferences.getInt(KEY_CONVERTTOTEXT_GUIDE_TEXT_COUNT, 0));

        mControlManager = new Builder(Native_getControlManager(nativeWriting), mContext, mControlListener)
                .pageDoc(Native_getPageDoc(nativeWriting)).canvasView(mView)
                .build();

        mFloatingTextResult = new FloatingTextResult(mContext);
        mFloatingTextResult.setListener(new ActionListener() {

            @Override
            public void onClick() {
                // Clicks that arrive after close() are ignored because the handle is then 0.
                if (nativeWriting != 0) {
                    Native_onClickTextResult(nativeWriting);
                }
            }

            @Override
            public void onLongClick(CharSequence text) {
                if (mComposerActionListener != null) {
                    mComposerActionListener.onPreviewTextLongClicked(text);
                }
            }

            @Override
            public void onClose() {
                if (nativeWriting != 0) {
                    Native_closeControl(nativeWriting);
                }
            }
        });
        // Hidden until onFloatingTextResult sets its visibility from the focus flag.
        mFloatingTextResult.setVisibility(View.GONE);
    }

    /**
     * Nulls the listener first so callbacks during teardown no longer reach it, finalizes the
     * engine at most once, then zeroes the handle so later guarded calls become no-ops.
     */
    public void close() {
        mComposerActionListener = null;
        mPenEffect.close();
        mControlManager.close();
        mWritingData.close();
        mFloatingTextResult.close();
        if (nativeWriting != 0) {
            Native_finalize(nativeWriting);
            nativeWriting = 0;
        }

        mContext = null;
        finalizeFbrDrawPad();
        mSharedPreferences = null;
    }

    /**
     * Adds the draw pad and the floating result to the layout only when they have no parent,
     * because adding a view that already has a parent throws; the pad starts invisible and on top
     * until onStartStroke shows it.
     */
    public void setCanvasLayout(ViewGroup layout) {
        mControlManager.setCanvasLayout(layout);
        if (layout != null) {
            if (mFbrDrawPad != null && mFbrDrawPad.getParent() == null) {
                mFbrDrawPad.setVisibility(View.INVISIBLE);
                mFbrDrawPad.setZOrderOnTop(true);
                layout.addView(mFbrDrawPad);
            }
            if (mFloatingTextResult.getParent() == null) {
                layout.addView(mFloatingTextResult);
            }
        }
    }

    public SpenWritingData getWritingData() {
        return mWritingData;
    }

    public void closeControl() {
        if (nativeWriting != 0) {
            Native_closeControl(nativeWriting);
        }
    }

    public void updateCanvas() {
        if (nativeWriting != 0) {
            Native_updateCanvas(nativeWriting);
        }
    }

    public SpenControlManager getControlManager() {
        return mControlManager;
    }

    /**
     * Converts the context menu's screen position to page coordinates by subtracting the start
     * position and dividing by the zoom ratio. Example: menu at (300, 500), start (100, 100), zoom
     * 2 gives (100, 200). Returns null when there is no page document.
     */
    public PointF getPasteLocation() {
        PointF location = null;
        if (Native_getPageDoc(nativeWriting) != null) {
            final PointF start = Native_getStartPos(nativeWriting);
            location = mControlManager.getContextMenuPos();
            location.offset(-start.x, -start.y);
            final float zoomRatio = Native_getZoomRatio(nativeWriting);
            location.x = location.x / zoomRatio;
            location.y = location.y / zoomRatio;
        }
        return location;
    }

    /**
     * Returns null when the engine is closed or the selected rect is null or empty; otherwise it
     * returns a transparent ARGB bitmap sized to the rect and filled by the engine.
     */
    public Bitmap getSelectedData() {
        Bitmap bitmap = null;
        if (nativeWriting != 0) {
            RectF rect = Native_getSelectedRect(nativeWriting);
            Log.d(TAG, "getSelectedData() rect : " + rect);
            if (rect != null && !rect.isEmpty()) {
                // Width and height are truncated, so a 120.7-wide rect yields a 120-pixel bitmap.
                bitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0);
                Native_getSelectedData(nativeWriting, bitmap, rect);
            }
        }
        return bitmap;
    }

    private boolean isWritingDrawing() {
        if (nativeWriting != 0) {
            return Native_isWritingDrawing(nativeWriting);
        }
        return false;
    }

    public void registerPensoundSolution() {
        mPenEffect.setHapticEnabled(true);
    }

    public void unregisterPensoundSolution() {
        mPenEffect.setHapticEnabled(false);
    }

    /**
     * The action code is read from the engine before any state changes and passed to the pen
     * effect. Down and pointer-down reset or set the multi-touch flag, up and cancel always reach
     * the control manager, and the remaining steps run only while the engine reports that it is
     * drawing.
     */
    public void onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int writingAction = Native_getAction(nativeWriting);

        if (action == MotionEvent.ACTION_DOWN) {
            // A context menu can still be open after its selection is gone; on a new touch it is
            // closed and hidden.
            if (mControlManager.isContextMenuShowing()) {
                SpenPageDoc pageDoc = Native_getPageDoc(nativeWriting);
                // Close control if no object is selected anymore
                if (pageDoc != null) {
                    ArrayList<SpenObjectBase> selectedList = pageDoc.getSelectedObject();
                    if (selectedList == null || selectedList.size() == 0) {
                        closeControl();
                        mControlManager.hideContextMenu();
                    }
                }
            }
            mControlManager.stopPlayingVideo();
            // Restarting the path at the down point keeps isSkippedLongpress measuring only the
            // current gesture.
            mTouchPath.rewind();
            mTouchPath.moveTo(event.getX(), event.getY());
            mIsMultiTouch = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            mIsMultiTouch = true;
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mControlManager.emitDrawMessage(action);
            mIsMultiTouch = false;
            if (mIsTouched) {
                // The recent color is requested only if this gesture, or an earlier one since the
                // last pen or action change, drew.
                mWritingData.requestRecentColor();
            }
        }

        // Only events that arrive while the engine draws extend the path, so moves made in other
        // states add no length.
        if (isWritingDrawing()) {
            if (action == MotionEvent.ACTION_DOWN) {
                mControlManager.emitDrawMessage(action);
            }

            mTouchPath.lineTo(event.getX(), event.getY());

            mIsTouched = true;

            // The pen effect is skipped once a second pointer has gone down, until the next down,
            // up or cancel.
            if (!mIsMultiTouch) {
                mPenEffect.onTouchEvent(event, writingAction);
            }
        }
    }

    /**
     * The menu and runtime-object updates are posted to run 100 ms later on the view, and the
     * runtime update reads the zoom ratio and start position at that moment, not when this method
     * is called.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        Log.d(TAG, "setScreenSize w:" + screenWidth + " h:" + screenHeight);
        mPenEffect.setScreenSize(screenWidth, screenHeight, 0, 0);
        if (mControlManager.isContextMenuShowing()) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mControlManager.updateContextMenuPos();
                }
            }, 100);
        }
        if (mControlManager.isObjectRuntimePlaying() && nativeWriting != 0) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mControlManager.updateObjectRuntimePos(new PointF(0.0f, 0.0f),
                            Native_getZoomRatio(nativeWriting),
                            Native_getStartPos(nativeWriting));
                }
            }, 100);
        }
    }

    public void setFocus(SpenContentBase content, boolean focused) {
        mIsFocused = focused;
        // The content is cast without a check, so any other SpenContentBase subtype throws
        // ClassCastException.
        mContent = (SpenContentHandWriting) content;
        // The page document is set again on each focus change, so the control manager follows the
        // engine's current page.
        mControlManager.setPageDoc(Native_getPageDoc(nativeWriting));
        mControlManager.setHandWritingFocus(focused);
    }

    /**
     * Builds [mode id, count, index…]. Example: objects at page indexes 5 and 8 selected gives [0,
     * 2, 5, 8]; a single empty text box with top 40.6 gives [0, 1, -444, 40]. With no page
     * document, no selection list, or 100 or more selected objects only [0] is returned.
     */
    public ArrayList<Integer> saveState() {
        SaveInstanceState curMode = SaveInstanceState.NONE;
        ArrayList<Integer> ids = new ArrayList<>();
        // The mode is always NONE here, so position 0 always holds 0.
        ids.add(RESTORE_ID, curMode.getId());
        SpenPageDoc pageDoc = Native_getPageDoc(nativeWriting);
        if (pageDoc != null) {
            final ArrayList<SpenObjectBase> selectedObjects = pageDoc.getSelectedObject();
            // A missing selection list and selections of 100 or more objects are not saved
            if (selectedObjects == null || selectedObjects.size() >= 100) {
                return ids;
            }
            ids.add(RESTORE_CONTROL, selectedObjects.size());

            if (selectedObjects.size() > 0) {
                if (selectedObjects.size() == 1) {
                    final SpenObjectBase object = selectedObjects.get(0);
                    // Type 2 is cast to SpenObjectTextBox; an empty box with no hint text and no
                    // template property has no index entry, so its top edge is saved instead.
                    if (object.getType() == 2) {
                        final SpenObjectTextBox textbox = (SpenObjectTextBox) object;
                        if (!textbox.isHintTextEnabled() &&
                                !textbox.getTemplateProperty() &&
                                TextUtils.isEmpty(textbox.getText())) {
                            Log.d(TAG, "saveState empty textbox");
                            ids.add(2, RESTORE_EMPTH_TEXTBOX);
                            // The top is cast to int, so its fractional part is lost.
                            ids.add(3, (int) textbox.getRect().top);
                            return ids;
                        }
                    }
                }

                int index = 2;
                try {
                    Iterator<SpenObjectBase> iterator = selectedObjects.iterator();
                    while (iterator.hasNext()) {
                        SpenObjectBase object = iterator.next();
                        ids.add(index, pageDoc.getObjectIndex(object));
                        index++;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "saveState", e);
                }
            }
        }

        return ids;
    }

    /**
     * Reads the layout written by saveState. For [0, 2, 5, 8] it reads positions 2 and 3, selects
     * objects 5 and 8 and builds a control with top 0; for [0, 1, -444, 40] it builds a control at
     * top 40 and stops. A count of 0 selects nothing.
     */
    public void restoreState(ArrayList<Integer> ids) {
        if (ids == null) {
            return;
        }

        final SpenPageDoc pageDoc = Native_getPageDoc(nativeWriting);
        if (pageDoc != null) {
            // No selection count was saved
            if (ids.size() <= RESTORE_CONTROL) {
                return;
            }
            int selectCount = ids.get(RESTORE_CONTROL);
            ArrayList<SpenObjectBase> selectedObjectList = new ArrayList<SpenObjectBase>();

            int index = 2;
            while (index <= selectCount + 1) {
                int id = ids.get(index);
                if (id == RESTORE_EMPTH_TEXTBOX) {
                    float top = ids.get(3);
                    Native_makeControl(nativeWriting, top);
                    Log.d(TAG, "restoreState empty textbox");
                    return;
                }
                selectedObjectList.add(pageDoc.getObject(id));
                index++;
            }
            if (selectedObjectList.size() > 0) {
                pageDoc.selectObject(selectedObjectList);
                Native_makeControl(nativeWriting, 0);
            }
        }
    }

    /*
     * callback methods from native
     */
    public void setComposerActionListener(WritingActionListener listener) {
        mComposerActionListener = listener;
    }

    /**
     * Cancels the toast that is still showing so that repeated calls show only the latest one.
     */
    private void onShowRemoverMessage() {
        Log.d(TAG, "onShowRemoverMessage");
        if (mRemoverToastMessage != null) {
            mRemoverToastMessage.cancel();
        }
        mRemoverToastMessage = Toast.makeText(mContext,
                mContext.getResources().getString(R.string.pen_string_unable_to_erase_heavy_lines), Toast.LENGTH_SHORT);
        mRemoverToastMessage.show();
    }

    /**
     * Synchronized, like onZoomRatio, so the two zoom relays do not run at the same time on this
     * object.
     */
    private synchronized void onZoomInOut(boolean isZoomIn) {
        Log.d(TAG, "onZoomInOut : " + isZoomIn);
        if (mComposerActionListener != null) {
            if (isZoomIn) {
                mComposerActionListener.zoomIn();
            } else {
                mComposerActionListener.zoomOut();
            }
        }
    }

    private synchronized void onZoomRatio(float pointX, float pointY, float ratio, float deltaX, float deltaY) {
        Log.d(TAG, "onZoomRatio centerX=" + pointX + ", centerY=" + pointY + ", ratio=" + ratio + ", deltaX=" + deltaX + ", deltaY=" + deltaY);
        if (mComposerActionListener != null) {
            mComposerActionListener.onZoom(pointX, pointY, ratio, deltaX, deltaY);
        }
    }

    public void setSpenOnlyMode(boolean penOnly) {
        if (nativeWriting != 0) {
            Native_setPenOnlyMode(nativeWriting, penOnly);
        }
    }

    public boolean isSpenOnlyMode() {
        if (nativeWriting != 0) {
            return Native_isPenOnlyMode(nativeWriting);
        }
        return false;
    }

    /**
     * Returns false when no listener is set, otherwise the listener's answer.
     */
    private boolean onVisibleImageSheet(boolean on) {
        if (mComposerActionListener != null) {
            return mComposerActionListener.onVisibleImageSheet(on);
        }
        return false;
    }

    /**
     * Each listed type takes its hover drawable from the pen, remover, highlight or selection
     * setting that matches it, or from the pen effect alone; any other type goes to
     * getControlHoverDrawable together with the point.
     */
    public Drawable getPointerDrawble(int type, Point point) {
        Drawable drawable = null;
        switch (type) {
            case 6:
                drawable = mPenEffect.getPenHoverDrawable(mWritingData.getPenSettingInfo());
                break;
            case 7:
                drawable = mPenEffect.getEraserHoverDrawable(mWritingData.getRemoverSettingInfo());
                break;
            case 10:
                drawable = mPenEffect.getColorPickerHoverDrawable();
                break;
            case 21:
                drawable = mPenEffect.getHighlightHoverDrawable(mWritingData.getHighlightSettingInfo());
                break;
            case 9:
                drawable = mPenEffect.getShapeHoverDrawable();
                break;
            case 8:
                drawable = mPenEffect.getSelectionHoverDrawable(mWritingData.getSelectionSettingInfo());
                break;
            default:
                drawable = mPenEffect.getControlHoverDrawable(type, point);
                break;
        }
        return drawable;
    }

    public void undo() {
        // The open control is closed before the engine undoes, as redo also does.
        closeControl();
        if (nativeWriting != 0) {
            Native_undo(nativeWriting);
        }
    }

    public void redo() {
        closeControl();
        if (nativeWriting != 0) {
            Native_redo(nativeWriting);
        }
    }

    public boolean isUndoable() {
        if (nativeWriting != 0) {
            return Native_isUndoable(nativeWriting);
        }
        return false;
    }

    public boolean isRedoable() {
        if (nativeWriting != 0) {
            return Native_isRedoable(nativeWriting);
        }
        return false;
    }

    /**
     * True once a touch has drawn since the last pen change or action-type change.
     */
    public boolean isTouchedAfterPenSetting() {
        return mIsTouched;
    }

    /**
     * Returns true when the focused gesture's path is longer than the density-scaled threshold.
     * Example: at density 2 the threshold is 30 px, so a 40 px stroke returns true and a 20 px one
     * returns false; without focus it always returns false.
     */
    public boolean isSkippedLongpress() {
        if (!mIsFocused) {
            return false;
        } else {
            mTouchMeasure.setPath(mTouchPath, false);
            Log.d(TAG, "mTouchMeasure.getLength() : " + mTouchMeasure.getLength() + ", mMinStrokeLength : " + mMinStrokeLength);
            return mTouchMeasure.getLength() > mMinStrokeLength;
        }
    }

    public boolean isUseEdgeEffect() {
        if (nativeWriting != 0) {
            // Edge effects are reported only while the engine is not drawing.
            return Native_isUseEdgeEffect(nativeWriting) && !Native_isWritingDrawing(nativeWriting);
        }
        return false;
    }

    public void setActionLinkEnabled(boolean enable) {
        if (nativeWriting != 0) {
            // The flag is kept only while the engine is alive, so after close() the getter keeps
            // its last value.
            mIsActionLinkEnabled = enable;
            Native_setActionLinkEnabled(nativeWriting, enable);
        }
    }

    public boolean isActionLinkEnabled() {
        return mIsActionLinkEnabled;
    }

    /**
     * Mode ids for saved state; saveState stores only NONE, and getTypeById returns NONE for any
     * id that matches no entry.
     */
    enum SaveInstanceState {
        NONE(0x00), SETTING_PEN(0x01), SETTING_REMOVER(0x02), SETTING_SELECTION(0x03),
        SETTING_COLORPICKER_POPUP(0x04), SETTING_COLORPICKER_SPOID(0x05),
        EASY_WRITING_PAD(0x06), SETTING_COLORSETTING_POPUP(0x07);

        private int mId;

        SaveInstanceState(int id) {
            mId = id;
        }

        public final int getId() {
            return mId;
        }

        public static SaveInstanceState getTypeById(int id) {
            for (SaveInstanceState mode : values()) {
                if (mode.getId() == id) {
                    return mode;
                }
            }
            return SaveInstanceState.NONE;
        }
    }

    /**
     * Compares the engine's current action code with a fixed value, as do the two methods below;
     * each returns false once the engine is closed.
     */
    public boolean isPenMode() {
        if (nativeWriting != 0) {
            return Native_getAction(nativeWriting) == 2;
        }
        return false;
    }

    public boolean isSelectionMode() {
        if (nativeWriting != 0) {
            return Native_getAction(nativeWriting) == 6;
        }
        return false;
    }

    public boolean isEraserMode() {

        if (nativeWriting != 0) {
            return Native_getAction(nativeWriting) == 4;
        }
        return false;
    }

    public boolean isEasyWritingPadOpened() {
        if (nativeWriting != 0) {
            return Native_isEasyWritingPadEnabled(nativeWriting);
        }
        return false;
    }

    /**
     * Persists guide state: the two guide types always store false whatever the visible flag is,
     * and the count type stores the count; the constructor reads these values on the next start.
     * Nothing is written after close() has cleared the preferences.
     */
    private void onChangeGuideTextVisible(int type, boolean visible, int count) {
        Log.d(TAG, "onChangeGuideTextVisible type:" + type + ", visible:" + visible + ", count:" + count);
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            switch(type) {
                case GUIDE_TYPE_EASY_WRITING_PAD:
                    editor.putBoolean(KEY_EASYWRITINGPAD_GUIDE_TEXT, false);
                    break;

                case GUIDE_TYPE_CONVERT_TO_TEXT:
                    editor.putBoolean(KEY_CONVERTTOTEXT_GUIDE_TEXT, false);
                    if (mComposerActionListener != null) {
                        // The listener hears that the convert-to-text help is done only for that
                        // guide type.
                        mComposerActionListener.onConvertToTextHelpComplete();
                    }
                    break;

                case GUIDE_TYPE_CONVERT_TO_TEXT_COUNT:
                    editor.putInt(KEY_CONVERTTOTEXT_GUIDE_TEXT_COUNT, count);
                    break;
            }
            editor.apply();
        }
    }

    private void onStartStroke() {
        if (mFbrDrawPad != null) {
            Log.d(TAG, "onStartStroke");
            // The pad is made visible for the stroke and hidden again after
            // FBRDRAWPAD_HIDE_DELAY_MS when onEndStroke runs.
            mFbrDrawPad.show();
        }
    }

    private void onEndStroke() {
        if (mFbrDrawPad != null) {
            Log.d(TAG, "onEndStroke");
            mFbrDrawPad.hide(FBRDRAWPAD_HIDE_DELAY_MS);
        }
    }

    public void setLayerMaxCount(int count) {
        if (nativeWriting != 0) {
            Native_setLayerMaxCount(nativeWriting, count);
        }
    }

    public void setActionType(int actionType) {
        if (nativeWriting != 0) {
            Native_setAction(nativeWriting, actionType);
        }
        // Changing the action clears the touched flag even when the engine is already closed.
        mIsTouched = false;
    }

    public int getActionType() {
        if (nativeWriting != 0) {
            return Native_getAction(nativeWriting);
        }
        return 0;
    }

    public void setEasyWritingPadEnabled(boolean enable) {
        if (nativeWriting != 0) {
            Native_setEasyWritingPadEnabled(nativeWriting, enable);
        }
    }

    public void clearAll() {
        if (nativeWriting != 0) {
            Native_clearAll(nativeWriting);
        }
    }

    public void executeExtractText() {
        if (nativeWriting != 0 && mComposerActionListener != null) {
            // Sends the listener the objects on the current screen together with the focused
            // content from setFocus.
            ArrayList<SpenObjectBase> list = Native_getObjectOfCurrentScreen(nativeWriting);
            mComposerActionListener.onExtractTextClicked(mContent, list);
        }
    }

    public boolean executeConvertToText() {
        if (nativeWriting != 0) {
            return Native_executeConvertToText(nativeWriting);
        }
        return false;
    }

    public RectF getEasyWritingPadPosition() {
        if (nativeWriting != 0) {
            return Native_getEasyWritingPadPosition(nativeWriting);
        }
        return null;
    }

    public void setPan(float pan) {
        if (nativeWriting != 0) {
            Native_setPan(nativeWriting, pan);
        }
    }

    public float getPan() {
        if (nativeWriting != 0) {
            return Native_getPan(nativeWriting);
        }
        return 0;
    }

    public void setBackgroundPattern(int resId) {
        if (nativeWriting != 0) {
            Native_setBackgroundPattern(nativeWriting, resId);
        }
    }

    /**
     * Detaches the pad from the engine first, then removes it from its parent, closes it and drops
     * the reference.
     */
    private void finalizeFbrDrawPad() {
        if (mFbrDrawPad != null) {
            ViewGroup viewGroup = (ViewGroup) mFbrDrawPad.getParent();
            Native_setFbrDrawPad(nativeWriting, 0);
            if (viewGroup != null) {
                viewGroup.removeView(mFbrDrawPad);
            }
            mFbrDrawPad.close();
            mFbrDrawPad = null;
        }
    }

    /**
     * Creates the pad only if none exists and the device supports it; it joins the canvas view's
     * parent right away if there is one, and setCanvasLayout adds it otherwise. Enabling returns
     * false when no pad could be made, and disabling returns true and keeps the pad, only
     * detaching it from the engine.
     */
    public boolean setFrontBufferRenderingEnabled(boolean enable) {
        Log.d(TAG, "setFrontBufferRenderingEnabled : " + enable);
        boolean support = true;
        if (enable) {
            if (mFbrDrawPad == null && SpenFbrDrawPad.isSupported()) {
                mFbrDrawPad = new SpenFbrDrawPad(mContext);
                ViewGroup viewGroup = (ViewGroup) mView.getParent();
                if (viewGroup != null) {
                    mFbrDrawPad.setVisibility(View.INVISIBLE);
                    mFbrDrawPad.setZOrderOnTop(true);
                    viewGroup.addView(mFbrDrawPad);
                }
            }
            if (mFbrDrawPad != null) {
                Native_setFbrDrawPad(nativeWriting, mFbrDrawPad.getHandle());
            }
            support = mFbrDrawPad != null;
        } else {
            Native_setFbrDrawPad(nativeWriting, 0);
        }

        return support;
    }

    public void onPause() {
        if (nativeWriting != 0) {
            Native_onPause(nativeWriting);
        }
    }

    @Deprecated
    public void deleteLayer() {
        if (nativeWriting != 0) {
            Native_deleteLayer(nativeWriting);
        }
    }

    public void onResume() {
        if (nativeWriting != 0) {
            Native_onResume(nativeWriting);
        }
    }

    private void onFloatingTextResult(boolean focused, RectF rectF, String text,
            ArrayList<SpenTextSpanBase> spans, boolean showGuide) {
        if (mFloatingTextResult != null) {
            // A null or empty text with the guide flag shows the guide view; any other case shows
            // the preview, passing the guide flag along.
            if ((text == null || text.isEmpty()) && showGuide) {
                mFloatingTextResult.showGuideView(true, rectF);
            } else {
                mFloatingTextResult.showPreview(text, spans, rectF, showGuide);
            }
            // Visibility follows focus, so an unfocused result is hidden but keeps its content.
            mFloatingTextResult.setVisibility(focused ? View.VISIBLE : View.GONE);
            Log.d(TAG, "onFloatingTextResult focus:" +  focused + ", showGuide:" + showGuide);
        }
    }

    public void setTouchUpMode(TouchUpMode mode) {
        // With no draw pad the mode is dropped, not stored for a pad created later.
        if (mFbrDrawPad != null) {
            mFbrDrawPad.setTouchUpMode(mode);
        }
    }

    public void setTextTransformEnabled(boolean enable) {
        if (nativeWriting != 0) {
            Native_setTextTransformEnabled(nativeWriting, enable);
        }
    }

    /**
     * Relays the start or the end of recognition to the listener, if one is set.
     */
    private void onTextRecognition(boolean start) {
        if (mComposerActionListener != null) {
            if (start) {
                mComposerActionListener.onTextRecognitionStart();
            } else {
                mComposerActionListener.onTextRecognitionComplete();
            }
        }
    }

    private void onConvertToTextSkew() {
        Log.d(TAG, "onConvertToTextSkew");
        if (mComposerActionListener != null) {
            mComposerActionListener.onConvertToTextSkewed();
        }
    }

    /*
     * Native Methods
     */
    private static native void Native_init(WritingManager obj, SpenWritingData data, long handle);
    private static native void Native_finalize(long handle);
    private static native void Native_enableArabicLanguage(long handle, boolean set);
    private static native void Native_setPenOnlyMode(long handle, boolean set);
    private static native boolean Native_isPenOnlyMode(long handle);
    private static native void Native_undo(long handle);
    private static native void Native_redo(long handle);
    private static native boolean Native_isUndoable(long handle);
    private static native boolean Native_isRedoable(long handle);
    private static native void Native_updateCanvas(long handle);
    private static native long Native_getControlManager(long handle);
    private static native boolean Native_isUseEdgeEffect(long handle);
    private static native void Native_makeControl(long handle, float top);
    private static native void Native_setActionLinkEnabled(long handle, boolean set);
    private static native boolean Native_isWritingDrawing(long handle);
    private static native void Native_setLayerMaxCount(long handle, int count);
    private static native void Native_setAction(long handle, int action);
    private static native int Native_getAction(long handle);
    private static native void Native_setEasyWritingPadEnabled(long handle, boolean enable);
    private static native ArrayList<SpenObjectBase> Native_getObjectOfCurrentScreen(long handle);
    private static native boolean Native_executeConvertToText(long handle);
    private static native boolean Native_isEasyWritingPadEnabled(long handle);
    private static native RectF Native_getEasyWritingPadPosition(long handle);
    private static native void Native_setBackgroundPattern(long handle, int res);
    private static native void Native_setPan(long handle, float pan);
    private static native float Native_getPan(long handle);
    private static native void Native_setFbrDrawPad(long handle, long fbrHandle);
    private static native void Native_onPause(long handle);
    private static native void Native_deleteLayer(long handle);
    private static native void Native_onResume(long handle);
    private static native void Native_setGuideTextVisible(long handle, int type, boolean visible, int count);
    private static native void Native_clearAll(long handle);
    private static native void Native_setTextTransformEnabled(long handle, boolean enable);

    /**
     * These engine calls are package-visible, unlike the private ones above.
     */
    static native PointF Native_getStartPos(long handle);
    static native float Native_getZoomRatio(long handle);
    static native SpenPageDoc Native_getPageDoc(long handle);
    static native void Native_moveIntoScreen(long handle, RectF rect);
    static native void Native_closeControl(long handle);
    static native void Native_onClickTextResult(long handle);
    private static native RectF Native_getSelectedRect(long handle);
    /**
     * getSelectedData ignores the boolean result and returns the bitmap whether or not the engine
     * filled it.
     */
    private static native boolean Native_getSelectedData(long handle, Bitmap bitmap, RectF rectF);
}
