/*
 * Draws a ribbed guide of paired grey and white lines across a LinearLayout. initFromResources
 * builds the stroke paint and reads the stroke width, spacing and padding dimensions. onDraw
 * repeats the line pair every strokeSpacing pixels, as horizontal lines when the orientation is
 * vertical and as vertical lines otherwise.
 */
package lanrelia.view.note.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.samsung.android.spdfnote.R;

import lanrelia.a.log.Logger;

/**
 * PanningGuideView class<br>
 * The class that adds a panning guideline.<br>
 * <br>
 * 
 * 
 */
public class PanningGuideView extends LinearLayout {

    private Paint guidePaint;
    private int paddingVertical;
    private int paddingHorizontal;
    private int strokeWidth;
    private int strokeSpacing;

    /**
     * PanningGuideView<br>
     *
     * @param context Context
     */
    public PanningGuideView(final Context context) {
        this(context, null);
        initFromResources(context);
    }

    /**
     * PanningGuideView<br>
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public PanningGuideView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        initFromResources(context);
    }

    /**
     * PanningGuideView<br>
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public PanningGuideView(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, 0);
        initFromResources(context);
    }

    public PanningGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initFromResources(context);
    }

    /**
     * Each chained constructor runs this again. Every run builds a new paint from the same
     * resources, so repeated calls end in the same state.
     */
    private void initFromResources(Context context) {

        guidePaint = new Paint();
        guidePaint.setStyle(Paint.Style.STROKE);
        final Resources res = context.getResources();
        strokeWidth = res.getDimensionPixelSize(R.dimen.note_panningbar_guideview_stroke_width);
        strokeSpacing = res.getDimensionPixelSize(R.dimen.note_panningbar_guideview_stroke_spacing);
        paddingVertical = res.getDimensionPixelSize(R.dimen.note_panningbar_guideview_stroke_padding_vertical);
        paddingHorizontal = res.getDimensionPixelSize(R.dimen.note_panningbar_guideview_stroke_padding_horizontal);
        // The stroke width is also the offset of the second line in each pair, so the two lines
        // sit edge to edge without overlapping.
        guidePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // If either side of the canvas is larger than 65535 pixels, the guide is skipped entirely
        // and a warning is logged.
        if (height > 65535 || width > 65535) {
            Logger.logWarning("PanningGuideView", "onDraw skipped");
            return;
        }
        if (getOrientation() == VERTICAL) {
            // strokeSpacing must be positive, or i never grows and the loop does not end. Example:
            // padding 4, spacing 10, width 2 and height 30 draw grey lines at y 4, 14 and 24 and
            // white lines at 6, 16 and 26.
            for (int i = paddingVertical; i < height; i += strokeSpacing) {
                int lightStrokeTop = i + strokeWidth;
                // Using width - 1 keeps the line ending on the last pixel column rather than one
                // past it.
                int right = width - 1;
                guidePaint.setColor(0xFF959595);
                canvas.drawLine(0, i, right, i, guidePaint);
                guidePaint.setColor(0xFFFFFFFF);
                canvas.drawLine(0, lightStrokeTop, right, lightStrokeTop, guidePaint);
            }
        } else {
            int end = height - 1;
            for (int i = paddingHorizontal; i < width; i += strokeSpacing) {
                int lightStrokeLeft = i + strokeWidth;
                // In this orientation white is drawn first and grey second, the reverse of the
                // vertical case.
                guidePaint.setColor(0xFFFFFFFF);
                canvas.drawLine(i, 0, i, end, guidePaint);
                guidePaint.setColor(0xFF959595);
                canvas.drawLine(lightStrokeLeft, 0, lightStrokeLeft, end, guidePaint);
            }
        }
    }
}
