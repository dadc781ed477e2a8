/*
 * Serves as a lazily filled cache of metrics for fourteen fonts, addressed by an integer font id
 * from 0 to 13, with getFontName giving that id's name. One shared registry lives in the static
 * instance field, which initialize() must fill before any caller dereferences it. Each FontMetrics
 * object is built the first time its id is requested and then reused from the cache.
 */
package com.pelveno.core;

final class FontMetricsRegistry {
  /**
   * Stays null until initialize() runs, and each later call to initialize replaces it with an
   * empty registry, dropping metrics already cached.
   */
  static FontMetricsRegistry       instance         = null;
  /**
   * The position in this array is the font id that getFontName and getFontMetrics take.
   */
  private static String[]          FONT_NAMES          = { "Courier", "Courier-Bold", "Courier-BoldOblique",
      "Courier-Oblique", "Helvetica", "Helvetica-Bold", "Helvetica-BoldOblique", "Helvetica-Oblique",
      "Times-Roman", "Times-Bold", "Times-BoldItalic", "Times-Italic", "Symbol", "ZapfDingbats" };
  // per family: regular, oblique/italic, bold, bold oblique/italic -> font index
  static final int[]               FONT_ORDER       = { 0, 3, 1, 2, 4, 7, 5, 6, 8, 11, 9, 10 };
  private FontMetrics[]            metricsCache        = null;

  private FontMetricsRegistry() {
    // The length 14 matches FONT_NAMES, so every valid font id has one cache slot.
    metricsCache = new FontMetrics[14];

    for (int i = 0; i < 14; i++) {
      metricsCache[i] = null;
    }
  }

  static void initialize() {
    instance = new FontMetricsRegistry();
  }

  static String getFontName(final int fontId) {
    // An id outside 0 to 13 throws ArrayIndexOutOfBoundsException.
    return FONT_NAMES[fontId];
  }

  // metrics are created lazily and cached per font index
  final FontMetrics getFontMetrics(final int fontId) {
    final int index = fontId;

    // A null slot means the font has not been built yet; an id outside 0 to 13 throws here, before
    // the switch.
    if (metricsCache[index] == null) {
      switch (fontId) {
      case 0:
        // Courier (0) and Courier-Oblique (3) share the GlyphWidthsCourier table but get separate
        // kerning objects.
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 629, -157, -23, -250, 715, 805, GlyphWidthsCourier.GLYPH_WIDTHS, 3, new KerningPairsA());
        break;
      case 1:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 629, -157, -113, -250, 749, 801, GlyphWidthsCourierB.GLYPH_WIDTHS, 262147, new KerningPairsB());
        break;
      case 2:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 629, -157, -57, -250, 869, 801, GlyphWidthsCourierA.GLYPH_WIDTHS, 262211, new KerningPairsC());
        break;
      case 3:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 629, -157, -27, -250, 849, 805, GlyphWidthsCourier.GLYPH_WIDTHS, 67, new KerningPairsD());
        break;
      case 4:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 718, -207, -166, -225, 1000, 931, GlyphWidthsHelveticaB.GLYPH_WIDTHS, 0, new KerningPairsE());
        break;
      case 5:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 718, -207, -170, -228, 1003, 962, GlyphWidthsHelveticaC.GLYPH_WIDTHS, 262144, new KerningPairsF());
        break;
      case 6:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 718, -207, -174, -228, 1114, 962, GlyphWidthsHelveticaD.GLYPH_WIDTHS, 262208, new KerningPairsG());
        break;
      case 7:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 718, -207, -170, -225, 1116, 931, GlyphWidthsHelveticaE.GLYPH_WIDTHS, 64, new KerningPairsH());
        break;
      case 8:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 683, -217, -168, -218, 1000, 898, GlyphWidthsTimesB.GLYPH_WIDTHS, 2, new KerningPairsI());
        break;
      case 9:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 683, -217, -168, -218, 1000, 935, GlyphWidthsTimesC.GLYPH_WIDTHS, 262146, new KerningPairsJ());
        break;
      case 10:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 683, -217, -200, -218, 996, 921, GlyphWidthsTimesD.GLYPH_WIDTHS, 262210, new KerningPairsK());
        break;
      case 11:
        metricsCache[index] = new FontMetrics(FontFamily.STANDARD, 683, -217, -169, -217, 1010, 883, GlyphWidthsTimesE.GLYPH_WIDTHS, 66, new KerningPairsL());
        break;
      case 12:
        metricsCache[index] = new FontMetrics(FontFamily.SYMBOL, 1010, -293, -180, -293, 1090, 1010, GlyphWidthsSymbol.GLYPH_WIDTHS, 4, new KerningPairsM());
        break;
      case 13:
        metricsCache[index] = new FontMetrics(FontFamily.ZAPF_DINGBATS, 750, -143, -1, -143, 981, 820, GlyphWidthsZapfDingbats.GLYPH_WIDTHS, 4, new KerningPairsN());
        break;
      default:
        break;
      }
    }
    // Later calls with the same id return this same cached object.
    return metricsCache[index];
  }
}
