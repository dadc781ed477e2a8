/*
 * Stores an integer type code that isTypeA and isTypeB compare with ItemType's constants; any
 * other value satisfies neither.
 */
package com.pelveno.core;

public class TypedItem
{

    protected int type;

    public TypedItem(final int type)
    {
        this.type = type;
    }

    public final boolean isTypeA()
    {
        if(type == ItemType.TYPE_A) {
			return true;
		} else {
			return false;
		}
    }

    public final boolean isTypeB()
    {
        if(type == ItemType.TYPE_B) {
			return true;
		} else {
			return false;
		}
    }
}
