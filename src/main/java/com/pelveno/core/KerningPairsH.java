package com.pelveno.core;

public final class KerningPairsH extends LabeledCode {
  public KerningPairsH() {
    super("",25208);
  }
}
