/*
 * Loads drawables for the pen settings UI from the pen SDK package's resources or the calling
 * app's resources, and can render them to a fixed pixel size. The constructor resolves both
 * Resources objects and the scale factor mOnePT, which the lookup, resize and Spr helpers all
 * depend on. The setDrawableSelectImg overloads build state lists on top of setDrawableImg, which
 * in turn uses resizeImage for sized images. close clears mDrawableContext, and the methods that
 * read it use it without a null check, so close belongs after the last lookup.
 */
package com.samsung.android.sdk.pen.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.spr.drawable.Spr;
import com.samsung.android.spr.drawable.SprDrawable;

import java.io.IOException;
import java.io.InputStream;

public class SPenUtilImage {
    private static final String TAG = "SPenUtilImage";

    /**
     * Pixels per size unit used by getIntValueAppliedDensity; it is the constructor's density
     * argument times the display density.
     */
    protected float                  mOnePT               = 0;
    /**
     * Stays empty unless the constructor gets a non-null path. The only value tested is
     * spen_sdk_resource_custom, which makes lookups try the app's resources first.
     */
    protected String                 mCustom_imagepath    = "";
    protected Context                mDrawableContext;
    /**
     * Stays null when there is no package manager or the SDK package is not found, and then both
     * setDrawableImg overloads return null.
     */
    protected Resources              mSdkResources        = null;
    protected Resources              mContextResources    = null;

