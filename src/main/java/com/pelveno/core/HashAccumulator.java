/*
 * Builds a hash as 31 * h + part, starting from 1, folding each double to an int by XOR of its
 * high and low 32 bits.
 */
package com.pelveno.core;

public final class HashAccumulator {
  private int mHash = 1;

  public final HashAccumulator appendDouble(double value) {
    long tdouble = Double.doubleToLongBits(value);
    mHash = (31 * mHash + (int) (tdouble ^ (tdouble >>> 32)));
    return this;
  }

  public final int hashCode() {
    return mHash;
  }
}
