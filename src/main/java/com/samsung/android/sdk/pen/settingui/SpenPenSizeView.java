/*
 * A five-button pen size picker in which each FrameLayout button holds a SpenPenPreview stroke
 * drawn at one representative size level of the current pen. Sizes appear only after setPenInfo,
 * which loads the pen plugin when this view owns its data manager, maps the size level to a button
 * index, fills the size arrays through updateSize, builds or reuses a SpenPreviewManager and
 * redraws through updateView. Taps and canvas size changes move the selection and report size and
 * level to the ActionListener. close closes the data manager only when this view created it, and
 * releases the previews.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenSizeUtil;
import com.samsung.android.sdk.pen.settingui.handwriting.SpenPenSizePolicy;
import com.samsung.android.sdk.pen.settingui.handwriting.SpenSettingPenDataManager;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenCanvasUtil;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenPenPreview;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenPreviewManager;
import com.samsung.android.sdk.pen.settingui.util.SpenSettingUtil;
import com.samsung.android.spen.R;

public class SpenPenSizeView extends RelativeLayout {
	private static final String TAG = "SpenPenSizeView";
	private LinearLayout mTotalLayout;
	/**
	 * Parallel five-entry arrays: index i of mSizeButton, mPenPreview, mPenSizeList and
	 * mPenSizeLevelList all describe the same button.
	 */
	FrameLayout[] mSizeButton;
	SpenPenPreview[] mPenPreview;
	private int mPreviewWidth;
	float[] mPenSizeList;
	int[] mPenSizeLevelList;
	private SpenPreviewManager mPreviewManager = null;

	private Context mContext;
	private SpenSettingPenDataManager mDataManager;
	/**
	 * Cleared by the deprecated constructor before construct runs; while true, setPenInfo loads
	 * the pen plugin itself and close closes the manager.
	 */
	private boolean mIsOwnerOfDataManager = true;
	private String mSelectedPenName;
	/**
	 * Scale in (0, 1] applied to every preview stroke so the largest size fits the preview width;
	 * recomputed by updateViewRatio.
	 */
	private float mViewRatio;
	private int mCanvasSize;
	ActionListener mActionListener;
	int mSelectedIndex = 0;
	/**
	 * Button whose background currently shows the selection, so updateSelector can restore it; -1
	 * means none highlighted yet.
	 */
	private int mPrevSelectedIndex = -1;
	/**
	 * Level reported by getPenSizeLevel; always a representative level from mPenSizeLevelList, not
	 * the raw level a caller passed in.
	 */
	private int mCurrentSizeLevel = 1;

	public static final int VERTICAL = LinearLayout.VERTICAL;

	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

	private final View.OnClickListener mSizeClickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button is visited so that the tapped one gets the "selected" content
			// description and the other four get the plain one; the listener hears the new values
			// before the selection fields change.
			for (int i = 0; i < 5; i++) {
				boolean bChanged = false;
				if (mSizeButton[i].equals(v)) {
					bChanged = true;
					if (mActionListener != null) {
						Log.d(TAG, "onClick, size=" + mPenSizeList[i] + " level=" + mPenSizeLevelList[i]);
						mActionListener.onSizeChanged(mPenSizeList[i], mPenSizeLevelList[i]);
					}
					mSelectedIndex = i;
					mCurrentSizeLevel = mPenSizeLevelList[i];
					updateSelector(mSelectedIndex);
				}
				updateSelectDescription(mSizeButton[i], i + 1, bChanged);
			}
		}
	};

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context.
	 */
	public SpenPenSizeView(Context context) {
		// Orientation 1 equals LinearLayout.VERTICAL.
		this(context, 1);
	}

	/**
	 * An UI component that can change a pen size on the Pen Setting View. It
	 * provides 5 different preview. After created the View,
	 * {@link #setPenInfo(SpenSettingPenInfo)} should be called to show size.
	 * 
	 * @param context
	 *            Context.
	 * @param orientation
	 *            Orientation of the View.
	 * @see #setPenInfo(SpenSettingPenInfo)
	 * 
	 */
	public SpenPenSizeView(Context context, int orientation) {
		super(context);
		construct(context, orientation);
	}

	/**
	 * {@exthide}
	 */
	@Deprecated
	public SpenPenSizeView(Context context, SpenSettingPenDataManager manager, boolean isVertical) {
		super(context);
		// Must be set before construct so that construct keeps the supplied manager instead of
		// creating its own.
		mIsOwnerOfDataManager = false;
		mDataManager = manager;
		construct(context, HORIZONTAL);
	}

	/**
	 * Returns pen size layout's orientation.
	 * 
	 * @return It can be Vertical, or horizontal
	 * 
	 *         <p>
	 *         See the constants {@link #VERTICAL} and {@link #HORIZONTAL}
	 * 
	 */
	public int getOrientation() {
		return mTotalLayout.getOrientation();
	}

	/**
	 * Sets pen size layout's orientation.
	 * 
	 * @param orientation
	 *            Orientation can be Vertical and horizontal
	 * 
	 *            <p>
	 *            See the constants {@link #VERTICAL} and {@link #HORIZONTAL}
	 * 
	 */
	public void setOrientation(int orientation) {
		// Spacer sizes are swapped before the layout turns, so the gaps between buttons follow the
		// new axis; an unchanged orientation leaves the spacers untouched.
		if (mTotalLayout.getOrientation() != orientation) {
			adjustSpace(orientation);
			mTotalLayout.setOrientation(orientation);
			requestLayout();
		}
	}

	public void setActionListener(ActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * {@exthide}
	 */
	@Deprecated
	public void setGSIMLoggingListener(GSIMLoggingListener listener) {
	}

	private void construct(Context context, int orientation) {
		Log.d(TAG, "construct()");
		mContext = context;

		if (mIsOwnerOfDataManager) {
			mDataManager = new SpenSettingPenDataManager(mContext, false);
		}

		/* initilize values related with sizes */
		mPenSizeList = new float[5];
		mPenSizeLevelList = new int[5];
		mCanvasSize = SpenCanvasUtil.getDeviceCanvasSize(mContext);
		Log.d(TAG, "construct() canvasSize=" + mCanvasSize);

		mPreviewManager = null;

		mActionListener = null;

		initView();
		// Runs after initView because setOrientation and adjustSpace read mTotalLayout.
		setOrientation(orientation);
	}

	private void initView() {
		Log.d(TAG, "initView()");

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching so the buttons can be looked up first; the layout is added to
		// this view at the end of initView.
		mTotalLayout = (LinearLayout) inflater.inflate(R.layout.setting_pen_size_view_v53, this, false);

		Resources res = mContext.getResources();
		mPreviewWidth = res.getDimensionPixelSize(R.dimen.setting_common_title_ic_width);

		mSizeButton = new FrameLayout[5];
		mSizeButton[0] = (FrameLayout) mTotalLayout.findViewById(R.id.handwriting_size_button_1);
		mSizeButton[1] = (FrameLayout) mTotalLayout.findViewById(R.id.handwriting_size_button_2);
		mSizeButton[2] = (FrameLayout) mTotalLayout.findViewById(R.id.handwriting_size_button_3);
		mSizeButton[3] = (FrameLayout) mTotalLayout.findViewById(R.id.handwriting_size_button_4);
		mSizeButton[4] = (FrameLayout) mTotalLayout.findViewById(R.id.handwriting_size_button_5);
		for (View button : mSizeButton) {
			button.setOnClickListener(mSizeClickListenter);
		}

		mPenPreview = new SpenPenPreview[5];
		mPenPreview[0] = (SpenPenPreview) mTotalLayout.findViewById(R.id.handwriting_size_button_preview_1);
		mPenPreview[1] = (SpenPenPreview) mTotalLayout.findViewById(R.id.handwriting_size_button_preview_2);
		mPenPreview[2] = (SpenPenPreview) mTotalLayout.findViewById(R.id.handwriting_size_button_preview_3);
		mPenPreview[3] = (SpenPenPreview) mTotalLayout.findViewById(R.id.handwriting_size_button_preview_4);
		mPenPreview[4] = (SpenPenPreview) mTotalLayout.findViewById(R.id.handwriting_size_button_preview_5);
		int i = 0;
		for (SpenPenPreview preview : mPenPreview) {
			preview.setTag(Integer.toString(i));
			i += 1;
		}

		addView(mTotalLayout);
	}

	/**
	 * The method is to set a pen information in order to show pen sizes for a
	 * certain pen.
	 * 
	 * @param penInfo
	 *            Pen information
	 */
	public void setPenInfo(SpenSettingPenInfo penInfo) {
		boolean modeChanged = false;
		Log.d(TAG, "setPenInfo()");
		if (penInfo == null) {
			return;
		}

		// An out-of-range level is reset to 0 on the caller's own object, which is then passed to
		// the data manager.
		if (penInfo.sizeLevel < 0 || penInfo.sizeLevel > 100) {
			penInfo.sizeLevel = 0;
		}

		// When this view owns the manager, a failed plugin load leaves every field and view as it
		// was.
		if (mIsOwnerOfDataManager) {
			boolean loaded = mDataManager.loadPenPlugin(penInfo.name);
			if (loaded == false) {
				String penName = penInfo.name != null ? penInfo.name : "name is null";
				Log.d(TAG, "Not loaded penPlugin. name=" + penName);
				return;
			}
		}
		mDataManager.setPenSize(penInfo);

		// Maps the stored level to one of the five button indexes.
		int sizeDefualtIndex = SpenPenSizePolicy.getLevelIndex(penInfo.name, penInfo.sizeLevel);
		// A different pen or a different button, or the first call (no preview manager yet),
		// counts as a mode change; that rebinds the previews and notifies the listener.
		if (!penInfo.name.equals(mSelectedPenName) || sizeDefualtIndex != mSelectedIndex) {
			modeChanged = true;
		}

		if (mPreviewManager == null) {
			modeChanged = true;
		}
		mSelectedPenName = penInfo.name;
		mSelectedIndex = sizeDefualtIndex;
		updateSize(mSelectedPenName);
		// The representative level of the chosen button replaces the caller's level; for example,
		// a level that maps to index 2 makes mCurrentSizeLevel equal to mPenSizeLevelList[2].
		mCurrentSizeLevel = mPenSizeLevelList[mSelectedIndex];

		// The preview manager is rebuilt only when the pen changes, while the colour is applied on
		// every call.
		if (mPreviewManager == null || !mPreviewManager.getPenName().equals(penInfo.name)) {
			mPreviewManager = new SpenPreviewManager(mContext, penInfo.name, mDataManager);
		}
		mPreviewManager.setColor(penInfo.color);

		updateView(modeChanged);

		// Repeating the same pen and index triggers no callback.
		if (modeChanged && mActionListener != null) {
			Log.d(TAG, "setPenInfo() :: onSizeChanged=" + mPenSizeList[mSelectedIndex]);
			mActionListener.onSizeChanged(mPenSizeList[mSelectedIndex], mPenSizeLevelList[mSelectedIndex]);
		}
	}

	public void setCanvasSize(int canvasSize) {
		Log.d(TAG, "setCanvasSize( " + canvasSize + ")");
		if (mCanvasSize == canvasSize) {
			Log.d(TAG, "setCanvasSize() :: same current canvasSize.(" + canvasSize + ")");
			return;
		}
		Log.d(TAG, "setCanvasSize() :: From = " + mCanvasSize + "--> To =" + canvasSize);
		mCanvasSize = canvasSize;
		// Before any setPenInfo call the new canvas size is only stored.
		if (mSelectedPenName == null) {
			return;
		}

		// The listener is told only if the selected button's size actually differs after
		// recomputing.
		float prevSize = mPenSizeList[mSelectedIndex];

		updateSize(mSelectedPenName);
		if (prevSize != mPenSizeList[mSelectedIndex] && mActionListener != null) {
			Log.d(TAG, "setCanvasSize() :: onSizeChanged=" + mPenSizeList[mSelectedIndex]);
			mActionListener.onSizeChanged(mPenSizeList[mSelectedIndex], mPenSizeLevelList[mSelectedIndex]);
		}
	}

	private void updateSize(String penName) {
		int penIndex = mDataManager.getPenIndex(penName);
		float maxPenSize = mDataManager.getMaxSettingValue(penIndex);

		// For each button, take the pen's representative level for that index, then convert that
		// level to a size for this context and pen.
		for (int i = 0; i < 5; i++) {
			mPenSizeLevelList[i] = SpenPenSizePolicy.getRepresentativeLevel(penName, i);
			mPenSizeList[i] = SpenPenSizeUtil.convertSizeLevelToSize(mContext, penName, mPenSizeLevelList[i]);
		}
		updateViewRatio(maxPenSize);
	}

	private void updateViewRatio(float maxPenSizeDp) {
		// The maximum is treated as dp and converted to pixels; e.g. 30 dp at density 3 gives 90
		// px, and a 60 px preview yields ratio 60/90 ≈ 0.67, while a 40 dp maximum in a 180 px
		// preview keeps ratio 1.
		float density = mContext.getResources().getDisplayMetrics().density;
		float maxPenSize = maxPenSizeDp * density;
		Log.d(TAG, "updateViewRatio() maxPenSizeDp=" + maxPenSizeDp + " maxPenSize=" + maxPenSize);
		if (mPenPreview[4] != null) {
			// The last preview shows the largest stroke, so its width sets the limit; before
			// measurement it is 0 and the title icon width dimension stands in.
			int viewWidth = mPenPreview[4].getMeasuredWidth();
			if (viewWidth == 0) {
				viewWidth = mPreviewWidth;
			}
			if (maxPenSize >= viewWidth) {
				/*
				 * If the largest pen size does not fit the preview, shrink all
				 * previews by the same ratio
				 */
				mViewRatio = viewWidth / maxPenSize;
			} else {
				mViewRatio = 1.0f;
			}
			Log.d(TAG, "updateViewRatio() vieWidth=" + viewWidth
					+ " maxStrokeSize=" + maxPenSize + " viewRatio=" + mViewRatio);
		}
	}

	/**
	 * Gets selected pen size level.
	 * 
	 * @return Pen size level.
	 * @see SpenPenSizeView.ActionListener#onSizeChanged
	 */
	public int getPenSizeLevel() {
		Log.d(TAG, "getPenSizeLevel =" + mCurrentSizeLevel);
		return mCurrentSizeLevel;
	}

	/**
	 * Sets Selector color. Currently has no effect.
	 * @param iColor. Sets color
	 */
	public void setSelectorColor(int iColor) {
	}

	/**
	 * The method is to release all resources related with this object.
	 */
	public void close() {
		Log.d(TAG, "close()");

		if (mIsOwnerOfDataManager) {
			mDataManager.close();
		}
		// The reference is dropped in both cases, but a shared manager is left open for its owner.
		mDataManager = null;

		// Entries are nulled while the array itself is kept, so a redraw still pending from
		// updateView finds null and skips.
		for (int i = 0; i < 5; i++) {
			mPenPreview[i].close();
			mPenPreview[i] = null;
		}

		if (mPenSizeList != null) {
			mPenSizeList = null;
		}

		if (mPenSizeLevelList != null) {
			mPenSizeLevelList = null;
		}

		mContext = null;
	}

	final void updateSelectDescription(View v, int index, boolean selected) {
		// Index is 1-based: button 3 reads "3 <size>" when unselected and "<selected>, 3 <size>"
		// when selected.
		String size = getContext().getResources().getString(R.string.pen_string_size);

		v.setContentDescription(!selected ? String.format("%d %s", index, size) : String.format("%s, %d %s",
				selected ? getContext().getResources().getString(R.string.pen_string_selected) : "", index, size));
	}

	final void updateSelector(int newIndex) {
		// The previous highlight is reset first; selecting the same index again resets and then
		// reapplies it.
		if (mPrevSelectedIndex >= 0) {
			mSizeButton[mPrevSelectedIndex].setBackgroundResource(R.drawable.spen_round_ripple);
		}

		mSizeButton[newIndex].setBackgroundResource(R.drawable.spen_select_round_ripple);
		mPrevSelectedIndex = newIndex;
	}

	private void updateView(boolean modeChanged) {
		/* Check whether info of current Pen is available. */
		if (mPreviewManager == null) {
			Log.d(TAG, "updateView() Not ready PreviewManager.");
			return;
		}

		int penIndex = mDataManager.getPenIndex(mSelectedPenName);
		float minPenSize = mDataManager.getMinSettingValue(penIndex);
		float maxPenSize = mDataManager.getMaxSettingValue(penIndex);

		float penSize;
		float previewSize;
		int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
		for (int i = 0; i < 5; i++) {
			// Preview widths are computed in pixels from the pen's min and max setting values and
			// the screen densityDpi, independent of mPenSizeList, which is only logged here.
			penSize = SpenPenSizePolicy.getSizePx(mSelectedPenName, i, minPenSize, maxPenSize, densityDpi);
			previewSize = penSize;
			// Custom handling for marker
			if (previewSize == 1 && mSelectedPenName.contains("Marker")) {
				previewSize = 2f;
			}
			Log.d(TAG, "[" + i + "] size=" + mPenSizeList[i] + " sizeLevel=" + mPenSizeLevelList[i]
					+ " previewSize=" + previewSize + " ratio=" + mViewRatio);

			// Previews are bound to the preview manager only on a mode change; otherwise they keep
			// the one bound earlier.
			if (modeChanged) {
				mPenPreview[i].setPreviewManager(mPreviewManager);
			}
			mPenPreview[i].setStrokeSize(previewSize * mViewRatio);

			if (mSelectedIndex == i) {
				// The selected button is highlighted; each other preview is invalidated so it
				// redraws at its new stroke size.
				updateSelector(i);
				updateSelectDescription(mSizeButton[i], i + 1, true);
			} else {
				mPenPreview[i].invalidate();
				updateSelectDescription(mSizeButton[i], i + 1, false);
			}
		}
		// The Handler uses the calling thread's Looper, so this must run on a looper thread such
		// as the UI thread; the zero-delay post redraws the selected preview on the next message
		// loop pass.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Guards against close having nulled the previews before the posted redraw runs.
				if (mPenPreview != null && mPenPreview[mSelectedIndex] != null) {
					mPenPreview[mSelectedIndex].invalidate();
				}
			}
		}, 0);
	}

	private int getDisplaySize() {
		Log.d(TAG, "getDisplaySize() canvasSize=" + mCanvasSize + ", viewRatio=" + mViewRatio + " displaySize=" + mCanvasSize * mViewRatio);
		// Canvas size scaled by the preview ratio and truncated; e.g. 1440 × 0.5 gives 720.
		return (int) (mCanvasSize * mViewRatio);
	}

	private void updateBackground(int color) {
		// Only a view built on a shared data manager changes its background: light grey for an
		// adaptive colour, transparent otherwise.
		if (mIsOwnerOfDataManager) {
			return;
		}
		// If the color is adaptive, give the layout a light grey background
		mTotalLayout.setBackgroundColor(SpenSettingUtil.isAdaptiveColor(color) ? 0xFFEFEFEF : Color.TRANSPARENT);
	}

	private void adjustSpace(int orientation) {
		// mTotalLayout is null until initView has run.
		if (mTotalLayout != null) {
			// Four spacers sit between the five buttons; horizontal gives each spacer the
			// configured width and 1 px height, vertical swaps the two.
			boolean horizontal = orientation == HORIZONTAL;
			int[] spaceID = {R.id.handwriting_size_space1, R.id.handwriting_size_space2,
					R.id.handwriting_size_space3, R.id.handwriting_size_space4 };
			int space = mContext.getResources().getDimensionPixelOffset(R.dimen.setting_pen_size_space);
			for (int i = 0; i < 4; i++) {
				View sapceView = mTotalLayout.findViewById(spaceID[i]);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sapceView.getLayoutParams();
				params.width = horizontal ? space : 1;
				params.height = horizontal ? 1 : space;
				sapceView.setLayoutParams(params);
			}
		}
	}

	/**
	 * A listener that gives a notification when a pen size or a preview is changed
	 */
	public interface ActionListener {
		/**
		 * Notifies when the pen size and/or level is changed in this View.
		 * 
		 * @param penSize
		 *            The pen size.
		 * @param sizeLevel
		 *            The size level.
		 * 
		 */
		public void onSizeChanged(float penSize, int sizeLevel);
	}

	/**
	 * {@exthide}
	 */
	@Deprecated
	public interface GSIMLoggingListener {
		public void onSizeChanged(float penSize, int sizeLevel);
	}
}
