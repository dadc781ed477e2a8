/*
 * Cache entry holding the last tinted highlight pointer drawable and the color it was tinted with.
 */
package com.samsung.android.sdk.pen.engineimpl.tooltip;

import android.graphics.drawable.Drawable;

class HighlightIcon {
	int color;
	Drawable drawable;
	final SpenToolTip tooltip;

	HighlightIcon(SpenToolTip tip) {
		tooltip = tip;
	}

	public boolean equals(int color) {
		return this.color == color;
	}
}
