/*
 * Cache entry holding the last selection pointer drawable and the shape code it was drawn for.
 */
package com.samsung.android.sdk.pen.engineimpl.tooltip;

import android.graphics.drawable.Drawable;

class SelectionIcon {
	int type;
	Drawable drawable;
	final SpenToolTip tooltip;

	SelectionIcon(SpenToolTip tip) {
		tooltip = tip;
	}

	public boolean equals(int type) {
		return this.type == type;
	}
}
