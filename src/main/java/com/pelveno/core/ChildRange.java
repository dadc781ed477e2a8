/*
 * Holds the outline items read along a dictionary's /First to /Last sibling chain; items stays
 * null for a non-dictionary.
 */
package com.pelveno.core;

import java.util.Vector;

public final class ChildRange {
	public  Vector items = null;

	ChildRange(Object outline, PdfReader reader) {
		if (outline instanceof PdfDictionary) {
			this.items = OutlineItem.readSiblings(((PdfDictionary)outline).get("/First"), ((PdfDictionary)outline).get("/Last"), reader);
		}

	}

	public ChildRange() {
	}
}
