/*
 * Integer codes 1 and 2, which TypedItem compares its type against.
 */
package com.pelveno.core;

public final class ItemType
{

    public static final int TYPE_A = 1;
    public static final int TYPE_B = 2;
    private static final int values[] = {
        TYPE_A, TYPE_B
    };

    protected ItemType()
    {
    }

}
