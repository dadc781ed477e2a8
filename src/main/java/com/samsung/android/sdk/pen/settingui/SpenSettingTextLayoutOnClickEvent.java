/*
 * Connects the font, size, align, style, bullet and color controls of a text setting panel to
 * dropdowns and a color popup shown over a canvas layout, and reports each choice by writing into
 * the SpenSettingTextInfo passed with the latest click and handing it to one
 * SPenSettingTextOnInfoChanged listener. A full-size overlay added to the canvas layout is shown
 * shortly after any popup opens, and a touch on it dismisses every popup. The dismiss listener
 * hides the overlay again. mMovableRect holds the canvas layout's window bounds, is given to each
 * dropdown, and is refreshed on layout changes. setOnInfoChanged must be called before any
 * selection, and close releases everything.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.settingui.colorpicker.SpenColorPickerPopup;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenCanvasUtil;
import com.samsung.android.sdk.pen.util.SpenFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the clicks of the text setting layout and shows the matching dropdowns and color popup.
 */
class SpenSettingTextLayoutOnClickEvent {
    /**
     * Overlay that sits above the canvas while a popup is open, so an outside touch closes the
     * popup instead of reaching the canvas.
     */
    RelativeLayout mConsumeTouchLayout = null; /* for popup dismiss.*/
    SPenDropdownAlign mTextAlignDropdown;
    SPenDropdownFontSize mTextSizeDropdown;
    SPenDropdownFontName mTextFontDropdown;
    private SpenTextFontColorPopup mTextColorPalletPopup = null;
    private SpenColorPickerPopup mColorPickerPopup = null;
    /**
     * The context.
     */
    private Context mContext;

    /**
     * Info object from the most recent click; selection listeners change its fields in place and
     * pass it on.
     */
    SpenSettingTextInfo mInfo;
    Rect mMovableRect = new Rect();
    RelativeLayout mCanvasLayout;
    public float DENSITY = 4.0f;

    SPenSettingTextOnInfoChanged mOnInfoChanged;

    public interface SPenSettingTextOnInfoChanged {
        void onInfoChanged(SpenSettingTextInfo info);
    }

    public SpenSettingTextLayoutOnClickEvent(Context context, RelativeLayout layout) {
        mContext = context;
        mCanvasLayout = layout;

        mConsumeTouchLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mConsumeTouchLayout.setLayoutParams(params);
        // ARGB 0x00ffffff has zero alpha, so the overlay is fully transparent yet still receives
        // touches.
        mConsumeTouchLayout.setBackgroundColor(0xffffff);
        mCanvasLayout.addView(mConsumeTouchLayout);
        mConsumeTouchLayout.setOnTouchListener(mConsumeTouchevent);
        // Starts hidden; setVisibleConsumeLayout shows it only while a popup is open.
        mConsumeTouchLayout.setVisibility(View.GONE);
        mCanvasLayout.addOnLayoutChangeListener(mLayoutChangeListener);
        // Scales font sizes to the canvas; for example, a canvas size of 1440 gives 1440 / 360 =
        // 4.0.
        DENSITY = SpenCanvasUtil.getCanvasSize(context) / 360.0f;
        // Before the first layout pass, getWidth and getHeight return 0, so the rect may be empty
        // until mLayoutChangeListener refreshes it.
        updateMovableRect();
    }

    public void onTextFontClick(View v, String title, SpenSettingTextInfo info) {
        // Toggles on the VISIBLE flag rather than isShowing: a second click while the flag is set
        // only closes, and it clears the flag.
        if (mTextFontDropdown != null && mTextFontDropdown.VISIBLE) {
            dismissPopup();
            mTextFontDropdown.VISIBLE = false;
        } else {
            dismissPopup();

            setVisibleConsumeLayout(true);

            // The dropdown is rebuilt on each open, so it always starts from the given title and
            // the current mMovableRect.
            mInfo = info;
            mTextFontDropdown = new SPenDropdownFontName(v,
                    mMovableRect);
            mTextFontDropdown.show(mCanvasLayout, title);
            mTextFontDropdown.VISIBLE = true;
            mTextFontDropdown.setActionListener(new SpenDropdownList.OnItemSelectListener() {
                @Override
                public void onItemSelect(int position, String title) {
                    // Finds the selected title's position in SpenFont.getFontList and stores the
                    // font name at that index.
                    mInfo.font = SpenFont.getFontName(SpenFont.getFontList().indexOf(title));
                    // mOnInfoChanged must already be set by setOnInfoChanged, or this call throws
                    // a NullPointerException.
                    mOnInfoChanged.onInfoChanged(mInfo);
                    mTextFontDropdown.VISIBLE = false;
                }
            });
            mTextFontDropdown.setOnDismissListener(mOnDismissListener);
        }
    }

