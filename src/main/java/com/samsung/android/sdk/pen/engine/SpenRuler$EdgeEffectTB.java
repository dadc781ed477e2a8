package com.samsung.android.sdk.pen.engine;

import android.content.Context;

/**
 * Vertical edge effect. The direction starts as NONE and startY at 0.
 */
class SpenRuler$EdgeEffectTB extends SpenRuler$EdgeEffect2 {
	public SpenRuler$DirectionTB direction;
	public float startY;
	final SpenRuler ruler;

	public SpenRuler$EdgeEffectTB(SpenRuler spenruler, Context context) {


		super(spenruler, context);
		ruler = spenruler;
		direction = SpenRuler$DirectionTB.NONE;
		startY = 0.0F;
	}

	public void close() {
		super.close();
	}

}
