/*
 * Cursor-change callback base whose empty onChanged hook subclasses override.
 */
package com.samsung.android.sdk.composer;

public class SpenCursorChangedListener {
  public void onChanged() {}
}
