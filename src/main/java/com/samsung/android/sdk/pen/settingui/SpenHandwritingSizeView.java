/*
 * Shows five pen-size buttons, each with a stroke preview, and an image that marks the chosen
 * size. The constructor picks a pen plugin manager, reads dimension resources into static fields
 * and builds the layout in initView. setPenInfo then works out five preview sizes from the pen
 * plugin's min and max scaled to the canvas width, moves the marker to the first size that fits
 * the current pen and may report a snapped size to the ActionListener. A click reports that
 * button's size to both listeners and moves the marker, while close drops the references.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;
import com.samsung.android.spen.R;

import java.util.ArrayList;

public class SpenHandwritingSizeView extends RelativeLayout {
	private static final String TAG = "SpenHandwritingSizeView";
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
	private static final int SCREEN_WIDTH_WQHD = 1440;
	
	private static final float SCREEN_UNIT = 360f;
	/**
	 * Share of the min-to-max range for each InkPen preview: with a range of 40 the offsets are 0,
	 * 4 (3.6), 10 (9.6), 21 (21.2) and 40.
	 */
	private static final float[] mInkSizeRatio = {0, 0.09f, 0.24f, 0.53f, 1};
	/**
	 * Used for Marker and ObliquePen in desktop mode; the last share is 0.75, so the largest
	 * preview stays below the maximum.
	 */
	private static final float[] mDexSizeRatio = {0, 0.18f, 0.35f, 0.55f, 0.75f};
	/**
	 * These statics are written again by every constructor, so all instances share the values read
	 * by the most recent one.
	 */
	private static int PREVIEW_STROKE_END_MARGIN;
	static int FOCUS_CIRCLE_PADDING_SMALL;
	static int FOCUS_CIRCLE_PADDING_MIDDLE;
	static int FOCUS_CIRCLE_PADDING_BIG;
	/**
	 * When this is 1, or in desktop mode, the marker padding depends on the pen and the index.
	 */
	static int DEVICE_TYPE;
	private Context mContext;
	private String mCustom_imagepath;
	
	/**
	 * Canvas width in pixels. Sizes are scaled by mCanvasSize / SCREEN_UNIT; the constructor
	 * replaces the default.
	 */
	int mCanvasSize = SCREEN_WIDTH_WQHD;
	
	/**
	 * Gets a pixel size taken from mPenSizeList, both on click and when setPenInfo snaps the pen
	 * size.
	 */
	interface ActionListener {
		public void onSizeChanged(float size);
	}

	/**
	 * Called on clicks only, with the size and the zero-based button index.
	 */
	public interface GSIMLoggingListener {
		void onSizeChanged(int size, int index);
	}
	
	ActionListener mActionListener;
	GSIMLoggingListener mGSIMLoggingListener = null;
	private RelativeLayout mTotalLayout;
	RelativeLayout[] mSizeButton;
	SpenPenPreview[] mPenPreview;
	/**
	 * Holds the five computed sizes; they stay 0 until setPenInfo runs, so an earlier click
	 * reports 0.
	 */
	int[] mPenSizeList;
	ImageView mSizeSelector;
	private SPenUtilImage mUtilImage;
	SPenUtilText mUtilText;
	SpenUtilLayout mUtilLayout;
	/**
	 * Zero-based, whereas mCurrentSizeLevel is one-based; setPenInfo sets both and clicks set
	 * neither.
	 */
	int mSelectedIndex = 0;
	String mSelectedPenName = "";
	private SpenPenPluginManager mPenPluginManager;
	private ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
	private int mCurrentSizeLevel = 1;

	public SpenHandwritingSizeView(Context context, String imagePath,
			SpenPenPluginManager penPluginManager, int canvasWidth) {
		super(context);
		mContext = context;
		mCustom_imagepath = imagePath;
		mUtilImage = new SPenUtilImage(mContext, mCustom_imagepath, 1.0f);
		
		mUtilLayout = new SpenUtilLayout(mContext);
		mUtilText = new SPenUtilText(mContext);
		// With no manager given, one is built on the shared plugin manager instance.
		if (penPluginManager != null) {
			mPenPluginManager = penPluginManager;
		} else {
			mPenPluginManager = new SpenPenPluginManager(SpenPluginManager
					.getInstance(context));
		}
		// Fetched once; setPenInfo indexes it with the result of getPenPluginIndexByPenName.
		mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();
		
		mPenSizeList = new int[5];
		mCanvasSize = canvasWidth;
		
		PREVIEW_STROKE_END_MARGIN = mUtilLayout.getDimensionPixelSize("handwriting_size_setting_preview_end_margin");
		FOCUS_CIRCLE_PADDING_SMALL = mUtilLayout.getDimensionPixelSize("handwriting_color_setting_focus_circle_padding_small");
		FOCUS_CIRCLE_PADDING_MIDDLE = mUtilLayout.getDimensionPixelSize("handwriting_color_setting_focus_circle_padding_middle");
		FOCUS_CIRCLE_PADDING_BIG = mUtilLayout.getDimensionPixelSize("handwriting_color_setting_focus_circle_padding_big");
		DEVICE_TYPE = mUtilLayout.getInteger("common_device_type");
		
		initView();
	}

	private void initView() {
		int totalLayoutWidth = mUtilLayout
				.getDimensionPixelSize("handwriting_total_layout_width");
		int totalLayoutHeight = mUtilLayout
				.getDimensionPixelSize("handwriting_size_setting_height");
		RelativeLayout.LayoutParams totalLayoutParam = new RelativeLayout.LayoutParams(
				totalLayoutWidth, totalLayoutHeight);
		setLayoutParams(totalLayoutParam);

		mTotalLayout = (RelativeLayout) mUtilLayout
				.getLayout("setting_handwriting_size_view");

		mSizeButton = new RelativeLayout[5];
		mSizeButton[0] = (RelativeLayout) mTotalLayout
				.findViewById(R.id.handwriting_size_button_1);
		// Left focus on the first button and right focus on the last point back to themselves, so
		// D-pad focus stays in the row.
		mSizeButton[0].setNextFocusLeftId(mSizeButton[0].getId());
		mSizeButton[1] = (RelativeLayout) mTotalLayout
				.findViewById(R.id.handwriting_size_button_2);
		mSizeButton[2] = (RelativeLayout) mTotalLayout
				.findViewById(R.id.handwriting_size_button_3);
		mSizeButton[3] = (RelativeLayout) mTotalLayout
				.findViewById(R.id.handwriting_size_button_4);
		mSizeButton[4] = (RelativeLayout) mTotalLayout
				.findViewById(R.id.handwriting_size_button_5);
		mSizeButton[4].setNextFocusRightId(mSizeButton[4].getId());
		
		for (RelativeLayout size_button : mSizeButton) {
			size_button.setOnClickListener(mSizeClickListenter);
            // Each button gets a ripple clipped to an oval mask, tinted translucent black when
            // focused and transparent otherwise.
            if (SDK_VERSION > 19) {
            	int[][] states = new int[][] {
                        new int[] {android.R.attr.state_focused},  // focused
                        new int[] {-android.R.attr.state_focused}   // not focused
                };
                int[] colors = new int[] {
                		Color.argb(41, 0, 0, 0),
                        Color.TRANSPARENT
                };
                size_button.setBackground(new RippleDrawable(new ColorStateList(states, colors), null, new ShapeDrawable(new OvalShape())));
            }
		}

		mPenPreview = new SpenPenPreview[5];
		mPenPreview[0] = (SpenPenPreview) mTotalLayout
				.findViewById(R.id.handwriting_size_button_preview_1);
		mPenPreview[1] = (SpenPenPreview) mTotalLayout
				.findViewById(R.id.handwriting_size_button_preview_2);
		mPenPreview[2] = (SpenPenPreview) mTotalLayout
				.findViewById(R.id.handwriting_size_button_preview_3);
		mPenPreview[3] = (SpenPenPreview) mTotalLayout
				.findViewById(R.id.handwriting_size_button_preview_4);
		mPenPreview[4] = (SpenPenPreview) mTotalLayout
				.findViewById(R.id.handwriting_size_button_preview_5);
		for (SpenPenPreview penPreview : mPenPreview) {
			penPreview.setPenPlugin(mPenPluginManager);
		}

		mSizeSelector = (ImageView) mTotalLayout
				.findViewById(R.id.handwriting_size_selector);
		mSizeSelector.setImageDrawable(mUtilImage
				.setDrawableImg("note_handwriting_selected_circle"));

		// Copies the first button's margins so the marker starts over size 1 before any
		// setPenInfo.
		RelativeLayout.LayoutParams size0LayoutParam = (RelativeLayout.LayoutParams) mSizeButton[0]
				.getLayoutParams();
		RelativeLayout.LayoutParams selectorlayoutParam = (RelativeLayout.LayoutParams) mSizeSelector
				.getLayoutParams();
		selectorlayoutParam.topMargin = size0LayoutParam.topMargin;
		selectorlayoutParam.leftMargin = size0LayoutParam.leftMargin;
		mSizeSelector.setLayoutParams(selectorlayoutParam);

		addView(mTotalLayout);
	}

	public void setPenInfo(SpenSettingPenInfo penInfo) {
		int penIndex = mPenPluginManager.getPenPluginIndexByPenName(penInfo.name);
		mSelectedPenName = penInfo.name;
		
		// The plugin object is loaded on demand; the three calls below need it to be non-null.
		if (mPenPluginInfoList.get(penIndex).getPenPluginObject() == null) {
			mPenPluginManager.loadPenPlugin(mContext, penInfo.name);
		}
		
		float minSettingValue = mPenPluginInfoList.get(penIndex).getPenPluginObject().getMinSettingValue();
		float maxSettingValue = mPenPluginInfoList.get(penIndex).getPenPluginObject().getMaxSettingValue();
		String advancedSetting = mPenPluginInfoList.get(penIndex).getPenPluginObject().getAdvancedSetting();
		
		// Example: canvas 1440, min 1, max 36 gives minValue 4, maxValue 144 and step 35, so the
		// sizes are 4, 39, 74, 109 and 144. With a range of 141 the step is still 35, so i == 4
		// forces maxValue.
		int minValue = Math.round(mCanvasSize * minSettingValue/SCREEN_UNIT);
        int maxValue = Math.round(mCanvasSize * maxSettingValue/SCREEN_UNIT);
        int previewStep = (maxValue - minValue) / 4;
        
		Log.d(TAG, "setPenInfo name=" + penInfo.name);
		Log.d(TAG, "setPenInfo size=" + penInfo.size);
		Log.d(TAG, "setPenInfo minValue=" + minValue);
		Log.d(TAG, "setPenInfo maxValue=" + maxValue);
		
		// Rounds the caller's penInfo.size in place before it is compared with the integer sizes.
		penInfo.size = Math.round(penInfo.size);
		
		if (mPenPreview == null) {
			Log.e(TAG, "setPenInfo mPenPreview is null");
			return;
		}

		boolean isSizeSet = false;
		for (int i = 0; i < 5; ++i) {
			mPenPreview[i].setPenType(penInfo.name);
			mPenPreview[i].setStrokeColor(penInfo.color);
			// Alpha is the top byte of the ARGB color, shifted down to 0–255.
			mPenPreview[i].setStrokeAlpha((penInfo.color & 0xFF000000) >>> 24);
			if (advancedSetting != null) {
				mPenPreview[i].setStrokeAdvancedSetting(advancedSetting);
			}
			
            int size = minValue + (previewStep * i);
			// InkPen ratios win even in desktop mode, then desktop Marker/ObliquePen ratios, then
			// the linear step with the last size pinned to maxValue.
			if(penInfo.name.contains("InkPen")){
				size = Math.round((maxValue - minValue) * mInkSizeRatio[i]) + minValue;
			}else if(SpenUtilLayout.isDesktopMode() && (penInfo.name.contains("Marker") || penInfo.name.contains("ObliquePen"))){
				size = Math.round((maxValue - minValue) * mDexSizeRatio[i]) + minValue;
			}else if(i == 4){
				size = maxValue;
			}
			Log.d(TAG, "setPenInfo i=" + i + " : size=" + size);
			
			mPenPreview[i].setOriginalStrokeSize(penInfo.size);
			mPenPreview[i].setStrokeSize(size);
			mPenSizeList[i] = size;
			
			// Marker previews use 4 stroke points and all other pens use 10.
			if(penInfo.name.contains("Marker")){
				mPenPreview[i].setStrokePointNum(4);
			}else{
				mPenPreview[i].setStrokePointNum(10);
			}
			mPenPreview[i].setStrokeEndMargin(PREVIEW_STROKE_END_MARGIN);

			// Picks the first preview whose size is at least the pen size. Pen size 50 against 4,
			// 39, 74… selects index 2. A size above all five selects nothing, leaving the marker
			// and both indexes as they were.
			if (penInfo.size <= size && !isSizeSet) {
				Log.d(TAG, "setPenInfo - found !! index=" + i);
				mSelectedIndex = i;
				mCurrentSizeLevel = i + 1;
				
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mSizeButton[i]
						.getLayoutParams();
				// The marker takes the button's own LayoutParams object, so it sits exactly over
				// that button.
				mSizeSelector.setLayoutParams(layoutParam);
				
				// Marker at index 3 or ObliquePen at index 4 gets middle padding, Marker at index
				// 4 gets big padding, and everything else gets small.
				if (DEVICE_TYPE == 1 || mUtilLayout.isDesktopMode()) {
					if(mSelectedPenName.contains("Marker") && i == 3 || mSelectedPenName.contains("ObliquePen") && i == 4) {
						mSizeSelector.setPadding(FOCUS_CIRCLE_PADDING_MIDDLE, FOCUS_CIRCLE_PADDING_MIDDLE, FOCUS_CIRCLE_PADDING_MIDDLE, FOCUS_CIRCLE_PADDING_MIDDLE);						
					} else if(mSelectedPenName.contains("Marker") && i == 4) {
						mSizeSelector.setPadding(FOCUS_CIRCLE_PADDING_BIG, FOCUS_CIRCLE_PADDING_BIG, FOCUS_CIRCLE_PADDING_BIG, FOCUS_CIRCLE_PADDING_BIG);
					} else {
						mSizeSelector.setPadding(FOCUS_CIRCLE_PADDING_SMALL, FOCUS_CIRCLE_PADDING_SMALL, FOCUS_CIRCLE_PADDING_SMALL, FOCUS_CIRCLE_PADDING_SMALL);		
					}
				}
				isSizeSet = true;
				
				// When the pen size falls between previews it snaps up: in the example above the
				// listener is told 74 instead of 50.
				if (penInfo.size != size && mActionListener != null) {
					Log.d(TAG, "setPenInfo, onSizeChanged=" + mPenSizeList[i]);
					mActionListener.onSizeChanged(mPenSizeList[i]);
				}
				
				// Accessibility text reads the one-based size number followed by the selected
				// string.
				String string = mUtilText.setString("pen_string_size") + " "
						+ Integer.toString(i + 1) + " "
						+ mUtilText.setString("pen_string_selected");
				mSizeButton[i].setContentDescription(string);
			} else {
				// Only unselected previews are invalidated here; the selected one is redrawn by
				// its own setters, if those do so.
				mPenPreview[i].invalidate();
				
				String string = mUtilText.setString("pen_string_size") + " "
						+ Integer.toString(i + 1) + " "
						+ mUtilText.setString("pen_string_not_selected");
				mSizeButton[i].setContentDescription(string);
			}
		}
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 0);
	}

	/**
	 * Level from the last match in setPenInfo; clicks do not change it.
	 */
	public int getPenSizeLevel() {
		Log.d(TAG, "getPenSizeLevel =" + mCurrentSizeLevel);
		return mCurrentSizeLevel;
	}
	
	/**
	 * SRC_ATOP tints only the marker image's non-transparent pixels with the color.
	 */
	public void setSelectorColor(int color) {
		mSizeSelector
				.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Finds the clicked button by comparing it with each of the five, then rewrites the
	 * descriptions of all five, so only the clicked one reads as selected.
	 */
	private final OnClickListener mSizeClickListenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < 5; ++i) {
				if (mSizeButton[i].equals(v)) {
					if (mActionListener != null) {
						Log.d(TAG, "onClick, size=" + mPenSizeList[i]);
						mActionListener.onSizeChanged(mPenSizeList[i]);
					}
					if (mGSIMLoggingListener != null) {
						mGSIMLoggingListener.onSizeChanged(mPenSizeList[i], i);
					}

					RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mSizeButton[i]
							.getLayoutParams();
					mSizeSelector.setLayoutParams(layoutParam);
					
					// Same padding rules as in setPenInfo, so the marker looks the same whether it
					// moved by click or by pen info.
					if (DEVICE_TYPE == 1 || SpenUtilLayout.isDesktopMode()) {
						if(mSelectedPenName.contains("Marker") && i == 3 || mSelectedPenName.contains("ObliquePen") && i == 4) {
							mSizeSelector.setPadding(FOCUS_CIRCLE_PADDING_MIDDLE, FOCUS_CIRCLE_PADDING_MIDDLE, FOCUS_CIRCLE_PADDING_MIDDLE, FOCUS_CIRCLE_PADDING_MIDDLE);
						} else if(mSelectedPenName.contains("Marker") && i == 4) {
							mSizeSelector.setPadding(FOCUS_CIRCLE_PADDING_BIG, FOCUS_CIRCLE_PADDING_BIG, FOCUS_CIRCLE_PADDING_BIG, FOCUS_CIRCLE_PADDING_BIG);
						} else {
							mSizeSelector.setPadding(FOCUS_CIRCLE_PADDING_SMALL, FOCUS_CIRCLE_PADDING_SMALL, FOCUS_CIRCLE_PADDING_SMALL, FOCUS_CIRCLE_PADDING_SMALL);
						}
					}

					String string = mUtilText.setString("pen_string_size") + " "
							+ Integer.toString(i + 1) + " "
							+ mUtilText.setString("pen_string_selected");
					mSizeButton[i].setContentDescription(string);
				} else {
					String string = mUtilText.setString("pen_string_size") + " "
							+ Integer.toString(i + 1) + " "
							+ mUtilText.setString("pen_string_not_selected");
					mSizeButton[i].setContentDescription(string);
				}
			}
		}

	};

	public void setActionListener(ActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * A null listener is ignored, so only close clears it.
	 */
	public void setGSIMLoggingListener(GSIMLoggingListener listener) {
		if (listener != null) {
			mGSIMLoggingListener = listener;
		}
	}

	/**
	 * A null mContext marks an instance that is already closed, so a second call returns at once.
	 * Previews are closed before the array is dropped, and drawables are unbound before mUtilImage
	 * is cleared. Any later setPenInfo or click would dereference these null fields.
	 */
	public void close() {
		Log.d(TAG, "close");
		if (mContext == null) {
			return;
		}
		mActionListener = null;
		mGSIMLoggingListener = null;
		
		int i;
		for(i = 0; i < 5; i++) {
			mPenPreview[i].close();
			mPenPreview[i] = null;
		}
		if (mPenSizeList != null) {
			mPenSizeList = null;
		}
		mPenPreview = null;
		
		mUtilLayout = null;
		mUtilText = null;
		mUtilImage.unbindDrawables(this);
		
		if(mSizeButton != null) {
			for(i = 0; i < 5; i++) {
				mSizeButton[i] = null;
			}
			mSizeButton = null;
		}
		mUtilImage = null;
		
		mContext = null;
	}

}
