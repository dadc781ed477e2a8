/*
 * Decodes an ASCII85 stream one byte at a time: peek fills a four-byte buffer from the next group
 * of up to five digits, and read returns the same byte and then advances index. Whitespace between
 * digits is skipped, and '~' (126) or the end of the source ends the data. reset rewinds the
 * source and clears the buffer state.
 */
package com.pelveno.core;

final class Ascii85Decoder extends BaseDecoder {
   private int[] encoded = new int[5];
   private int[] decoded = new int[4];
   private int index = 0;
   private int count = 0;
   private boolean eof = false;

   Ascii85Decoder(PdfStream stream) {
      super(stream);
   }

   @Override
   public final void reset() {
      this.source.reset();
      this.index = 0;
      this.count = 0;
      this.eof = false;
   }

   @Override
   final int read() {
      // index advances even at end of data, where peek keeps returning -1.
      int value = this.peek();
      ++this.index;
      return value;
   }

   @Override
   final int peek() {
      int value = -1;
      // Bytes left over from the last decoded group are served before a new group is read.
      if(this.index < this.count) {
         value = this.decoded[this.index];
      } else if(this.eof) {
         return value;
      } else {
         this.index = 0;

         do {
            this.encoded[0] = this.source.readByte();
         } while(CharTypes.isWhitespace(this.encoded[0]));

         // A '~' or end of source at a group boundary ends decoding without emitting a byte.
         if(this.encoded[0] == 126 || this.encoded[0] == -1) {
            this.eof = true;
            this.count = 0;
            return value;
         }

         int n;
         // 'z' stands for four zero bytes
         if(this.encoded[0] == 122) {
            this.decoded[0] = this.decoded[1] = this.decoded[2] = this.decoded[3] = 0;
            this.count = 4;
            value = this.decoded[this.index];
         } else {
            for(n = 1; n < 5; ++n) {
               do {
                  this.encoded[n] = this.source.readByte();
               } while(CharTypes.isWhitespace(this.encoded[n]));

               if(this.encoded[n] == 126 || this.encoded[n] == -1) {
                  break;
               }
            }

            // A group cut short after n chars yields n-1 bytes. The missing positions, the end
            // marker's included, are padded with 'u' (117), the highest digit, so that the
            // leading bytes come out right.
            this.count = n - 1;
            if(n < 5 && (this.encoded[n] == 126 || this.encoded[n] == -1)) {
               for(; n < 5; ++n) {
                  this.encoded[n] = 117;
               }

               this.eof = true;
            }

            int word = 0;

            // Digits are offset by 33, so '!' counts as 0: four '!' followed by '"' give word 1
            // and bytes 0, 0, 0, 1.
            for(int k = 0; k < 5; ++k) {
               word = word * 85 + (this.encoded[k] - 33);
            }

            // The word is split big-endian, so decoded[0] gets the top byte. int arithmetic wraps
            // modulo 2^32, which keeps the exact 32 bits, and >>> keeps the shifts unsigned.
            for(int shift = 3; shift >= 0; --shift) {
               this.decoded[shift] = word & 255;
               word >>>= 8;
            }

            value = this.decoded[this.index];
         }
      }

      return value;
   }
}
