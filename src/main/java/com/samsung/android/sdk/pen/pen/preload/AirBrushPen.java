/*
 * Wraps a native airbrush pen engine behind SpenPenInterface, keeping the native object's handle
 * in nativeAirbrush. The constructor decides once, from Spen.osType(), whether the 32-bit or
 * 64-bit native entry points are used and stores that in mIs64; every public method then goes
 * through a private Native_* helper that reads mIs64 and picks the int or long overload. Drawing
 * only reaches native code after setBitmap has supplied a bitmap that is not recycled. Native
 * setters and drawing calls report failure as false, which is turned into an unchecked exception
 * through SpenError. The handle is released in finalize.
 */
package com.samsung.android.sdk.pen.pen.preload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface.ChangeListener;
import com.samsung.android.sdk.pen.util.SpenError;

import java.util.ArrayList;

public class AirBrushPen implements SpenPenInterface {
    /**
     * Read by every Native_* helper and by finalize to choose between the int and long native
     * overloads; it is true for any osType other than 32, so 64 gives true and 32 gives false.
     */
    private boolean mIs64 = false;

    public AirBrushPen() {
        // Must be assigned before Native_init runs on the next statement, because Native_init
        // reads mIs64 to choose native_init_64 or native_init.
        mIs64 = Spen.osType() != 32 ? true : false;
        
        // In the 32-bit case the int handle is widened to long here and narrowed back with an
        // (int) cast in each helper, which restores it exactly; for example -2 becomes -2L and
        // casts back to -2.
        nativeAirbrush = Native_init();
    }

    /**
     * The boolean that Native_construct returns is discarded here, unlike the setters, which throw
     * when native code returns false.
     */
    public void construct() {
        Native_construct(nativeAirbrush);
    }

    /**
     * The context argument is not used; only the native handle is passed on.
     */
    public void onLoad(Context context) {
        Native_onLoad(nativeAirbrush);
    }

    /**
     * No key hint is provided, and unlock below accepts any key, including null, by returning
     * true.
     */
    public String getPrivateKeyHint() {
        return null;
    }

    public boolean unlock(String key) {
        return true;
    }

    /**
     * The bitmap reference is dropped before the native unload, so draw and redrawPen do nothing
     * until setBitmap is called again.
     */
    public void onUnload() {
        mBitmap = null;
        Native_onUnload(nativeAirbrush);
    }

    public void setProperty(Bundle bundle) {
        Native_setProperty(nativeAirbrush, bundle);
    }

    public void getProperty(Bundle bundle) {
        Native_getProperty(nativeAirbrush, bundle);
    }

    public long getNativeHandle() {
        return nativeAirbrush;
    }

