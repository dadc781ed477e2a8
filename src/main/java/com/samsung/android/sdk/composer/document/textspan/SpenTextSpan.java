package com.samsung.android.sdk.composer.document.textspan;

import android.graphics.Color;
import android.util.Log;

import com.samsung.android.sdk.pen.SpenError;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A formatting span over a text range. Type-specific values are packed into mArg1, mArg2 and
 * mFontSize, and the span can serialise itself to a RandomAccessFile.
 */
public class SpenTextSpan {
	/**
	 * The expansion codes 0 to 3 are contiguous, and the range checks rely only on the first and
	 * last.
	 */
	public static final int SPAN_INCLUSIVE_EXCLUSIVE = 0;
	public static final int SPAN_INCLUSIVE_INCLUSIVE = 1;
	public static final int SPAN_EXCLUSIVE_EXCLUSIVE = 2;
	public static final int SPAN_EXCLUSIVE_INCLUSIVE = 3;

	public static final int TYPE_NONE = 0;
	/**
	 * The types 11 to 18 are contiguous. init accepts only this range, so a span can never be
	 * built with TYPE_NONE.
	 */
	public static final int TYPE_BOLD = 11;
	public static final int TYPE_ITALIC = 12;
	public static final int TYPE_UNDERLINE = 13;
	public static final int TYPE_FOREGROUND_COLOR = 14;
	public static final int TYPE_FONT_SIZE = 15;
	public static final int TYPE_HYPERTEXT = 16;
	public static final int TYPE_BACKGROUND_COLOR = 17;
	public static final int TYPE_COMPOSING = 18;
	
	/**
	 * The codes 0 to 6 are contiguous; setHypertextType checks only the two ends.
	 */
	public static final int HYPERTEXT_TYPE_NONE = 0;
	public static final int HYPERTEXT_TYPE_URL = 1;
	public static final int HYPERTEXT_TYPE_EMAIL = 2;
	public static final int HYPERTEXT_TYPE_PHONE = 3;
	public static final int HYPERTEXT_TYPE_ADDRESS = 4;
	public static final int HYPERTEXT_TYPE_DATETIME = 5;
	public static final int HYPERTEXT_TYPE_FORMULA = 6;

	/**
	 * The datetime codes run contiguously from 0 to 21, and setDateTimeType checks only the two
	 * ends.
	 */
	public static final int DATETIME_TYPE_NONE = 0;
	public static final int DATETIME_TYPE_STANDARD_DATE = 1;
	public static final int DATETIME_TYPE_STANDARD_TIME = 2;
	public static final int DATETIME_TYPE_STANDARD_DATE_TIME = 3;
	public static final int DATETIME_TYPE_STANDARD_TIME_DATE = 4;
	public static final int DATETIME_TYPE_ENGLISH_DATE = 5;
	public static final int DATETIME_TYPE_ENGLISH_TIME = 6;
	public static final int DATETIME_TYPE_ENGLISH_DATE_TIME = 7;
	public static final int DATETIME_TYPE_ENGLISH_TIME_DATE = 8;
	public static final int DATETIME_TYPE_ENGLISH_KEYWORD_DATE = 9;
	public static final int DATETIME_TYPE_ENGLISH_KEYWORD_TIME = 10;

	public static final int DATETIME_TYPE_KOREAN_DATE = 11;
	public static final int DATETIME_TYPE_KOREAN_TIME = 12;
	public static final int DATETIME_TYPE_KOREAN_DATE_TIME = 13;
	public static final int DATETIME_TYPE_KOREAN_TIME_DATE = 14;
	public static final int DATETIME_TYPE_KOREAN_KEYWORD_DATE = 15;
	public static final int DATETIME_TYPE_KOREAN_KEYWORD_TIME = 16;

	public static final int DATETIME_TYPE_WESTERN_DATE = 17;
	public static final int DATETIME_TYPE_WESTERN_DATE_TIME = 18;
	public static final int DATETIME_TYPE_WESTERN_TIME_DATE = 19;
	public static final int DATETIME_TYPE_WESTERN_KEYWORD_DATE = 20;
	public static final int DATETIME_TYPE_WESTERN_KEYWORD_TIME = 21;

	/**
	 * This value is written into every record; readBinary reads it and discards it.
	 */
	private static final int SPAN_VERSION = 1;
	