    /**
     * @hide
     */
    public SPenUtilImage(Context context, String path, float density) {
        mDrawableContext = context;
        if (path != null)
            mCustom_imagepath = path;
        // For example, density 1.5 on a display with density 2.0 gives mOnePT 3.0, so a size of 20
        // becomes 60 pixels.
        mOnePT = density * context.getResources().getDisplayMetrics().density;

        try {
            PackageManager pm = mDrawableContext.getPackageManager();
            if(pm != null) {
                mSdkResources = pm.getResourcesForApplication(Spen.getSpenPackageName());
            }

            // This runs only if the SDK lookup did not throw; a NameNotFoundException also leaves
            // mContextResources null.
            mContextResources = mDrawableContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @hide
     */
    public void close() {
        // Only the context reference is dropped; both Resources objects stay set.
        if (mDrawableContext != null) {
            mDrawableContext = null;
        }
    }

    /**
     * @hide
     */
    public Drawable setDrawableImg(String drawable) {
        // Returns null when the SDK resources are missing, when the name is found in neither
        // package, or when decoding throws. The image is decoded at the resource's own size.
        Drawable dr = null;
        if (mSdkResources != null) {
            if (mCustom_imagepath.equals("spen_sdk_resource_custom")) {
                try {
                    // The app's drawable wins over an SDK drawable with the same name, and the SDK
                    // package is searched only when the app has none.
                    int id = mContextResources.getIdentifier(drawable, "drawable", mDrawableContext.getPackageName());
                    if (id == 0) {
                        id = mSdkResources.getIdentifier(
                                drawable, "drawable", Spen.getSpenPackageName());
                        if (id == 0) {
                            Log.e(TAG, "setDrawableImg - can not found image=" + drawable);
                        } else {
                            dr = SpenScreenCodecDecoder.getDrawable(mSdkResources, id);
                        }
                    } else {
                            dr = SpenScreenCodecDecoder.getDrawable(mContextResources, id);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception is occurred with drawable = " + drawable);
                    e.printStackTrace();
                }
            } else {
                try {
                    // Without the custom path, only the SDK package is searched.
                    int id = mSdkResources.getIdentifier(
                            drawable, "drawable", Spen.getSpenPackageName());
                    if (id == 0) {
                        Log.e(TAG, "setDrawableImg - CAN NOT found image=" + drawable);
                    } else {
                        dr = SpenScreenCodecDecoder.getDrawable(mSdkResources, id);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception is occurred with drawable = " + drawable);
                    e.printStackTrace();
                }
            }
        }
        return dr;
    }

    /**
     * @hide
     */
    public Drawable setDrawableImg(String drawable, int width, int height) {
        // Uses the same lookup order as the one-argument overload, but sizes the result through
        // resizeImage with isUseApp false, so the drawable stays tied to the Resources it was
        // found in.
        Drawable dr = null;
        if (mSdkResources != null) {
            if ("spen_sdk_resource_custom".equals(mCustom_imagepath)) {
                try {
                    int id = mContextResources.getIdentifier(drawable, "drawable", mDrawableContext.getPackageName());
                    if (id == 0) {
                        id = mSdkResources.getIdentifier(drawable, "drawable", Spen.getSpenPackageName());
                        if (id == 0) {
                            Log.e(TAG, "setDrawableImg : can not found image=" + drawable);
                        } else {
                            dr = resizeImage(mSdkResources, id, width, height, false);
                        }
                    } else {
                        dr = resizeImage(mContextResources, id, width, height, false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception is occurred with drawable = " + drawable);
                    e.printStackTrace();
                    dr = null;
                }
            } else {
                try {
                    int id = mSdkResources.getIdentifier(drawable, "drawable", Spen.getSpenPackageName());
                    if (id == 0) {
                        Log.e(TAG, "setDrawableImg : CAN NOT found image=" + drawable);
                    } else {
                        dr = resizeImage(mSdkResources, id, width, height, false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception is occurred with drawable = " + drawable);
                    e.printStackTrace();
                }

            }
        }
        return dr;
    }

    /**
     * @hide
     */
    public Drawable resizeImage(Resources resources, int id, int width, int height, boolean isUseApp) {
        Drawable result = null;
        Drawable drawable = null;
        // The first six bytes are read only to tell SPR data from other image data. The stream is
        // then closed, and the resource is opened again for the real decode.
        InputStream inputStream = resources.openRawResource(id);
        if (inputStream == null) {
            return result;
        } else {
            byte[] buffer = new byte[6];
            try {
                int readSize = inputStream.read(buffer);
                // A read that returns fewer than six bytes gives null, the same as an IOException.
                if (readSize != 6) {
                    Log.e(TAG, "Failed to read stream 1.");
                    inputStream.close();
                    return null;
                }
                inputStream.close();
            } catch (IOException e) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                return null;
            }
            // SPR resources start with the "SPR" signature
            if (buffer[0] == 'S' && buffer[1] == 'P' && buffer[2] == 'R') {
                // The SPR drawable is drawn into a new ARGB bitmap of exactly the density-scaled
                // size; for example, 24 by 24 with mOnePT 2.0 gives 48 by 48 pixels. isUseApp has
                // no effect on this path.
                drawable = SprDrawable.createFromResourceStream(resources, id);
                width = getIntValueAppliedDensity(width);
                height = getIntValueAppliedDensity(height);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas tmpCanvas = new Canvas(bmp);

                drawable.setBounds(0, 0, width, height);
                drawable.draw(tmpCanvas);

                drawable = new BitmapDrawable(resources, bmp);
                result = drawable;
            } else {
                InputStream inStream = resources.openRawResource(id);
                // The resource is decoded from the start again, and a null bitmap gives a null
                // result.
                Bitmap bitmap = SpenScreenCodecDecoder.decodeStream(inStream);
                try {
                    inStream.close();
                    if( bitmap == null ) {
                        return null;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

                int orgBitmapWidth = bitmap.getWidth();
                int orgBitmapHeight = bitmap.getHeight();
                width = getIntValueAppliedDensity(width);
                height = getIntValueAppliedDensity(height);
                // For example, a 100 by 100 bitmap requested at 52 units with mOnePT 2.0 gives a
                // scale of 1.04 on both axes, so it is used unscaled. At 60 units the scale is
                // 1.2, and the bitmap is resized.
                float scaleWidth = (float)width / orgBitmapWidth;
                float scaleHeight = (float)height / orgBitmapHeight;

                // Scales strictly between 0.99 and 1.1 on both axes skip resampling, but only when
                // isUseApp is false. With isUseApp true, a resize always happens, even at scale
                // 1.0.
                if (scaleWidth > 0.99 && scaleHeight > 0.99 && scaleWidth < 1.1
                        && scaleHeight < 1.1 && isUseApp == false) {
                    result = new BitmapDrawable(resources, bitmap);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);

                    // Filtered scaling from the full source bitmap, after which the decoded
                    // original is recycled.
                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, orgBitmapWidth, orgBitmapHeight, matrix, true);
                    bitmap.recycle();

                    // With isUseApp, the new drawable is tied to the app's Resources instead of
                    // the ones it was loaded from. If that throws, the result is null.
                    if ( isUseApp == true) {
                        try {
                            result = new BitmapDrawable(mContextResources, resizedBitmap);
                        } catch( Exception e) {
                            e.printStackTrace();
                            result = null;
                            Log.e(TAG, "mContextResources is null.");
                        }
                    } else {
                        result = new BitmapDrawable(resources, resizedBitmap);
                    }
                }
            }
        }

        return result;
    }

    /**
     * @hide
     */
    public StateListDrawable setDrawableSelectImg(
            String normal, String pressed, String focused) {
        // StateListDrawable picks the first entry that matches, so order matters. The normal image
        // matches only when the view is not pressed, selected or focused. The pressed image is
        // added again last for the selected state, so a pressed or focused view still gets its own
        // image first. A null name leaves its state without an entry.
        StateListDrawable dr = new StateListDrawable();

        if (normal != null) {
            dr.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected, -android.R.attr.state_focused }, setDrawableImg(normal));
        }

        if (pressed != null) {
            dr.addState(new int[] { android.R.attr.state_pressed }, setDrawableImg(pressed));
        }

        if (focused != null) {
            dr.addState(new int[] { android.R.attr.state_focused }, setDrawableImg(focused));
        }

        if (pressed != null) {
            dr.addState(new int[] { android.R.attr.state_selected }, setDrawableImg(pressed));
        }

        return dr;
    }

    /**
     * @hide
     */
    public StateListDrawable setDrawableSelectImg(String normal, String pressed, String focused, int width, int height) {
        // Uses the same states and order as the three-argument version, with each image sized
        // through setDrawableImg with width and height.
        StateListDrawable dr = new StateListDrawable();

        if (normal != null) {
            dr.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected, -android.R.attr.state_focused }, setDrawableImg(normal, width, height));
        }

        if (pressed != null) {
            dr.addState(new int[] { android.R.attr.state_pressed }, setDrawableImg(pressed, width, height));
        }

        if (focused != null) {
            dr.addState(new int[] { android.R.attr.state_focused }, setDrawableImg(focused, width, height));
        }

        if (pressed != null) {
            dr.addState(new int[] { android.R.attr.state_selected }, setDrawableImg(pressed, width, height));
        }

        return dr;
    }

    /**
     * @hide
     */
    public int getIntValueAppliedDensity(float value) {
        // Rounds to the nearest pixel; for example, 10.5 units with mOnePT 1.5 gives 15.75, which
        // rounds to 16.
        return Math.round(mOnePT * value);
    }

    /**
     * JELLY_BEAN is the API level that added View.setBackground, which this method calls.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    /**
     * @hide
     */
    public void unbindDrawables(View view) {
        // Detaches drawables from a whole view tree. The background's callback is cleared before
        // the background is removed, and children are handled recursively before their group is
        // emptied.
        if (view != null) {
            if (view.getBackground() != null)
                view.getBackground().setCallback(null);
            view.setBackground(null);

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                // AdapterView does not support removeAllViews, so its adapter is cleared instead.
                if (view instanceof AdapterView<?>) {
                    ((AdapterView<?>) view).setAdapter(null);
                } else {
                    ((ViewGroup) view).removeAllViews();
                }
            }
            if (view instanceof SeekBar)
                ((SeekBar) view).setProgressDrawable(null);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
                ((ImageView) view).setImageBitmap(null);
            }
            if (view instanceof ImageButton) {
                ((ImageButton) view).setImageDrawable(null);
                ((ImageButton) view).setImageBitmap(null);
            }
        }
    }

    /**
     * @hide
     */
    public ColorStateList getColorStateList(int id) {
        // id is stored directly as the color value for both the pressed and the non-pressed state,
        // so the list always yields that one value.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed},
        };

        int[] colors = new int[]{
                id,
                id,
        };

        return new ColorStateList(states, colors);
    }

