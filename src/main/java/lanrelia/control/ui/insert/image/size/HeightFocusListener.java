/*
 * When the height field loses focus, its error is cleared and its value committed. A blank or zero
 * entry is then reverted to the last height.
 */
package lanrelia.control.ui.insert.image.size;

import android.view.View;

final class HeightFocusListener implements View.OnFocusChangeListener
{
	final SizeInputEditor editor;
	
	HeightFocusListener(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onFocusChange (View view, boolean focused)
	{
        if (!focused)
        {
        	editor.heightEdit.setError(null);
        	editor.commitField(view, 1);
        }
	}
}
