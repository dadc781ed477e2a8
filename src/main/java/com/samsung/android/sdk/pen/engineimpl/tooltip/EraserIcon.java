/*
 * Cache entry holding the last eraser pointer drawable and the eraser size it was drawn for.
 */
package com.samsung.android.sdk.pen.engineimpl.tooltip;

import android.graphics.drawable.Drawable;

class EraserIcon {
	float size;
	Drawable drawable;
	final SpenToolTip tooltip;

	EraserIcon(SpenToolTip tip) {
		tooltip = tip;
	}

	public boolean equals(float size) {
		return this.size == size;
	}
}
