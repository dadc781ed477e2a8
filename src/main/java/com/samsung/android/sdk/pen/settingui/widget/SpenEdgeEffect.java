/*
 * Reads a private EdgeEffect field from a view by reflection and changes how that edge glow draws.
 * setEffect first loads the named field from the owner through the given class name. Only if that
 * yields a non-null EdgeEffect does it set the effect's private paint to SRC_OVER blending and
 * turn on its private device-default flag. A missing class or field, an access error or a wrong
 * owner is logged and turned into a false result instead of being thrown.
 */
package com.samsung.android.sdk.pen.settingui.widget;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.widget.EdgeEffect;

import java.lang.reflect.Field;

class SpenEdgeEffect {
    private static final String TAG = "SpenEdgeEffect";

    public static boolean setEffect(Object owner, String className, String name) {
        EdgeEffect edge = getEdgeEffect(owner, className, name);
        // The result is false when the field could not be read or held null, and in that case the
        // effect step is skipped.
        return null != edge ? applySamsungEffect(edge) : false;
    }

    private static EdgeEffect getEdgeEffect(Object owner, String className, String name) {
        EdgeEffect edge = null;

        try {
            // className must name the class that declares the field, because getDeclaredField
            // searches only that one class and not its superclasses.
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            // owner must be an instance of that class; otherwise get throws
            // IllegalArgumentException, which is caught, and the method returns null.
            edge = (EdgeEffect) field.get(owner);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException
                | IllegalArgumentException e) {
            Log.d(TAG, "Can't getEdgeEffect() name:" + name);
        }

        return edge;
    }

    private static boolean applySamsungEffect(EdgeEffect edge) {
        boolean result = false;
        try {
            Class clazz = Class.forName("android.widget.EdgeEffect");

            Field paintField = clazz.getDeclaredField("mPaint");
            paintField.setAccessible(true);

            Paint paint = (Paint) paintField.get(edge);
            // SRC_OVER draws the glow over the content already on the canvas.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            Field deviceDefaultField = clazz.getDeclaredField("mIsDeviceDefault");
            deviceDefaultField.setAccessible(true);
            deviceDefaultField.setBoolean(edge, true);

            // This is reached only after both private fields were written. If the second field is
            // missing, the paint change stays in place but the method still returns false.
            result = true;
            Log.d(TAG, "SUCCESS applyEffect()");
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException
                | IllegalArgumentException e) {
            Log.d(TAG, "FAILURE applyEffect()");
        }

        return result;
    }
}
