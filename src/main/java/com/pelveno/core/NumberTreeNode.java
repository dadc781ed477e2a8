/*
 * Builds one number-tree node from its dictionary: /Kids become child nodes built recursively,
 * /Nums becomes a sorted key-to-value map, and /Limits gives a key range, after which the node is
 * classified or rejected. Children are built before the parent is classified, so a bad descendant
 * fails the whole tree. One HashSet of references, passed down every level, holds the references
 * on the current path, so a kid pointing back to an ancestor is skipped rather than recursed into
 * forever.
 */
package com.pelveno.core;

import android.graphics.Point;

import com.b.a.a.error.AppException;

import java.util.HashSet;
import java.util.TreeMap;
import java.util.Vector;

public final class NumberTreeNode {
	private  Integer kidsCapacity;
	PdfArray kids;
	private  PdfArray nums;
	private  PdfArray limits;
	private  PdfDictionary dict;
	private NumberTreeNode parent;
	Vector children;
	TreeMap entries;
	private  Point keyRange;
	int kind;
	private  NumberTree owner;
	private HashSet ancestorRefs;

	public NumberTreeNode(NumberTree owner, PdfDictionary dict) throws AppException {
		this(owner, dict, new HashSet());
	}

	private NumberTreeNode(NumberTree owner, PdfDictionary dict, HashSet ancestorRefs) throws AppException {
		this.ancestorRefs = ancestorRefs;
		this.owner = owner;
		// Only the initial capacity of the children vector.
		this.kidsCapacity = 10;
		this.kids = null;
		this.nums = null;
		this.limits = null;
		this.parent = null;
		this.children = null;
		this.entries = null;
		this.keyRange = null;
		this.kind = 0;
		this.dict = dict;
		this.kids = null;
		Object value = this.dict.getResolved("/Kids");
		if (value instanceof PdfArray) {
			this.kids = (PdfArray)value;
			this.loadKids();
		}

		this.nums = null;
		value = this.dict.getResolved("/Nums");
		if (value instanceof PdfArray) {
			this.nums = (PdfArray)value;
			this.loadNums();
		}

		this.limits = null;
		value = this.dict.getResolved("/Limits");
		if (value instanceof PdfArray) {
			this.limits = (PdfArray)value;
			if (this.limits != null) {
				// /Limits must have exactly two entries or NT2 is thrown; keyRange is set only
				// when both are numbers, as (low, high).
				if (this.limits.elements.size() != 2) {
					throw new AppException(owner.errorMessages[2]);
				}

				value = this.limits.getResolved(0);
				if (value instanceof Number) {
					Object upper = this.limits.getResolved(1);
					if (upper instanceof Number) {
						int low = ((Number)value).intValue();
						int high = ((Number)upper).intValue();
						this.keyRange = new Point(low, high);
					}
				}
			}
		}

		// Exactly one of /Kids and /Nums classes the node ROOT regardless of /Limits. With both
		// present, /Limits makes it INTERMEDIATE; with neither, or with both but no /Limits, NT3
		// is thrown.
		boolean matches = (this.kids != null) ^ (this.nums != null);
		if (matches) {
			this.kind = NumberTreeKind.ROOT;
		} else {
			matches = this.kids != null && this.limits != null;
			if (matches) {
				this.kind = NumberTreeKind.INTERMEDIATE;
			} else {
				matches = this.nums != null && this.limits != null;
				this.kind = matches ? NumberTreeKind.LEAF : NumberTreeKind.UNKNOWN;
				if (!matches) {
					throw new AppException(owner.errorMessages[3]);
				}
			}
		}

	}

	private void loadKids() throws AppException {
		if (this.kids != null) {
			this.children = new Vector(this.kidsCapacity.intValue());

			for(int index = 0; index < this.kids.elements.size(); ++index) {
				Object raw = this.kids.elements.get(index);
				Long refKey = null;
				if (raw instanceof IndirectRef2) {
					IndirectRef2 kidRef = (IndirectRef2)raw;
					// Object number goes in the high 32 bits and generation in the low 32, so
					// object 5 generation 0 becomes 5 << 32 and each pair maps to one key.
					refKey = Long.valueOf(((long)kidRef.objectNumber << 32) | ((long)kidRef.generation & 0xffffffffL));
					if (this.ancestorRefs.contains(refKey)) {
						continue;
					}
				}

				Object kid = this.kids.getResolved(index);
				// Only dictionaries become children. The reference stays on the path only while
				// the child is built, and the finally removes it even on failure, so a kid listed
				// under two siblings is still loaded each time.
				if (kid instanceof PdfDictionary) {
					if (refKey != null) {
						this.ancestorRefs.add(refKey);
					}

					NumberTreeNode child;
					try {
						child = new NumberTreeNode(this.owner, (PdfDictionary)kid, this.ancestorRefs);
					} finally {
						if (refKey != null) {
							this.ancestorRefs.remove(refKey);
						}
					}

					child.parent = this;
					this.children.add(child);
				}
			}
		}

	}

	private void loadNums() throws AppException {
		if (this.nums != null) {
			// An odd count throws NT1.
			if (this.nums.elements.size() % 2 != 0) {
				throw new AppException(this.owner.errorMessages[1]);
			}

			this.entries = new TreeMap();
			int key = 0;

			// Nums alternates keys and values.
			for(int index = 0; index < this.nums.elements.size(); ++index) {
				Object item;
				switch(index % 2) {
					case 0:
						// A non-number key keeps the previous key (0 at first), so its value
						// overwrites that entry; a repeated key also keeps only its last value.
						item = this.nums.getResolved(index);
						if (item instanceof Number) {
							key = ((Number)item).intValue();
						}
						break;
					case 1:
						item = this.nums.getResolved(index);
						this.entries.put(key, item);
						break;
					default:
				}
			}
		}

	}

	public NumberTreeNode() {
	
	}
}
