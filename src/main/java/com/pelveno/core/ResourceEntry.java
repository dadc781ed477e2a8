/*
 * A TypedItem that carries a string key and value, which ResourceMap indexes by key.
 */
package com.pelveno.core;

public final class ResourceEntry extends TypedItem
{
    public ResourceEntry(final int nType)
    {
        super(nType);
    }

    public String key;
    public String value;
}
