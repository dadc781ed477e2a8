/*
 * Buffers a whole source stream in memory on reset, then serves bytes from that array by position.
 * reset has to run before read, peek or peekAhead, because data stays null until then, and release
 * drops the buffer again. Positions are offset by mark, which stays 0 in this class.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;

final class ByteArrayReader extends BaseDecoder {
   private byte[] data;
   private int pos;
   private int mark = 0;
   int total;
   private int limit;

   ByteArrayReader(PdfStream stream) {
      super(stream);
      // Until reset runs, total and limit come from the source's available count.
      this.total = this.source.getAvailable();
      this.limit = this.total + this.mark;
   }

   final int peekAhead(int offset) {
      int value = -1;
      // This checks only that pos is not at the last byte, so an offset above 1 relies on the
      // caller staying in range.
      if(this.pos < this.limit - 1) {
         value = this.data[this.pos + offset] & 255;
      }

      return value;
   }

   @Override
   public final void reset() {
      this.pos = this.mark;
      this.source.reset();
      PdfStream stream = this.source;
      this.data = null;
      ByteArrayOutputStream buffer;
      // An in-memory stream hands over its bytes directly. Any other stream is read byte by byte
      // until -1.
      if(stream instanceof ByteArrayStream) {
         this.data = ((ByteArrayStream)stream).toByteArray();
      } else {
         buffer = new ByteArrayOutputStream(1024);

         for(int b = stream.readByte(); b != -1; b = stream.readByte()) {
            buffer.write((byte)b);
         }

         this.data = buffer.toByteArray();
      }

      // The source is finished once its bytes have been copied.
      this.source.finish();
      this.total = this.data.length;
      this.limit = this.total + this.mark;
   }

   @Override
   final void seek(int offset, int mode) {
      // mode is ignored, and offset is counted from mark.
      this.pos = offset + this.mark;
   }

   @Override
   public final void release() {
      this.data = null;
   }

   @Override
   final int read() {
      int value = -1;
      if(this.pos < this.limit) {
         value = this.data[this.pos++] & 255;
      }

      return value;
   }

   /**
    * No bounds check is done here; read and peek return -1 once pos reaches limit.
    */
   final void skip(int count) {
      this.pos += count;
   }

   @Override
   final int peek() {
      int value = -1;
      if(this.pos < this.limit) {
         value = this.data[this.pos] & 255;
      }

      return value;
   }

   @Override
   final int getPosition() {
      return this.pos + this.mark;
   }
}
