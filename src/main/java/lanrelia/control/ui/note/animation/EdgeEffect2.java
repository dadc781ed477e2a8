/*
 * An edge glow driven by a small state machine. Its states are 0 idle, 1 pulling, 4 holding after
 * a pull (fading over 2000 ms), 3 receding (600 ms), and 2, which moves to receding. onPull and
 * onRelease set start and target values for alpha and stretch plus a duration. Each draw call
 * eases between them with a decelerate curve and moves the state on once the duration has passed.
 * The caller must call setSize before draw, because the drawn shape and the pull stretch both
 * depend on the bounds.
 */
package lanrelia.control.ui.note.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.samsung.android.spdfnote.R;
import lanrelia.a.resources.Common;

public final class EdgeEffect2 {
    private static final float SIN_30 = (float) Math.sin(Math.PI / 6.0);
    private static final float COS_30 = (float) Math.cos(Math.PI / 6.0);
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint();
    private float strokeHeight;
    private final float actionBarSize;
    private final DisplayMetrics metrics;
    private float curveHeight;
    private float stretch;
    private final float margin;
    /**
     * Where the curve's dip sits along the edge, from 0 to 1. Each draw moves it halfway toward
     * targetPosition.
     */
    private float position = 0.5f;
    private float targetPosition = 0.5f;
    private final Path path = new Path();
    private long startTime;
    private float pullAmount;
    private float alpha;
    private float targetAlpha;
    private float targetStretch;
    private float duration;
    private float startStretch;
    private final Interpolator interpolator;
    private float startAlpha;

    public int state = 0;

    public EdgeEffect2(Context context) {
        paint.setAntiAlias(true);
        // Drawn in the app's primary color, with opacity set from alpha at draw time.
        paint.setColor(Common.getColorCompat(R.color.color_colorPrimary));
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        interpolator = new DecelerateInterpolator();

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        metrics = context.getResources().getDisplayMetrics();

        // The action bar height comes from the theme, or 64 dp if the theme does not define it.
        if (typedValue.resourceId != 0) {
            actionBarSize = context.getTheme().getResources().getDimension(typedValue.resourceId);
        } else {
            actionBarSize = this.dpToPx(64.0f);
        }
        margin = this.dpToPx(5.0f);
    }

