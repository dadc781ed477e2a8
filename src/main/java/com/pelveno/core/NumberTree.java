/*
 * Parses a number tree from its root dictionary and throws the NT0 message unless the root node is
 * classed ROOT. It then flattens all leaf entries into one sorted map; errorMessages is also the
 * message table its nodes throw from.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

import java.util.TreeMap;

public final class NumberTree {
	public  String[] errorMessages;

	private  PdfDictionary dict;
	private  NumberTreeNode root;
	TreeMap entries;

	public NumberTree(PdfDictionary dict) throws AppException {
		this.errorMessages = new String[]{"[NT0] Invalid NumberTree ROOT", "[NT1] Invalid Nums", "[NT2] Invalid Limits", "[NT3] Invalid Number Tree : Unknown Node"};
		this.dict = dict;
		this.root = new NumberTreeNode(this, this.dict);
		boolean rootValid = this.root.kind == NumberTreeKind.ROOT;
		if (!rootValid) {
			throw new AppException(this.errorMessages[0]);
		} else {
			this.entries = (new NumberTreeCollector()).collectEntries(this.root);
		}
	}

	public NumberTree() {
	
	}
}
