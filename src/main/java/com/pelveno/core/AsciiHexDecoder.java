/*
 * Decodes an ASCIIHex stream: peek reads the next two non-whitespace digits into one byte and
 * caches it in current until read clears it, so repeated peeks return the same byte. A '>' (62) or
 * the end of the source ends the data. reset rewinds the source and clears both the cache and the
 * end flag.
 */
package com.pelveno.core;

final class AsciiHexDecoder extends BaseDecoder {
   /**
    * The decoded byte waiting to be returned, or -1 when none is cached.
    */
   private int current = -1;
   private boolean eof = false;

   AsciiHexDecoder(PdfStream stream) {
      super(stream);
   }

   @Override
   public final void reset() {
      this.source.reset();
      this.current = -1;
      this.eof = false;
   }

   @Override
   final int read() {
      int value = this.peek();
      // Clearing the cache makes the next peek decode a fresh pair of digits.
      this.current = -1;
      return value;
   }

   @Override
   final int peek() {
      int value = -1;
      if(this.current != -1) {
         value = this.current;
      } else if(this.eof) {
         this.current = -1;
         value = this.current;
      } else {
         int high;
         do {
            high = this.source.readByte();
         } while(CharTypes.isWhitespace(high));

         // A '>' or the end of the source in place of the first digit ends the data without
         // emitting a byte.
         if(high == 62 || high == -1) {
            this.eof = true;
            this.current = -1;
            value = this.current;
         } else {
            int low;
            do {
               low = this.source.readByte();
            } while(CharTypes.isWhitespace(low));

            // A lone final digit is completed with '0' and ends the data, so "7>" decodes to 0x70.
            if(low == 62) {
               low = 48;
               this.eof = true;
            }

            // The high digit sets the upper nibble: '9' gives 0x90, and 'B' or 'b' gives 0xB0.
            if(high >= 48 && high <= 57) {
               high -= 48;
               this.current = high << 4;
            } else if(high >= 65 && high <= 70) {
               high -= 65;
               this.current = high + 10 << 4;
            } else if(high >= 97 && high <= 102) {
               high -= 97;
               this.current = high + 10 << 4;
            } else if(high == -1) {
               this.eof = true;
               this.current = 0;
            } else {
               // An illegal high digit is reported and counts as 0, but the low digit is still
               // added.
               ErrorLog.report(this.getPosition(), "Illegal character \'" + (char)high + "\' in ASCIIHex stream");
               this.current = 0;
            }

            if(low >= 48 && low <= 57) {
               low -= 48;
               this.current += low;
            } else if(low >= 65 && low <= 70) {
               low -= 65;
               this.current = this.current + low + 10;
            } else if(low >= 97 && low <= 102) {
               low -= 97;
               this.current = this.current + low + 10;
            } else if(low == -1) {
               // End of source in place of the low digit ends the data and discards the high
               // nibble, yielding 0.
               this.eof = true;
               this.current = 0;
            } else {
               // An illegal low digit is reported and adds nothing, so the high nibble stands
               // alone.
               ErrorLog.report(this.getPosition(), "Illegal character \'" + (char)low + "\' in ASCIIHex stream");
            }

            // Keeps the result within 0..255.
            this.current &= 255;
            value = this.current;
         }
      }

      return value;
   }
}
