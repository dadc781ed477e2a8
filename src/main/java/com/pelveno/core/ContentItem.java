/*
 * Combines a content item, whose bounding box grows as boxes are added, with static helpers that
 * build PDF syntax. The helpers produce numbers trimmed of trailing zeros, color operators, date
 * strings, literal or hex strings, escaped names, deflated bytes and link URIs. The helpers share
 * no state and can be called in any order. On the instance side, the min/max bounds track the
 * items only when boxes are added through addItem.
 */
package com.pelveno.core;

import com.b.a.a.geometry.XYRect;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Deflater;

/**
 * Holds a list of items with their bounding box and a few graphics-state integers, plus static
 * helpers that format numbers, strings, names and dates for PDF output. As a queued overlay
 * request it is found by pageNumber and name in ItemCollection and PdfExporter.containsImage.
 */
public final class ContentItem extends TypedItem
{
  /**
   * Leaves items null, so items has to be assigned before addItem or addObject is called; the
   * bounds constructor does this.
   */
  public ContentItem()
  {
    super(0);
  }

    public ContentItem(final int type)
    {
        super(type);
    }

    public final int getType()
    {
        return type;
    }

    public ContentItem(int left, int top, int right, int bottom, int strokeWidth, int phase, int alpha,
		int blend)
    {
	super(0);
	// Starts with room for 15 items and grows by 10.
	items = new Vector(15, 10);
	minX = left;
	minY = top;
	maxX = right;
	maxY = bottom;
	lineWidth = strokeWidth;
	dashPhase = phase;
	opacity = alpha;
	blendMode = blend;
	lastIndex = -1;
    }

    /**
     * Replaces non-overlapping occurrences from left to right, and a null string gives "". For
     * example, replace("aaa", "aa", "b") gives "ba".
     */
    public static String replace(String string, String old, String strNew)
    {
	if (string == null)
	    return "";
	int oldLength = old.length();
	StringBuffer stringbuffer = new StringBuffer();
	int start = 0;
	do
	{
	    int found = string.indexOf(old, start);
	    if (found == -1)
		break;
	    stringbuffer.append(string.substring(start, found));
	    stringbuffer.append(strNew);
	    start = found + oldLength;
	}
	while (true);
	stringbuffer.append(string.substring(start));
	return stringbuffer.toString();
    }

  /**
   * Keeps http, https, mailto and tel links as given, matching the scheme without regard to case.
   * A string with no colon gets a scheme guessed from its content.
   */
  public static String normalizeLink(String link) {
    String lowerLink = link.toLowerCase();
    if (lowerLink.startsWith("http:") || lowerLink.startsWith("https:")
        || lowerLink.startsWith("mailto:") || lowerLink.startsWith("tel:")) {
      return link;
    }

    // ✅ No colon? (URI has scheme if it has a colon)
    if (link.indexOf(':') == -1) {
      // Email first (contains '@')
      if (link.indexOf('@') != -1) {
        return "mailto:" + link;
      }

      // Phone: digits + common phone separators
      boolean looksLikePhone = true;
      // An empty string passes this loop and so becomes "tel:".
      for (int i = 0, n = link.length(); i < n; i++) {
        char c = link.charAt(i);
        if (Character.isDigit(c)) continue;
        if (c == ' ' || c == '-' || c == '.' || c == '(' || c == ')') continue;
        looksLikePhone = false;
        break;
      }

      if (looksLikePhone) {
        return "tel:" + link;
      }

      // Default: assume web
      return "http://" + link;
    }

    // Any other scheme gives no link
    return null;
  }

    /**
     * Drops a trailing ".0": 2 of 4 with 3 digits gives "0.5", and 4 of 4 gives "1".
     */
    public static String formatRatio(int value, int digits, int total)
    {
	String string = ratioToString(value, digits, total);
	if (string.endsWith(".0"))
	    string = string.substring(0, string.indexOf('.'));
	return string;
    }

    public static String ratioToString(int value, int digits, int total)
    {
	String string = null;
	// Equal values skip the float division and give exactly "1.0".
	if (value == total)
	    string = "1.0";
	else
	    string = formatFloatDigits((float) value / (float) total, digits);
	return string;
    }

    public static String formatFloat(float f, int digits)
    {
	String string = formatFloatDigits(f, digits);
	if (string.endsWith(".0"))
	    string = string.substring(0, string.indexOf('.'));
	return string;
    }