    private float dpToPx(float f) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
        return TypedValue.applyDimension(1, f, metrics);
    }

    public final void setSize(int width, int height) {
        // maxHeight is 1.5 times the width, and effectiveHeight is about 0.134 of that. For a
        // width of 1000 px, the glow depth is capped at about 201 px, or at the given height if
        // that is smaller.
        float maxHeight = 0.75f * (float) width / EdgeEffect2.SIN_30;
        float effectiveHeight = maxHeight - maxHeight * EdgeEffect2.COS_30;

        // An edge no wider than the action bar height plus a 5 dp margin gets a 2 dp stroke and an
        // 8 dp curve. Wider edges get 5 dp and 29 dp.
        if (width <= actionBarSize + margin) {
            strokeHeight = dpToPx(2.0f);
            curveHeight = dpToPx(8.0f);
        } else {
            strokeHeight = dpToPx(5.0f);
            curveHeight = dpToPx(29.0f);
        }

        bounds.set(bounds.left, bounds.top, width, (int) Math.min((float) height, effectiveHeight));
    }

    public final boolean isFinished() {
        return state == 0;
    }

    public final void onPull(float deltaDistance, float displacement) {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        targetPosition = displacement;
        // While holding (state 4) and still inside its 2000 ms, a pull only moves targetPosition.
        // In any other case it starts or refreshes a 167 ms pulling phase.
        if (state != 4 || !((float) (currentTime - startTime) < duration)) {
            if (state != 1) {
                stretch = Math.max(0.0f, stretch);
            }
            state = 1;
            startTime = currentTime;
            duration = 167.0f;
            // The pull adds up across calls until onRelease resets it.
            pullAmount += deltaDistance;
            float contentFactor = 0.4f * Math.abs(deltaDistance);
            // Each pull adds 0.4 times its size to alpha, capped at 0.15. For example, a pull of
            // 0.1 adds 0.04.
            alpha = Math.min(0.15f, alpha + contentFactor);
            startAlpha = alpha;
            if (pullAmount == 0.0) {
                startStretch = 0.0f;
                stretch = startStretch;
            } else {
                // As an example, a total pull of 0.1 with a bounds height of 200 gives sqrt(20) ≈
                // 4.47, then 0.9 - 0.224 = 0.676, and stretch ≈ 0.75. A product below about 1.23,
                // including a height of 0 before setSize, gives a stretch of 0.
                startStretch = Math.max(0.0f, 0.9f - 1.0f / (float) Math.sqrt(Math.abs(pullAmount) * (float) this.bounds.height())) / 0.9f;
                stretch = startStretch;
            }
            // Targets equal the start values, so stretch and alpha hold steady through the 167 ms
            // pull.
            targetAlpha = alpha;
            targetStretch = stretch;
        }
    }

    public final boolean onRelease() {
        // The accumulated pull is always cleared. A recede starts only from pulling or holding,
        // and the return value tells whether it started.
        pullAmount = 0.0f;
        if (!(state == 1 || state == 4)) {
            return false;
        }
        state = 3;
        startAlpha = alpha;
        startStretch = stretch;
        targetAlpha = 0.0f;
        targetStretch = 0.0f;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        duration = 600.0f;
        return true;
    }

    public final boolean draw(Canvas canvas) {
        boolean needStateChange = false;
        // Progress through the current phase is a fraction of its duration, capped at 1.
        float currentTime = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / duration;
        currentTime = Math.min(currentTime, 1.0f);
        float t = this.interpolator.getInterpolation(currentTime);
        alpha = startAlpha + t * (targetAlpha - startAlpha);
        stretch = startStretch + t * (targetStretch - startStretch);
        position = (position + targetPosition) / 2.0f;

        // Pulling moves to a 2000 ms fade to zero, and state 2 moves to a 600 ms recede. Holding
        // moves to receding without new timing, so progress stays at 1 with targets of 0, and the
        // check below ends the effect in the same frame.
        if (currentTime >= 0.999f) {
            switch (state) {
                case 1:
                    state = 4;
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                    duration = 2000.0f;
                    startAlpha = alpha;
                    startStretch = stretch;
                    targetAlpha = 0.0f;
                    targetStretch = 0.0f;
                    break;
                case 2:
                    state = 3;
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                    duration = 600.0f;
                    startAlpha = alpha;
                    startStretch = stretch;
                    targetAlpha = 0.0f;
                    targetStretch = 0.0f;
                    break;
                case 3:
                    state = 0;
                    break;
                case 4:
                    state = 3;
                    break;
            }
        }

        int canvasState = canvas.save();
        // The glow is scaled vertically by stretch, capped at 1, around the top-center of the
        // bounds.
        canvas.scale(1.0f, Math.min(stretch, 1.0f), bounds.centerX(), 0.0f);

        float clampedPosition = Math.max(0.0f, Math.min(position, 1.0f));
        // The two 0.5 terms cancel, so the dip lies between a quarter and three quarters of the
        // width. A position of 0.5 puts it at half the width.
        float adjustedPosition = 0.25f * bounds.width()
                + ((clampedPosition - 0.5f) + 0.5f) * 0.5f * bounds.width();

        float controlOffset = curveHeight + strokeHeight;
        float curveFactor = 0.2f;

        // The filled shape runs along the top edge: down the left by the stroke height, along a
        // cubic curve that sags toward the dip, up at the right, then closed.
        path.reset();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(0.0f, strokeHeight);
        path.cubicTo(adjustedPosition - bounds.width() * curveFactor, controlOffset,
                adjustedPosition + bounds.width() * curveFactor, controlOffset,
                bounds.width(), strokeHeight);
        path.lineTo(bounds.width(), 0.0f);
        path.close();

        // With the 0.15 alpha cap, paint alpha is at most 38.
        paint.setAlpha((int) (alpha * 255.0f));
        canvas.drawPath(path, paint);
        canvas.restoreToCount(canvasState);

        // A recede that has reached zero stretch ends at once.
        if (state == 3 && stretch == 0.0f) {
            state = 0;
            needStateChange = true;
        }

        // This returns true while the effect is animating, and also on the frame it finishes, so
        // the caller redraws once more to clear it.
        return state != 0 || needStateChange;
    }
}
