/*
 * A view that draws four EdgeEffect2 glows, one along each side. For each glow it rotates and
 * translates the canvas so the glow draws as if it sat on the top edge of the view. onEdgeDrag
 * pulls one side, picked by a code from 2001 to 2004, but only when that axis has been switched
 * on. onRelease releases all four glows. onDraw keeps posting animation frames while any glow
 * still reports that it is animating.
 */
package lanrelia.control.ui.note.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AnimationEndEffect extends View {

    public EdgeEffect2 leftEdge;
    public EdgeEffect2 topEdge;
    public EdgeEffect2 rightEdge;
    public EdgeEffect2 bottomEdge;
    /**
     * Both flags start false, so drags show nothing until the matching setTurnOnEndEffect method
     * enables them.
     */
    private boolean topBottomEnabled;
    private boolean leftRightEnabled;

    public AnimationEndEffect(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initEdges(context);
    }

    public AnimationEndEffect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEdges(context);
    }

    public AnimationEndEffect(Context context) {
        super(context, null, 0);
        initEdges(context);
    }

    private void initEdges(Context context) {
        // Makes sure onDraw runs for this view, since the glows are drawn there.
        setWillNotDraw(false);
        leftEdge = new EdgeEffect2(context);
        topEdge = new EdgeEffect2(context);
        rightEdge = new EdgeEffect2(context);
        bottomEdge = new EdgeEffect2(context);
    }

    public void setTurnOnEndEffectTopBottom(boolean topBottom) {
        topBottomEnabled = topBottom;
    }

    public void setTurnOnEndEffectLeftRight(boolean leftRight) {
        leftRightEnabled = leftRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean needsInvalidate = false;

        if (!topEdge.isFinished()) {
            final int restoreCount = canvas.save();

            // The size is set on every frame, so the glow follows the current view size.
            topEdge.setSize(getWidth(), getHeight());

            if (topEdge.draw(canvas)) {
                needsInvalidate = true;
            }

            canvas.restoreToCount(restoreCount);
        }

        if (!bottomEdge.isFinished()) {
            final int restoreCount = canvas.save();

            // The rotate is applied first and then the translate. Together they map glow point (x,
            // y) to (w - x, h - y): the glow's origin lands at the bottom-right corner, and its
            // depth grows upward.
            canvas.translate(-getWidth(), getHeight());
            canvas.rotate(180, getWidth(), 0);

            bottomEdge.setSize(getWidth(), getHeight());

            if (bottomEdge.draw(canvas)) {
                needsInvalidate = true;
            }

            canvas.restoreToCount(restoreCount);
        }

        if (!leftEdge.isFinished()) {
            final int restoreCount = canvas.save();

            // This maps (x, y) to (y, h - x), so the glow runs up the left side with its depth
            // going right. That is why width and height are swapped in setSize.
            canvas.translate(0, getHeight());
            canvas.rotate(270, 0, 0);

            leftEdge.setSize(getHeight(), getWidth());

            if (leftEdge.draw(canvas)) {
                needsInvalidate = true;
            }

            canvas.restoreToCount(restoreCount);
        }

        if (!rightEdge.isFinished()) {
            final int restoreCount = canvas.save();

            // This maps (x, y) to (w - y, x), so the glow runs down the right side with its depth
            // going left.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90, 0, 0);

            rightEdge.setSize(getHeight(), getWidth());

            if (rightEdge.draw(canvas)) {
                needsInvalidate = true;
            }

            canvas.restoreToCount(restoreCount);
        }

        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public final void onEdgeDrag(int delta, float edge, MotionEvent motionEvent) {
        boolean enabled = false;
        // Drag distance becomes a fraction of the view size, and the raw touch position gives
        // where the glow peaks along the edge. For example, code 2001 with a drag of 100 px in a
        // 1000 px tall view pulls the top glow by 0.1. The bottom and left glows use 1 minus the
        // position because their canvas runs in the opposite direction.
        if (delta == 2001 && topBottomEnabled) {
            topEdge.onPull(edge / getHeight(), motionEvent.getRawX() / getWidth());
            enabled = true;
        } else if (delta == 2002 && topBottomEnabled) {
            bottomEdge.onPull(edge / getHeight(), 1 - motionEvent.getRawX() / getWidth());
            enabled = true;
        } else if (delta == 2003 && leftRightEnabled) {
            rightEdge.onPull(edge / getWidth(), motionEvent.getRawY() / getHeight());
            enabled = true;
        } else if (delta == 2004 && leftRightEnabled) {
            // The left glow triples the pull: 100 px in a 500 px wide view gives 0.6.
            leftEdge.onPull(3 * edge / getWidth(), 1 - motionEvent.getRawY() / getHeight());
            enabled = true;
        }
        if (enabled) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public final void onRelease() {
        // The non-short-circuit | makes sure all four glows are released, even after an earlier
        // one returns true.
        if (leftEdge.onRelease() | topEdge.onRelease() | rightEdge.onRelease() | bottomEdge.onRelease())
            ViewCompat.postInvalidateOnAnimation(this);
    }
}
