/*
 * Shows a dialog holding one horizontal row of thumbnail image buttons and sizes the row's
 * background to fit them. onCreate picks a thumbnail resource array from mDisplayMode and creates
 * one ImageButton per entry. It adds each button to the list layout and adds its width and margin
 * to mContentWidth, then applies the total to the background layout. Every button shares
 * mImageListClickListener and carries its index as its tag. A touch-down that no child view
 * handles closes the dialog.
 */
package lanrelia.control.ui.clipboard.insert;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

/**
 * mActivity and mDisplayMode have to be set before onCreate runs, because onCreate reads every
 * resource through mActivity and picks the thumbnail array by mode.
 */
public final class ImageListDialog extends Dialog implements ImageListHost
{
    // Views
    private ArrayList<ImageButton> mThumbnailButtons;
    private ImageView mCenterBackground;

    private int mContentWidth;
    private int mContentHeight;

    // Resources
    private TypedArray mThumbnails;
    private Activity mActivity;

    // Internal
    private ImageView mLeftBackground;
    private LinearLayout mListBackground;
    private View.OnClickListener mImageListClickListener;
    private LinearLayout mListLayout;
    /**
     * Read once in onCreate, where modes 0, 1 and 3 each select their own thumbnail array
     * resource.
     */
    private int mDisplayMode;

    private boolean mIsShow;
    private boolean mIsDismiss;

    @Override
    protected final void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.insert_object_image_list_dialog);
        mListLayout = (LinearLayout) findViewById(R.id.insert_object_image_dialog_list);
        mCenterBackground = (ImageView) findViewById(R.id.insert_object_image_dialog_list_background_center);
        mLeftBackground = (ImageView) findViewById(R.id.insert_object_image_dialog_list_background_left);
        mListBackground = (LinearLayout) findViewById(R.id.insert_object_image_dialog_list_background);

        mThumbnailButtons = new ArrayList<ImageButton>();
        switch (mDisplayMode)
        {
            case 0:
                mThumbnails = mActivity.getResources().obtainTypedArray(R.array.condtion_popup_message_thumbnail_image);
                break;
            case 1:
                mThumbnails = mActivity.getResources().obtainTypedArray(R.array.condtion_popup_weather_thumbnail_image);
                break;
            case 3:
                mThumbnails = mActivity.getResources().obtainTypedArray(R.array.condtion_popup_check_thumbnail_image);
                break;
        }

        // Width starts at the horizontal padding and grows per thumbnail in the loop below. Height
        // is the vertical padding plus one thumbnail height, since the buttons form a single row.
        // Example: padding 10 on each side, thumbnail width 50, margin 5 and three thumbnails give
        // 20 + 50 + 55 + 55 = 180.
        mContentWidth = mListLayout.getPaddingLeft() + mListLayout.getPaddingRight();
        mContentHeight = mListLayout.getPaddingTop() + mListLayout.getPaddingBottom();
        mContentHeight += (int) mActivity.getResources().getDimension(R.dimen.insert_object_image_list_dialog_item_thumbnail_height);

        int thumbnailCount = mThumbnails.length();
        for ( int i = 0; i < thumbnailCount; i++ )
        {
            ImageButton btn = new ImageButton(mActivity);
            btn.setImageDrawable(mThumbnails.getDrawable(i));
            btn.setBackgroundResource(R.drawable.selector_insert_image_list_btn);
            // The tag is the zero-based index into the thumbnail array, so the shared click
            // listener can read which image was tapped.
            btn.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) mActivity.getResources().getDimension(R.dimen.insert_object_image_list_dialog_item_thumbnail_width),
                    (int) mActivity.getResources().getDimension(R.dimen.insert_object_image_list_dialog_item_thumbnail_height)
            );

            mContentWidth += (int) mActivity.getResources().getDimension(R.dimen.insert_object_image_list_dialog_item_thumbnail_width);
            // Only thumbnails after the first get a left margin, so n thumbnails add n - 1 margins
            // to both the layout and mContentWidth.
            if ( i != 0 )
            {
                params.setMargins(
                        (int) mActivity.getResources().getDimension(R.dimen.insert_object_image_list_dialog_item_thumbnail_margin),
                        0, 0, 0
                );
                mContentWidth += (int) mActivity.getResources().getDimension(R.dimen.insert_object_image_list_dialog_item_thumbnail_margin);
            }

            btn.setLayoutParams(params);
            btn.setOnClickListener(mImageListClickListener);

            mListLayout.addView(btn);
            mThumbnailButtons.add(btn);
        }
        // Each drawable has already been read out in the loop, and the TypedArray cannot be used
        // after this call.
        mThumbnails.recycle();
        // The computed size makes the background span the padding, all thumbnails and the margins
        // between them.
        mListBackground.setLayoutParams(new RelativeLayout.LayoutParams(
                mContentWidth,
                mContentHeight
        ));

    }

    @Override
    public final void show ()
    {
        mIsShow = true;
        super.show();
    }

    @Override
    public final void hide ()
    {
        super.hide();
    }

    /**
     * Dialog.onTouchEvent only receives touches that no view inside the dialog consumed. A press
     * on such a spot, for example outside the buttons, dismisses the dialog and is consumed. Other
     * actions go to the default handling.
     */
    @Override
    public final boolean onTouchEvent (MotionEvent event)
    {
        boolean ret = false;
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            dismiss();
            ret = true;
        }
        else
        {

            ret = super.onTouchEvent(event);
        }
        return ret;
    }


    @Override
    public final void dismiss ()
    {
        super.dismiss();
    }

    /**
     * Sets mIsDismiss, then closes the dialog through Dialog.dismiss directly.
     */
    public final void markDismissed (boolean animated)
    {
        mIsDismiss = true;
        super.dismiss();
    }

    protected ImageListDialog ()
    {
        super(null);
    }

}