	private int mType = TYPE_NONE;
	private int mStart = 0;
	private int mEnd = 0;
	private int mExpansion = SPAN_EXCLUSIVE_INCLUSIVE;
	/**
	 * The meaning of mArg1 depends on the type: a 1/0 flag for bold, italic, underline and
	 * composing; a colour for the foreground and background types; and the hypertext kind for
	 * hypertext. mArg2 holds the datetime type.
	 */
	private int mArg1 = 0; 
	private int mArg2 = 0; 
	private HashMap<Integer, String> mCustomData = new HashMap<>();
	/**
	 * This field is used only for TYPE_FONT_SIZE. In the binary record it takes the slot mArg1
	 * uses for other types.
	 */
	private float mFontSize = 0.0f;

    /**
     * Constructs SpenTextSpan instance with the specified type.
     * @param type
     * @throws IllegalArgumentException if type is out of range
     */
	public SpenTextSpan(int type) {
		init(type, 0, 0, SPAN_EXCLUSIVE_INCLUSIVE);
	}

    /**
     * Constructs SpenTextSpan instance with the specified type, position and expansion.
     * @param type
     * @param start
     * @param end
     * @param expansion
     * @throws IllegalArgumentException if one of the input arguments is out of range
     */
	public SpenTextSpan(int type, int start, int end, int expansion) {
		init(type, start, end, expansion);
	}

    /**
     * Initialization of SpenTextSpan instance.
     * @param type
     * @param start
     * @param end
     * @param expansion
     * @throws IllegalArgumentException if one of the input arguments is out of range
     */
	private void init(int type, int start, int end, int expansion) {
		// Only type and expansion are range-checked here; start and end are stored as given.
		if (type < TYPE_BOLD || type > TYPE_COMPOSING) {
			SpenError.ThrowUncheckedException(3);
		}
        if (expansion < SPAN_INCLUSIVE_EXCLUSIVE || expansion > SPAN_EXCLUSIVE_INCLUSIVE) {
            SpenError.ThrowUncheckedException(3);
        }
        mType = type;
		mStart = start;
		mEnd = end;
        mExpansion = expansion;

		// The toggle types start enabled, so a freshly built bold span applies bold.
		if (mType == TYPE_BOLD || mType == TYPE_ITALIC || mType == TYPE_UNDERLINE || mType == TYPE_COMPOSING) {
			mArg1 = 1;
		}
	}

    /**
     * Gets the SpenTextSpan object type.
     * @return
     *      Type of the SpenTextSpan object.
     * @see #TYPE_NONE
     * @see #TYPE_BOLD
     * @see #TYPE_ITALIC
     * @see #TYPE_UNDERLINE
     * @see #TYPE_FOREGROUND_COLOR
     * @see #TYPE_BACKGROUND_COLOR
     * @see #TYPE_HYPERTEXT
     * @see #TYPE_FONT_SIZE
     * @see #TYPE_COMPOSING
     */
	public int getType() {
		return mType;
	}

    /**
     * Sets the position.
     * @param start
     * @param end
     * @throws IllegalArgumentException if start is larger than end
     */
	public void setPosition(int start, int end) {
		// start == end is accepted and gives an empty range.
		if (start > end) {
			SpenError.ThrowUncheckedException(3);
		}
		mStart = start;
		mEnd = end;
	}

    /**
     * Gets the start position which is offset of the text of the SpenTextSpan object.
     * @return
     *       script index of the starting point.
     */
	public int getStart(){
		return mStart;
	}

    /**
     * Gets the end position which is offset of the text of the SpenTextSpan object.
     * @return
     *       script index of the ending point.
     */
	public int getEnd(){
		return mEnd;
	}

    /**
     * Sets the expansion of the SpenTextSpan object.
     * @param expansion
     *       expansion value. Select one of below expansion.
     * @throws IllegalArgumentException if the target is out of range
     * @see #SPAN_INCLUSIVE_EXCLUSIVE
     * @see #SPAN_INCLUSIVE_INCLUSIVE
     * @see #SPAN_EXCLUSIVE_EXCLUSIVE
     * @see #SPAN_EXCLUSIVE_INCLUSIVE
     */
	public void setExpansion(int expansion) {
        if (expansion < SPAN_INCLUSIVE_EXCLUSIVE || expansion > SPAN_EXCLUSIVE_INCLUSIVE) {
            SpenError.ThrowUncheckedException(3);
        }
        mExpansion = expansion;
	}

