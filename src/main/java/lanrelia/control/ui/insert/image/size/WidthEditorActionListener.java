/*
 * Handles editor actions from the width field. An Enter key event only clears the error, and the
 * Next IME action commits the width through commitField with dimension 0. Any other action changes
 * nothing. Returning false in every case leaves default handling, such as moving focus on Next, to
 * the platform.
 */
package lanrelia.control.ui.insert.image.size;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class WidthEditorActionListener implements TextView.OnEditorActionListener
{
	final SizeInputEditor editor;
	
	WidthEditorActionListener(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final boolean onEditorAction (TextView v,  int actionId, KeyEvent event)
	{
        if (event != null)
        {
        	switch (event.getKeyCode()) 
        	{
	        	case KeyEvent.KEYCODE_ENTER:
	        	{
	                editor.widthEdit.setError(null);
	                return false;
	        	}
        	}
        }
	
        switch (actionId)
        {
        	case EditorInfo.IME_ACTION_NEXT:
            {
                editor.commitField(v, 0);
                return false;
            }
        }

        return false;
    }
    
}
