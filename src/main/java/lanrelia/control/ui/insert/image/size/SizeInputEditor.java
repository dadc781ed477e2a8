/*
 * Edits an object's width and height and writes the edits back through SizeSource. The constructor
 * converts the source's sizes into units where the page width (the page height in landscape)
 * equals 2100. It shows those units divided by 100 in two EditTexts and attaches this package's
 * listener classes to them. The listeners call setEditable to enable input and commitField to
 * validate a field. When either value differs from the last commit, commitField sends both sizes,
 * converted back, to SizeSource.setSize.
 */
package lanrelia.control.ui.insert.image.size;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.compat.HoverPopupCompat;
import com.samsung.android.spdfnote.R;

import lanrelia.control.core.clipboard.ObjectUtil;
import lanrelia.control.core.note.PdfBaseHelper;

public final class SizeInputEditor implements View.OnClickListener
{
    View rootView;
    final Context context;
    EditText widthEdit;
    EditText heightEdit;
    private LinearLayout frontButton;
    private LinearLayout backButton;
    /**
     * Current sizes in units, 2100 to the page width. The fields show them divided by 100, so a
     * full-width object reads 21.0.
     */
    private int heightUnits, widthUnits;
    /**
     * Fitted size in units, computed in the constructor from ar and the scaled page size.
     */
    private int fitWidth, fitHeight;
    /**
     * Page size in pixels, divided by the page-to-crop ratio when bit value 2 is set in flags.
     */
    private int scaledWidth, scaledHeight;
    private float widthValue, heightValue;
    /**
     * Values at the last commit. commitField compares against them so setSize is only called after
     * a change.
     */
    private int lastHeightUnits, lastWidthUnits;
    private int pageWidth, pageHeight;
    private int rotation;
    /**
     * Lets setEditable ignore calls that would not change the state.
     */
    private boolean editable = false;

    private final SizeSource sizeSource;
	private final PdfBaseHelper note;
	private final int flags;
	
    private InputMethodManager inputMethodManager;
    private final View.OnTouchListener touchListener = new EditorTouchListener(this);
    private final View.OnKeyListener keyListener = new EditorKeyListener(this);
    private final View.OnFocusChangeListener widthFocusListener = new WidthFocusListener(this);
    private final View.OnFocusChangeListener heightFocusListener  = new HeightFocusListener(this);
    private final TextView.OnEditorActionListener widthEditorListener = new WidthEditorActionListener(this);
    private final TextView.OnEditorActionListener heightEditorListener = new HeightEditorActionListener(this);
    View.OnHoverListener hoverListener  = new EditorHoverListener(this);
    
    /**
     * Turns units into display text; for example 1050 becomes "10.5".
     */
    private static String formatHundredths(float value) { return Float.toString(value / 100f); }

    /**
     * Turns display text back into rounded units: "10.5" gives 1050 and "1.25" gives 125. Any
     * exception while parsing yields 0, which commitField treats like a blank entry.
     */
    private static int parseHundredths(String s)
    {
        int value = 0;
        try {
        	value = Math.round(Float.parseFloat(s) * 100f);
        } catch (Exception e) {
            if (e instanceof NumberFormatException)
                return 0;
        }
        return value;
    }

    // Scales a length so that the page width (the page height in landscape) maps to 2100.
    private int toUnits(float pdfPoints, PdfBaseHelper pdfHost) 
    {
        // Adding 0.5 before truncating rounds to the nearest unit. Example in portrait, a length
        // of 500 on a page 1000 wide: 2100 * 500 / 1000 + 0.5 = 1050.5, truncated to 1050.
        return (pdfHost.isLandscape() ? (int) (2100f * pdfPoints / pageHeight + 0.5f) : (int) (2100f * pdfPoints / pageWidth + 0.5f));
    }

    /**
     * Converts field text back without rounding. Example in portrait: "10.5" on a page 1000 wide
     * gives 1050 * 1000 / 2100 = 500.
     */
    private float toFloatPoints(String clipSize, int dim)
    {
        int units = parseHundredths(clipSize);
        return (note.isLandscape() ? (units * pageHeight / 2100f) : (units * pageWidth / 2100f));
    }
    
