/*
 * Feeds an AdapterView a fixed number of favorite pen slots. Slots past the end of the pen list
 * render as empty backgrounds. The current mode picks the item layout and holder class. getView
 * re-inflates a recycled view whenever its holder type no longer matches the mode. Each holder
 * binds one SpenSettingUIPenInfo and passes taps back through onItemEvent to the registered
 * OnItemEventListener, tagged with the mode. The pen list belongs to the adapter, and close drops
 * it along with the context and image helper.
 */
package com.samsung.android.sdk.pen.settingui.favoritepen;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenPenPreviewV2;
import com.samsung.android.sdk.pen.settingui.util.SpenSettingUtil;
import com.samsung.android.sdk.pen.settingui.util.SpenSettingUtilHover;
import com.samsung.android.sdk.pen.settingui.util.SpenSettingUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.List;

class SpenFavoritePenAdapter extends BaseAdapter {
    private static final String TAG = "SpenFavoritePenAdapter";
    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;
    private static final int VIEW_TYPE_VIEW = 1;
    private static final int VIEW_TYPE_EDIT = 2;
    /**
     * The adapter's own pen entries, built by initList; null once close has run, which makes
     * getCount and getPenCount return 0.
     */
    private ArrayList<com.samsung.android.sdk.pen.SpenSettingUIPenInfo> mList;
    /**
     * Read directly by the holders; setInfo compares it with the literal 1, which is MODE_VIEW.
     */
    int mMode;
    /**
     * Number of slots shown, independent of how many pens the list holds.
     */
    private int mDisplayCount;
    SPenUtilImage mImageUtil;
    Context mContext;
    private OnItemEventListener mOnItemEventListener;

    /**
     * The list is built before the mode is set, and the adapter always starts in MODE_VIEW.
     */
    public SpenFavoritePenAdapter(Context context, List<SpenSettingUIPenInfo> list, int count) {
        mContext = context;
        mImageUtil = new SPenUtilImage(mContext, "", 1.0f);
        mDisplayCount = count;
        initList(list);
        mMode = MODE_VIEW;
    }

    /**
     * After this, getCount reports 0 so the view shows no slots, and getPenInfo returns null for
     * every position.
     */
    public void close() {
        mList = null;
        mContext = null;
        mImageUtil.close();
        mImageUtil = null;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Returns null for positions at or past the end of the list, which is how holders recognise
     * empty slots; with 3 pens and a display count of 6, positions 3 to 5 yield null.
     */
    public SpenSettingUIPenInfo getPenInfo(int position) {
        if (mList == null || position >= mList.size()) {
            return null;
        }

        return mList.get(position);
    }

    /**
     * Counts real pens, unlike getCount, which counts displayed slots.
     */
    public int getPenCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        mOnItemEventListener = listener;
    }

    @Override
    public int getCount() {
        // Reports the slot count rather than the list size, so the view asks for positions the
        // list may not cover.
        return mList != null ? mDisplayCount : 0;
    }

    @Override
    public SpenSettingUIPenInfo getItem(int position) {
        // Returns null for positions beyond the stored pens, matching getPenInfo for the empty
        // trailing slots.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView() [1] position=" + position + " convertView is " +
                (convertView == null ? "NULL" : "NOT NULL"));

        SpenFavoritePenViewHolder viewHolder = null;
        boolean needChange = false;

        if (convertView != null) {
            viewHolder = (SpenFavoritePenViewHolder) convertView.getTag();
            int currentType = getItemViewType(position);
            if (viewHolder.getType() != currentType) {
                needChange = true;
            }
            Log.d(TAG, "getView() [2] currentType=" + currentType + " needChange=" + needChange);
        }

        if (convertView == null || needChange) {
            // The holder is stored as the view's tag so the next getView for this view can
            // retrieve it and compare types.
            viewHolder = onCreateViewHolder(parent, getItemViewType(position));
            convertView = viewHolder.getView();
            convertView.setTag(viewHolder);
        }

