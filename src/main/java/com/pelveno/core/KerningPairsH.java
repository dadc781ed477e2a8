package com.pelveno.core;

/**
 * Final subclass that only fixes the CompressedText constructor arguments and adds no members.
 */
public final class KerningPairsH extends CompressedText {
  public KerningPairsH() {
    super("",25208);
  }
}
