/*
 * Keeps the width field's text limited to two decimal places and to a parseable number on every
 * change. Text with more than two digits after the dot is cut, and the cursor is placed at its
 * end. Otherwise a lone dot becomes "0.", and text that Float.parseFloat rejects is replaced with
 * the field's hint. Each setText here fires this watcher again with the new text.
 */
package lanrelia.control.ui.insert.image.size;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class WidthTextWatcher implements TextWatcher
{
	final SizeInputEditor editor;
	
	WidthTextWatcher(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onTextChanged (CharSequence s, int start, int before, int count)
	{
        String text = s.toString();
        boolean edited = false;

        // Cut the input down to two decimal places.
        EditText editText = editor.widthEdit;
        int dot = text.indexOf('.');
        int l = text.length();
        // Example: "3.141" has its dot at 1 and length 5, so 5 - 1 = 4 > 3, and the text becomes
        // "3.14" with the cursor at 3.
        if ((dot != -1) && l - (dot) > 3)
        {
            edited = true;
            text = text.substring(0, dot + 3);
            editText.setText(text);

            editText.setSelection(dot + 3);
        }

        if (!edited)
        {
            EditText field = editor.widthEdit;
            field.setError(null);

            String value = field.getText().toString();
            if (value.equals("."))
            {
                field.setText("0.");
                field.setSelection(field.getText().length());
            }
            else
            {
                try
                {
                    // An emptied field also lands in the catch, because Float.parseFloat rejects
                    // an empty string.
                    Float.parseFloat(value);
                }
                catch (Exception e)
                {
                    if ( e instanceof NumberFormatException)
                    {
                        field.setText(field.getHint());
                        field.setSelection(field.getText().length());
                    }
                }
            }
        }

	}

	@Override
	public final void beforeTextChanged (CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void afterTextChanged (Editable s)
	{
	}
	
}
