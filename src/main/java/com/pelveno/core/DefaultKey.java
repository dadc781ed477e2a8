/*
 * CompressedText subclass whose constructor passes fixed arguments to the superclass.
 */
package com.pelveno.core;

/**
 * Declared final, so no subclass can alter these arguments.
 */
public final class DefaultKey extends CompressedText {

  public DefaultKey() {
    super("", 27104);
  }
}
