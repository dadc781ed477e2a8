package com.pelveno.core;

/** A symbolic font (its glyphs are not text). */
public final class SymbolStyle extends TextStyle {
}
