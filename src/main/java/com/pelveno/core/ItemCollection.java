/*
 * Keeps ContentItems in insertion order and answers whether one matches a given type, page number
 * and name.
 */
package com.pelveno.core;

import java.util.Iterator;
import java.util.LinkedList;

public final class ItemCollection
{

    public LinkedList items;

    public ItemCollection()
    {
        items = new LinkedList();
    }

    /**
     * A match needs equal type, equal page and an equal non-null name; a null or empty name, or an
     * empty list, returns false without scanning.
     */
    public final boolean containsItem(final int type, final int pageNumber, final String name)
    {
        if(name == null || name.length() == 0 || items == null || items.size() <= 0) {
			return false;
		}
        for(Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            ContentItem item = (ContentItem)iterator.next();
            if(item.getType() != type || item.pageNumber != pageNumber || item.name == null) {
				continue;
			}
            if(item.name.equals(name)) {
                return true;
            }
        }

        return false;
    }

    public final void addItem(final ContentItem item)
    {
        // Null items are ignored, so the list never holds null.
        if(item == null) {
			return;
		} else {
			items.addLast(item);
		}
    }

}
