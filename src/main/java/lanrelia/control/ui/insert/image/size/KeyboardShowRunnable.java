/*
 * Opens the soft keyboard for whichever size field has focus, but only when InputMethodCompat
 * reports no accessory keyboard shown. KeyboardShowTask posts it to the UI thread, because it
 * touches views and the input method manager. Nothing happens when the editor's context is null.
 */
package lanrelia.control.ui.insert.image.size;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.compat.InputMethodCompat;

final class KeyboardShowRunnable implements Runnable
{
	final KeyboardShowTask task;
	
	KeyboardShowRunnable(KeyboardShowTask task)
	{
		this.task = task;
	}

	@Override
	public final void run ()
	{
        if (task.editor.context != null)
        {
            // The width field is checked before the height field, so at most one showSoftInput
            // call is made per run.
            if (task.editor.widthEdit.hasFocus())
            {
                if (!InputMethodCompat.isAccessoryKeyboardShown(task.editor.context)) 
                {
                    InputMethodManager imm = (InputMethodManager) task.editor.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(task.editor.widthEdit, 0);
                }
            }
            else if (task.editor.heightEdit.hasFocus())
            {
                if (!InputMethodCompat.isAccessoryKeyboardShown(task.editor.context)) 
                {
                    InputMethodManager imm = (InputMethodManager) task.editor.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(task.editor.heightEdit, 0);
                }
            }
        }
	}
	
}