    /**
     * Formats with at most digits fraction digits, truncating rather than rounding: 1.25f with 1
     * digit gives "1.2".
     */
    public static String formatFloatDigits(float f, int digits)
    {
	String string = Float.toString(f);
	// Scientific forms such as "1.0E10" are expanded to plain digits, and ".0" is added when no
	// decimal point remains.
	if (string.indexOf('E') != -1)
	{
	    string = new BigDecimal(string).toPlainString();
	    if (string.indexOf('.') == -1)
		string += ".0";
	}
	int length = string.length();
	int start = string.indexOf('.') + 1;
	int end = Math.min(length, start + digits);
	int zeros = 0;
	int pos = start;
	// cut the fraction at the first two zeros in a row
	for (/**/; pos < end; /**/)
	{
	    pos++;
	    if (string.charAt(pos - 1) == '0')
	    {
		zeros++;
		if (zeros == 2)
		    break;
	    }
	    else
		zeros = 0;
	}
	// The zeros counted in the final run are removed. For example, 1.2003f with 4 digits stops at
	// the second zero and gives "1.2", and 1.205f with 2 digits ends on one zero and also gives
	// "1.2".
	int cut = pos - zeros;
	// At least one fraction digit is kept: 3.0f gives "3.0".
	if (cut == start)
	    cut++;
	string = string.substring(0, cut);
	return string;
    }

    /**
     * Builds a rectangle from two corners given in either order, widened by margin on each side.
     * The size adds 1.5 before truncating: x1=10, x2=20 and margin 2 give x=8 and
     * width=(int)15.5=15.
     */
    public static XYRect createRect(float x1, float y1, float x2, float y2,
			     float margin)
    {
	XYRect rectangle = new XYRect();
	if (x1 < x2)
	{
	    rectangle.x = (int) (x1 - margin);
	    rectangle.width = (int) (x2 - x1 + 1.0F + 0.5F + 2.0F * margin);
	}
	else
	{
	    rectangle.x = (int) (x2 - margin);
	    rectangle.width = (int) (x1 - x2 + 1.0F + 0.5F + 2.0F * margin);
	}
	if (y1 < y2)
	{
	    rectangle.y = (int) (y1 - margin);
	    rectangle.height = (int) (y2 - y1 + 1.0F + 0.5F
				      + 2.0F * margin);
	}
	else
	{
	    rectangle.y = (int) (y2 - margin);
	    rectangle.height = (int) (y1 - y2 + 1.0F + 0.5F
				      + 2.0F * margin);
	}
	return rectangle;
    }

    /**
     * Gray colors use their single value with g; all other colors use the color's own text
     * followed by rg.
     */
    public static String colorOperator(PdfColor color)
    {
	StringBuffer stringbuffer = new StringBuffer();
	if (color.isGray())
	{
	    stringbuffer.append(color.getGray());
	    stringbuffer.append(" g");
	}
	else
	{
	    stringbuffer.append(color.toString());
	    stringbuffer.append(" rg");
	}
	return stringbuffer.toString();
    }

    /**
     * Makes the same choice, but uses uppercase G or RG when stroke is set.
     */
    public static String colorOperator(PdfColor color, boolean stroke)
    {
	StringBuffer stringbuffer = new StringBuffer();
	if (color.isGray())
	{
	    stringbuffer.append(color.getGray());
	    if (stroke)
		stringbuffer.append(" G");
	    else
		stringbuffer.append(" g");
	}
	else
	{
	    stringbuffer.append(color.toString());
	    if (stroke)
		stringbuffer.append(" RG");
	    else
		stringbuffer.append(" rg");
	}
	return stringbuffer.toString();
    }

    /**
     * Writes the time in the default time zone, with the offset in whole hours only: +5:30 is
     * written as +05'00' and -3 hours as -03'00'. A zero offset gives Z followed by 00'00'.
     */
    public static String formatDate(long l, Locale locale)
    {
	StringBuffer stringbuffer = new StringBuffer();
	try
	{
	    Date date = new Date(l);
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    stringbuffer.append
		(new SimpleDateFormat("'D:'yyyyMMddHHmmss", locale)
		     .format(date));
	    TimeZone timezone = TimeZone.getDefault();
	    int offsetHours = (timezone.getOffset(l) / 3600000);
	    if (offsetHours == 0)
		stringbuffer.append('Z');
	    else if (offsetHours > 0)
		stringbuffer.append('+');
	    else
		stringbuffer.append('-');
	    int absHours = Math.abs(offsetHours);
	    if (absHours < 10)
		stringbuffer.append('0');
	    stringbuffer.append(absHours);
	    stringbuffer.append("'00'");
	}
	catch (Exception exception)
	{
	}
	return stringbuffer.toString();
    }

