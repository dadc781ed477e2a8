package com.samsung.android.sdk.composer.writing;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenRecentColorListener;
import com.samsung.android.sdk.pen.pen.SpenPenSizeUtil;
import com.samsung.android.sdk.pen.settingui.handwriting.SpenPenUIPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * This class controls data for writing on the page
 *
 */

public class SpenWritingData {
	private final static String TAG = "WritingData";
	
	/**
	 * Native handle. Every setter returns early when it is 0, so after close the setters do
	 * nothing while the getters still return the last stored settings.
	 */
	private long nativeWriting = 0;
    private Context mContext;

	private WritingPenEffect mPenEffect;
	private SpenColorPickerListener mSpenColorPickerListener;
	private SpenRecentColorListener mSpenRecentColorListener;
	private SpenPenChangeListener mSpenPenChangeListener;
	private SpenSettingUIPenInfo mSettingPenInfo = new SpenSettingUIPenInfo();
	private SpenSettingRemoverInfo mSettingRemoveInfo = new SpenSettingRemoverInfo();
	private SpenSettingSelectionInfo mSettingSelectionInfo = new SpenSettingSelectionInfo();
	private SpenSettingUIPenInfo mSettingHighlightInfo = new SpenSettingUIPenInfo();

	/**
	 * Create a Handwriting-Data
	 * 
	 * @param handle
	 * @param context
	 * @param penEffect
	 */
	public SpenWritingData(long handle, Context context, WritingPenEffect penEffect) {
		nativeWriting = handle;
        mContext = context;
        mPenEffect = penEffect;

        // Builds one five-entry array per pen, in the same order as penList, so index i of both
        // lists describes the same pen. Level n goes to slot n-1, so level 1 is in slot 0 and
        // level 5 is in slot 4. An empty pen list passes two empty lists.
        List<String> penList = SpenPenUIPolicy.getPenNameList(context);
        List<int[]> sizeLevelList = new ArrayList<int[]>();
        for (String penName : penList) {
            // five size levels per pen
            int[] sizeLevel = new int[5];

            for (int index = 1; index <= 5; index++) {
                sizeLevel[index - 1] = SpenPenUIPolicy.getSizeLevel(penName, index);
            }

            sizeLevelList.add(sizeLevel);
        }
        Native_setSizeLevelList(nativeWriting, penList, sizeLevelList);
    }
	/**
	 * Only the handle, context and effect are cleared. The listeners and stored settings stay, and
	 * the effect object is not closed here.
	 */
	public void close() {
		nativeWriting = 0;
		mContext = null;
        mPenEffect = null;
	}
    /**
     * A null hsv keeps the current hsv instead of clearing it.
     */
    private void setInfo(String name, float size, int color, String advancedSetting,
                         boolean penCurve, boolean penCanvas, int sizeLevel, float[] hsv, int colorUIInfo) {
        mSettingPenInfo.name = name;
        mSettingPenInfo.size = size;
        mSettingPenInfo.color = color;
        mSettingPenInfo.advancedSetting = advancedSetting;
        mSettingPenInfo.isCurvable = penCurve;
        mSettingPenInfo.isEraserEnabled = penCanvas;
        mSettingPenInfo.sizeLevel = sizeLevel;
        if(hsv != null)
            mSettingPenInfo.hsv = hsv;
        mSettingPenInfo.colorUIInfo = colorUIInfo;
    }

	/**
	 * Gets pen information of the Handwriting. This information includes
	 * information like <b>type</b>, <b>size</b>, <b>color</b> etc.
	 * 
	 * @return the pen Setting information
	 * @see #setPenSettingUIInfo
	 */
	public SpenSettingPenInfo getPenSettingInfo() {
		// Returns the stored object itself, the same instance as getPenSettingUIInfo. Changes made
		// through it do not reach native code.
		return mSettingPenInfo;
	}

	/**
	 * Sets pen information of the Handwriting. This information includes
	 * information like <b>type</b>, <b>size</b>, <b>color</b> etc.
	 * 
	 * @param penInfo
	 *            the pen information to set.
	 * @see #getPenSettingUIInfo
	 */
	public void setPenSettingUIInfo(SpenSettingUIPenInfo penInfo) {
		if (nativeWriting == 0) {
			return;
		}
		if (penInfo != null) {
			// A nonzero size level wins over the given size. The size is recomputed from the level
			// and written into the caller's object too, so the listener below receives the
			// converted size.
			if (penInfo.sizeLevel != 0) {
				penInfo.size = SpenPenSizeUtil.convertSizeLevelToSize(mContext, penInfo.name, penInfo.sizeLevel);
			}
			// Replaces the stored object instead of filling it, so references taken earlier from
			// the getters keep the old values.
			mSettingPenInfo = new SpenSettingUIPenInfo(penInfo);
			Native_setPenSettingInfo(nativeWriting, mSettingPenInfo.name, mSettingPenInfo.size,
					mSettingPenInfo.color, mSettingPenInfo.advancedSetting, mSettingPenInfo.isCurvable,
					mSettingPenInfo.isEraserEnabled, mSettingPenInfo.sizeLevel,
                    mSettingPenInfo.hsv, mSettingPenInfo.colorUIInfo);
            // The order is native side first, then haptic size, then the listener. mPenEffect is
            // not null-checked here; the handle check above covers it because close clears both.
            mPenEffect.setHapticPenInfo(mSettingPenInfo.name, mSettingPenInfo.size);
            if (mSpenPenChangeListener != null) {
                mSpenPenChangeListener.onChanged(penInfo);
            }
		}
	}