    public void onTextSizeClick(View v, String title, SpenSettingTextInfo info) {
        if (mTextSizeDropdown != null && mTextSizeDropdown.VISIBLE) {
            dismissPopup();
            mTextSizeDropdown.VISIBLE = false;
        } else {
            dismissPopup();

            setVisibleConsumeLayout(true);

            mInfo = info;
            mTextSizeDropdown = new SPenDropdownFontSize(v,
                    mMovableRect);
            mTextSizeDropdown.show(mCanvasLayout, title);
            mTextSizeDropdown.VISIBLE = true;
            mTextSizeDropdown.setActionListener(new SpenDropdownList.OnItemSelectListener() {
                @Override
                public void onItemSelect(int position, String title) {
                    // The title is parsed as an integer and scaled; with DENSITY 4.0, title "20"
                    // stores size 80.0. A non-numeric title throws NumberFormatException.
                    mInfo.size = DENSITY * Integer.valueOf(title);
                    mOnInfoChanged.onInfoChanged(mInfo);
                    mTextSizeDropdown.VISIBLE = false;
                }
            });
            mTextSizeDropdown.setOnDismissListener(mOnDismissListener);
        }
    }

    /**
     * Style has no popup: the caller has already changed info, so it is only stored and reported.
     */
    public void onTextStyleClick(View v, SpenSettingTextInfo info) {
        mInfo = info;
        mOnInfoChanged.onInfoChanged(mInfo);
    }


    /**
     * Same as style, with no popup and no view argument.
     */
    public void onTextBulletClick(SpenSettingTextInfo info) {
        mInfo = info;
        mOnInfoChanged.onInfoChanged(mInfo);
    }

    public void onTextAlignClick(View v, String title, SpenSettingTextInfo info) {
        if (mTextAlignDropdown != null && mTextAlignDropdown.VISIBLE) {
            dismissPopup();
            mTextAlignDropdown.VISIBLE = false;
        } else {
            dismissPopup();

            setVisibleConsumeLayout(true);

            mInfo = info;
            mMovableRect.top =  mMovableRect.top;
            mTextAlignDropdown = new SPenDropdownAlign(v, title,
                    mMovableRect);
            mTextAlignDropdown.show(mCanvasLayout, title);
            mTextAlignDropdown.VISIBLE = true;
            mTextAlignDropdown.setActionListener(new SpenDropdownList.OnItemSelectListener() {
                @Override
                public void onItemSelect(int position, String title) {
                    // maps the dropdown position to the align value of the text info
                    switch (position) {
                        // Positions 1 and 2 are crossed: the second item stores align 2 and the
                        // third stores 1, while positions 0 and 3 map to themselves.
                        case 0:
                            mInfo.align = 0;
                            break;
                        case 1:
                            mInfo.align = 2;
                            break;
                        case 2:
                            mInfo.align = 1;
                            break;
                        case 3:
                            mInfo.align = 3;
                            break;
                        // Any other position falls back to align 0.
                        default:
                            mInfo.align = 0;
                            break;
                    }
                    mOnInfoChanged.onInfoChanged(mInfo);
                    mTextAlignDropdown.VISIBLE = false;
                }
            });
            mTextAlignDropdown.setOnDismissListener(mOnDismissListener);

        }
    }

    // passes an orientation change to the color popup while it is showing.
    public void setColorPalletPopupOrientation(int orientation) {
        if (mTextColorPalletPopup != null && mTextColorPalletPopup.isShowing()) {
            mTextColorPalletPopup.onOrientationChanged(orientation);
        }
    }

    public void onTextColorClick(View v, SpenSettingTextInfo info) {

        // Unlike the dropdowns, a click while the color popup is showing does nothing, so it never
        // toggles closed here.
        if (mTextColorPalletPopup != null && mTextColorPalletPopup.isShowing()) {
        } else {
            dismissPopup();
            setVisibleConsumeLayout(true);

            mInfo = info;


            // Pallet object. draw color pallet.
            mTextColorPalletPopup = new SpenTextFontColorPopup(mContext,
                    v, mInfo != null ? mInfo.color : 0);

            // Each color change is reported at once and does not close the popup, so several
            // changes can happen in one session.
            mTextColorPalletPopup.setColorChangeListener(new SpenTextFontColorPopup.ColorChangedListener() {
                @Override
                public void onColorChanged( int color, int index, String name) {
                    mInfo.color = color;
                    mOnInfoChanged.onInfoChanged(mInfo);
                }
            });
            mTextColorPalletPopup.show(mCanvasLayout);
            mTextColorPalletPopup.setOnDismissListener(mOnDismissListener);
        }
    }