    /**
     * Three cases: with no bitmap nothing happens; with a recycled bitmap the reference is cleared
     * and nothing is drawn; otherwise one pixel is written and the event is drawn natively. The
     * tool type comes from pointer index 0 of the event.
     */
    public void draw(MotionEvent ev, RectF bitmapArea) {
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                mBitmap = null;
            } else {
                // Touch the bitmap before the native drawing
                mBitmap.setPixel(0, 0, 0);
                // A false result is turned into an unchecked exception carrying
                // SpenError.getError() and this object's toString() as context.
                if (!Native_draw(nativeAirbrush, ev, bitmapArea, ev.getToolType(0))) {
                    SpenError.ThrowUncheckedException(SpenError.getError(), toString());
                }
            }
        }
    }

    /**
     * Uses the same bitmap guards as draw, but replays the event through native_redraw instead of
     * native_draw.
     */
    public void redrawPen(MotionEvent ev, RectF bitmapArea) {
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                mBitmap = null;
            } else {
                // Touch the bitmap before the native drawing
                mBitmap.setPixel(0, 0, 0);
                if (!Native_redraw(nativeAirbrush, ev, bitmapArea, ev.getToolType(0))) {
                    SpenError.ThrowUncheckedException(SpenError.getError(), toString());
                }
            }
        }
    }

    /**
     * The field is assigned before the native call, so it keeps the new bitmap even if
     * native_setBitmap fails and throws. A null bitmap is stored but not passed to native code,
     * which makes draw and redrawPen do nothing.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mBitmap != null) {
            if (!Native_setBitmap(nativeAirbrush, mBitmap)) {
                SpenError.ThrowUncheckedException(SpenError.getError(), toString());
            }
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Does nothing; the given bitmap is neither stored nor passed to native code.
     */
    public void setReferenceBitmap(Bitmap bitmap) {
    }

    /**
     * Setters follow one pattern: forward to native code and throw an unchecked SpenError
     * exception when it returns false.
     */
    public void setSize(float size) {
        if (!Native_setSize(nativeAirbrush, size)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    /**
     * Getters return the native value directly without any error check.
     */
    public float getSize() {
        return Native_getSize(nativeAirbrush);
    }

    public float getMinSettingValue() {
        return Native_getMinSettingValue(nativeAirbrush);
    }

    public float getMaxSettingValue() {
        return Native_getMaxSettingValue(nativeAirbrush);
    }

    public void setColor(int color) {
        if (!Native_setColor(nativeAirbrush, color)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    public int getColor() {
        return Native_getColor(nativeAirbrush);
    }

    public void setCurveEnabled(boolean enabled) {
        if (!Native_setCurveEnabled(nativeAirbrush, enabled)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    public boolean isCurveEnabled() {
        return Native_isCurveEnabled(nativeAirbrush);
    }

    public void setEraserEnabled(boolean enabled) {
        if (!Native_setEraserEnabled(nativeAirbrush, enabled)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    public boolean isEraserEnabled() {
        return Native_isEraserEnabled(nativeAirbrush);
    }

    public void setScreenResolution(int width, int height) {
        if (!Native_setScreenResolution(nativeAirbrush, width, height)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    public void setAdvancedSetting(String setting) {
        if (!Native_setAdvancedSetting(nativeAirbrush, setting)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    public String getAdvancedSetting() {
        return Native_getAdvancedSetting(nativeAirbrush);
    }

    /**
     * No settings UI is shown; this and hideAdvancedSetting are empty.
     */
    public void showAdvancedSetting(Context context, ChangeListener changeListener, ViewGroup parent) {
    }

    public void hideAdvancedSetting() {
    }

    /**
     * The bounds are computed natively from the given points, pressures and timestamps, using the
     * size, curve flag and advanced setting passed in rather than this pen's current values.
     */
    public RectF getStrokeRect(PointF[] points, float[] pressures, int[] timeStamps, float size,
                               boolean isCurve, String advancedSetting) {
        return Native_getStrokeRect(nativeAirbrush, points, pressures, timeStamps, size, isCurve,
                advancedSetting);
    }

    public boolean getPenAttribute(int attribute) {
        return Native_getPenAttribute(nativeAirbrush, attribute);
    }

    /**
     * mIs64 selects which native_finalize overload receives the handle; super.finalize sits in
     * finally so it runs even if the native call throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (mIs64) {
                native_finalize(nativeAirbrush);
            } else {
                // The 32-bit path narrows the stored long back to the int handle that native_init
                // produced.
                native_finalize((int)nativeAirbrush);
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * The 32-bit and 64-bit creators have different names because Java overloads cannot differ
     * only by return type; every other native method below is overloaded on an int or long handle.
     */
    private static native int native_init();
    private static native long native_init_64();
    /**
     * Final, so one pen object keeps one native handle for its whole life; getNativeHandle exposes
     * it to callers.
     */
    public final long nativeAirbrush;
    private static native boolean native_construct(int nativeAirbrush);
    private static native boolean native_construct(long nativeAirbrush);
    private static native void native_onLoad(int nativeAirbrush);
    private static native void native_onLoad(long nativeAirbrush);
    private static native void native_onUnload(int nativeAirbrush);
    private static native void native_onUnload(long nativeAirbrush);
    private static native boolean native_setProperty(int nativeAirbrush, Bundle data);
    private static native boolean native_setProperty(long nativeAirbrush, Bundle data);
    private static native boolean native_getProperty(int nativeAirbrush, Bundle data);
    private static native boolean native_getProperty(long nativeAirbrush, Bundle data);

    //   Stroking   //
    private static native boolean native_start(int nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    private static native boolean native_start(long nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    private static native boolean native_move(int nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    private static native boolean native_move(long nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    private static native boolean native_end(int nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    private static native boolean native_end(long nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    /**
     * Used by draw through Native_draw; the int form receives the handle cast to int.
     */
    private static native boolean native_draw(int nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    private static native boolean native_draw(long nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    private static native boolean native_redraw(int nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);
    private static native boolean native_redraw(long nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType);

    //   Setting    //
    private static native boolean native_setBitmap(int nativeAirbrush, Bitmap bitmap);
    private static native boolean native_setBitmap(long nativeAirbrush, Bitmap bitmap);
    private static native boolean native_setSize(int nativeAirbrush, float size);
    private static native boolean native_setSize(long nativeAirbrush, float size);
    private static native float native_getSize(int nativeAirbrush);
    private static native float native_getSize(long nativeAirbrush);
    private static native float native_getMinSettingValue(int nativeAirbrush);
    private static native float native_getMinSettingValue(long nativeAirbrush);
    private static native float native_getMaxSettingValue(int nativeAirbrush);
    private static native float native_getMaxSettingValue(long nativeAirbrush);
    private static native boolean native_setColor(int nativeAirbrush, int color);
    private static native boolean native_setColor(long nativeAirbrush, int color);
    private static native int native_getColor(int nativeAirbrush);
    private static native int native_getColor(long nativeAirbrush);
    private static native boolean native_setCurveEnabled(int nativeAirbrush, boolean enabled);
    private static native boolean native_setCurveEnabled(long nativeAirbrush, boolean enabled);
    private static native boolean native_isCurveEnabled(int nativeAirbrush);
    private static native boolean native_isCurveEnabled(long nativeAirbrush);
    private static native boolean native_setEraserEnabled(int nativeAirbrush, boolean enabled);
    private static native boolean native_setEraserEnabled(long nativeAirbrush, boolean enabled);
    private static native boolean native_isEraserEnabled(int nativeAirbrush);
    private static native boolean native_isEraserEnabled(long nativeAirbrush);
    private static native boolean native_setScreenResolution(int nativeAirbrush, int width, int height);
    private static native boolean native_setScreenResolution(long nativeAirbrush, int width, int height);
    private static native boolean native_setReferenceBitmap(int nativeAirbrush, Bitmap bitmap);
    private static native boolean native_setReferenceBitmap(long nativeAirbrush, Bitmap bitmap);

    //   Advanced settings   //
    private static native boolean native_setAdvancedSetting(int nativeAirbrush, String info);
    private static native boolean native_setAdvancedSetting(long nativeAirbrush, String info);
    private static native String native_getAdvancedSetting(int nativeAirbrush);
    private static native String native_getAdvancedSetting(long nativeAirbrush);

    private static native RectF native_getStrokeRect(int nativeAirbrush, PointF[] points, float[] pressures, int[] timeStamps, float size, boolean isCurve, String advancedSetting);
    private static native RectF native_getStrokeRect(long nativeAirbrush, PointF[] points, float[] pressures, int[] timeStamps, float size, boolean isCurve, String advancedSetting);
    private static native boolean native_getPenAttribute(int nativeAirbrush, int attribute);
    private static native boolean native_getPenAttribute(long nativeAirbrush, int attribute);

    private static native ArrayList<Object> native_command(int nativeAirbrush, int commandID, ArrayList<Object> params);
    private static native ArrayList<Object> native_command(long nativeAirbrush, int commandID, ArrayList<Object> params);
    private static native void native_finalize(int nativeAirbrush);
    private static native void native_finalize(long nativeAirbrush);

    //   Data   //
    private Bitmap mBitmap;
    
    /**
     * Each helper here follows the same rule: with mIs64 true the long handle is passed as is,
     * otherwise it is cast to int and the int overload is called.
     */
    private boolean Native_setSize(long nativeAirbrush, float size){
        return mIs64 ? native_setSize(nativeAirbrush, size) : native_setSize((int)nativeAirbrush, size);
    }
    private float Native_getSize(long nativeAirbrush){
        return mIs64 ? native_getSize(nativeAirbrush) : native_getSize((int)nativeAirbrush);
    }
    private float Native_getMinSettingValue(long nativeAirbrush){
        return mIs64 ? native_getMinSettingValue(nativeAirbrush) : native_getMinSettingValue((int)nativeAirbrush);
    }
    private float Native_getMaxSettingValue(long nativeAirbrush){
        return mIs64 ? native_getMaxSettingValue(nativeAirbrush) : native_getMaxSettingValue((int)nativeAirbrush);
    }
    private boolean Native_setColor(long nativeAirbrush, int color){
        return mIs64 ? native_setColor(nativeAirbrush, color) : native_setColor((int)nativeAirbrush, color);
    }
    private int Native_getColor(long nativeAirbrush){
        return mIs64 ? native_getColor(nativeAirbrush) : native_getColor((int)nativeAirbrush);
    }
    private boolean Native_setCurveEnabled(long nativeAirbrush, boolean enabled){
        return mIs64 ? native_setCurveEnabled(nativeAirbrush, enabled) : native_setCurveEnabled((int)nativeAirbrush, enabled);
    }
    private boolean Native_isCurveEnabled(long nativeAirbrush){
        return mIs64 ? native_isCurveEnabled(nativeAirbrush) : native_isCurveEnabled((int)nativeAirbrush);
    }
    private boolean Native_setEraserEnabled(long nativeAirbrush, boolean enabled){
        return mIs64 ? native_setEraserEnabled(nativeAirbrush, enabled) : native_setEraserEnabled((int)nativeAirbrush, enabled);
    }
    private boolean Native_isEraserEnabled(long nativeAirbrush){
        return mIs64 ? native_isEraserEnabled(nativeAirbrush) : native_isEraserEnabled((int)nativeAirbrush);
    }
    private boolean Native_setScreenResolution(long nativeAirbrush, int width, int height){
        return mIs64 ? native_setScreenResolution(nativeAirbrush, width, height) : native_setScreenResolution((int)nativeAirbrush, width, height);
    }
    private boolean Native_setAdvancedSetting(long nativeAirbrush, String info){
        return mIs64 ? native_setAdvancedSetting(nativeAirbrush, info) : native_setAdvancedSetting((int)nativeAirbrush, info);
    }    
    private String Native_getAdvancedSetting(long nativeAirbrush){
        return mIs64 ? native_getAdvancedSetting(nativeAirbrush) : native_getAdvancedSetting((int)nativeAirbrush);
    }
    private RectF Native_getStrokeRect(long nativeAirbrush, PointF[] points, float[] pressures, int[] timeStamps, float size, boolean isCurve, String advancedSetting){
        return mIs64 ? native_getStrokeRect(nativeAirbrush, points, pressures, timeStamps, size, isCurve, advancedSetting) : native_getStrokeRect((int)nativeAirbrush, points, pressures, timeStamps, size, isCurve, advancedSetting);
    }
    private boolean Native_getPenAttribute(long nativeAirbrush, int attribute){
        return mIs64 ? native_getPenAttribute(nativeAirbrush, attribute) : native_getPenAttribute((int)nativeAirbrush, attribute);
    }
    private boolean Native_setProperty(long nativeAirbrush, Bundle data){
        return mIs64 ? native_setProperty(nativeAirbrush, data) : native_setProperty((int)nativeAirbrush, data);
    }
    private boolean Native_getProperty(long nativeAirbrush, Bundle data){
        return mIs64 ? native_getProperty(nativeAirbrush, data) : native_getProperty((int)nativeAirbrush, data);
    }
    /**
     * The boolean result goes back to draw, which throws on false.
     */
    private boolean Native_draw(long nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType){
        return mIs64 ? native_draw(nativeAirbrush, ev, bitmapArea, toolType) : native_draw((int)nativeAirbrush, ev, bitmapArea, toolType);
    }
    private boolean Native_redraw(long nativeAirbrush, MotionEvent ev, RectF bitmapArea, int toolType){
        return mIs64 ? native_redraw(nativeAirbrush, ev, bitmapArea, toolType) : native_redraw((int)nativeAirbrush, ev, bitmapArea, toolType);
    }
    /**
     * Only called by setBitmap with a non-null bitmap.
     */
    private boolean Native_setBitmap(long nativeAirbrush, Bitmap bitmap){
        return mIs64 ? native_setBitmap(nativeAirbrush, bitmap) : native_setBitmap((int)nativeAirbrush, bitmap);
    }
    /**
     * Uses if/else rather than a conditional expression because the native calls return void; no
     * failure is reported back.
     */
    private void Native_onLoad(long nativeAirbrush){
        if (mIs64) {
            native_onLoad(nativeAirbrush);
        } else {
            native_onLoad((int)nativeAirbrush);
        }
    }
    private void Native_onUnload(long nativeAirbrush){
        if (mIs64) {
            native_onUnload(nativeAirbrush);
        } else {
            native_onUnload((int)nativeAirbrush);
        }
    }
    /**
     * Called from the constructor, so it depends on mIs64 having already been set; the int from
     * native_init is widened to long.
     */
    private long Native_init(){
        return mIs64 ? native_init_64() : native_init();
    }
    /**
     * Its boolean result is ignored by construct.
     */
    private boolean Native_construct(long nativeAirbrush){
        return mIs64 ? native_construct(nativeAirbrush) : native_construct((int)nativeAirbrush);
    }

}
