/*
 * Keeps the height field's text limited to two decimal places and to a parseable number on every
 * change. Text with more than two digits after the dot is cut, and the cursor is placed at its
 * end. Otherwise a lone dot becomes "0.", and text that Float.parseFloat rejects is replaced with
 * the field's hint. Each setText here fires this watcher again with the new text.
 */
package lanrelia.control.ui.insert.image.size;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class HeightTextWatcher implements TextWatcher
{
	final SizeInputEditor editor;
	
	HeightTextWatcher(SizeInputEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onTextChanged (CharSequence s, int start, int before, int count)
	{
        boolean edited = false;
        String text = s.toString();

        // Cut the input down to two decimal places.
        EditText editText = editor.heightEdit;
        int dot = text.indexOf('.');
        int l = text.length();
        // Example: "12.345" has its dot at 2 and length 6, so 6 - 2 = 4 > 3, and the text becomes
        // "12.34" with the cursor at 5.
        if ((dot != -1) && l - (dot) > 3)
        {
            edited = true;
            text = text.substring(0, dot + 3);
            editText.setText(text);
            editText.setSelection(dot + 3);
        }

        if (!edited)
        {
            EditText field = editor.heightEdit;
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
                    if (e instanceof NumberFormatException)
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
