/*
 * Image-resize callback base; start and finish are empty hooks for subclasses.
 */
package com.samsung.android.sdk.composer;

public class SpenImageResizeListener {
  public void start() {}

  public void finish() {}
}
