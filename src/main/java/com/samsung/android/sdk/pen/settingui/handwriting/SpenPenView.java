/*
 * Shows one pen choice in the handwriting settings as a ripple-backed container that wraps a
 * single ImageButton inflated from setting_pen_view. setPenInfo is the main entry: it maps a pen
 * class name to a label and an icon, puts the icon on the button, and sends the label to the hover
 * text and to the accessibility description. It also stores the name as the view's tag, which
 * getPenName reads back. The accessibility text is rebuilt whenever it or the selection changes,
 * and gains a not-selected prefix while the view is unselected.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.settingui.pencommon.SpenPenViewInterface;
import com.samsung.android.sdk.pen.settingui.util.SpenSettingUtilHover;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenUtilHover;
import com.samsung.android.spen.R;

class SpenPenView extends RelativeLayout implements SpenPenViewInterface
{
    /**
     * The only child the inflated layout is expected to supply; every icon call goes to it rather
     * than to this container.
     */
    private ImageButton mPenButton;
    private int mColor;
    /**
     * Localized not-selected label with ", " already appended, so it can be placed directly in
     * front of the talkback text.
     */
    private String mNotSelectedString;
    /**
     * Last talkback text given by a caller; stays null until setTalkBackDescription runs, and
     * while null no prefix is added.
     */
    private String mVoiceAssistantString;

    public SpenPenView(Context context) {
        this(context, null);
    }

    public SpenPenView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_pen_view, this, true);

        // The cast assumes the layout puts an ImageButton at child 0; a layout with another view
        // first fails here with a ClassCastException.
        this.mPenButton = (ImageButton) this.getChildAt(0);
        // The content description is set on this container, not on the button.
        this.mPenButton.setFocusable(false);

        this.setBackgroundResource(R.drawable.spen_rect_ripple);
        mNotSelectedString = context.getResources().getString(R.string.pen_string_not_selected) + ", ";

        mColor = 0;
    }

    public void setPenDrawable(Drawable drawable) {
        this.mPenButton.setImageDrawable(drawable);
    }

    @SuppressWarnings("deprecation")
    public void setPenResource(int normal, int hover, int selected) {
        // Only the normal resource id is applied; the helper is closed right after use.
        SPenUtilImage image = new SPenUtilImage(getContext(), "", 1.0f);
        image.setSprImageViewDrawable(this.mPenButton, normal);
        image.close();
    }

    public void setHoverDescription(String hoverText) {
        SpenSettingUtilHover.setHoverText(this, hoverText);
    }

    public void setTalkBackDescription(String description) {
        mVoiceAssistantString = description;

        // Rebuilds the description at once from the current selection state, so a new text shows
        // up without waiting for the next setSelected call.
        updateVoiceAssistant(this.isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        // Uses the incoming flag, because isSelected() still reports the old state until
        // super.setSelected runs.
        this.updateVoiceAssistant(selected);
        super.setSelected(selected);
        // Below API 26, a negative bottom margin moves the button's hover popup: for example, with
        // bottomMargin -12 the offset is -12 while unselected and 0 once selected.
        if(Build.VERSION.SDK_INT < 26) {
            RelativeLayout.LayoutParams params = (LayoutParams) this.getLayoutParams();
            if(params != null && params.bottomMargin < 0 ) {
                int shiftLine = selected ? 0 : params.bottomMargin;
                SpenUtilHover.setPopupPosOffset(mPenButton, 0, shiftLine);
            }
        }
    }

    private void updateVoiceAssistant(boolean selected) {
        // A selected pen, or a missing text, uses the text as is; for example, "Pencil, Button"
        // while unselected becomes the not-selected label, then ", Pencil, Button".
        this.setContentDescription(selected || this.mVoiceAssistantString == null
                ? this.mVoiceAssistantString : this.mNotSelectedString + this.mVoiceAssistantString);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean setPenInfo(final String penName, int maxSize) {
        int strId = 0;
        int drawableId = 0;
        // Pencil, Pencil2 and Pencil3 share one label and icon; an unknown name falls back to the
        // generic pen label and a drawable id of 0, which clears the button background.
        switch(penName) {
            case "com.samsung.android.sdk.pen.pen.preload.FountainPen":
                strId = R.string.pen_string_fountain_pen;
                drawableId = R.drawable.note_brush_01;
                break;

            case "com.samsung.android.sdk.pen.pen.preload.ObliquePen":
                strId = R.string.pen_string_calligraphy_pen;
                drawableId = R.drawable.note_brush_02;
                break;

            case "com.samsung.android.sdk.pen.pen.preload.Pencil":
                strId = R.string.pen_string_pencil;
                drawableId = R.drawable.note_brush_03;
                break;

            case "com.samsung.android.sdk.pen.pen.preload.Pencil2":
                strId = R.string.pen_string_pencil;
                drawableId = R.drawable.note_brush_03;
                break;

            case "com.samsung.android.sdk.pen.pen.preload.Pencil3":
                strId = R.string.pen_string_pencil;
                drawableId = R.drawable.note_brush_03;
                break;

            case "com.samsung.android.sdk.pen.pen.preload.Marker":
                strId = R.string.pen_string_highlighter_pen;
                drawableId = R.drawable.note_brush_05;
                break;

            case "com.samsung.android.sdk.pen.pen.preload.BrushPen":
                strId = R.string.pen_string_chinese_brush;
                drawableId = R.drawable.note_brush_06;
                break;

            case "com.samsung.android.sdk.pen.pen.preload.InkPen":
                strId = R.string.pen_string_pen;
                drawableId = R.drawable.note_brush_04;
                break;

            default:
                strId = R.string.pen_string_pen;
                drawableId = 0;
                break;
        }

        // The tag is set and true is returned even when the button is missing, so getPenName still
        // works in that case.
        if (this.mPenButton != null) {
            this.mPenButton.setBackgroundResource(drawableId);
            String strPenName = getResources().getString(strId);
            setHoverDescription(strPenName);
            setTalkBackDescription(strPenName + ", " + getResources().getString(R.string.pen_string_button));
        }
        this.setTag(penName);
        return true;
    }

    @Override
    public String getPenName() {
        // Returns null until setPenInfo has stored a name in the tag.
        return this.getTag() != null ? (String)this.getTag() : null;
    }

    @Override
    public void setPenColorEnabled(boolean enabled) {
        //_Do nothing
    }

    @Override
    public void setPenColor(int color) {
        // The color is only stored for getPenColor; nothing on the button is redrawn with it.
        this.mColor = color;
    }

    @Override
    public int getPenColor() {
        return this.mColor;
    }
}