    /**
     * Gets the expansion of the SpenTextSpan object.
     * @return
     *       expansion value. Select one of below expansion.
     * @see #SPAN_INCLUSIVE_EXCLUSIVE
     * @see #SPAN_INCLUSIVE_INCLUSIVE
     * @see #SPAN_EXCLUSIVE_EXCLUSIVE
     * @see #SPAN_EXCLUSIVE_INCLUSIVE
     */
	public int getExpansion(){
		return mExpansion;
	}

    /**
     * Sets data defined by users to NoteDoc internal
     * @param key target data key id
     * @param value target data value
     */
	public void setCustomData(int key, String value) {
		// Setting an existing key overwrites its value.
		mCustomData.put(key, value);
	}

    /**
     * Gets whether the target data key id is existed or not.
     * @param key target data key id
     * @return returns true if any data is set with the key id, otherwise returns false
     */
	public boolean hasCustomData(int key) {
		return mCustomData.containsKey(key);
	}

    /**
     * Gets data defined by users to NoteDoc internal
     * @param key target data key id
     * @return chosen data value
     */
	public String getCustomData(int key) {
		return mCustomData.get(key);
	}

    /**
     * Sets the front ground color. Only applicable when the text span type is {@link #TYPE_FOREGROUND_COLOR}.
     * @param color
     *      the color value for setting the front ground color.
     */
	public void setForegroundColor(int color) {
        // Calls on other span types are ignored without error.
        if (mType == TYPE_FOREGROUND_COLOR) {
            mArg1 = color;
        }
	}

    /**
     * Gets the front ground color. Only applicable when the text span type is {@link #TYPE_FOREGROUND_COLOR}.
     * @return
     *      the color value for the front ground.
     */
	public int getForegroundColor() {
        // Other span types get Color.BLACK back rather than an error.
        return (mType != TYPE_FOREGROUND_COLOR) ? Color.BLACK : mArg1;
	}

    /**
     * Sets the font size. Only applicable when the text span type is {@link #TYPE_FONT_SIZE}.
     * @param fontSize
     *      the size on which the font size is expressed.
    */
	public void setFontSize(float fontSize) {
		// This check runs before the type check, so a non-positive size throws even on a span that
		// is not a font-size span. NaN also fails fontSize > 0f and is rejected.
		if(!(fontSize > 0f))
		{
			SpenError.ThrowUncheckedException(3);
			return;
		}

        if(mType == TYPE_FONT_SIZE)
        {
            mFontSize = fontSize;
        }
	}

    /**
     * Gets the font size. Only applicable when the text span type is {@link #TYPE_FONT_SIZE}.
     * @return
     *      the font size.
     */
	public float getFontSize() {
        return (mType != TYPE_FONT_SIZE) ? 0f : mFontSize;
	}
	
    /**
     * Sets the hyper text type of the {@link #TYPE_HYPERTEXT}.
     * Only applicable when the text span type is {@link #TYPE_HYPERTEXT}.
     * @param hyperTextType
     *      the type of the hyper text.
     *       (ex : url, e-mail etc)
     * @throws IllegalArgumentException if hyperTextType is out of range
     * @see #HYPERTEXT_TYPE_NONE
     * @see #HYPERTEXT_TYPE_URL
     * @see #HYPERTEXT_TYPE_EMAIL
     * @see #HYPERTEXT_TYPE_PHONE
     * @see #HYPERTEXT_TYPE_ADDRESS
     * @see #HYPERTEXT_TYPE_DATETIME
     * @see #HYPERTEXT_TYPE_FORMULA
     * @see #getDateTimeType()
     * @see #setDateTimeType(int)
     */
	public void setHypertextType(int hyperTextType) {
		// The range is validated before the type check, so a bad value throws on any span type.
		if (hyperTextType < HYPERTEXT_TYPE_NONE || hyperTextType > HYPERTEXT_TYPE_FORMULA) {
			SpenError.ThrowUncheckedException(3);
		}
		if (mType == TYPE_HYPERTEXT) {
			mArg1 = hyperTextType;
		}
	}

