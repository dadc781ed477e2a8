/*
 * Indexes ResourceEntry objects by the hash code of their key; entries whose keys share a hash
 * code replace each other.
 */
package com.pelveno.core;

import java.util.HashMap;

public final class ResourceMap 
{
    public HashMap entries = new HashMap();

    public final void addEntry(final ResourceEntry entry)
    {
        if(entry == null || entries == null) {
			return;
		} else {
			entries.put(Integer.valueOf(entry.key.hashCode()), entry);
		}
    }

}
