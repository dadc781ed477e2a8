/*
 * Holds one named int constant that javac inlines into the classes that read it.
 */
package com.samsung.android.spen;

public final class R$plurals
{
  public static final int plurals_count_show_colors = 2131361792;
}
