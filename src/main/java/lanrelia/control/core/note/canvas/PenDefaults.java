package lanrelia.control.core.note.canvas;

import android.graphics.Color;

/**
 * Default values for the pen, text tool, remover and selection settings.
 */
final class PenDefaults {

    /** Number of pens in the default pen list. */
    public final int penCount = 10;
    /** Default pen mode stored in front of the pen list. */
    public final int defaultPenMode = 0;
    /** Near-black default color (#FF252525). */
    public final int blackColor = 0xFF252525;
    /** Default FountainPen color (RGB 3/56/208). */
    public final int fountainPenColor = Color.argb(255, 3, 56, 208) | 0xFF000000;
    /** Default MontblancFountainPen color (RGB 29/42/68). */
    public final int montblancPenColor = Color.argb(255, 29, 42, 68) | 0xFF000000;
    /** Half-transparent black used for the Marker. */
    public final int markerColor = 0x7F000000;
    /**
     * Size level written as the sixth field of every default pen entry.
     */
    public final int defaultPenSizeLevel = 25;
    /** Default advanced setting string of a pen. */
    public final String defaultText = "";
    /**
     * Written as the third field of every default pen entry, and stored as the text "true".
     */
    public final boolean defaultCurvable = true;

    /** Pen class names of the default pen list. */
    public final String[] penClassNames = {
            "com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen",
            "com.samsung.android.sdk.pen.pen.preload.MontblancCalligraphyPen",
            "com.samsung.android.sdk.pen.pen.preload.FountainPen",
            "com.samsung.android.sdk.pen.pen.preload.ObliquePen",
            "com.samsung.android.sdk.pen.pen.preload.InkPen",
            "com.samsung.android.sdk.pen.pen.preload.Pencil2",
            "com.samsung.android.sdk.pen.pen.preload.Marker",
            "com.samsung.android.sdk.pen.pen.preload.MagicPen",
            "com.samsung.android.sdk.pen.pen.preload.Brush",
            "com.samsung.android.sdk.pen.pen.preload.BrushPen"
    };

    /** Default pen sizes, in the order of {@link #penClassNames}, for a 1440 px short screen side. */
    public final float[] penSizeScales = {4f, 20f, 10f, 16f, 10f, 10f, 40f, 30f, 10f, 10f};

    // ── Text tool ────────────────────────────────────────────────────────
    public final int textAlign = 0;
    /**
     * An ARGB value of 0 has zero alpha, so the default text background is fully transparent.
     */
    public final int textBgColor = 0;
    public final int textColor = 0xFF252525;
    public final int textDirection = 0;
    public final String fontName = "Roboto-Regular";
    public final int textIndent = 0;
    public final float lineSpacing = 1.3f;
    public final int lineSpacingType = 1;
    /**
     * Multiplied by the text scale when no text setting is saved, e.g. scale 1.5 gives 15.
     */
    public final float textSize = 10f;
    public final int textStyle = 0;

    // ── Remover ──────────────────────────────────────────────────────────
    public final int removerType = 0;
    /**
     * Used for both remover entries when no remover setting is saved.
     */
    public final float removerSize = 3f;

    // ── Selection ────────────────────────────────────────────────────────
    public final int selectionType = 0;
}
