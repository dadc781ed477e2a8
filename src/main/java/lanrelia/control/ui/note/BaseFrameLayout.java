/*
 * FrameLayout that supplies a pointer icon when the default resolution returns none. On API 24 and
 * later it searches by screen coordinates for the topmost visible leaf view under the pointer. It
 * then shifts the event into that view's coordinates, asks that view for its icon, and shifts the
 * event back. screenLocation is a scratch buffer shared by the search and the offset math.
 */
package lanrelia.control.ui.note;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout {
    private int[] screenLocation = new int[2];

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(Context context) {
        super(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        PointerIcon pointer = super.onResolvePointerIcon(event, pointerIndex);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pointer == null) {
            getLocationOnScreen(this.screenLocation);
            // Event coordinates are local, so the layout's screen origin is added: a layout at
            // (100,200) with the pointer at (80,90) searches at (180,290).
            View targetView = findTopViewAt(this, ((int) event.getX(pointerIndex)) + this.screenLocation[0], ((int) event.getY(pointerIndex)) + this.screenLocation[1]);
            if (targetView != null) {
                Log.d("BaseFrameLayout", "targetView :" + targetView);
                int[] childLocation = new int[2];
                targetView.getLocationOnScreen(childLocation);
                // Re-read because isPointInside overwrote the shared buffer during the search.
                getLocationOnScreen(this.screenLocation);
                // With a child at (150,260), dx=-50 and dy=-60, so (80,90) becomes (30,30) in the
                // child's own coordinates.
                int dx = this.screenLocation[0] - childLocation[0];
                int dy = this.screenLocation[1] - childLocation[1];
                event.offsetLocation((float) dx, (float) dy);
                pointer = targetView.onResolvePointerIcon(event, pointerIndex);
                // The event is shifted back so callers see the original coordinates.
                event.offsetLocation((float) -dx, (float) -dy);
            }
        }
        return pointer;
    }

    private View findTopViewAt(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            // Hidden or gone groups and their children are skipped.
            if (isPointInside(view, x, y) && view.getVisibility() == View.VISIBLE) {
                // Children are walked last to first, so the child drawn on top wins where views
                // overlap.
                for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                    View targetView = findTopViewAt(((ViewGroup) view).getChildAt(i), x, y);
                    if (targetView != null) {
                        return targetView;
                    }
                }
                // Only leaf views are returned; a group with no child under the point yields null,
                // even when the point is inside the group.
                return null;
            }
            return null;
        } else if (view == null || view.getVisibility() != View.VISIBLE || !isPointInside(view, x, y)) {
            return null;
        } else {
            return view;
        }
    }

    private boolean isPointInside(View view, int x, int y) {
        view.getLocationOnScreen(this.screenLocation);
        // Edges count as inside, so a point on a border shared by two siblings matches both, and
        // the later child wins.
        if (this.screenLocation[0] > x || x > this.screenLocation[0] + view.getWidth() || this.screenLocation[1] > y || y > this.screenLocation[1] + view.getHeight()) {
            return false;
        }
        return true;
    }
}
