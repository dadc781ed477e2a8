/*
 * Orders xref entries by ascending number, comparing them by subtracting the two numbers.
 */
package com.pelveno.core;

import java.util.Comparator;

final class EntryComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return ((XrefEntry)first).number - ((XrefEntry)second).number;
   }
}
