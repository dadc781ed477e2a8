package com.samsung.android.sdk.pen.engine;

/**
 * Horizontal side for SpenRuler$EdgeEffectLR; NONE when unset.
 */
enum SpenRuler$DirectionLR {
	NONE, LEFT, RIGHT;
    private SpenRuler$DirectionLR() {
    }
}
