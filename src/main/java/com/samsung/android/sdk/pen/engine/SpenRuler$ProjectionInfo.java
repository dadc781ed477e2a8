package com.samsung.android.sdk.pen.engine;

/**
 * Result of getProjectionInfo: the perpendicular distance to the top-edge line and the foot point.
 */
public class SpenRuler$ProjectionInfo {
	float distance;
	float x;
	float y;

}