    /**
     * Gets the hyper text type of the {@link #TYPE_HYPERTEXT}.
     * Only applicable when the text span type is {@link #TYPE_HYPERTEXT}.
     * @return hyperTextType
     *          the type of the hyper text.
     *          (ex : url, e-mail etc)
     */
	public int getHypertextType() {
		return (mType != TYPE_HYPERTEXT) ? HYPERTEXT_TYPE_NONE : mArg1;
	}

    /**
     * Sets the date time type of the {@link #TYPE_HYPERTEXT}
     * Only applicable when the text span type is {@link #HYPERTEXT_TYPE_DATETIME}
     * @param type
     *      the date time type which contains HYPERTEXT_TYPE
     *      (ex : DATETIME_TYPE_STANDARD_DATE, HYPERTEXT_TYPE_DATETIME etc)
     * @throws IllegalArgumentException if type is out of range
     * @see #DATETIME_TYPE_NONE
     * @see #DATETIME_TYPE_STANDARD_DATE
     * @see #DATETIME_TYPE_STANDARD_TIME
     * @see #DATETIME_TYPE_STANDARD_DATE_TIME
     * @see #DATETIME_TYPE_STANDARD_TIME_DATE
     * @see #DATETIME_TYPE_ENGLISH_DATE
     * @see #DATETIME_TYPE_ENGLISH_TIME
     * @see #DATETIME_TYPE_ENGLISH_DATE_TIME
     * @see #DATETIME_TYPE_ENGLISH_TIME_DATE
     * @see #DATETIME_TYPE_ENGLISH_KEYWORD_DATE
     * @see #DATETIME_TYPE_ENGLISH_KEYWORD_TIME
     * @see #DATETIME_TYPE_KOREAN_DATE
     * @see #DATETIME_TYPE_KOREAN_TIME
     * @see #DATETIME_TYPE_KOREAN_DATE_TIME
     * @see #DATETIME_TYPE_KOREAN_TIME_DATE
     * @see #DATETIME_TYPE_KOREAN_KEYWORD_DATE
     * @see #DATETIME_TYPE_KOREAN_KEYWORD_TIME
     * @see #DATETIME_TYPE_WESTERN_DATE
     * @see #DATETIME_TYPE_WESTERN_DATE_TIME
     * @see #DATETIME_TYPE_WESTERN_TIME_DATE
     * @see #DATETIME_TYPE_WESTERN_KEYWORD_DATE
     * @see #DATETIME_TYPE_WESTERN_KEYWORD_TIME
     * @see #setHypertextType(int)
     * @see #getHypertextType()
     */
    public void setDateTimeType(int type) {
        if (type < DATETIME_TYPE_NONE || type > DATETIME_TYPE_WESTERN_KEYWORD_TIME) {
            SpenError.ThrowUncheckedException(3);
        }
        // The value is applied only once the span is hypertext with HYPERTEXT_TYPE_DATETIME. The
        // hypertext type must be set first, or this call is dropped.
        if (mType == TYPE_HYPERTEXT && mArg1 == HYPERTEXT_TYPE_DATETIME) {
            mArg2 = type;
        }
    }

