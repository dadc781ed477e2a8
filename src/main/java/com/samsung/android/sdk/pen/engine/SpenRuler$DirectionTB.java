package com.samsung.android.sdk.pen.engine;

/**
 * Vertical side for SpenRuler$EdgeEffectTB; NONE when unset.
 */
enum SpenRuler$DirectionTB {
	NONE, TOP, BOTTOM;
    private SpenRuler$DirectionTB() {
    }
}
