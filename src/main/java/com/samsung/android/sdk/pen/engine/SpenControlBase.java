/*
 * Abstract View base whose constructor takes a page document but passes only the context to View.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.view.View;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

public abstract class SpenControlBase extends View {
	public SpenControlBase(Context context, SpenPageDoc pageDoc) {
		super(context);
	}
}