    /**
     * Gets the type of datetime. Only applicable when the text span type is {@link #HYPERTEXT_TYPE_DATETIME}.
     * @return
     *      datetime type of the text span.
     *      (ex : DATETIME_TYPE_NONE, DATETIME_TYPE_STANDARD_DATE, DATETIME_TYPE_ENGLISH_KEYWORD_TIME etc)
     * @see #HYPERTEXT_TYPE_DATETIME
     * @see #DATETIME_TYPE_NONE
     * @see #DATETIME_TYPE_STANDARD_DATE
     * @see #DATETIME_TYPE_STANDARD_TIME
     * @see #DATETIME_TYPE_STANDARD_DATE_TIME
     * @see #DATETIME_TYPE_STANDARD_TIME_DATE
     * @see #DATETIME_TYPE_ENGLISH_DATE
     * @see #DATETIME_TYPE_ENGLISH_TIME
     * @see #DATETIME_TYPE_ENGLISH_DATE_TIME
     * @see #DATETIME_TYPE_ENGLISH_TIME_DATE
     * @see #DATETIME_TYPE_ENGLISH_KEYWORD_DATE
     * @see #DATETIME_TYPE_ENGLISH_KEYWORD_TIME
     * @see #DATETIME_TYPE_KOREAN_DATE
     * @see #DATETIME_TYPE_KOREAN_TIME
     * @see #DATETIME_TYPE_KOREAN_DATE_TIME
     * @see #DATETIME_TYPE_KOREAN_TIME_DATE
     * @see #DATETIME_TYPE_KOREAN_KEYWORD_DATE
     * @see #DATETIME_TYPE_KOREAN_KEYWORD_TIME
     * @see #DATETIME_TYPE_WESTERN_DATE
     * @see #DATETIME_TYPE_WESTERN_DATE_TIME
     * @see #DATETIME_TYPE_WESTERN_TIME_DATE
     * @see #DATETIME_TYPE_WESTERN_KEYWORD_DATE
     * @see #DATETIME_TYPE_WESTERN_KEYWORD_TIME
     * @see #setDateTimeType(int)
     * @see #getHypertextType()
     * @see #setHypertextType(int)
     */
	public int getDateTimeType() {
		// If the hypertext type is later changed away from DATETIME, NONE is returned even though
		// mArg2 keeps its old value.
		return (mType != TYPE_HYPERTEXT || mArg1 != HYPERTEXT_TYPE_DATETIME) ? DATETIME_TYPE_NONE : mArg2;
	}
	
	/* common properties  */

    /**
     * Sets the property enabled or disabled. Only applicable on {@link #TYPE_BOLD}
     * , {@link #TYPE_ITALIC}, {@link #TYPE_UNDERLINE} or {@link #TYPE_COMPOSING}.
     * @param enabled
     *      property enabled state.
     */
	public void setProrpertyEnabled(boolean enabled)
	{
		if(mType == TYPE_BOLD || mType == TYPE_ITALIC || mType == TYPE_UNDERLINE || mType == TYPE_COMPOSING)
		{
			// The flag is stored as 1 or 0. On read, any nonzero value, including one loaded from
			// a file, counts as enabled.
			mArg1 = (enabled == true)?1:0;
		}
	}

    /**
     * Returns whether property enabled or disabled. Only applicable on  {@link #TYPE_BOLD}
     * , {@link #TYPE_ITALIC}, {@link #TYPE_UNDERLINE} or {@link #TYPE_COMPOSING}.
     * @return
     *      return true if the property is enabled, and false if it's disabled.
     */
	public boolean isPropertyEnabled()
	{
		if(mType == TYPE_BOLD || mType == TYPE_ITALIC || mType == TYPE_UNDERLINE || mType == TYPE_COMPOSING)
		{
			return (mArg1 == 0)?false:true;
		}
		// Non-toggle types always report enabled.
		return true;
	}

    /**
     * Sets the back ground color. Only applicable when the text span type is {@link #TYPE_BACKGROUND_COLOR}.
     * @param color
     *      the color value for setting the back ground color.
     */
	public void setBackgroundColor(int color) {
		if(mType == TYPE_BACKGROUND_COLOR)
		{
			mArg1 = color;
		}
	}

    /**
     * Gets the back ground color. Only applicable when the text span type is {@link #TYPE_BACKGROUND_COLOR}.
     * @return
     *      the color value for the back ground.
     */
	public int getBackgroundColor() {
        return (mType != TYPE_BACKGROUND_COLOR) ? Color.BLACK : mArg1;
	}

    /**
     * Compares the object data with the SpenTextSpan object data.
     * @param textSpan A SpenTextSpan object to compare
     * @return true, if both spans have the same type, position, expansion and type specific property,
     *         otherwise false.
     */
	public boolean isSame(SpenTextSpan textSpan) {
		boolean same = false;

		// The comparison goes through the getters, so values hidden from other types do not
		// matter. Font size is compared exactly with ==.
		if (textSpan != null && textSpan.getType() == this.getType() &&
				textSpan.getStart() == this.getStart() &&
				textSpan.getEnd() == this.getEnd() &&
		        textSpan.getExpansion() == this.getExpansion()) {
			switch(textSpan.getType()) {
				case TYPE_BOLD:
				case TYPE_ITALIC:
				case TYPE_UNDERLINE:
				case TYPE_COMPOSING:
					same =  (textSpan.isPropertyEnabled() == this.isPropertyEnabled());
					break;

				case TYPE_BACKGROUND_COLOR:
					same =  (textSpan.getBackgroundColor() == this.getBackgroundColor());
					break;

				case TYPE_FONT_SIZE:
	                same =  (textSpan.getFontSize() == this.getFontSize());
					break;

				case TYPE_FOREGROUND_COLOR:
					same =  (textSpan.getForegroundColor() == this.getForegroundColor());
					break;

				case TYPE_HYPERTEXT:
					same = (textSpan.getHypertextType() == this.getHypertextType() &&
					        textSpan.getDateTimeType() == this.getDateTimeType());
					break;

				// TYPE_NONE and unknown types never compare equal.
				default:
					break;
			}
		}
		return same;
	}

