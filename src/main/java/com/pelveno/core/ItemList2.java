/*
 * Holds one public LinkedList, which stays null until a caller assigns it.
 */
package com.pelveno.core;

import java.util.LinkedList;

public final class ItemList2
{
    public LinkedList items;
}
