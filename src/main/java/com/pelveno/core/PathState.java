/*
 * Holds six point and four control coordinates plus a set of counters; the byte constructor
 * ignores its argument.
 */
package com.pelveno.core;

final class PathState
{
  double[] points = new double[6];
  double[] controls = new double[4];
  int segmentCount;
  int moveCount;
  int lineCount;
  int curveCount;
  int closeCount;
  int strokeCount;
  int fillCount;
  int clipCount;

  private PathState()
  {
  }

  PathState(byte b)
  {
    this();
  }
}
