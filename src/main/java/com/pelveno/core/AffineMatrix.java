/*
 * Holds six doubles and a count; the byte argument is ignored.
 */
package com.pelveno.core;

final class AffineMatrix
{
  double[] values = new double[6];
  int count;

  private AffineMatrix()
  {
  }

  AffineMatrix(byte b)
  {
    this();
  }
}
