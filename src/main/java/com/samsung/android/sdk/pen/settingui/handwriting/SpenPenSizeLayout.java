/*
 * Shows five pen previews, one per representative size level of the current pen, with a selector
 * image placed behind the chosen one. setPenInfo loads levels and sizes when the pen name changes,
 * recolors every preview, marks the position matching the given level as selected, and posts a
 * task that redraws it. A click on a preview is handled by a separate listener, which updates
 * mSelectedIndex, moves the selector and reports the level and size to the ActionListener. The
 * selector is placed from the preview's left edge, or from the parent's right edge in
 * right-to-left layouts. After a size change it is moved again once the next global layout has
 * run. After close, setPenInfo only updates the background.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenSizeUtil;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenPenPreviewV2;
import com.samsung.android.sdk.pen.settingui.SpenSettingUtil;
import com.samsung.android.spen.R;

public class SpenPenSizeLayout extends RelativeLayout {
    private static final String TAG = "SpenPenSizeLayout";
    /**
     * Receives the level and size of a preview the user clicks; it is null until set, and null
     * again after close.
     */
    ActionListener mActionListener;
    private String mCurrentPenName;
    /**
     * True while a global layout listener added by updateSelector() is waiting to run; within this
     * class it is only written and logged.
     */
    boolean mIsAddedObserver;
    /**
     * The four arrays below are indexed by preview position 0..4: the views, their representative
     * size levels, and the sizes converted from those levels.
     */
    SpenPenPreviewV2[] mPenPreview;
    int[] mPenSizeLevelList;
    float[] mPenSizeList;
    /**
     * -1 means no preview is selected yet; it is set by setPenInfo or by a click.
     */
    int mSelectedIndex;
    LinearLayout mSizeViewParent;
    private ImageView mSizeSelector;
    private boolean mUseDefaultRes;
    private final OnClickListener mPreviewClickListener;

    /**
     * Callback for a user selection; sizeLevel comes from mPenSizeLevelList and size from
     * mPenSizeList at the clicked position.
     */
    public interface ActionListener {
        void onSizeChanged(int sizeLevel, float size);
    }
    
    public SpenPenSizeLayout(Context context) {
        super(context);
        this.mSelectedIndex = -1;
        // Must be assigned before construct, because initView attaches this listener to each
        // preview.
        this.mPreviewClickListener = new SpenPenSizePreviewClickListener(this);
        this.construct(context);
    }
    
    /**
     * A layout listener that is still pending finds mSizeViewParent null after this and skips its
     * selector update.
     */
    public void close() {
        Log.d("SpenPenSizeLayout", "close()");
        if(this.mSizeViewParent != null) {
            Log.d("SpenPenSizeLayout", "mIsAddedObserver=" + this.mIsAddedObserver);
            this.mSizeViewParent = null;
        }

        if(this.mPenPreview != null) {
            // The bound 5 matches the number of previews created in initView.
            for(int index = 0; index < 5; ++index) {
                if(this.mPenPreview[index] != null) {
                    this.mPenPreview[index].setOnClickListener(null);
                    this.mPenPreview[index].close();
                    this.mPenPreview[index] = null;
                }
            }

            this.mPenPreview = null;
        }

        this.mPenSizeList = null;
        this.mPenSizeLevelList = null;
        this.mActionListener = null;
    }
    
    public int getSelectedIndex() {
        return this.mSelectedIndex;
    }
    
    public void setActionListener(ActionListener listener) {
        this.mActionListener = listener;
    }
    
    public void setPenInfo(String penName, int sizeLevel, int penColor) {
        this.updateBackground(penColor);
        if(this.mPenPreview != null) {
            boolean isChangedPen;
            // mCurrentPenName starts null, so the first call always counts as a pen change and
            // loads the levels and sizes before they are used.
            if(this.mCurrentPenName == null || !this.mCurrentPenName.equals(penName)) {
                isChangedPen = true;
            } else {
                isChangedPen = false;
            }

            // If this index falls outside 0..4, no preview is marked selected and mSelectedIndex
            // keeps its previous value.
            int select = SpenPenSizePolicy.getLevelIndex(penName, sizeLevel);
            // Levels and sizes are recomputed only on a pen change; repeated calls for the same
            // pen only recolor and reselect.
            if(isChangedPen) {
                this.updateSize(penName);
                this.mCurrentPenName = penName;
            }

            for(int index = 0; index < 5; ++index) {
                if(isChangedPen) {
                    this.mPenPreview[index].setInfo(penName, this.mPenSizeLevelList[index]);
                }

                this.mPenPreview[index].setPenColor(penColor);
                boolean isSelected;
                // The selected preview is not invalidated here; the posted task redraws it after
                // this pass.
                if(index == select) {
                    this.mSelectedIndex = index;
                    this.updateSelector(select);
                    isSelected = true;
                } else {
                    this.mPenPreview[index].invalidate();
                    isSelected = false;
                }

                // Descriptions are 1-based, so position 0 reads as 1 followed by the size text.
                this.updateSelectDescription(this.mPenPreview[index], index + 1, isSelected);
            }

            // Redraw the selected preview once the current updates have been processed.
            (new Handler()).postDelayed(new SpenPenSizeInvalidateTask(this), 0L);
        }
    }

    public void setPenInfo(SpenSettingPenInfo info) {
        this.setPenInfo(info.name, info.sizeLevel, info.color);
    }
    
    /**
     * true gives each preview its own stroke drawable, in order; false passes 0 to every preview.
     */
    public void setUseResource(boolean isUse) {
        this.mUseDefaultRes = isUse;
        int index;
        int[] preSelectRes;
        if(this.mUseDefaultRes) {
            preSelectRes = new int[] {
                R.drawable.note_pen_change_stroke_01,
                R.drawable.note_pen_change_stroke_02,
                R.drawable.note_pen_change_stroke_03,
                R.drawable.note_pen_change_stroke_04,
                R.drawable.note_pen_change_stroke_05 };

            for(index = 0; index < 5; ++index) {
                this.mPenPreview[index].setUserResource(preSelectRes[index]);
            }
        } else {
            for(index = 0; index < 5; ++index) {
                this.mPenPreview[index].setUserResource(0);
            }
        }

    }
    
    private void construct(Context context) {
        this.mPenSizeList = new float[5];
        this.mPenSizeLevelList = new int[5];
        this.mActionListener = null;
        this.mIsAddedObserver = false;
        this.initView(context);
    }
    
    private void initView(Context context) {
        this.mPenPreview = new SpenPenPreviewV2[5];
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.setting_pen_size_view_v2_v53, this, true);
        int[] previewResID = new int[] {
            R.id.preview1, R.id.preview2, R.id.preview3, R.id.preview4, R.id.preview5 };

        for(int index = 0; index < 5; ++index) {
            this.mPenPreview[index] = (SpenPenPreviewV2) this.findViewById(previewResID[index]);
            this.mPenPreview[index].setOnClickListener(this.mPreviewClickListener);
        }

        // Read before the selector is added at index 0 below; after that, index 0 holds the
        // selector.
        this.mSizeViewParent = (LinearLayout) this.getChildAt(0);
        this.mSizeSelector = new ImageView(context);
        this.mSizeSelector.setBackgroundResource(R.drawable.setting_size_view_selected);
        // The selector is square, with each side equal to the size view width dimension.
        int selectorSize = context.getResources().getDimensionPixelSize(R.dimen.setting_size_layout_view_width);
        android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(selectorSize, selectorSize);
        // Inserted at index 0 so it is drawn beneath the previews; it stays hidden until
        // updateSelector has a position and a pen name.
        this.addView(this.mSizeSelector, 0, param);
        this.mSizeSelector.setVisibility(GONE);
    }
    
    private void updateSize(String penName) {
        for(int index = 0; index < 5; ++index) {
            // Each position gets the policy's representative level for this pen, which is then
            // converted to the size reported on click.
            this.mPenSizeLevelList[index] = SpenPenSizePolicy.getRepresentativeLevel(penName, index);
            this.mPenSizeList[index] = SpenPenSizeUtil.convertSizeLevelToSize(this.getContext(), penName, this.mPenSizeLevelList[index]);
        }

    }
    
    /**
     * A margin of 0, which a preview has before layout has positioned it, leaves the selector
     * where it is; the selector is made visible only once a pen name is set.
     */
    final void updateSelector(int index) {
        Log.d("SpenPenSizeLayout", "[updateSelector] position=" + index);
        if(index != -1) {
            int leftMargin = this.getStartMargin(index);
            if(leftMargin != 0) {
                RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) this.mSizeSelector.getLayoutParams();
                param.setMarginStart(leftMargin);
                this.mSizeSelector.setLayoutParams(param);
                if(this.mCurrentPenName != null && this.mSizeSelector.getVisibility() != VISIBLE) {
                    this.mSizeSelector.setVisibility(VISIBLE);
                }

            }
        }
    }

    /**
     * For example, in right-to-left with parent right 500 and view right 420, the start margin is
     * 80.
     */
    private int getStartMargin(int index) {
        boolean isLTR = this.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        View view = this.mPenPreview[index];
        int startMargin = view.getLeft();
        if(!isLTR) {
            // In right-to-left layouts the start margin is measured from the parent's right edge.
            View parentView = (View) view.getParent();
            if(parentView != null) {
                startMargin =  parentView.getRight() - view.getRight();
            }
        }

        return startMargin;
    }

    /**
     * index is 1-based; a selected preview gets the selected text as a prefix, giving "<selected>,
     * 3 <size>".
     */
    final void updateSelectDescription(View moduleView, int index, boolean isSelected) {
        Resources resource = this.getContext().getResources();
        String selectText = resource.getString(R.string.pen_string_size);
        String description;
        if(!isSelected) {
            description = String.format("%d %s", Integer.valueOf(index), selectText);
        } else {
            String selected = isSelected ? resource.getString(R.string.pen_string_selected) : "";
            description = String.format("%s, %d %s", selected, Integer.valueOf(index), selectText);
        }

        moduleView.setContentDescription(description);
    }
    
    private void updateBackground(int penColor) {
        // Adaptive pen colors get a fixed background color; all other colors get 0, which is
        // transparent.
        this.setBackgroundColor(SpenSettingUtil.isAdaptiveColor(penColor) ? -1052689 : 0);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Preview positions shift with the new size, so the selector is moved again after the next
        // layout.
        this.updateSelector();
    }
    
    // Repositions the selector after the next layout pass of the size views.
    private void updateSelector() {
        // Skipped before any selection and after close.
        if(this.mSizeViewParent != null && this.mSelectedIndex != -1) {
            this.mIsAddedObserver = true;
            this.mSizeViewParent.getViewTreeObserver().addOnGlobalLayoutListener(new SpenPenSizeLayoutListener(this));
        }
    }
}
