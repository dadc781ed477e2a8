/*
 * Holds a tag, a value and flags, which set assigns together in one call.
 */
package com.pelveno.core;

public final class TripleValue
{
    public final void set(final int tag, final Object value, final int flags)
    {
        this.tag = tag;
        this.value = value;
        this.flags = flags;
    }

    public int tag;
    public Object value;
    public int flags;
}
