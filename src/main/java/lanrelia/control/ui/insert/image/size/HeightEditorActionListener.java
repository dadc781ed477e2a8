/*
 * Handles editor actions from the height field. An Enter key event only clears the field's error.
 * The Next and Done IME actions commit the height through SizeInputEditor.commitField with
 * dimension 1. Every path returns false, so the platform's default action handling still runs.
 */
package lanrelia.control.ui.insert.image.size;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class HeightEditorActionListener implements TextView.OnEditorActionListener
{
	final SizeInputEditor editor;
	
	HeightEditorActionListener(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final boolean onEditorAction (TextView v, int actionId, KeyEvent event)
	{
        // A key event for Enter returns here, so it never reaches the commit cases below.
        if (event != null)
        {
        	switch (event.getKeyCode()) 
        	{
	        	case KeyEvent.KEYCODE_ENTER:
	        	{
	                editor.heightEdit.setError(null);
	                return false;
	        	}
        	}
        }
	
        switch (actionId)
        {
        	case EditorInfo.IME_ACTION_NEXT:
            {
            	editor.commitField(v, 1);
            	editor.heightEdit.setError(null);
            	break;
            }
	
        	case EditorInfo.IME_ACTION_DONE:
            {
            	editor.commitField(v, 1);
            	// Done also moves the cursor to the end of the text, which commitField may have
            	// just replaced.
            	editor.heightEdit.setSelection(editor.heightEdit.getText().length());
            	break;
            }
        }
        
        return false;
    }
}
