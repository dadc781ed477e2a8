/*
 * Holds an indirect reference plus a state code for TextAnnotation's color cache, whose clearCache
 * drops entries in state 2; release and close do nothing.
 */
package com.pelveno.core;

public final class CacheEntry implements Cacheable {
	IndirectRef2 resource;
	int state;

	public CacheEntry() {}

	public final Cacheable getSelf() {
		return this;
	}

	public final void release() {}

	public final void close() {}

	CacheEntry(IndirectRef2 resource, int state) {
		this.resource = resource;
		this.state = state;
	}
}
