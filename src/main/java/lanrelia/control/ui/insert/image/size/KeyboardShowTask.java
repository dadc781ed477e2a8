/*
 * May run on any thread; it posts a KeyboardShowRunnable to the UI thread, which requires the
 * editor's context to be an Activity.
 */
package lanrelia.control.ui.insert.image.size;

import android.app.Activity;

public final class KeyboardShowTask implements Runnable
{
	final SizeInputEditor editor;
	
	public KeyboardShowTask(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void run ()
	{		
		((Activity) editor.context).runOnUiThread (new KeyboardShowRunnable(this));
	}

	
}
