/*
 * Pairs an android.widget.EdgeEffect with a public float start that begins at 0. The constructor
 * reaches two private EdgeEffect fields by reflection: it switches the effect's paint to SRC_OVER
 * blending and sets its mIsDeviceDefault flag to true.
 */
package com.samsung.android.sdk.pen.engineimpl.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.EdgeEffect;

import java.lang.reflect.Field;

public class ScrollEdgeEffect {
    public EdgeEffect effect;
    public float start;

    public ScrollEdgeEffect(Context context) {
        this.effect = new EdgeEffect(context);
        this.start = 0.0f;
        // Adjust hidden EdgeEffect fields via reflection; failures are ignored
        try {
            Class edgeEffectClass = Class.forName("android.widget.EdgeEffect");
            Field paintField = edgeEffectClass.getDeclaredField("mPaint");
            // getDeclaredField also finds private fields, but reading one needs setAccessible
            // first, or get throws IllegalAccessException.
            paintField.setAccessible(true);
            ((Paint) paintField.get(this.effect)).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // If mPaint was changed but this field is absent, the paint change stays in place and
            // only the flag is skipped.
            Field isDeviceDefault = edgeEffectClass.getDeclaredField("mIsDeviceDefault");
            isDeviceDefault.setAccessible(true);
            isDeviceDefault.setBoolean(this.effect, true);
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (NoSuchFieldException e) {
        }
    }
}
