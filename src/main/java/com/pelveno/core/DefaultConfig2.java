/*
 * Fixed subclass of CompressedText that passes one preset string and 27072 to its constructor.
 */
package com.pelveno.core;

public final class DefaultConfig2 extends CompressedText {
  public DefaultConfig2() {
    super(
        "",
        27072);
  }
}
