/*
 * Walks a node hierarchy depth first and merges the entries of each node without /Kids into one
 * TreeMap held by the instance, so a reused collector keeps earlier results and a later duplicate
 * key overwrites an earlier one.
 */
package com.pelveno.core;

import java.util.TreeMap;
import java.util.Vector;

public final class NumberTreeCollector {
	private  Vector nodes = null;
	private  TreeMap numbers = new TreeMap();

	public TreeMap collectEntries(NumberTreeNode node) {
		boolean isLeaf = node.kids == null;
		if (isLeaf) {
			if (node.entries != null) {
				this.numbers.putAll(node.entries);
			}
		} else {
			Vector nodes = node.children;

			for(int index = 0; index < nodes.size(); ++index) {
				NumberTreeNode child = (NumberTreeNode)nodes.get(index);
				this.collectEntries(child);
			}
		}

		return this.numbers;
	}
}
