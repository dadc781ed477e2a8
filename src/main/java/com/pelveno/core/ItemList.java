/*
 * Wraps a Vector of list items, keeping the caller's Vector by reference.
 */
package com.pelveno.core;

import java.util.Vector;

/***
 * 列表项
 */
public final class ItemList {
    public Vector items;

    public ItemList() {
    }

    public ItemList(Vector items) {
        this.items = items;
    }
}
