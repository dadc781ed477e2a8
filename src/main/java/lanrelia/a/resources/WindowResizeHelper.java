/*
 * Holds the state for resizing the activity's content view around the on-screen keyboard, and
 * registers the listener that does the work. That listener reads and updates these fields on every
 * layout pass.
 */
package lanrelia.a.resources;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.ui.note.NoteActionBar;
import lanrelia.control.ui.note.NoteContext;

public final class WindowResizeHelper
{
	int lastBottom;
	View contentView;
	NoteContext host;
	CanvasHelper note;
	Activity activity;
	NoteActionBar noteUi;

	public WindowResizeHelper(Activity activity, NoteContext host)
	{
		this.activity = activity;
		this.host = host;

		// Listen to keyboard appearance in order to adjust window size
		contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new WindowResizeListener(this));
	}
}
