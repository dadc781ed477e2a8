/*
 * Global-layout callback that shrinks the content view above an on-screen keyboard and restores
 * full height when the keyboard closes. Each pass refreshes the note references on the shared
 * helper, then compares the bottom of the visible window frame with the bottom of the root view.
 */
package lanrelia.a.resources;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.util.MultiWindowUtils;

final class WindowResizeListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final WindowResizeHelper owner;

	WindowResizeListener(WindowResizeHelper owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onGlobalLayout()
	{
		WindowResizeHelper helper = owner;

		helper.note = helper.host.getNoteCanvas();

		helper.noteUi = helper.host.getNoteActionBar();

		// Get action bar height
		int actionBarHeight;
		if (helper.activity.getActionBar() != null)
		{
			int[] abSzAttr = new int[]{android.R.attr.actionBarSize};
			TypedArray actionbarTypedArray = helper.activity.getTheme().obtainStyledAttributes(abSzAttr);
			// Resolves the theme's actionBarSize in pixels. Without an action bar, nothing is
			// subtracted below.
			actionBarHeight = (int) actionbarTypedArray.getDimension(0, 0);
			actionbarTypedArray.recycle();
		}
		else
		{
			actionBarHeight = 0;
		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) helper.contentView.getLayoutParams();

		// Get top/visible screen size
		Rect top = new Rect();
		helper.contentView.getWindowVisibleDisplayFrame(top);
		int currentBottom = top.bottom;

		View root = helper.activity.findViewById(android.R.id.content);

		if (root != null)
		{
			int rootBottom = root.getBottom();
			// This is the height hidden below the visible frame, usually by the keyboard.
			int heightDiff = rootBottom - currentBottom;

			if (helper.note != null && helper.note.canvasMode == CanvasMode.CANVAS_MODE_TEXT && helper.note.getControl() != null)
			{
				helper.note.getControl();
			}

			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			int screenHeight = root.getHeight();
			int statusBarHeight = top.top;
			int nbHeight = top.bottom;

			// Current resolution information
			int screenWidth = dm.widthPixels;
			int displayWidth = root.getRight() - root.getLeft();
			int screenHeightPixels = dm.heightPixels;
			int displayHeight = root.getBottom() - root.getTop();

			// The resize runs only when the visible bottom has changed, so the layout request
			// below does not repeat it on the next pass. lastBottom starts at 0, so the first pass
			// acts.
			if (!MultiWindowUtils.isInMultiWindow(helper.activity) && currentBottom != helper.lastBottom)
			{
				// Shrink the content above the keyboard, otherwise fill the parent again
				if (heightDiff > (rootBottom / 4))
				{
					// Example: with rootBottom 2000, a visible bottom of 1200 and an action bar of
					// 168, heightDiff is 800, which exceeds 500, so the height becomes 2000 - 800
					// - 168 = 1032.
					params.height = rootBottom - heightDiff - actionBarHeight;
				}
				else
				{
					params.height = FrameLayout.LayoutParams.MATCH_PARENT;
				}

				// Changed layout params take effect only after a new layout.
				helper.contentView.requestLayout();

				helper.lastBottom = currentBottom;
			}
			else if (MultiWindowUtils.isInMultiWindow(helper.activity) && heightDiff <= 0 && params.height != FrameLayout.LayoutParams.MATCH_PARENT)
			{
				// In multi-window mode the code only restores full height, once nothing is hidden
				// and the height is not already MATCH_PARENT. lastBottom is left unchanged there.
				params.height = FrameLayout.LayoutParams.MATCH_PARENT;
				helper.contentView.requestLayout();
			}
		}
	}
}
