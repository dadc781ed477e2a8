/*
 * Cache entry holding the last pen preview drawable with its pen class name, color and size. Both
 * matchers need all three to be equal, compare the size exactly as a float, and return false while
 * no name is stored.
 */
package com.samsung.android.sdk.pen.engineimpl.tooltip;

import android.graphics.drawable.Drawable;

class PenIcon {
	String name;
	float size;
	int color;
	Drawable drawable;
	final SpenToolTip tooltip;

	PenIcon(SpenToolTip tip) {
		tooltip = tip;
	}

	public boolean equals(PenIcon other) {
		return
				this.name != null && this.name.compareTo(other.name) == 0 &&
				this.color == other.color &&
				this.size == other.size;
	}

	public boolean equals(String name, int color, float size) {
		return
				this.name != null && this.name.compareTo(name) == 0 &&
				this.color == color &&
				this.size == size;
	}
}