    public SizeInputEditor(Context context, SizeSource source, int flags, PdfBaseHelper pdfHost)
    {
        this.context = context;
        this.sizeSource = source;
        this.flags = flags;
        this.note = pdfHost;
        this.inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        widthValue = source.getWidth();
        heightValue = source.getHeight();

        pageWidth = source.getPageWidthPx();
        pageHeight = source.getPageHeightPx();
        if (( flags & 2 ) == 2 )
        {
            RectF pageRect = source.getPageRect();
            RectF cropRect = source.getCropRect();
        	if (pageRect != null)
        	{
	            // Example: a page rect 600 wide and a crop rect 300 wide give a ratio of 2, so a
	            // 1200 px page width scales to 600.
	            float widthRatio = (pageRect.width() / cropRect.width());
	            float heightRatio = (pageRect.height() / cropRect.height());
	            this.scaledWidth = Math.round((float) source.getPageWidthPx() / widthRatio);
	            this.scaledHeight = Math.round((float) source.getPageHeightPx() / heightRatio);
        	}
        }
        else
        {
            this.scaledWidth = pageWidth;
            this.scaledHeight = pageHeight;
        }

        heightUnits = toUnits(heightValue, note);
        lastHeightUnits = heightUnits;

        widthUnits = toUnits(widthValue, note);
        lastWidthUnits = widthUnits;
        
        // ar is whatever ObjectUtil.divideToFloat returns for the width and height unit strings,
        // with -1 as its last argument.
        final float ar = ObjectUtil.divideToFloat(String.valueOf(widthUnits), String.valueOf(heightUnits), -1);
        int scaledWidthUnits = toUnits((float) scaledWidth, note);
        // Chooses which side of the scaled page limits the fit. Example in portrait: page width
        // 1000 px, scaled size 1000 by 1400 px and ar of 2. Then 2100 / 2 = 1050 is at most 2940,
        // so fitWidth is 2100 and fitHeight is toUnits(500) = 1050.
        if (((float) scaledWidthUnits / ar) <= (float) toUnits((float) scaledHeight, note))
        {
            fitWidth = toUnits((float) scaledWidth, note);
            fitHeight = toUnits(((float) scaledWidth / ar), note);
        }
        else
        {
            fitWidth = toUnits(((float) scaledHeight * ar), note);
            fitHeight = toUnits((float) scaledHeight, note);
        }
        
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.insert_object_property_arrange, null);
        if (rootView != null) 
        {
            frontButton =   (LinearLayout) rootView.findViewById(R.id.insert_object_property_arrange_front_image_button);
            backButton =   (LinearLayout) rootView.findViewById(R.id.insert_object_property_arrange_back_image_button);
            widthEdit = (EditText) rootView.findViewById(R.id.insert_object_property_arrange_width_edit);
            heightEdit = (EditText) rootView.findViewById(R.id.insert_object_property_arrange_height_edit);
            widthEdit.setText(formatHundredths(widthUnits));
            heightEdit.setText(formatHundredths(heightUnits));

            // The hints are also the text the watchers fall back to when a field cannot be parsed.
            widthEdit.setHint(context.getString(R.string.string_width));
            heightEdit.setHint(context.getString(R.string.string_height));
        }

        // Hover and touch on either field call setEditable(true) before the field handles the
        // event.
        widthEdit.setOnHoverListener(hoverListener);
        heightEdit.setOnHoverListener(hoverListener);
        widthEdit.setOnTouchListener(touchListener);
        heightEdit.setOnTouchListener(touchListener);

        frontButton.setOnClickListener(this);
        frontButton.setOnKeyListener(keyListener);
        HoverPopupCompat.setPopupType(frontButton, HoverPopupCompat.popupTypeNone);
        
        backButton.setOnClickListener(this);
        backButton.setOnKeyListener(keyListener);
        HoverPopupCompat.setPopupType(backButton, HoverPopupCompat.popupTypeNone);
              
        widthEdit.setOnEditorActionListener(widthEditorListener);
        heightEdit.setOnEditorActionListener(heightEditorListener);

        widthEdit.addTextChangedListener(new WidthTextWatcher(this));
        heightEdit.addTextChangedListener(new HeightTextWatcher(this));

        widthEdit.setOnFocusChangeListener(widthFocusListener);
        heightEdit.setOnFocusChangeListener(heightFocusListener);
        
        WindowManager windowmanager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        rotation = windowmanager.getDefaultDisplay().getRotation();
    }
    
	@Override
	public final void onClick(View view)
	{
		view.getId();
	}
    
    /**
     * Turns input on or off for both fields together. Enabling removes the root view's hover
     * listener. Disabling reinstalls it and hides the soft keyboard for the root view's window.
     */
    public final void setEditable(boolean value)
    {
    	if (editable != value)
    	{
    		editable = value;
	        widthEdit.setFocusable(value);
	        widthEdit.setFocusableInTouchMode(value);
	        heightEdit.setFocusable(value);
	        heightEdit.setFocusableInTouchMode(value);

	        if (editable)
	        {
	        	rootView.setOnHoverListener(null);
	        }
	        else
	        {
	        	rootView.setOnHoverListener(hoverListener);
	        }
	        
	        if (!value)
	        {
	        	inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
    	}
    }
 
    /**
     * Called with dim 0 for the width field and 1 for the height field, after focus loss or an IME
     * action. A blank entry, or one that parses to 0, in that field is first reset from widthUnits
     * or heightUnits; then both fields are reparsed. Example: width text that parses to 0 while
     * widthUnits is 1050 is reset to "10.5", reparsed to 1050, and setSize is skipped if nothing
     * else changed.
     */
    void commitField(View view, int dim)
    {
        // revert any blank or zero values.
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            if (dim == 0)
            {
                if ((textView.getText() == null) || (textView.getText().length() <= 0) || (parseHundredths(textView.getText().toString()) == 0))
                {
                    textView.setText(formatHundredths(widthUnits));
                }
            }
            else if (dim == 1)
            {
                if ((textView.getText() == null) || (textView.getText().length() <= 0) || (parseHundredths(textView.getText().toString()) == 0))
                {
                    textView.setText(formatHundredths(heightUnits));
                }
            }
        }

        // commit changes to document only when a value differs from the last committed one.
        widthUnits = parseHundredths(widthEdit.getText().toString());
        heightUnits = parseHundredths(heightEdit.getText().toString());
        if ((lastWidthUnits != widthUnits || lastHeightUnits != heightUnits))
        {
            // Both sizes are sent together, even when only one of them changed.
            sizeSource.setSize(toFloatPoints(widthEdit.getText().toString(), 0), toFloatPoints(heightEdit.getText().toString(), 1));
            this.lastWidthUnits = widthUnits;
            this.lastHeightUnits = heightUnits;
        }
    }

}
