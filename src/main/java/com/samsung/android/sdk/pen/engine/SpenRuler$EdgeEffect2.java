package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.EdgeEffect;

import java.lang.reflect.Field;

/**
 * Wraps a platform EdgeEffect and starts disabled.
 */
class SpenRuler$EdgeEffect2 {
	public EdgeEffect effect;
	public boolean enable;
	final SpenRuler ruler;

	public SpenRuler$EdgeEffect2(SpenRuler spenruler, Context context) {

		ruler = spenruler;
		effect = new EdgeEffect(context);
		enable = false;
		// Reaches the private mPaint field by reflection so the effect draws with SRC_OVER. If the
		// field is missing or inaccessible, the exception is printed and the default paint stays.
		try {
			Class<?> ee2 = Class.forName("android.widget.EdgeEffect");
			Field mPaint = ee2.getDeclaredField("mPaint");
			mPaint.setAccessible(true);
			Paint p = (Paint) mPaint.get(effect);

			PorterDuffXfermode xmode = new PorterDuffXfermode(
					PorterDuff.Mode.SRC_OVER);
			p.setXfermode(xmode);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	public void close() {
		effect = null;
	}

}
