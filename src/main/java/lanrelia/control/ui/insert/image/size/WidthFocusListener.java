/*
 * When the width field loses focus, its error is cleared and its value committed. A blank or zero
 * entry is then reverted to the last width.
 */
package lanrelia.control.ui.insert.image.size;

import android.view.View;

final class WidthFocusListener implements View.OnFocusChangeListener
{
	final SizeInputEditor editor;
	
	WidthFocusListener(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onFocusChange (View view, boolean focused)
	{
        if (!focused)
        {
            editor.widthEdit.setError(null);
            editor.commitField(view, 0);
        }
	}
	
}
