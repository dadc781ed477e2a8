package com.samsung.android.sdk.pen.engine;

import android.content.Context;

/**
 * Horizontal edge effect. The direction starts as NONE and startX at 0.
 */
class SpenRuler$EdgeEffectLR extends SpenRuler$EdgeEffect2 {
	public SpenRuler$DirectionLR direction;
	public float startX;
	final SpenRuler ruler;

	public SpenRuler$EdgeEffectLR(SpenRuler spenruler, Context context) {

		super(spenruler, context);
		ruler = spenruler;
		direction = SpenRuler$DirectionLR.NONE;
		startX = 0.0F;
	}

	@Override
	public void close() {
		super.close();
	}
}