    /**
     * Takes the field's value array, or else its value object's text, or else its text value as a
     * one-element array, and returns null when there is no field or no value. When option names
     * and values exist, each value is replaced by the option value at the position of the matching
     * name, and values with no matching name are dropped. For example, names {A, B}, objects {1,
     * 2} and values {B, C} give {2}.
     */
    public static String[] resolveExportValues(Annotation annotation)
    {
	String[] result = null;
	FormField acrofield = annotation.getField();
	if (acrofield != null)
	{
	    String[] values;
	    if (acrofield.hasValueArray())
		values = acrofield.valueArray;
	    else
	    {
		String single;
		if (acrofield.hasValueObject())
		    single = acrofield.valueObject.getText();
		else if (acrofield.hasTextValue())
		    single = acrofield.textValue;
		else
		    single = null;
		if (single != null)
		    values = new String[] { single };
		else
		    values = null;
	    }
	    if (values != null)
	    {
		Object[] objects = annotation.optionValues;
		String[] names = annotation.optionNames;
		if (objects == null || names == null
		    || names[0] == null)
		    result = values;
		else
		{
		    Vector vector = new Vector();
		    for (int i = 0; i < values.length; i++)
		    {
			String value = values[i];
			int index = 0;
			for (int j = 0; j < names.length; j++)
			{
			    if (names[j].equals(value))
				break;
			    index++;
			}
			if (index < names.length)
			    vector.addElement((String) objects[index]);
		    }
		    result = new String[vector.size()];
		    vector.toArray(result);
		}
	    }
	}
	return result;
    }

