/*
 * Any touch on a view using this listener turns on editing in SizeInputEditor. Returning false
 * lets the touch continue to the view's own handling, such as placing the cursor.
 */
package lanrelia.control.ui.insert.image.size;

import android.view.MotionEvent;
import android.view.View;

final class EditorTouchListener implements View.OnTouchListener
{
	final SizeInputEditor editor;
	
	EditorTouchListener(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final boolean onTouch (View v, MotionEvent event)
	{
		editor.setEditable(true);
		return false;		
	}
	
}
