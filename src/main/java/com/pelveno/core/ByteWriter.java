/*
 * Writes bytes, strings and decimal integers into an in-memory buffer and counts the bytes
 * written. size reports the absolute offset of the next byte as baseOffset plus that count.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteWriter {
   private int baseOffset;
   ByteArrayOutputStream ref = new ByteArrayOutputStream();
   DataOutputStream out = new DataOutputStream(this.ref);
   private int position = 0;

   ByteWriter() {
      this.baseOffset = 0;
   }

   ByteWriter(int baseOffset) {
      this.baseOffset = baseOffset;
   }

   final int size() {
      return this.baseOffset + this.position;
   }

   final void writeByte(int value) throws IOException {
      this.out.writeByte(value);
      ++this.position;
   }

   final void writeString(String text) throws IOException {
      // writeBytes keeps only the low byte of each char, so the length in chars equals the number
      // of bytes written.
      this.out.writeBytes(text);
      this.position += text.length();
   }

   final void writeBytes(byte[] bytes) throws IOException {
      this.out.write(bytes);
      this.position += bytes.length;
   }

   /**
    * Writes decimal text, not binary: 1234 adds four bytes.
    */
   final void writeInt(int value) throws IOException {
      String text = Integer.toString(value);
      this.out.writeBytes(text);
      this.position = this.position + text.length();
   }
}