  /**
   * Compresses with the zlib defaults, draining the deflater in 1 KB chunks until it is finished;
   * end releases its native resources. The IOException declared by the byte-array stream is
   * wrapped as unchecked.
   */
  public static byte[] deflate(byte[] b) {
    try {
      Deflater def = new Deflater();
      def.setInput(b);
      def.finish();
      ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
      byte[] buff = new byte[1024];
      while (!def.finished()) {
        int nbyte = def.deflate(buff);
        bos.write(buff, 0, nbyte);
      }
      bos.close();
      def.end();
      return bos.toByteArray();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

    /**
     * A string that starts with chars 0xFE 0xFF is read as big-endian UTF-16 stored one byte per
     * char: each following pair becomes one char, and an odd final byte is dropped.
     */
    public static String decodeTextString(String string)
    {
	if (string != null)
	{
	    if (string.startsWith("\u00fe\u00ff"))
	    {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 2; i + 1 < string.length(); i += 2)
		{
		    int low = string.charAt(i + 1) & 0xff;
		    int high = (string.charAt(i) & 0xff) << 8;
		    char c = (char) (low | high);
		    stringbuffer.append(c);
		}
		string = stringbuffer.toString();
	    }
	    // CRLF is replaced before lone CR, so that CRLF becomes one LF rather than two.
	    string = replace(string, "\r\n", "\n");
	    string = replace(string, "\r", "\n");
	}
	return string;
    }

    /**
     * Writes a literal (...) string unless the font is composite or a char needs more than 8 bits;
     * in those cases it writes a hex <...> string, optionally starting with FEFF. The hex form
     * encodes the original chars, and the literal form writes the font-mapped codes.
     */
    public static String encodeString(String string, CacheKey nameInfo,
			       boolean withBom)
    {
	String result = null;
	StringBuffer stringbuffer = new StringBuffer();
	boolean useHex = false;
	try
	{
	    char[] cs = null;
	    if (nameInfo == null)
		cs = string.toCharArray();
	    else
		cs = encodeChars(string, nameInfo);
	    if (nameInfo != null && nameInfo.source != null
		&& nameInfo.source.isComposite())
		useHex = true;
	    else
	    {
		// With a font, this check runs on the mapped codes rather than on the original chars.
		for (int i = 0; i < cs.length; i++)
		{
		    if ((cs[i] & 0xff00) != 0)
		    {
			useHex = true;
			break;
		    }
		}
	    }
	    if (useHex)
	    {
		char[] chars = string.toCharArray();
		stringbuffer.append('<');
		if (withBom)
		    stringbuffer.append("FEFF");
		for (int i = 0; i < chars.length; i++)
		{
		    if (chars[i] != '\n')
		    {
			// Each char becomes four uppercase hex digits, high nibble first, with 55 mapping 10
			// to 'A'; 'A' gives 0041. Newlines are left out.
			int nibble = chars[i] >> 12 & 0xf;
			stringbuffer.append((char) (nibble
						    + (nibble > 9 ? 55 : 48)));
			nibble = chars[i] >> 8 & 0xf;
			stringbuffer.append((char) (nibble
						    + (nibble > 9 ? 55 : 48)));
			nibble = chars[i] >> 4 & 0xf;
			stringbuffer.append((char) (nibble
						    + (nibble > 9 ? 55 : 48)));
			nibble = chars[i] & 0xf;
			stringbuffer.append((char) (nibble
						    + (nibble > 9 ? 55 : 48)));
		    }
		}
		stringbuffer.append('>');
	    }
	    else
	    {
		stringbuffer.append('(');
		for (int i = 0; i < cs.length; i++)
		{
		    // Only the low byte of each code is written.
		    int code = cs[i] & 0xff;
		    // Bytes above 127, and the chars ( ) \, become three-digit octal escapes: 0xE9 gives
		    // \351 and '(' gives \050.
		    if (code > 127 || code == 40 || code == 41
			|| code == 92)
		    {
			stringbuffer.append('\\');
			stringbuffer.append((char) ((code >> 6 & 7) + 48));
			stringbuffer.append((char) ((code >> 3 & 7) + 48));
			stringbuffer.append((char) ((code & 7) + 48));
		    }
		    else if (code == 10)
		    {
			// A newline becomes the two characters \r when no font is given, and a space
			// otherwise.
			if (nameInfo == null)
			    stringbuffer.append("\\r");
			else
			    stringbuffer.append(' ');
		    }
		    else
			stringbuffer.append((char) code);
		}
		stringbuffer.append(')');
	    }
	    result = stringbuffer.toString();
	}
	catch (Exception exception)
	{
	    // On any failure, falls back to escaping parentheses and newlines in the raw string, with
	    // no surrounding parentheses.
	    string = replace(string, "(", "\\050");
	    string = replace(string, ")", "\\051");
	    result = replace(string, "\n", "\\r");
	}
	return result;
    }

    /**
     * Escapes #, /, whitespace and any char outside '!'..'~' as # followed by lowercase hex,
     * padded to at least two digits: a space gives #20, '#' gives #23 and char 0x07 gives #07.
     */
    public static String encodeName(String string)
    {
	String result = null;
	StringBuffer stringbuffer = new StringBuffer();
	try
	{
	    char[] cs = string.toCharArray();
	    for (int i = 0; i < cs.length; i++)
	    {
		char c = cs[i];
		if (c == '#' || c == '/' || c == '\t' || c == ' '
		    || c == '\r' || c == '\n' || c < '!' || c > '~')
		{
		    stringbuffer.append('#');
		    if (c < 0x10)
			stringbuffer.append('0');
		    stringbuffer.append(Integer.toHexString(c));
		}
		else
		    stringbuffer.append(c);
	    }
	    result = stringbuffer.toString();
	}
	catch (Exception exception)
	{
	    result = string;
	}
	return result;
    }

    /**
     * Replaces each char above 255 with the code the font's char map gives for it, or with 164
     * when the lookup returns 0; chars up to 255 pass through unchanged.
     */
    private static char[] encodeChars(String string, CacheKey nameInfo)
    {
	char[] cs = string.toCharArray();
	int length = string.length();
	CacheEntry2 fontMetrics = nameInfo.source.getCharMap();
	for (int i = 0; i < length; i++)
	{
	    if (cs[i] > 255)
	    {
		int mapped = fontMetrics.lookup(cs[i]);
		if (mapped != 0)
		    cs[i] = (char) mapped;
		else
		    cs[i] = (char) 164;
	    }
	}
	return cs;
    }

    /**
     * The first box sets the bounds outright, and later boxes only widen them, so the bounds cover
     * every box added this way. addObject leaves the bounds untouched.
     */
    public final void addItem(Box item)
    {
	if (items.isEmpty())
	{
	    minX = item.x0;
	    minY = item.y0;
	    maxX = item.x1;
	    maxY = item.y1;
	}
	else
	{
	    minX = Math.min(minX, item.x0);
	    maxX = Math.max(maxX, item.x1);
	    minY = Math.min(minY, item.y0);
	    maxY = Math.max(maxY, item.y1);
	}
	items.addElement(item);
    }

    public final void addObject(Object object)
    {
	items.addElement(object);
    }

    public Vector items;
    /**
     * Bounding box over the boxes added by addItem, covering each box's x0..x1 and y0..y1.
     */
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    public int lineWidth;
    public int dashPhase;
    public int opacity;
    public int blendMode;
    public int lastIndex;
    public int size;
    public int offset;
    public int flags;
    public int generation;

    public int pageNumber;
    public int viewWidth;
    public String imagePath;
    public String name;
    public FloatRect overlayBounds;
    public int orientation;
}
