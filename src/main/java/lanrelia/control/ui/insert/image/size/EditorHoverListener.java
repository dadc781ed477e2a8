/*
 * Any hover over a view using this listener turns on editing in SizeInputEditor. Returning false
 * lets the hover continue to the view's normal handling.
 */
package lanrelia.control.ui.insert.image.size;

import android.view.MotionEvent;
import android.view.View;

final class EditorHoverListener implements View.OnHoverListener
{
	final SizeInputEditor editor;
	
	EditorHoverListener(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final boolean onHover (View v, MotionEvent event)
	{
		editor.setEditable(true);
		return false;
	}
	
}