    /**
     * Use for copying data data.
     * @param textSpan a SpenTextSpan object
     * @return
     *      true, if the parameter is successfully set, otherwise false.
     */
	public boolean copy(SpenTextSpan textSpan) {
		boolean result = true;
		// The types must match; otherwise false is returned and nothing is changed.
		if (textSpan != null && textSpan.getType() == this.getType()) {
			this.setPosition(textSpan.getStart(), textSpan.getEnd());
			this.setExpansion(textSpan.getExpansion());
			switch(textSpan.getType()) {
				case TYPE_BOLD:
				case TYPE_ITALIC:
				case TYPE_UNDERLINE:
				case TYPE_COMPOSING:
					this.setProrpertyEnabled(textSpan.isPropertyEnabled());
					break;

				case TYPE_BACKGROUND_COLOR:
					this.setBackgroundColor(textSpan.getBackgroundColor());
					break;

				case TYPE_FONT_SIZE:
					this.mFontSize = textSpan.getFontSize();
					break;

				case TYPE_FOREGROUND_COLOR:
					this.setForegroundColor(textSpan.getForegroundColor());
					break;

				case TYPE_HYPERTEXT:
					// The hypertext type is set before the datetime type, because setDateTimeType
					// only takes effect when mArg1 is DATETIME.
					this.setHypertextType(textSpan.getHypertextType());
					this.setDateTimeType(textSpan.getDateTimeType());
					break;

				default:
					// false is returned here after position and expansion have already been
					// copied.
					result = false;
					break;
			}
		}else{
			result = false;
		}
		return result;
	}

	/** @hide */
	public int getBinarySize() {
		// Each custom entry adds 4 bytes for the key, 4 for the length and 2 per char, matching
		// writeChars. For example, one entry "abc" gives 36 + 4 + 4 + 6 = 50.
		int size = 36;

		String strItem;
		Iterator<Integer> iterator = mCustomData.keySet().iterator();
		int key;
		while(iterator.hasNext()) {
			key = iterator.next();
			strItem = mCustomData.get(key);

			size += 4; // the size of key
			size += 4; // the size of string size
			size += (strItem == null) ? 0 : strItem.length() * 2; // assume a character size is 2
		}
		return size;
	}

	/** @hide */
	public boolean writeBinary(RandomAccessFile file) throws IOException {
		// Record layout, with every value big-endian: type, start, end, expansion, version, arg1
		// or font size, arg2, custom count, then a key and a string per entry. readBinary must
		// stay in step with this order.
		file.writeInt(mType);
		file.writeInt(mStart);
		file.writeInt(mEnd);
		file.writeInt(mExpansion);
		file.writeInt(SPAN_VERSION);
		Log.d("SpenTextSpan", "writeBinary() type : " + mType + " / start : " + mStart + " / end : " + mEnd + " / extension : " + mExpansion);
		// Font-size spans put float bits in the arg1 slot. The reader chooses float or int from
		// mType, so the type must be known before reading.
		if(mType == TYPE_FONT_SIZE) {
			file.writeFloat(mFontSize);
		} else {
			file.writeInt(mArg1);
		}
		file.writeInt(mArg2);
		Log.d("SpenTextSpan", "writeBinary() mFontSize : " + mFontSize + " / mArg1 : " + mArg1 + " / mArg2 : " + mArg2);
		int customSize = 0;
		if (mCustomData != null && mCustomData.size() > 0) {
			customSize = mCustomData.size();
		}
		Log.d("SpenTextSpan", "writeBinary() customSize: " + customSize);
		file.writeInt(customSize);
		if(customSize > 0) {
			String strItem;
			Iterator<Integer> iterator = mCustomData.keySet().iterator();
			int key;
			// Entries are written in HashMap order. The reader puts them back into a map, so order
			// does not matter.
			while (iterator.hasNext()) {
				key = iterator.next();
				strItem = mCustomData.get(key);
				file.writeInt(key);
				writeString(file, strItem);
			}
		}
		return true;
	}

