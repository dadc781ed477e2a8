/*
 * Callback that receives an integer index chosen by the user.
 */
package com.pelveno.core;

public interface IndexListener
{
    public abstract void onIndexSelected(int i);
}