    public void setSprViewBackground(View view, String spr) {
        // Looks the name up only in the app's own package, never the SDK package. An unknown name
        // gives id 0, and the view is left unchanged.
        int id = mDrawableContext.getResources().getIdentifier(spr, "drawable", mDrawableContext.getPackageName());
        if (id <= 0){
            Log.d(TAG, "setSprViewBackground - invalid id = " + spr);
        } else {
            view.setBackground(Spr.getDrawable(mDrawableContext.getResources(), id, null));
        }
    }

    public void setSprViewBackground(View view, int id) {
        // Non-positive ids are logged and ignored.
        if (id <= 0){
            Log.d(TAG, "setSprViewBackground - invalid id = " + id);
        } else {
            view.setBackground(Spr.getDrawable(mDrawableContext.getResources(), id, null));
        }
    }

    public void setSprImageViewDrawable(ImageView view, String spr, int width, int height) {
        // Rasterizes the named Spr drawable into a bitmap of the density-scaled size, as
        // resizeImage does for SPR data, so the ImageView shows a fixed-size bitmap. Nothing
        // changes when the name is not found.
        Drawable drawable = getSprDrawable(spr);
        if(drawable != null) {
            width = getIntValueAppliedDensity(width);
            height = getIntValueAppliedDensity(height);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(bmp);

            drawable.setBounds(0, 0, width, height);
            drawable.draw(tmpCanvas);
            view.setImageDrawable(new BitmapDrawable(mDrawableContext.getResources(), bmp));
        }
    }

    public void setSprImageViewDrawable(ImageView view, int id) {
        // Non-positive ids are logged, and the view keeps its current image.
        if (id <= 0){
            Log.d(TAG, "setSprImageViewDrawable - invalid id = " + id);
        } else {
            view.setImageDrawable(Spr.getDrawable(mDrawableContext.getResources(), id, null));
        }
    }

    public Drawable getSprDrawable(String spr) {
        Drawable drawable = null;
        // Returns null when the name is not a drawable in the app's package.
        int id = mDrawableContext.getResources().getIdentifier(spr, "drawable", mDrawableContext.getPackageName());
        if (id <= 0){
            Log.d(TAG, "setSprViewBackground - invalid id = " + spr);
        } else {
            drawable = Spr.getDrawable(mDrawableContext.getResources(), id, null);
        }

        return drawable;
    }

    public Drawable getSprDrawable(int id) {
        // This overload has no id check, unlike the other int overloads; the id goes straight to
        // Spr.getDrawable.
        return Spr.getDrawable(mDrawableContext.getResources(), id, null);
    }
}
