/*
 * Base stream that keeps its dictionary and acts as its own input source, while subclasses supply
 * length, open and skip.
 */
package com.pelveno.core;

abstract class StreamFilter extends PdfStream
{
  StreamFilter(PdfDictionary dictionary)
  {
    // The dictionary is stored as given and is returned as-is by getDictionary.
    this.dict = dictionary;
  }

  @Override
  final StreamFilter getInputSource()
  {
    return this;
  }

  abstract int length();

  abstract PdfStream open(int start, boolean flag, int count, PdfDictionary params);

  abstract void skip(int count);

  /** The number of bytes in the stream. */
  final long getSourceLength()
  {
    return this.getAvailable();
  }

  @Override
  public PdfDictionary getDictionary()
  {
    return this.dict;
  }

  private PdfDictionary dict;
}
