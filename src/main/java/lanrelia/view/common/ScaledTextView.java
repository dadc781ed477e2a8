/*
 * Caps how far the system font scale enlarges this view's text. Each constructor records the
 * current size in scale-independent units as baseTextSize, and the setTextSize overrides keep that
 * value current. onMeasure then reapplies it as the smaller of fontScale and maxScale times
 * baseTextSize, in dip units, so the system scale is not applied a second time. maxScale defaults
 * to 1.2 and comes from the maxScale layout attribute or from setMaxFontScale.
 */
package lanrelia.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Dynamic Text size reflect TextView.<br>
 *
 */
public class ScaledTextView extends TextView {

    private float maxScale = 1.2f;
    private float baseTextSize = 0;

    /**
     * ScaledTextView<br>
     *
     * @param context Context
     */
    public ScaledTextView(final Context context) {
        super(context);
        calculateBaseTextSize();
    }

    /**
     * ScaledTextView<br>
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public ScaledTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readMaxScale(attrs);
        calculateBaseTextSize();
    }

    /**
     * ScaledTextView<br>
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public ScaledTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readMaxScale(attrs);
        calculateBaseTextSize();

    }

    /**
     * ScaledTextView<br>
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     * @param defStyleRes int
     */
    public ScaledTextView(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readMaxScale(attrs);
        calculateBaseTextSize();
    }

    private void readMaxScale(final AttributeSet attrs) {
        // The attribute is looked up with a null namespace, so only an unprefixed maxScale
        // attribute matches; a missing one yields 1.2.
        maxScale = attrs.getAttributeFloatValue(null, "maxScale", 1.2f);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A base of zero is recomputed from the current text size before scaling.
        if (baseTextSize == 0) {
            calculateBaseTextSize();
        }
        final float scale = getContext().getResources().getConfiguration().fontScale;
        // Example: 16sp text at density 2 and fontScale 1.5 is 48 px, so the base is 48 / 3 = 16.
        // Since 1.5 exceeds 1.2, the size becomes 19.2 dip, or 38.4 px instead of 48. Below
        // maxScale the system scale passes through unchanged.
        final float newTextSize = (scale > maxScale ? maxScale : scale) * baseTextSize;
        // Calling super bypasses the override below, so baseTextSize keeps its unscaled value
        // across repeated measures.
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newTextSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void calculateBaseTextSize() {
        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // scaledDensity already includes the font scale, so dividing the pixel size by it gives
        // the size in sp.
        baseTextSize = getTextSize() / metrics.scaledDensity;
    }

    private void setDefaultTextSize(final float size) {
        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Converting sp to pixels and dividing by scaledDensity leaves the base equal to the given
        // sp value.
        baseTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics) / metrics.scaledDensity;
    }

    @SuppressWarnings("unused")
    private void setDefaultTextSizeScaled(final float size) {
        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Here the size is taken as already being in pixels.
        baseTextSize = size / metrics.scaledDensity;
    }

    /**
     * setMaxFontScale<br>
     *
     * @param maxScale float
     */
    public void setMaxFontScale(final float maxScale) {
        // Takes effect on the next measure; nothing here requests a layout.
        this.maxScale = maxScale;
    }

    @Override
    public void setTextSize(final float size) {
        setDefaultTextSize(size);
        super.setTextSize(size);
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Any unit is converted to pixels and then to sp, so the base stays comparable with what
        // onMeasure scales.
        baseTextSize = TypedValue.applyDimension(unit, size, metrics) / metrics.scaledDensity;
        super.setTextSize(unit, size);
    }
}
