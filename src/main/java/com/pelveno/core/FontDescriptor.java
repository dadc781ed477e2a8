/*
 * Holds a font's names, ascent, descent, bounding box, flags and per-glyph widths keyed by name,
 * and parses the embedded font file once, at construction. find looks up a glyph by name and
 * returns null for an unknown name.
 */
package com.pelveno.core;

import java.util.Hashtable;

public final class FontDescriptor {
   short[] widths;
   String[] names;
   short ascent;
   short descent;
   private Hashtable byName;
   int flags;
   Type1FontFile fontFile;

   FontDescriptor(String[] names, int ascent, int descent, int bboxLeft, int bboxBottom, int bboxRight, int bboxTop, GlyphWidth[] glyphWidths, int flags, CompressedText fontFileStream) {
      // widths holds the bounding box as left, bottom, right and top, each cut down to a short.
      widths = new short[4];
      this.names = names;
      this.ascent = (short)ascent;
      this.descent = (short)descent;
      this.widths[0] = (short)bboxLeft;
      this.widths[1] = (short)bboxBottom;
      this.widths[2] = (short)bboxRight;
      this.widths[3] = (short)bboxTop;
      this.byName = new Hashtable(300);

      for(int i = 0; i < glyphWidths.length; ++i) {
         // A later glyph with the same name replaces an earlier one.
         this.byName.put(glyphWidths[i].name, glyphWidths[i]);
      }

      this.flags = flags;
      byte[] bytes = fontFileStream.decodeBytes();
      this.fontFile = Type1FontFile.parse(bytes, bytes.length);
   }

   public FontDescriptor() {}

   final GlyphWidth find(String ch) {
      return (GlyphWidth)this.byName.get(ch);
   }
}
