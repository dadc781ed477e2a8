/*
 * Holds the drawing resources for a template cue, all prepared once in the constructor: a dashed,
 * semi-transparent blue stroke paint, an anti-aliased fill paint, a cue icon bitmap decoded from
 * resources and a fresh DrawState. A static flag records initialization across every instance, and
 * a static helper tests one integer extra on a pen-SDK object.
 */
package lanrelia.control.core.note.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.spdfnote.R;

public final class CueDrawer {
    public Paint strokePaint = null;
    public Paint fillPaint = null;
    public float lineWidth;
    Context context = null;
    public Bitmap cueIcon = null;
    public DrawState state = null;
    /**
     * Static, so one flag is shared by every instance.
     */
    public static boolean initialized = false;
    public RectF bounds =
            new RectF();

    // The argument is ignored; the flag is always switched on.
    public static void markInitialized(boolean v) {
        initialized = true;
    }

    public CueDrawer(Context context) {

        this.context = context;
        new Paint().setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2f);
        // Dashes draw 3 pixels on and 2 off, with the pattern shifted by a phase of 1.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{3, 2}, 1));
        // Alpha 128 of 255 leaves the stroke about half transparent.
        strokePaint.setColor(Color.argb(128, 20, 20, 200));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        cueIcon = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.template_cue_icon);
        state = new DrawState();
    }

    /**
     * Only an extra int of exactly 1 counts as set; 0 or any other value gives false.
     */
    public static boolean isExtraFlagSet(SpenObjectBase object, String key) {
        return object.getExtraDataInt(key) == 1;
    }

}