    /**
     * Both changes run 100 ms later on the overlay's message queue. Since hide and show use the
     * same delay, they run in the order posted, so a hide posted while an old popup is dismissed
     * runs before a show posted afterwards.
     */
    final void setVisibleConsumeLayout(boolean isVisible) {
        // for popup dismiss.
        if (isVisible) {

            mConsumeTouchLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // close() may clear the field before the delayed task runs, so the null check
                    // keeps it from touching a released view.
                    if (mConsumeTouchLayout != null) {
                        mConsumeTouchLayout.setVisibility(View.VISIBLE);
                        // Raises the overlay above the canvas's other children so it is the one
                        // that gets the touch.
                        mConsumeTouchLayout.bringToFront();
                    }
                }
            }, 100);
        } else {
            mConsumeTouchLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mConsumeTouchLayout != null) {
                        mConsumeTouchLayout.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }
    }

    /**
     * Shared by every dropdown and the color popup; any dismissal hides the overlay.
     */
    PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setVisibleConsumeLayout(false);
        }
    };

    private final View.OnTouchListener mConsumeTouchevent = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dismissPopup();
            // Returning true consumes the touch, so views beneath the overlay never see it.
            return true;
        }
    };

    public void setOnInfoChanged(SPenSettingTextOnInfoChanged onInfoChanged) {
        mOnInfoChanged = onInfoChanged;
    }

    /**
     * A listener for handling layout change events to update the movable area
     * and reposition the showing dropdowns.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mCanvasLayout == null) {
                return;
            }

            // The rect is recomputed only when the bounds change, but showing dropdowns are
            // updated on every layout pass.
            if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                updateMovableRect();
            }

            // Holds all three dropdowns, including ones never created; the loop skips nulls and
            // dropdowns not showing.
            List<SPenDropdownView> rectList = new ArrayList<>();
            rectList.add(mTextAlignDropdown);
            rectList.add(mTextFontDropdown);
            rectList.add(mTextSizeDropdown);

            for (SPenDropdownView dropdownView : rectList) {
                if (dropdownView != null && dropdownView.isShowing()) {
                    dropdownView.update(mMovableRect, true);
                }
            }
        }
    };

    /**
     * Uses window coordinates: a layout at (0, 200) sized 1080 x 1600 gives the rect (0, 200,
     * 1080, 1800).
     */
    public void updateMovableRect() {
        int[] locations = new int[2];
        mCanvasLayout.getLocationInWindow(locations);
        mMovableRect.left = locations[0];
        mMovableRect.top = locations[1];
        mMovableRect.right = locations[0]
                + mCanvasLayout.getWidth();
        mMovableRect.bottom = locations[1]
                + mCanvasLayout.getHeight();
    }

    /**
     * Closes only popups that are showing; each dismissal can reach mOnDismissListener, which
     * schedules the overlay hide.
     */
    public void dismissPopup() {
        if (mTextAlignDropdown != null && mTextAlignDropdown.isShowing()) {
            mTextAlignDropdown.dismiss();
        }
        if (mTextSizeDropdown != null && mTextSizeDropdown.isShowing()) {
            mTextSizeDropdown.dismiss();
        }
        if (mTextFontDropdown != null && mTextFontDropdown.isShowing()) {
            mTextFontDropdown.dismiss();
        }
        if (mTextColorPalletPopup != null && mTextColorPalletPopup.isShowing()) {
            mTextColorPalletPopup.dismiss();
        }
    }

    /**
     * Dismisses first so the popups go while their fields are still set, then detaches the
     * listener and overlay from the canvas layout.
     */
    public void close() {
        dismissPopup();
        if (mCanvasLayout != null) {
            mCanvasLayout.removeOnLayoutChangeListener(mLayoutChangeListener);
            mCanvasLayout.removeView(mConsumeTouchLayout);
        }
        mConsumeTouchLayout = null;
        mTextColorPalletPopup = null;
        mTextSizeDropdown = null;
        mTextFontDropdown = null;
        mTextAlignDropdown = null;
        if (mColorPickerPopup != null) {
            mColorPickerPopup.close();
            mColorPickerPopup = null;
        }
        // After this, the object cannot be reused: methods that read mCanvasLayout, mMovableRect
        // or mConsumeTouchLayout would throw NullPointerException.
        mLayoutChangeListener = null;
        mCanvasLayout = null;
        mMovableRect = null;
        mOnInfoChanged= null;
    }

    void setSelectedItemColor(int color) {
        // Writes a static field, so the color applies to every SpenDropdownList, not only this
        // panel's dropdowns.
        SpenDropdownList.SELECTED_ICON_COLOR = color;

    }

}
