/*
 * Any key event on a view using this listener turns on editing in SizeInputEditor. Returning false
 * lets the key continue to the view's normal handling.
 */
package lanrelia.control.ui.insert.image.size;

import android.view.KeyEvent;
import android.view.View;

final class EditorKeyListener implements View.OnKeyListener
{
	final SizeInputEditor editor;
	
	EditorKeyListener(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final boolean onKey (View v, int keyCode, KeyEvent event)
	{
		editor.setEditable(true);
		return false;
	}
	
}