	/** @hide */
	public boolean readBinary(RandomAccessFile file) throws IOException {
		// Reading begins at the start field. The type int that writeBinary writes first is not
		// read here, so the stream must already be past it and mType must already be set.
		mStart = file.readInt();
		mEnd = file.readInt();
		mExpansion = file.readInt();
		Log.d("SpenTextSpan", "readBinary() type : " + mType + " / start : " + mStart + " / end : " + mEnd + " / extension : " + mExpansion);
		// The version value is read and ignored.
		file.readInt(); // version
		if(mType == TYPE_FONT_SIZE) {
			mFontSize = file.readFloat();
		} else {
			mArg1 = file.readInt();
		}
		mArg2 = file.readInt();
		Log.d("SpenTextSpan", "readBinary() FontSize : " + mFontSize + " / mArg1 : " + mArg1 + " / mArg2 : " + mArg2);
		int customSize = file.readInt();
		// A count of zero or below leaves existing custom data unchanged. A positive count
		// replaces it.
		if(customSize > 0) {
			if(mCustomData == null) {
				mCustomData = new HashMap<>();
			}
			mCustomData.clear();
			Log.d("SpenTextSpan", "readBinary() customSize : " + customSize);
			int key = 0;
			String item;
			for(int i=0;i<customSize;++i) {
				key = file.readInt();
				item = readString(file);
				// If a key appears more than once, the later value wins.
				mCustomData.put(key, item);
			}
		}

		return true;
	}
	
	private void writeString(RandomAccessFile fout, String data) throws IOException{
		int size = 0;
		// Null and empty strings are both written with length 0. readString returns null for that
		// length, so "" comes back as null.
		if (data != null && data.length() > 0) {
			size = data.length();
		}
		fout.writeInt(size);

        if(size > 0){
        	// writeChars writes 2 bytes per char in big-endian order, which matches the UTF_16BE
        	// decoding in readString.
        	fout.writeChars(data);
        }
	}

	private String readString(RandomAccessFile fin) throws IOException{
		int size = fin.readInt();

		// size > Integer.MAX_VALUE / 2 keeps size * 2 within int range, and the long comparison
		// rejects lengths that run past the end of the file before anything is allocated. For
		// example, size 1,073,741,824 is rejected because doubling it overflows. A size of zero or
		// below skips the read and returns null.
		if (size > 0 && (size > Integer.MAX_VALUE / 2
				|| (long) size * 2 > fin.length() - fin.getFilePointer())) {
			throw new IOException("readString() - invalid string size : " + size);
		}

		int byteSize = size * 2;

		StringBuilder builder = null;

		if(size > 0){
			// Reads go in 1024-byte chunks (512 chars), plus 2 spare bytes to pull in a low
			// surrogate.
			byte[] buffer = new byte[1026];
			int readSize = 0;
			builder = new StringBuilder(size);
			int remain = byteSize;
			while(remain > 1024){
				readSize = fin.read(buffer, 0, 1024);
				remain -= 1024;
				//check high surrogate (0xD800 - 0xDBFF) at the last character of the chunk
				int surrogate = (buffer[1022] & 0xff) >> 2;

				if(surrogate == 54){
					// Two more bytes are read only when at least 2 remain. They are counted off
					// remain so the tail read does not read them again.
					if(remain >= 2){
						int readSize2 = fin.read(buffer, 1024, 2);
						readSize += readSize2;
						remain -= readSize2;
					}
				}
				// Decoding the chunk together with its low surrogate keeps the pair in one String,
				// so it is not split at the chunk boundary.
				builder.append(new String(buffer, 0, readSize, StandardCharsets.UTF_16BE));
			}
			// At most 1024 bytes are left here, so the tail fits in the buffer.
			if(remain > 0){
				readSize = fin.read(buffer, 0, remain);
				builder.append(new String(buffer, 0, readSize, StandardCharsets.UTF_16BE));
			}
		}
		return (builder == null)?null:builder.toString();
    }
}
