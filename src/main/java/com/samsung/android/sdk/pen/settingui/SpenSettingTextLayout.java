/*
 * Builds and drives a horizontally scrolling text-formatting toolbar with font name, font size,
 * bold, italic, underline, text color, bullet and paragraph alignment controls. initialize loads
 * icons and dimensions, creates a SpenSettingTextLayoutOnClickEvent that opens the popups, and
 * inflates the body. Each tap either edits the shared SpenSettingTextInfo in place or hands it to
 * that click handler. Changes come back through setInfo, which copies them into the layout's own
 * info object, pushes them to the attached canvas interface and redraws the toolbar state. Showing
 * the layout refreshes the labels and starts a fade-then-scroll entry animation; hiding dismisses
 * popups and cancels animations, and close releases everything.
 */
package com.samsung.android.sdk.pen.settingui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewTextInterface;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenFont;
import com.samsung.android.spen.R;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class SpenSettingTextLayout extends LinearLayout {
    private static final String TAG = "SpenSettingTextLayout";
    /**
     * The view-mode constants are not read by any method here: getViewMode returns 0 whatever was
     * set, and setViewMode ignores its argument.
     */
    @Deprecated
    public static final int VIEW_MODE_COLOR = 4;
    @Deprecated
    public static final int VIEW_MODE_MINIMUM = 1;
    @Deprecated
    public static final int VIEW_MODE_MINIMUM_WITHOUT_PREVIEW = 2;
    @Deprecated
    public static final int VIEW_MODE_NORMAL = 0;
    @Deprecated
    public static final int VIEW_MODE_PARAGRAPH = 5;
    @Deprecated
    public static final int VIEW_MODE_STYLE = 3;
    @Deprecated
    public static final int VIEW_MODE_TITLE = 6;
    private Context mTextContext = null;
    private SPenUtilImage mUtilImage = null;
    private SpenSettingViewTextInterface mSettingViewTextInterface = null;
    /**
     * Opens the font, size, align, color and bullet popups and reports edits back through
     * onInfoChanged; it is created in initialize and set to null by close, so most methods need
     * initialize to have run first.
     */
    SpenSettingTextLayoutOnClickEvent mSpenSettingTextLayoutOnClick = null;
    private RelativeLayout mBodyLayout = null;
    private HorizontalScrollView mHorizontalScrollView = null;
    private TextView mFontTypeButton = null;
    private TextView mFontSizeButton = null;
    private ImageButton mBoldBtn = null;
    private ImageButton mItalicBtn = null;
    private ImageButton mUnderlineBtn = null;
    private ImageButton mTextColorTTSView = null;
    private ImageView mTextColorBar = null;
    /**
     * Shows the color icon and takes the color tap, while mTextColorBar below it displays the
     * current color and mTextColorTTSView carries the accessibility description.
     */
    private ImageView textColorBtn = null;
    private ImageButton mBulletBtn = null;
    private ImageView mAlignBtn = null;
    private ViewListener mVisibilityListener = null;
    private AnimatorSet mEntryAnimSet = null;

    /**
     * Label shown on the font button; the default is replaced on the first setInfo with whatever
     * SpenFont reports for the info's font index, possibly null.
     */
    String mCurrentFontName = "Roboto";
    /**
     * Kept as text because it is handed to the size popup as is; it is empty when the size rounds
     * to zero or less.
     */
    String mCurrentFontSize = "10";
    /**
     * Holds the image name of the current alignment icon, not an alignment code; setInfo maps
     * align 0 to 3 onto it, and the same name is passed to the align popup.
     */
    String mCurrentTextAlign = null;
    /**
     * The single info object this layout owns: setInfo copies fields into it instead of replacing
     * it, so getInfo, the click listeners and the popups all see one live object.
     */
    SpenSettingTextInfo mSettingInfo = null;

    /**
     * These defaults are overwritten from resources in initialize; SCROLLVIEW_VI_START_X is the
     * horizontal scroll offset the entry animation starts from.
     */
    private int SCROLLVIEW_VI_START_X = 0;
    private int ICON_IMAGE_WIDTH = 0;
    private int ICON_IMAGE_HEIGHT = 0;
    private int UPWARD_ANIMATION_DURATION = 300;
    private int SCROLL_ANIMATION_DURATION = 300;

    /**
     * Image names resolved by SPenUtilImage under the path given to initialize.
     */
    private static final String mTextSpinnerPath = "text_setting_spinner";
    private static final String mTextBoldPath = "text_setting_bold";
    private static final String mTextItalicPath = "text_setting_italic";
    private static final String mTextUnderlinePath = "text_setting_underline";
    private static final String mTextColorPath = "text_setting_textcolor";
    private static final String mTextListPath = "text_setting_list";

    /**
     * Evaluated during each constructor right after super runs, so the resources come from the
     * constructor's context; it tints every icon and label.
     */
    private int mTextColor = getResources().getColor(R.color.setting_text_layout_text_color);

    @Deprecated
    public SpenSettingTextLayout (Context context, String path, HashMap<String, String> fontInfoList, RelativeLayout rootLayout, float density) {
        super(context);
        Log.d(TAG, "SpenSettingTextLayout 2");
        mTextContext = context;
        initialize(path, fontInfoList, rootLayout);
    }

    /**
     * Unlike the AttributeSet and single-Context constructors, this one builds the toolbar
     * immediately; those must be followed by initialize before the layout is shown.
     */
    public SpenSettingTextLayout(Context context, String path, HashMap<String, String> fontInfoList,RelativeLayout rootLayout) {
        super(context);
        Log.d(TAG, "SpenSettingTextLayout 1");
        mTextContext = context;
        initialize(path,fontInfoList,rootLayout);
    }

    public SpenSettingTextLayout(Context context, AttributeSet attr) {
        super(context, attr);
        mTextContext = context;
    }

    public SpenSettingTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextContext = context;
    }

    public SpenSettingTextLayout(Context context) {
        super(context);
        mTextContext = context;
    }

    /**
     * Forwards the orientation so the color palette popup can lay itself out;
     * onConfigurationChanged does the same automatically.
     */
    public void onOrientationChanged(int orientation) {
        mSpenSettingTextLayoutOnClick.setColorPalletPopupOrientation(orientation);
    }

    /**
     * The context argument is not used; the context stored by the constructor is the one
     * initialize reads.
     */
    @Deprecated
    public void construct(Context context, String path, HashMap<String, String> fontInfoList, RelativeLayout rootLayout) {
      initialize(path, fontInfoList, rootLayout);
    }

    /**
     * The order matters: mUtilImage must exist before initView draws icons, mCurrentTextAlign must
     * be set before totalLayout loads the align icon, and the click handler must exist before
     * initView, because setInfo calls setFontSize, which divides by that handler's DENSITY.
     */
    public void initialize(String path, HashMap<String, String> fontInfoList, RelativeLayout rootLayout) {
        Log.d(TAG, "initialize");

        mUtilImage = new SPenUtilImage(mTextContext, path, 1.0f);
        SCROLLVIEW_VI_START_X = getResources().getDimensionPixelSize(R.dimen.text_scrollview_vi_start_x);
        ICON_IMAGE_WIDTH = getResources().getInteger(R.integer.text_icon_image_width);
        ICON_IMAGE_HEIGHT = getResources().getInteger(R.integer.text_icon_image_height);
        UPWARD_ANIMATION_DURATION = getResources().getInteger(R.integer.text_upward_animation_duration);
        SCROLL_ANIMATION_DURATION = getResources().getInteger(R.integer.text_scroll_animation_duration);
        // The object is not kept; it is created only for the work its constructor does with the
        // font list, after which the static SpenFont lookups are used.
        new SpenFont(mTextContext, fontInfoList);
        mCurrentTextAlign = "text_setting_align_left";
        mSpenSettingTextLayoutOnClick = new SpenSettingTextLayoutOnClickEvent(mTextContext, rootLayout);
        // Popup edits come back here, so setInfo is the one path that updates the toolbar and the
        // canvas.
        mSpenSettingTextLayoutOnClick.setOnInfoChanged(new SpenSettingTextLayoutOnClickEvent.SPenSettingTextOnInfoChanged() {
            @Override
            public void onInfoChanged(SpenSettingTextInfo info) {
                setInfo(info);
            }
        });
        // Ends by hiding the layout, so a freshly initialized toolbar is GONE until
        // setVisibility(VISIBLE) is called.
        initView();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guarded because the constructors that take an AttributeSet do not create the click
        // handler.
        if (mSpenSettingTextLayoutOnClick != null) {
            mSpenSettingTextLayoutOnClick.setColorPalletPopupOrientation(newConfig.orientation);
        }
    }

    private void totalLayout() {
        // Layout direction is forced to left-to-right so the toolbar order and the scroll offsets
        // used by postVisibility stay the same in right-to-left locales.
        setOrientation(LinearLayout.VERTICAL);
        setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);

        mBodyLayout = (RelativeLayout) View.inflate(mTextContext, R.layout.setting_text_body_layout_v40, null);

        // Relies on the scroll view being the first child of the inflated body layout.
        mHorizontalScrollView = (HorizontalScrollView)mBodyLayout.getChildAt(0);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(true);

        mFontTypeButton = (TextView) mBodyLayout.findViewById(R.id.text_font_type_name);
        mFontTypeButton.setTextColor(mTextColor);

        ImageView fontTypeImag = (ImageView) mBodyLayout.findViewById(R.id.text_font_type_image_view);
        fontTypeImag.setImageDrawable(mUtilImage.setDrawableImg(mTextSpinnerPath));
        // mutate gives this view its own drawable state, so the color filter does not tint other
        // views sharing the same drawable.
        fontTypeImag.getDrawable().mutate();
        fontTypeImag.setColorFilter(mTextColor, Mode.SRC_ATOP);

        // Each spinner-style control is split into a visual button made non-focusable and a
        // separate click view that receives the tap and tooltip; the click view is hidden from
        // accessibility.
        ImageButton fontTypeBtn = (ImageButton) mBodyLayout.findViewById(R.id.text_font_type_button);
        fontTypeBtn.setFocusable(false);
        View fontTypeBtnCli= mBodyLayout.findViewById(R.id.text_font_type_button_click);
        fontTypeBtnCli.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        fontTypeBtnCli.setOnClickListener(mFontTypeOnClickListener);
        fontTypeBtnCli.setTooltipText(getResources().getString(R.string.pen_string_font_type));
        setRippleSelected(fontTypeBtnCli,false);

        mFontSizeButton =  (TextView) mBodyLayout.findViewById(R.id.text_font_size);
        ImageView fontSizeImag = (ImageView) mBodyLayout.findViewById(R.id.text_font_size_image_view);
        fontSizeImag.setImageDrawable(mUtilImage.setDrawableImg(mTextSpinnerPath));
        fontSizeImag.getDrawable().mutate();
        fontSizeImag.setColorFilter(mTextColor, Mode.SRC_ATOP);
        mFontSizeButton.setTextColor(mTextColor);

        ImageButton fontSizeBtn = (ImageButton) mBodyLayout.findViewById(R.id.text_font_size_button);
        fontSizeBtn.setFocusable(false);
        View fontSizeBtnCli= mBodyLayout.findViewById(R.id.text_font_size_button_click);
        fontSizeBtnCli.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        fontSizeBtnCli.setOnClickListener(mFontSizeOnClickListener);
        fontSizeBtnCli.setBackgroundColor(Color.TRANSPARENT);
        fontSizeBtnCli.setTooltipText(getResources().getString(R.string.pen_string_font_size));
        setRippleSelected(fontSizeBtnCli,false);

        // For bold, italic and underline, the ImageButton holds the selected state and content
        // description, while the matching img_ view on top receives the click.
        mBoldBtn = (ImageButton) mBodyLayout.findViewById(R.id.text_bold_button);
        mBoldBtn.setSelected(false);
        mBoldBtn.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mBoldBtn.setContentDescription(getResources().getString(R.string.pen_string_bold));
        mBoldBtn.setBackgroundColor(Color.TRANSPARENT);

        ImageView boldImg = (ImageView) mBodyLayout.findViewById(R.id.img_bold_button);
        boldImg.setImageDrawable(mUtilImage.setDrawableImg(mTextBoldPath,ICON_IMAGE_WIDTH,ICON_IMAGE_HEIGHT));
        boldImg.getDrawable().mutate();
        boldImg.setColorFilter(mTextColor, Mode.SRC_ATOP);
        boldImg.setBackgroundColor(Color.TRANSPARENT);
        boldImg.setTooltipText(getResources().getString(R.string.pen_string_bold));
        boldImg.setOnClickListener(mTextStyleListener);
        setRippleSelected(boldImg,false);

        mItalicBtn = (ImageButton) mBodyLayout.findViewById(R.id.text_italic_button);
        mItalicBtn.setSelected(false);
        mItalicBtn.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mItalicBtn.setContentDescription(getResources().getString(R.string.pen_string_italic));

        ImageView italicImg = (ImageView) mBodyLayout.findViewById(R.id.img_italic_button);
        italicImg.setImageDrawable(mUtilImage.setDrawableImg(mTextItalicPath,ICON_IMAGE_WIDTH,ICON_IMAGE_HEIGHT));
        italicImg.getDrawable().mutate();
        italicImg.setContentDescription(getResources().getString(R.string.pen_string_italic));
        italicImg.setColorFilter(mTextColor, Mode.SRC_ATOP);
        italicImg.setTooltipText(getResources().getString(R.string.pen_string_italic));
        italicImg.setOnClickListener(mTextStyleListener);
        setRippleSelected(italicImg,false);

        mUnderlineBtn = (ImageButton) mBodyLayout.findViewById(R.id.text_underline_button);
        mUnderlineBtn.setContentDescription(getResources().getString(R.string.pen_string_underline));
        mUnderlineBtn.setSelected(false);
        mUnderlineBtn.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        ImageView underlineImg = (ImageView) mBodyLayout.findViewById(R.id.img_underline_button);
        underlineImg.setImageDrawable(mUtilImage.setDrawableImg(mTextUnderlinePath,ICON_IMAGE_WIDTH,ICON_IMAGE_HEIGHT));
        underlineImg.getDrawable().mutate();
        underlineImg.setColorFilter(mTextColor, Mode.SRC_ATOP);
        underlineImg.setTooltipText(getResources().getString(R.string.pen_string_underline));
        underlineImg.setOnClickListener(mTextStyleListener);
        setRippleSelected(underlineImg,false);

        mTextColorTTSView = (ImageButton) mBodyLayout.findViewById(R.id.text_color_image_button);
        mTextColorTTSView.setContentDescription(getResources().getString(R.string.pen_string_font_color));

        textColorBtn = (ImageView) mBodyLayout.findViewById(R.id.text_color_image_view);
        textColorBtn.setImageDrawable(mUtilImage.setDrawableImg(mTextColorPath, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
        textColorBtn.getDrawable().mutate();
        textColorBtn.setColorFilter(mTextColor, Mode.SRC_ATOP);
        textColorBtn.setTooltipText(getResources().getString(R.string.pen_string_font_color));
        textColorBtn.setOnClickListener(mTextColorButtonListener);

        // Filled with the current text color by setInfo.
        mTextColorBar = (ImageView) mBodyLayout.findViewById(R.id.text_color_bar);
        setRippleSelected(textColorBtn,false);

        // The bullet ImageButton shows the selected state that setInfo sets from bulletType, and
        // the image view under it takes the tap.
        mBulletBtn = (ImageButton) mBodyLayout.findViewById(R.id.text_bullet_button);
        ImageView bulletImg = (ImageView) mBodyLayout.findViewById(R.id.img_bullet_button);
        bulletImg.setImageDrawable(mUtilImage.setDrawableImg(mTextListPath, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
        bulletImg.getDrawable().mutate();
        bulletImg.setColorFilter(mTextColor, Mode.SRC_ATOP);
        mBulletBtn.setContentDescription(getResources().getString(R.string.pen_string_bullet));
        mBulletBtn.setSelected(false);
        mBulletBtn.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        bulletImg.setOnClickListener(mBulletButtonListener);
        bulletImg.setTooltipText(getResources().getString(R.string.pen_string_bullet));
        setRippleSelected(bulletImg,false);

        // The align icon is swapped by setInfo whenever the alignment changes; the spinner arrow
        // next to it only marks it as a drop-down.
        mAlignBtn =  (ImageView) mBodyLayout.findViewById(R.id.text_align_image);
        mAlignBtn.setImageDrawable(mUtilImage.setDrawableImg(mCurrentTextAlign,ICON_IMAGE_WIDTH,ICON_IMAGE_HEIGHT));
        mAlignBtn.getDrawable().mutate();
        mAlignBtn.setColorFilter(mTextColor, Mode.SRC_ATOP);

        ImageView mAlignSpinner =  (ImageView) mBodyLayout.findViewById(R.id.text_align_image_icon);
        mAlignSpinner.setImageDrawable(mUtilImage.setDrawableImg(mTextSpinnerPath));
        mAlignSpinner.getDrawable().mutate();
        mAlignSpinner.setColorFilter(mTextColor, Mode.SRC_ATOP);

        ImageButton alignSelBtn = (ImageButton) mBodyLayout.findViewById(R.id.text_align_image_button);
        alignSelBtn.setContentDescription(getResources().getString(R.string.pen_string_paragraph) + " "+getResources().getString(R.string.pen_string_setting));
        alignSelBtn.setFocusable(false);
        View alignBtnCli= mBodyLayout.findViewById(R.id.text_align_button_click);
        alignBtnCli.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        alignBtnCli.setOnClickListener(mTextAlignButtonListener);
        alignBtnCli.setTooltipText(getResources().getString(R.string.pen_string_paragraph));
        setRippleSelected(alignBtnCli,false);
        // Gives the color area the same unselected ripple as the other controls.
        setRippleSelected(mTextColorTTSView,false);

        this.addView(mBodyLayout);
    }

    /**
     * The null check on mUtilImage makes a second call a no-op, since the first call sets it to
     * null. The click handler is closed before its field is cleared, and drawables are unbound
     * from this view tree before the image helper is dropped.
     */
    public void close() {
        Log.d(TAG, "close");
        if(mUtilImage != null) {
            mSettingViewTextInterface = null;
            mTextContext = null;
            mSettingInfo = null;
            mVisibilityListener = null;

            mFontSizeOnClickListener = null;
            mFontTypeOnClickListener = null;
            mTextStyleListener = null;
            mBulletButtonListener = null;
            mTextAlignButtonListener = null;
            mTextColorButtonListener = null;
            mSpenSettingTextLayoutOnClick.close();
            mSpenSettingTextLayoutOnClick = null;

            mUtilImage.unbindDrawables(this);
            mUtilImage = null;
            this.animate().cancel();
        }
    }

    /**
     * setInfo is called with mSettingInfo itself, so the field copy changes nothing; the call is
     * there to paint the default values into the freshly built views.
     */
    private void initView (){
        mSettingInfo = new SpenSettingTextInfo();
        totalLayout();
        setInfo(mSettingInfo);

        setVisibility(GONE);
    }

    /**
     * These deprecated methods do nothing; getViewMode always returns 0, which equals
     * VIEW_MODE_NORMAL.
     */
    @Deprecated
    public void setPosition(int centerX, int centerY) {

    }

    @Deprecated
    public void setIndicatorPosition(int centerX) {
    }

    @Deprecated
    public void setColorSpoidPosition(int x, int y) {
    }

    @Deprecated
    public int getViewMode() {
        return 0;
    }

    @Deprecated
    public void setViewMode(int settingTextItem) {

    }

    /**
     * Forwarded only while the click handler exists, that is, after initialize and before close.
     */
    public void setSelectedItemColor(int color) {
        if (mSpenSettingTextLayoutOnClick != null) {
            mSpenSettingTextLayoutOnClick.setSelectedItemColor(color);
        }
    }

    @Deprecated
    public void setColorPickerEnable(boolean isUsed) {

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only this layout's own visibility changes reach the listener; a change on an ancestor
        // that also calls this method is passed to super without notifying it.
        if (changedView == this) {
            if(mVisibilityListener != null) {
                mVisibilityListener.onVisibilityChanged(visibility);
            }
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    public SpenSettingTextInfo getInfo() {
        return mSettingInfo;
    }

    /**
     * A null info is ignored. Otherwise every field is copied into mSettingInfo, and the same
     * values are written into the canvas interface's info, which is then set back, but only when
     * that info differs from the argument. This avoids rewriting the canvas with values it already
     * holds. Afterwards the font label, size, align icon, color bar, bullet and style buttons are
     * redrawn from mSettingInfo.
     */
    public void setInfo(SpenSettingTextInfo info) {
        if (info != null) {
            Log.i(TAG, "setInfo font=" + info.font );
            Log.i(TAG, "setInfo size=" + info.size );
            Log.i(TAG, "setInfo style=" + info.style );
            Log.i(TAG, "setInfo color=" + info.color );
            Log.i(TAG, "setInfo bgColor=" + info.bgColor );
            Log.i(TAG, "setInfo align=" + info.align);
            Log.i(TAG, "setInfo lineSpacing=" + info.lineSpacing );
            Log.i(TAG, "setInfo lineSpacingType=" + info.lineSpacingType );
            Log.i(TAG, "setInfo bulletType=" + info.bulletType );
            Log.i(TAG, "setInfo lineIndent=" + info.lineIndent );
            Log.i(TAG, "setInfo direction=" + info.direction );
            Log.i(TAG, "setInfo isRTLmode=" + info.isRTLmode );

            mSettingInfo.font = info.font;
            mSettingInfo.align = info.align;
            mSettingInfo.color = info.color;
            mSettingInfo.bgColor = info.bgColor;
            mSettingInfo.size = info.size;
            mSettingInfo.style = info.style;
            mSettingInfo.lineIndent = info.lineIndent;
            mSettingInfo.lineSpacing = info.lineSpacing;
            mSettingInfo.lineSpacingType = info.lineSpacingType;
            mSettingInfo.direction = info.direction;
            mSettingInfo.bulletType = info.bulletType;
            mSettingInfo.isRTLmode = info.isRTLmode;
            if (mSettingViewTextInterface != null) {
                SpenSettingTextInfo sinfo = mSettingViewTextInterface.getTextSettingInfo();
                if (sinfo != null && !sinfo.equals(info)) {
                    sinfo.font = info.font;
                    sinfo.align = info.align;
                    sinfo.color = info.color;
                    sinfo.bgColor = info.bgColor;
                    sinfo.size = info.size;
                    sinfo.style = info.style;
                    sinfo.lineIndent = info.lineIndent;
                    sinfo.lineSpacing = info.lineSpacing;
                    sinfo.lineSpacingType = info.lineSpacingType;
                    sinfo.direction = info.direction;
                    sinfo.bulletType = info.bulletType;
                    sinfo.isRTLmode = info.isRTLmode;
                    mSettingViewTextInterface.setTextSettingInfo(sinfo);
                }
            }
            mCurrentFontName = SpenFont.getFontName(mSettingInfo.font);
            // SpenFont may return no name for an unknown font index, and the label is then
            // cleared.
            if (mCurrentFontName != null) {
                mFontTypeButton.setText(mCurrentFontName);
            } else {
                mFontTypeButton.setText("");
            }
            mFontTypeButton.setTypeface(SpenFont.getTypeFace(mSettingInfo.font));

            setFontSize();
            Log.d(TAG, "setInfo - CurrentFontSize=" + mCurrentFontSize);

            // An align value outside 0 to 3 keeps the previous icon name; for example, align 5
            // after align 2 still shows the center icon.
            if (mAlignBtn != null) {
                // align: 0 left, 1 right, 2 center, 3 all center
                if (mSettingInfo.align == 0) {
                    mCurrentTextAlign = "text_setting_align_left";
                } else if (mSettingInfo.align == 2) {
                    mCurrentTextAlign = "text_setting_align_center";
                } else if (mSettingInfo.align == 1) {
                    mCurrentTextAlign = "text_setting_align_right";
                } else if (mSettingInfo.align == 3) {
                    mCurrentTextAlign = "text_setting_align_allcenter";
                }
                mAlignBtn.setImageDrawable(mUtilImage.setDrawableImg(mCurrentTextAlign, ICON_IMAGE_WIDTH,ICON_IMAGE_HEIGHT));
                mAlignBtn.invalidate();
            }

            // Reads info.color, which after the copy above equals mSettingInfo.color.
            mTextColorBar.setBackgroundColor(info.color);

            if (mBulletBtn != null) {
                // Only bulletType 0 and 8 change the button; any other value leaves the previous
                // selection and ripple.
                if (mSettingInfo.bulletType == 0) {
                    mBulletBtn.setSelected(false);
                    setRippleSelected(mBulletBtn, false);
                } else if (mSettingInfo.bulletType == 8) {
                    mBulletBtn.setSelected(true);
                    setRippleSelected(mBulletBtn, true);
                }
            }

            // style bits: 1 bold, 2 italic, 4 underline
            if ((mSettingInfo.style & SpenSettingTextInfo.TEXT_STYLE_BOLD) == SpenSettingTextInfo.TEXT_STYLE_BOLD) {
                mBoldBtn.setSelected(true);
                setRippleSelected(mBoldBtn,true);
            } else {
                mBoldBtn.setSelected(false);
                setRippleSelected(mBoldBtn,false);
            }

            if ((mSettingInfo.style & SpenSettingTextInfo.TEXT_STYLE_ITALIC) == SpenSettingTextInfo.TEXT_STYLE_ITALIC) {
                mItalicBtn.setSelected(true);
                setRippleSelected(mItalicBtn,true);
            } else {
                mItalicBtn.setSelected(false);
                setRippleSelected(mItalicBtn,false);
            }

            if ((mSettingInfo.style & SpenSettingTextInfo.TEXT_STYLE_UNDERLINE) == SpenSettingTextInfo.TEXT_STYLE_UNDERLINE) {
                mUnderlineBtn.setSelected(true);
                setRippleSelected(mUnderlineBtn,true);
            } else {
                mUnderlineBtn.setSelected(false);
                setRippleSelected(mUnderlineBtn,false);
            }
        }
    }

    @Deprecated
    public void setActionListener(ActionListener actionListener) {

    }

    /**
     * Sets a listener to detect a change in the visibility of SpenSettingTextLayout class.
     *
     * @param listener The listener to set. A null listener is ignored.
     */
    public void setVisibilityChangedListener(ViewListener listener) {
        // A null listener keeps the current one, so only close clears it.
        if (listener != null) {
            mVisibilityListener = listener;
        }
    }

    /**
     * Accepts the listener and ignores it.
     */
    public void setTextSpuitVisibilityChangedListener (SpenTextSpuitViewListener listener) {

    }

    /**
     * Sets a {@link com.samsung.android.sdk.pen.SpenSettingViewTextInterface} class.
     *
     * @param settingInterface The text interface to set. This {@code settingInterface} value must be an instance of the
     *                         {@link com.samsung.android.sdk.pen.SpenSettingViewTextInterface} class.
     * @see com.samsung.android.sdk.pen.SpenSettingViewInterface
     * @see com.samsung.android.sdk.pen.SpenSettingViewTextInterface
     */
    public void setCanvasView(SpenSettingViewInterface settingInterface) {
        // Anything null or not a text interface is ignored, and any previously set interface stays
        // attached.
        if (settingInterface != null &&
                settingInterface instanceof SpenSettingViewTextInterface) {
            mSettingViewTextInterface = (SpenSettingViewTextInterface)settingInterface;
        }
    }

    /**
     * On VISIBLE, the font label and size are refreshed from mSettingInfo before the view is
     * shown, and the entry animation is posted to run after super.setVisibility, so it starts once
     * the view is visible. Any other value closes popups and cancels running animations first. The
     * NullPointerException catch covers a layout whose views or click handler were never built by
     * initialize, or were released by close; in that case the visibility is not changed.
     */
    @Override
    public void setVisibility(int visibility) {
        Log.d(TAG, "setVisibility=" + visibility);
        try {
            if (visibility == VISIBLE) {
                mCurrentFontName = SpenFont.getFontName(mSettingInfo.font);
                mFontTypeButton.setText(mCurrentFontName);
                mFontTypeButton.setTypeface(SpenFont.getTypeFace(mSettingInfo.font));
                setFontSize();

                if (mHorizontalScrollView != null) {
                    mHorizontalScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            postVisibility();
                        }
                    });
                }
            } else {
                mSpenSettingTextLayoutOnClick.dismissPopup();
                mHorizontalScrollView.animate().cancel();
                super.animate().cancel();
                // The set is cleared so a later hide does not cancel an animator that has already
                // finished or been replaced.
                if (mEntryAnimSet != null) {
                    mEntryAnimSet.cancel();
                    mEntryAnimSet = null;
                }
            }
            super.setVisibility(visibility);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored size is divided by the click handler's DENSITY. A quotient that rounds to 0 or
     * less shows an empty label. Otherwise 0.5 is subtracted before rounding, which drops any
     * fraction: for example, size 31 at DENSITY 2 gives 15.5, which becomes round(15.0) = 15,
     * while size 30 gives 14.5, which becomes 15.
     */
    private void setFontSize() {
        int size = 0;
        if (Math.round(mSettingInfo.size / mSpenSettingTextLayoutOnClick.DENSITY) <= 0) {
            mCurrentFontSize = "";
            mFontSizeButton.setText(mCurrentFontSize);

        } else {
            size = Math.round(mSettingInfo.size / mSpenSettingTextLayoutOnClick.DENSITY - 0.5f);
            mCurrentFontSize = String.valueOf(size);
            mFontSizeButton.setText(String.format("%d", Integer.parseInt(mCurrentFontSize)));
        }
    }

    /**
     * Replaces the whole background with a new ripple drawable each call, so any background set
     * earlier on the view is lost.
     */
    private void setRippleSelected(View view, boolean isSelected) {
        if (isSelected) {
            view.setBackground(getResources().getDrawable(R.drawable.text_setting_layout_ripple_selected));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.text_setting_layout_ripple));
        }
    }

    /**
     * Passes the current size label and the live info object; the size popup reports its choice
     * through onInfoChanged, which ends in setInfo.
     */
    private View.OnClickListener mFontSizeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSpenSettingTextLayoutOnClick.onTextSizeClick(v, mCurrentFontSize, mSettingInfo);
        }
    };

    private View.OnClickListener mFontTypeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSpenSettingTextLayoutOnClick.onTextFontClick(v, mCurrentFontName, mSettingInfo);
        }
    };

    /**
     * In right-to-left mode the tap only logs, and no alignment popup opens.
     */
    private View.OnClickListener mTextAlignButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSettingInfo.isRTLmode == true) {
                Log.d(TAG, "mTextAlignButtonListener - RTL mode");
            } else {
                mSpenSettingTextLayoutOnClick.onTextAlignClick(v, mCurrentTextAlign, mSettingInfo);
            }
        }
    };

    /**
     * The toggle edits mSettingInfo directly before notifying the click handler, and the button
     * highlight is not changed here; it changes only when setInfo runs. For example, with style 7,
     * a bold tap gives 7 & 6 = 6, and a second tap gives 6 | 1 = 7.
     */
    private View.OnClickListener mTextStyleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "mTextStyleListener - onClick");
            // Toggles one style bit; clearing keeps only the other two style bits
            if (v.getId() == R.id.img_bold_button) {
                if ((mSettingInfo.style & SpenSettingTextInfo.TEXT_STYLE_BOLD) == SpenSettingTextInfo.TEXT_STYLE_BOLD) {
                    mSettingInfo.style = mSettingInfo.style & 6;
                } else {
                    mSettingInfo.style = mSettingInfo.style | SpenSettingTextInfo.TEXT_STYLE_BOLD;
                }
            } else if (v.getId() == R.id.img_italic_button) {
                if ((mSettingInfo.style & SpenSettingTextInfo.TEXT_STYLE_ITALIC) == SpenSettingTextInfo.TEXT_STYLE_ITALIC) {
                    mSettingInfo.style = mSettingInfo.style & 5;
                } else {
                    mSettingInfo.style = mSettingInfo.style | SpenSettingTextInfo.TEXT_STYLE_ITALIC;
                }
            } else if (v.getId() == R.id.img_underline_button) {
                if ((mSettingInfo.style & SpenSettingTextInfo.TEXT_STYLE_UNDERLINE) == SpenSettingTextInfo.TEXT_STYLE_UNDERLINE) {
                    mSettingInfo.style = mSettingInfo.style & 3;
                } else {
                    mSettingInfo.style = mSettingInfo.style | SpenSettingTextInfo.TEXT_STYLE_UNDERLINE;
                }
            }
            mSpenSettingTextLayoutOnClick.onTextStyleClick(v, mSettingInfo);
        }
    };

    private View.OnClickListener mTextColorButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "mTextColorButtonListener - onClick");
            mSpenSettingTextLayoutOnClick.onTextColorClick(v, mSettingInfo);
        }
    };

    private View.OnClickListener mBulletButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "mBulletButtonListener - onClick");

            // Switches only between 0 and 8: any bulletType other than 8, including values setInfo
            // leaves untouched, becomes 8 on a tap.
            if (mSettingInfo.bulletType == 8) {
                mSettingInfo.bulletType = 0;
            } else {
                mSettingInfo.bulletType = 8;
            }

            mSpenSettingTextLayoutOnClick.onTextBulletClick(mSettingInfo);
        }
    };


    // Fades the layout in, then scrolls the toolbar back from its start offset.
    final void postVisibility() {
        if (mHorizontalScrollView != null) {
            mHorizontalScrollView.scrollTo(SCROLLVIEW_VI_START_X, 0);

            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnim.setDuration(UPWARD_ANIMATION_DURATION);

            ObjectAnimator scrollAnim = ObjectAnimator.ofInt(mHorizontalScrollView, "scrollX", SCROLLVIEW_VI_START_X, 0);
            // Cubic-bezier timing that starts fast and decelerates toward the end of the scroll.
            scrollAnim.setInterpolator(new PathInterpolator(0f, 0f, 0.2f, 1f));
            scrollAnim.setDuration(SCROLL_ANIMATION_DURATION);

            AnimatorSet animSet = new AnimatorSet();
            // Kept so a hide during the entry can cancel it in setVisibility.
            mEntryAnimSet = animSet;
            animSet.play(scrollAnim).after(fadeInAnim);
            animSet.start();
        }
    }

    /**
     * The listener of the deprecated SpenSettingTextLayout.setActionListener, which ignores it.
     */
    public interface ActionListener {
    }

    /**
     * The listener of SpenSettingTextLayout.setTextSpuitVisibilityChangedListener, which ignores it:
     * the text layout has no eyedropper.
     */
    public interface SpenTextSpuitViewListener {
    }

    /**
     * Interface definition for a callback to be invoked when the text setting layout appears or
     * disappears.
     */
    public interface ViewListener {
        /**
         * Receives the visibility value passed to onVisibilityChanged, such as VISIBLE or GONE,
         * and only when it is this layout's own visibility that changed.
         */
        void onVisibilityChanged(int visibility);
    }
}