        // Binding runs for reused views too, so every bind must fully reset visibility, background
        // and listeners.
        onBindViewHolder(viewHolder, position);
        return convertView;
    }

    private SpenFavoritePenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot leaves attaching the row to the AdapterView while still
        // using the parent's layout params.
        return getViewHolder(viewType, inflater.inflate(getItemLayoutId(viewType), parent, false));
    }

    private void onBindViewHolder(SpenFavoritePenViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder() position=" + position);
        holder.setInfo(position, getPenInfo(position));
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_VIEW;
        switch (mMode) {
            case MODE_VIEW:
                viewType = VIEW_TYPE_VIEW;
                break;
            case MODE_EDIT:
                viewType = VIEW_TYPE_EDIT;
                break;
        }
        return viewType;
    }

    private int getItemLayoutId(int viewType) {
        return (viewType == VIEW_TYPE_VIEW ?
                R.layout.setting_favorite_item_view : R.layout.setting_favorite_item_edit);
    }

    private SpenFavoritePenViewHolder getViewHolder(int viewType, View itemView) {
        return viewType == VIEW_TYPE_VIEW ? new ViewHolder(this, itemView) :
                viewType == VIEW_TYPE_EDIT ? new EditHolder(this, itemView) :
                        new SpenFavoritePenViewHolder(this, itemView, 0);
    }

    /**
     * With a listener set, a short tap is always reported as consumed, while a long press returns
     * whatever the listener decides; with no listener both return false.
     */
    public boolean onItemEvent(View v, int position, boolean isLongPressed) {
        Log.d(TAG, "onItemEvent() mode=" + mMode + " position=" + position);
        boolean ret = false;
        if (mOnItemEventListener != null) {
            if (!isLongPressed) {
                mOnItemEventListener.onItemClick(mMode, position);
                ret = true;
            } else {
                ret = mOnItemEventListener.onItemLongClick(mMode, position);
            }
        }
        return ret;
    }

    /**
     * Positions outside the list are ignored. Removing shifts later pens down one slot: deleting
     * position 1 from [A, B, C] leaves [A, C], and slot 2 then binds as empty.
     */
    void deletePen(int position) {
        Log.d(TAG, "deletePen() position=" + position);
        if (position >= 0 && position < getPenCount()) {
            SpenSettingUIPenInfo info = getPenInfo(position);
            Log.d(TAG, "name=" + info.name + " color=" + info.color + " size=" + info.size);
            mList.remove(position);
        }
    }

    /**
     * Reuses the existing list object after clearing it, then adds a new SpenSettingUIPenInfo
     * built from each source entry, so the adapter's entries are separate objects from the
     * caller's.
     */
    void initList(List<SpenSettingUIPenInfo> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        for (int i = 0; i < list.size(); i++) {
            mList.add(new SpenSettingUIPenInfo(list.get(i)));
        }
    }

    interface OnItemEventListener {
        /**
         * Callback method to be invoked when an item in this AdapterView has been clicked.
         *
         * @param mode     Indicate which mode the item is clicked in.
         * @param position The position of the item within the adapter's data set of the item clicked.
         */
        void onItemClick(int mode, int position);

        /**
         * Callback method to be invoked when an item in this view has been selected.
         *
         * @param mode     Indicate which mode the item is selected in.
         * @param position The position of the item within the adapter's data set of the item selected.
         * @return False indicates that the event was not consumed.
         */
        boolean onItemLongClick(int mode, int position);
    }

    /**
     * Shared binding for both modes; it holds the row views and fills or empties them from one pen
     * entry.
     */
    private class SpenFavoritePenViewHolder {
        View mContainerView;
        View mPenView;
        SpenPenPreviewV2 mPenPreview;
        View mBgView;

        /**
         * Background tints applied in setInfo, picked by whether the pen color is adaptive.
         */
        int ADAPTIVE_BG = 0xffefefef;
        int NORMAL_BG = 0x82fcfcfc;

        /**
         * Set from the view type at construction; getView compares it against the current mode to
         * decide whether the view can be reused.
         */
        int mType;
        final SpenFavoritePenAdapter mAdapter;

        public SpenFavoritePenViewHolder(SpenFavoritePenAdapter adapter, View view, int type) {
            this.mAdapter = adapter;
            this.mContainerView = view;
            this.mType = type;
            // Starts with no foreground and no click handlers; the subclasses attach them per
            // bind, and only for filled slots.
            SpenSettingUtilImage.setForegroundDrawable(mContainerView.getContext(), mContainerView, 0);
            mContainerView.setOnClickListener(null);
            mContainerView.setOnLongClickListener(null);

            mPenView = view.findViewById(R.id.favorite_pen);
            mPenPreview = (SpenPenPreviewV2) view.findViewById(R.id.favorite_preview);
            mBgView = view.findViewById(R.id.bg_layout);
        }

        public View getView() {
            return mContainerView;
        }

        void setInfo(final int position, final SpenSettingUIPenInfo info) {
            if (info == null) {
                // An empty slot hides the pen image and preview and shows the no-item background
                // instead.
                mPenView.setVisibility(View.GONE);
                mPenPreview.setVisibility(View.GONE);
                mBgView.setBackgroundResource(R.drawable.setting_favorite_item_noitem_bg);
            } else {
                setPenResource(mPenView, info.name);
                setPenPreview(mPenPreview, info);
                mPenPreview.setVisibility(View.VISIBLE);
                mPenView.setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.setting_favorite_item_bg);
                // mutate gives this row its own drawable state, so setting the tint does not
                // change the same background resource in other rows.
                GradientDrawable gradientDrawable = (GradientDrawable) mBgView.getBackground().mutate();
                if (SpenSettingUtil.isAdaptiveColor(info.color)) {
                    gradientDrawable.setColor(ADAPTIVE_BG);
                } else {
                    gradientDrawable.setColor(NORMAL_BG);
                }
                // Outline clipping is on only in MODE_VIEW.
                if (mAdapter.mMode == 1) {
                    mBgView.setClipToOutline(true);
                } else {
                    mBgView.setClipToOutline(false);
                }
            }
        }

        public int getType() {
            return mType;
        }

        /**
         * Maps known pen class names to images. Pencil, Pencil2 and Pencil3 share one image. An
         * unrecognised name leaves the view's current background in place, which on a reused view
         * is the previous item's image.
         */
        void setPenResource(View v, String penName) {
            int drawableResId = 0;
            switch (penName) {
                case "com.samsung.android.sdk.pen.pen.preload.InkPen":
                    drawableResId = R.drawable.note_brush_04;
                    break;
                case "com.samsung.android.sdk.pen.pen.preload.BrushPen":
                    drawableResId = R.drawable.note_brush_06;
                    break;
                case "com.samsung.android.sdk.pen.pen.preload.FountainPen":
                    drawableResId = R.drawable.note_brush_01;
                    break;
                case "com.samsung.android.sdk.pen.pen.preload.Marker":
                    drawableResId = R.drawable.note_brush_05;
                    break;
                case "com.samsung.android.sdk.pen.pen.preload.Pencil":
                case "com.samsung.android.sdk.pen.pen.preload.Pencil2":
                case "com.samsung.android.sdk.pen.pen.preload.Pencil3":
                    drawableResId = R.drawable.note_brush_03;
                    break;
                case "com.samsung.android.sdk.pen.pen.preload.ObliquePen":
                    drawableResId = R.drawable.note_brush_02;
                    break;
            }
            if (0 != drawableResId) {
                mAdapter.mImageUtil.setSprViewBackground(v, drawableResId);
            }
        }

        /**
         * Size level and color are pushed to the preview before invalidate requests a redraw.
         */
        void setPenPreview(SpenPenPreviewV2 preview, SpenSettingUIPenInfo info) {
            preview.setInfo(info.name, info.sizeLevel);
            preview.setPenColor(info.color);
            preview.invalidate();
        }
    }

    /**
     * Holder for MODE_VIEW: a filled slot takes both tap and long press on the whole row.
     */
    private class ViewHolder extends SpenFavoritePenViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        /**
         * Position of the last bind, read by the click handlers because the holder is reused
         * across positions.
         */
        int mPosition;
        final SpenFavoritePenAdapter mAdapter;

        ViewHolder(SpenFavoritePenAdapter adapter, View view) {
            super(adapter, view, VIEW_TYPE_VIEW);
            this.mAdapter = adapter;
        }

        @Override
        void setInfo(final int position, final SpenSettingUIPenInfo info) {
            super.setInfo(position, info);
            mPosition = position;
            if (info == null) {
                // Clearing the listeners and the foreground stops an empty slot from reacting with
                // the handlers or ripple left over from the pen it showed before.
                mContainerView.setOnClickListener(null);
                mContainerView.setOnLongClickListener(null);
                SpenSettingUtilImage.setForegroundDrawable(mContainerView.getContext(), mContainerView, 0);
            } else {
                mContainerView.setOnClickListener(this);
                mContainerView.setOnLongClickListener(this);
                // Only filled slots get the ripple foreground. Empty slots have their foreground
                // cleared.
                SpenSettingUtilImage.setForegroundDrawable(mContainerView.getContext(), mContainerView,
                        R.drawable.setting_favorite_item_ripple);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemEvent(v, mPosition, false);
        }

        @Override
        public boolean onLongClick(View v) {
            return mAdapter.onItemEvent(v, mPosition, true);
        }
    }

    /**
     * Holder for MODE_EDIT: only the delete button reacts, and only while its slot holds a pen.
     */
    private class EditHolder extends SpenFavoritePenViewHolder implements View.OnClickListener {
        ImageButton mDeleteBtn;
        int mPosition;
        final SpenFavoritePenAdapter mAdapter;

        EditHolder(SpenFavoritePenAdapter adapter, View view) {
            super(adapter, view, VIEW_TYPE_EDIT);
            this.mAdapter = adapter;
            mDeleteBtn = (ImageButton) view.findViewById(R.id.delete_btn);
            // The delete icon and its hover label are set once at construction, not per bind.
            mAdapter.mImageUtil.setSprImageViewDrawable(mDeleteBtn, R.drawable.tw_chips_icon_delete_mtrl);
            SpenSettingUtilHover.setHoverText(mDeleteBtn,
                    adapter.mContext.getResources().getString(R.string.voice_delete));
        }

        @Override
        void setInfo(final int position, final SpenSettingUIPenInfo info) {
            super.setInfo(position, info);
            mPosition = position;
            if (info == null) {
                // Hiding the button and dropping its listener keeps empty slots from reporting
                // taps.
                mDeleteBtn.setVisibility(View.GONE);
                mDeleteBtn.setOnClickListener(null);
            } else {
                mDeleteBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the button's parent as the view and always as a short tap, so the listener
            // gets onItemClick with MODE_EDIT and this slot's position.
            mAdapter.onItemEvent((View) v.getParent(), mPosition, false);
        }
    }
}
