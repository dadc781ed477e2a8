/*
 * A text span that puts one typeface on the paint both when text is measured and when it is drawn,
 * so layout size and rendering agree.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

class SpenTextFilter$CustomTypefaceSpan extends MetricAffectingSpan {
    private Typeface mTypeface;

    SpenTextFilter$CustomTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        // Sets the same extra flag bit as updateDrawState, keeping measuring and drawing
        // consistent.
        p.setFlags(p.getFlags() | 128);
    }

    public void updateDrawState(TextPaint p) {
        p.setTypeface(mTypeface);
        p.setFlags(p.getFlags() | 128);
    }
}
