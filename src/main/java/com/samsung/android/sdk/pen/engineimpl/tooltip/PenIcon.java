package com.samsung.android.sdk.pen.engineimpl.tooltip;

import android.graphics.drawable.Drawable;

/**
 * Cache entry for the pen preview: class name, color and size of the last request.
 */
class PenIcon {
	String name;
	float size;
	int color;
	Drawable drawable;
	final SpenToolTip tooltip;

	PenIcon(SpenToolTip tip) {
		tooltip = tip;
	}

	public boolean equals(PenIcon p) {
		return
				this.name != null && this.name.compareTo(p.name) == 0 &&
				this.color == p.color &&
				this.size == p.size;
	}

	/**
	 * A null stored name never matches, so the first request always draws. Sizes are compared as
	 * exact floats.
	 */
	public boolean equals(String n, int c, float s) {
		return
				this.name != null && this.name.compareTo(n) == 0 &&
				this.color == c &&
				this.size == s;
	}
}
