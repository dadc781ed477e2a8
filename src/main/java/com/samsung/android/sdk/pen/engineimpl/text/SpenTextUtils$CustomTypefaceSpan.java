/*
 * Span that puts a fixed typeface on the paint for both measuring and drawing, and adds the 0x80
 * paint flag; getDefaultTypeFaceSpan builds one with Typeface.DEFAULT.
 */
package com.samsung.android.sdk.pen.engineimpl.text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

class SpenTextUtils$CustomTypefaceSpan
  extends MetricAffectingSpan
{
  private Typeface mTypeface;

  SpenTextUtils$CustomTypefaceSpan(Typeface typeface) {
    this.mTypeface = typeface;
  }

  /**
   * Setting the typeface here as well keeps measured widths in line with the drawn glyphs.
   */
  @Override
  public void updateMeasureState(TextPaint textPaint) {
    textPaint.setTypeface(this.mTypeface);
    int flags = textPaint.getFlags();
    // OR-ing keeps every flag already set and only adds 0x80.
    textPaint.setFlags(flags | 0x80);
  }

  @Override
  public void updateDrawState(TextPaint textPaint) {
    textPaint.setTypeface(this.mTypeface);
    int flags = textPaint.getFlags();
    textPaint.setFlags(flags | 0x80);
  }
}
