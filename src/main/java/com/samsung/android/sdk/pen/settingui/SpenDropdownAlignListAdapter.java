/*
 * Supplies the rows of a four-item dropdown of text alignment icons. Each row loads its icon by
 * name through SPenUtilImage as a square of IMAGE_WIDTH pixels and sets a spoken description from
 * the matching string resource. The row whose icon name equals the align string given at
 * construction is tinted with the selected color and shows a check mark, while the other rows get
 * the plain icon color and no mark. Call close() when the list is no longer needed to release the
 * image helper; finalize also calls it.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.spen.R;

class SpenDropdownAlignListAdapter extends BaseAdapter {
    /**
     * imagePath and description are parallel arrays indexed by row position, so passing align
     * "text_setting_align_center" highlights row 1 with the center-alignment description.
     */
    private final String[] imagePath = new String[]{"text_setting_align_left", "text_setting_align_center", "text_setting_align_right", "text_setting_align_allcenter"};
    private final int[] description = new int[]{R.string.pen_string_align_left, R.string.pen_string_align_center, R.string.pen_string_align_right, R.string.pen_string_align_justify};
    private final String mAlign;
    private final static String mDefaultPath = "";
    private int LIST_ITEM_HEIGHT;
    private int IMAGE_WIDTH;
    private int SELECTED_ICON_COLOR;
    private int ICON_COLOR;
    private SPenUtilImage mUtilImage;
    private Context mContext;

    /**
     * The align argument must equal an imagePath entry exactly, or no row is highlighted; path is
     * only handed to SPenUtilImage as the image source.
     */
    public SpenDropdownAlignListAdapter(Context context, String path, String align, int selectedIconColor) {
        mAlign = align;
        mUtilImage = new SPenUtilImage(context, path, 1.0f);
        mContext = context;
        Resources res = context.getResources();
        // Read as a plain integer, not a dimension, and used below for both the width and the
        // height of each icon.
        IMAGE_WIDTH = res.getInteger(R.integer.text_dropdown_align_image_width);
        LIST_ITEM_HEIGHT = res.getDimensionPixelSize(R.dimen.text_dropdown_align_list_item_height);
        SELECTED_ICON_COLOR = selectedIconColor;
        ICON_COLOR = res.getColor(R.color.setting_text_layout_drop_down_font_name_color);
    }

    public int getCount() {
        return imagePath.length;
    }

    /**
     * Rows carry no data objects or ids; callers work with the row position alone.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getAlignView(position, convertView, parent);
    }

    private View getAlignView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dropdown_align, null);
        }
        ImageView imgView = (ImageView)convertView.findViewById(R.id.img_align);
        if (imgView != null) {
            // Fixes the image to the list item height and centers the icon inside it without
            // enlarging it.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LIST_ITEM_HEIGHT);
            imgView.setLayoutParams(params);
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgView.setMinimumHeight(LIST_ITEM_HEIGHT);
        }
        imgView.setImageDrawable(mUtilImage.setDrawableImg(mDefaultPath + imagePath[position], IMAGE_WIDTH, IMAGE_WIDTH));
        imgView.setContentDescription(context.getResources().getString(description[position]));
        // The selected row uses SRC_ATOP with the selected color, while the other rows use
        // ICON_COLOR with the default filter mode.
        if (imagePath[position].equals(mAlign)) {
            imgView.setColorFilter(SELECTED_ICON_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            imgView.setColorFilter(ICON_COLOR);
        }
        ImageView check = (ImageView)convertView.findViewById(R.id.img_dropdown_ic_check);
        if (check != null) {
            check.setColorFilter(SELECTED_ICON_COLOR);
            // The check drawable is cleared on unselected rows so that a recycled convertView does
            // not keep a stale mark.
            if (imagePath[position].equals(mAlign)) {
                check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tw_dropdown_ic_check));
            } else {
                check.setImageDrawable(null);
            }
        }

        return convertView;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Nulling mUtilImage makes repeat calls harmless, but getView must not run after this because
     * it needs the helper.
     */
    public void close() {
        if (mUtilImage != null) {
            mUtilImage.close();
            mUtilImage = null;
        }
    }
}
