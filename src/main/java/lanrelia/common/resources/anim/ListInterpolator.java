package lanrelia.common.resources.anim;

import android.view.animation.PathInterpolator;

/**
 * Ease-in-out curve of the list's check-box slide animations.
 */
public final class ListInterpolator extends PathInterpolator {
    public ListInterpolator() {
        super(0.33f, 0.0f, 0.3f, 1.0f);
    }
}
