/*
 * Implemented by anything that can produce an IndirectRef2 through resolve.
 */
package com.pelveno.core;

public interface ObjectSource
{
    public IndirectRef2 resolve();
}
