/*
 * Keeps up to four CacheEntry2 objects in most-recently-used order, with slot 0 the newest.
 */
package com.pelveno.core;

import java.util.Arrays;

public final class LruCache 
{   
    private int capacity = 4;  
    LruCache() {
    	
        slots = new CacheEntry2[capacity];
        Arrays.fill(slots, null);
    }
    
    /**
     * Returns the entry matching filename and ref, or null when none does. A hit outside slot 0
     * shifts the earlier entries down one place and moves the hit to the front. For example, a hit
     * at slot 2 turns [a, b, c, d] into [c, a, b, d].
     */
    final CacheEntry2 lookup(String filename, IndirectRef2 ref) 
    {    
        CacheEntry2 entry;       
        if (slots[0] != null && slots[0].matches(filename, ref))
            entry = slots[0];
        else {
            
            int i = 1;
            do {
                if (i >= capacity)
                    return null;
                if (slots[i] != null && slots[i].matches(filename, ref))
                    break;
                i++;
            } while (true);
            entry = slots[i];
            for (; i > 0; i--)
                slots[i] = slots[i - 1];

            slots[0] = entry;
        }
        return entry;
    }

    /**
     * Puts entry at the front and shifts the others down one place, so the entry in the last slot
     * is dropped.
     */
    final void insertFront(CacheEntry2 entry) 
    {       
        for (int i = capacity - 1; i > 0; i--)
            slots[i] = slots[i - 1];
        slots[0] = entry;
    }
    
    private CacheEntry2 slots[];   
}
