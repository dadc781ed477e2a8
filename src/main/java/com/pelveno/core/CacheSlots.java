/*
 * Holds a fixed array of four CacheSlot references, each starting null.
 */
package com.pelveno.core;

import java.util.Arrays;

final class CacheSlots {
	
	CacheSlots() {
		
		slots = new CacheSlot[4];
        Arrays.fill(slots, null);
	}
	
	CacheSlot slots[];
}