	/**
	 * Gets pen information of the Handwriting. This information includes
	 * information like <b>type</b>, <b>size</b>, <b>color</b> etc.
	 * 
	 * @return the pen Setting information
	 * @see #setPenSettingUIInfo
	 */
	public SpenSettingUIPenInfo getPenSettingUIInfo() {
		return mSettingPenInfo;
	}

	/**
	 * Gets the eraser settings.
	 * 
	 * @return the eraser Setting information
	 * @see #setRemoverSettingInfo
	 */
	public SpenSettingRemoverInfo getRemoverSettingInfo() {
		return mSettingRemoveInfo;
	}

	/**
	 * Sets eraser setting.
	 * 
	 * @param removerInfo
	 *            the eraser settings to set
	 * @see #getRemoverSettingInfo
	 */
	public void setRemoverSettingInfo(SpenSettingRemoverInfo removerInfo) {
		if (nativeWriting == 0) {
			return;
		}
		if (removerInfo != null) {
			// Only type and size are copied into the stored object, which stays the same instance.
			mSettingRemoveInfo.type = removerInfo.type;
			mSettingRemoveInfo.size = removerInfo.size;

			Native_setRemoverSettingInfo(nativeWriting, removerInfo.type, removerInfo.size);
            /**
             * Note. Add haptic remover info
             */
            mPenEffect.setHapticRemoverInfo(mSettingRemoveInfo.size);
        }
	}

	/**
	 * Gets the settings for selecting the text
	 * 
	 * @return the text selection settings
	 * @see #setSelectionSettingInfo
	 */
	public SpenSettingSelectionInfo getSelectionSettingInfo() {
		return mSettingSelectionInfo;
	}

	/**
	 * Sets settings for selecting the text.
	 * 
	 * @param selectionInfo
	 *            the text selection settings to set
	 * @see #getSelectionSettingInfo
	 */
	public void setSelectionSettingInfo(SpenSettingSelectionInfo selectionInfo) {
		if (nativeWriting == 0) {
			return;
		}
		if (selectionInfo != null) {
			mSettingSelectionInfo.type = selectionInfo.type;
			Native_setSelectionSettingInfo(nativeWriting, selectionInfo.type);
		}
	}

    public void setPenChangeListener(SpenPenChangeListener penChangeListener) {
        mSpenPenChangeListener = penChangeListener;
    }
    public void setColorPickerListener(SpenColorPickerListener spuitListener) {
        mSpenColorPickerListener = spuitListener;
    }
    public void setRecentColorListener(SpenRecentColorListener recentColorListener) {
        mSpenRecentColorListener = recentColorListener;
    }
    /**
     * Only color, hsv and size level are kept. The name is passed to native code but not stored,
     * so getHighlightSettingInfo keeps its own name.
     */
    public void setHighilightSettingInfo(SpenSettingUIPenInfo penInfo) {
		if (nativeWriting == 0) {
			return;
		}
		if (penInfo != null) {
			mSettingHighlightInfo.color  = penInfo.color;
			mSettingHighlightInfo.hsv  = penInfo.hsv;
			mSettingHighlightInfo.sizeLevel = penInfo.sizeLevel;
			Native_setHighlightSettingInfo(nativeWriting, penInfo.name, penInfo.color, penInfo.sizeLevel,
                    penInfo.hsv);
		}
	}
	public SpenSettingPenInfo getHighlightSettingInfo() {
			return mSettingHighlightInfo;
}
	/**
	 * Called when Spuit gets the color.
	 * The native color has its first and last color channels swapped.
	 * 
	 * @param color the picked color
	 */
    private void onColorPicker(int color) {
        // Example: 0xFF112233 splits into a=0xFF, r=0x11, g=0x22, b=0x33 and is reported as
        // 0xFF332211. The picked position is always passed as 0, 0.
        final int a = (color >> 24) & 0xff;
        final int r = (color >> 16) & 0xff;
        final int g = (color >> 8) & 0xff;
        final int b = color & 0xff;
        if(mSpenColorPickerListener != null)
            mSpenColorPickerListener.onChanged(Color.argb(a, b, g, r), 0, 0);
    }
    /**
     * Called to add a color to the recent colors.
     *
     * @param hsv the color to add
     */
    private void addRecentColor(float[] hsv) {
        if(mSpenRecentColorListener != null)
            mSpenRecentColorListener.onAdd(hsv);
    }

    /**
     * Offers the current pen's hsv as a recent color. Without a listener nothing happens.
     */
    void requestRecentColor(){
        if (mSpenRecentColorListener != null) {
            mSpenRecentColorListener.onAdd(mSettingPenInfo.hsv);
        }
    }

    private static native void Native_setPenSettingInfo(long handle, String name,
														float size, int color, String advSetting,
														boolean penCurve, boolean penCanvas,
														int sizeLevel,
                                                        float[] hsv, int colorUIInfo);

	private static native void Native_setRemoverSettingInfo(long handle, int type, float size);

	private static native void Native_setSelectionSettingInfo(long handle, int type);

	private static native void Native_setSizeLevelList(long handle, List<String> penNames,
                                                       List<int[]> sizeLists);

    private static native void Native_setHighlightSettingInfo(long handle, String name,
                                                              int color, int sizeLevel, float[] hsv);
}
