/*
 * Finds written dates and times in editor text, records them as typed date-time spans, and
 * converts matched text into calendar values. addLinks rebuilds the locale-dependent western
 * patterns when the configured language changes. It then runs the numeric and English patterns,
 * plus French or Korean ones for those languages, through gatherLinks, and keeps the longer of
 * overlapping matches with pruneOverlaps. Finally it swaps overlapping existing spans in the
 * caller's list for new SpenTextSpan entries carrying each pattern's type code. applyLink rewrites
 * a scheme-tagged match into year/month/day text with a time and attaches an InternalURLSpan, and
 * toDate parses such text into a Date. All state is static, including the base time mModifiedTime,
 * which relative keywords move forward in place, so every call shares and alters the same values.
 */
package com.samsung.android.sdk.composer.hyperlink;

import android.content.Context;
import android.provider.Settings;
import android.text.Spannable;
import android.text.format.Time;

import com.samsung.android.sdk.composer.document.textspan.SpenTextSpan;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeLinkify
{
	/**
	 * Bit tested in the caller's mask. When it is set, addLinks runs every numeric and English
	 * pattern and any locale patterns. A mask of 0 returns false at once, and a nonzero mask
	 * without this bit gathers nothing, so addLinks then returns false too.
	 */
	public static final int DATE_TIME = 0x10;

	/**
	 * Replaced on each addLinks call and read by setWesternDateTimeFormat, applyLink and the
	 * ambiguous-date branch of toDate. releaseObject sets it to null, so those paths need a fresh
	 * addLinks call first.
	 */
	private static Context mContext;

	/**
	 * Base instant in epoch milliseconds for relative expressions such as tomorrow or a weekday
	 * name. The conversion branches add whole days to it in place rather than to a copy, so each
	 * shift carries over to later conversions.
	 */
	private static long mModifiedTime;

	/**
	 * Formats the base instant as year/month/day; toDate later reads this prefix back by turning
	 * the slashes into spaces.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Gives the base instant's short weekday name in the default locale. The weekday converters
	 * lowercase it and look for the entry of mArrDayOfWeek that starts with it, so Wed selects
	 * index 3. If no entry starts with it, the current weekday index stays -1.
	 */
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");

	/**
	 * Lowercase English weekday names whose positions 0 to 6 serve as weekday numbers; the
	 * distance between two positions is the number of days to move forward.
	 */
	static String[] mArrDayOfWeek = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

	/**
	 * Replaced with a new span on each applyLink call; only the latest one is referenced here.
	 */
	private static InternalURLSpan mInternalURLSpan;

	/**
	 * Numeric date in one of three slash orders: year/month/day, month/day/year or day/month/year.
	 * Years run from 1800 to 2199, months from 1 to 12 and days from 1 to 31, with or without a
	 * leading zero. Days are not checked against the month, so 2015/2/31 matches the first order.
	 */
	public static final Pattern	STANDARD_ONLY_DATE_PATTERN			= Pattern.compile("(((18|19|20|21)\\d{2}\\/([1][0-2]|[1-9]|[0][1-9])\\/([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9]))|(([1][0-2]|[1-9]|[0][1-9])\\/([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])\\/(18|19|20|21)\\d{2})|(([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])\\/([1][0-2]|[1-9]|[0][1-9])\\/(18|19|20|21)\\d{2}))");

	/**
	 * Time in three shapes: a 24-hour hour from 13 to 24 with colon and minutes (13:05), an hour
	 * with am or pm and an optional space (7 pm), or hour:minute with an optional am/pm (9:30am).
	 * Minutes may also be a single digit from 1 to 9.
	 */
	public static final Pattern	STANDARD_ONLY_TIME_PATTERN			= Pattern.compile("(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))");

	/**
	 * Any of the three numeric date orders, then a space or comma with an optional extra space,
	 * then a time in the shapes of STANDARD_ONLY_TIME_PATTERN; for example 3/7/2015, 9:30pm.
	 */
	public static final Pattern	STANDARD_DATE_TIME_PATTERN			= Pattern.compile("(((18|19|20|21)\\d{2}\\/([1][0-2]|[1-9]|[0][1-9])\\/([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])[ \\,][ ]?(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))"
            + "|(([1][0-2]|[1-9]|[0][1-9])\\/([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])\\/(18|19|20|21)\\d{2}[ \\,][ ]?(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))"
            + "|(([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])\\/([1][0-2]|[1-9]|[0][1-9])\\/(18|19|20|21)\\d{2}[ \\,][ ]?(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))))");

	/**
	 * Mirror of STANDARD_DATE_TIME_PATTERN with the time in front, as in 9pm 2015/3/7.
	 */
	public static final Pattern	STANDARD_TIME_DATE_PATTERN			= Pattern.compile("(((((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))[ \\,][ ]?(18|19|20|21)\\d{2}\\/([1][0-2]|[1-9]|[0][1-9])\\/([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9]))"
	        + "|((((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))[ \\,][ ]?([1][0-2]|[1-9]|[0][1-9])\\/([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])\\/(18|19|20|21)\\d{2})"
	        + "|((((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))[ \\,][ ]?([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])\\/([1][0-2]|[1-9]|[0][1-9])\\/(18|19|20|21)\\d{2}))");

	/**
	 * English month and day in either order, then one space and a year from 1800 to 2199. Months
	 * appear in full or in three-letter form, the short form optionally followed by a period or
	 * comma, and days may carry st, nd, rd or th. The day limit follows the month group: up to 31,
	 * up to 30, or up to 28 for February, whose 29th sits in separate alternatives that also take
	 * a year. March 3rd 2016 and 3 Mar. 2016 both match.
	 */
	public static final Pattern	ENGLISH_ONLY_DATE_PATTERN			= Pattern.compile("(((((J(anuary|uly)|Ma(rch|y)|August|(Octo|Decem)ber)|((J(an|ul)|Ma(r|y)|Aug|Oct|Dec)[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?))|((April|June|(Sept|Nov)ember)|((Apr|Jun|Sep|Nov)[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?)|(February|Feb[\\.\\,]?) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?))|(February|Feb[\\.\\,]?)29(th)? ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))"
	        + "|((0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?)) ((J(anuary|uly)|Ma(rch|y)|August|(Octo|Decem)ber)|((J(an|ul)|Ma(r|y)|Aug|Oct|Dec)[\\.\\,]?))|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?) ((April|June|(Sept|Nov)ember)|((Apr|Jun|Sep|Nov)[\\.\\,]?))|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?)) (February|Feb[\\.\\,]?)|29(th)? (February|Feb[\\.\\,]?) ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26]))))"
	        + " (18|19|20|21)\\d{2})");

	/**
	 * English date as in ENGLISH_ONLY_DATE_PATTERN, followed by the separator and a numeric time,
	 * e.g. Mar 3 2016 9:30pm.
	 */
	public static final Pattern	ENGLISH_DATE_TIME_PATTERN			= Pattern.compile("(((((J(anuary|uly)|Ma(rch|y)|August|(Octo|Decem)ber)|((J(an|ul)|Ma(r|y)|Aug|Oct|Dec)[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?))|((April|June|(Sept|Nov)ember)|((Apr|Jun|Sep|Nov)[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?)|(February|Feb[\\.\\,]?) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?))|(February|Feb[\\.\\,]?)29(th)? ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))"
	        + "|((0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?)) ((J(anuary|uly)|Ma(rch|y)|August|(Octo|Decem)ber)|((J(an|ul)|Ma(r|y)|Aug|Oct|Dec)[\\.\\,]?))|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?) ((April|June|(Sept|Nov)ember)|((Apr|Jun|Sep|Nov)[\\.\\,]?))|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?)) (February|Feb[\\.\\,]?)|29(th)? (February|Feb[\\.\\,]?) ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))) (18|19|20|21)\\d{2}[ \\,][ ]?(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))");

	/**
	 * Numeric time first, then the separator and an English date with its year, e.g. 9 pm Mar 3
	 * 2016.
	 */
	public static final Pattern	ENGLISH_TIME_DATE_PATTERN			= Pattern.compile("((((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))[ \\,][ ]?((((J(anuary|uly)|Ma(rch|y)|August|(Octo|Decem)ber)|((J(an|ul)|Ma(r|y)|Aug|Oct|Dec)[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?))|((April|June|(Sept|Nov)ember)|((Apr|Jun|Sep|Nov)[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?)|(February|Feb[\\.\\,]?) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?))|(February|Feb[\\.\\,]?)29(th)? ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))|((0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?)) ((J(anuary|uly)|Ma(rch|y)|August|(Octo|Decem)ber)|((J(an|ul)|Ma(r|y)|Aug|Oct|Dec)[\\.\\,]?))|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?) ((April|June|(Sept|Nov)ember)|((Apr|Jun|Sep|Nov)[\\.\\,]?))|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?)) (February|Feb[\\.\\,]?)|29(th)? (February|Feb[\\.\\,]?) ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))) (18|19|20|21)\\d{2})");

	/**
	 * today, tonight or tomorrow, capitalised or not, optionally followed by the separator and a
	 * numeric time, e.g. Tomorrow 3pm.
	 */
	public static final Pattern	ENGLISH_DATE_KEYWORD_PATTERN		= Pattern.compile("(([tT](onight|oday|omorrow))([ \\,][ ]?(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))?)");

	/**
	 * English weekday followed by either a numeric time or a part-of-day word with hour:minute.
	 * The hour must fit the word: morning 6 to 11, afternoon 1 to 5 or 12, evening 6 to 10, night
	 * 8 to 12. Friday evening 7:30 matches; Friday evening 11:30 does not match this pattern.
	 */
	public static final Pattern	ENGLISH_TIME_KEYWORD_PATTERN		= Pattern.compile("((([sS](unday|aterday))|([mM]onday)|([tT](uesday|hursday))|([wW]ednesday)|([fF]riday))[ \\,][ ]?((((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))"
	        + "|((([mM]orning) ([0][6-9]|[1][0-1]|[6-9])(\\:)([0-5][0-9]|[1-9]))|(([aA]fternoon) ([0][1-5]|[1][2]|[1-5])(\\:)([0-5][0-9]|[1-9]))|(([eE]vening) ([0][6-9]|[1][0]|[6-9])(\\:)([0-5][0-9]|[1-9]))"
	        + "|(([nN]ight) ([0][8-9]|[1][0-2]|[8-9])(\\:)([0-5][0-9]|[1-9])))))");

	/**
	 * Year fragment: 18, 19, 20 or 21 followed by any two digits, so 1800 to 2199.
	 */
	private static final String	STANDARD_YEAR_FORMAT				= "(18|19|20|21)\\d{2}";

	/**
	 * Month fragment 1 to 12, with or without a leading zero.
	 */
	private static final String	STANDARD_MONTH_FORMAT				= "([1][0-2]|[1-9]|[0][1-9])";

	/**
	 * Day fragment 1 to 31, with or without a leading zero, not tied to any month.
	 */
	private static final String	STANDARD_DAY_FORMAT					= "([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])";

	/**
	 * The three numeric time shapes, the same text that is spelled out inside the compiled
	 * standard, English and Korean patterns.
	 */
	private static final String	STANDARD_TIME_FORMAT				= "(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))";

	/**
	 * Separator between a date part and a time part: one space or comma, optionally followed by
	 * one space, so 2015/3/7 9pm and 2015/3/7, 9pm both fit.
	 */
	private static final String	SEPERATOR_FORMAT					= "[ \\,][ ]?";

	/**
	 * Month-day alternation in the English layout, but with month names taken from ResourceString;
	 * null until setWesternDateTimeFormat runs.
	 */
	private static String WESTERN_MONTH_DAY_FORMAT;

	/**
	 * Day-month counterpart of WESTERN_MONTH_DAY_FORMAT.
	 */
	private static String WESTERN_DAY_MONTH_FORMAT;

	/**
	 * Localised part-of-day words with the same hour ranges as the English time keywords.
	 */
	private static String WESTERN_TIME_KEYWORD_FORMAT;

	/**
	 * Localised today, tonight and tomorrow words, each also in lowercase.
	 */
	private static String WESTERN_DATE_KEYWORD_FORMAT;

	/**
	 * Alternation of seven localised weekday names from ResourceString.
	 */
	private static String WESTERN_DAY_KEYWORD_FORMAT;

	/**
	 * Korean clock time: an hour from 0 to 24 followed by 시, an optional space, then optional
	 * minutes followed by 분, e.g. 9시 30분 or 9시.
	 */
	private static final String	KOREAN_TIME_FORMAT					= "((([0-1][0-9]|[1-9]|([2][0-4]))시)[ ]?(([0-5][0-9]|[1-9])분)?)";

	/**
	 * Korean date: a year from 1800 to 2199 followed by 년, the month followed by 월 and the day
	 * followed by 일, separated by single spaces, e.g. 2016년 3월 7일.
	 */
	private static final String	KOREAN_DATE_FORMAT					= "(18|19|20|21)\\d{2}년 ([1][0-2]|[1-9]|[0][1-9])월 ([1-2][0-9]|[3][0-1]|[1-9]|[0][1-9])일";

	// Built in setWesternDateTimeFormat() from the current locale's resource strings
	public static Pattern	WESTERN_ONLY_DATE_PATTERN;

	/**
	 * Localised month name and day in either order, then a year and a numeric time; null until the
	 * first addLinks call compiles it.
	 */
	public static Pattern	WESTERN_DATE_TIME_PATTERN;

	/**
	 * Numeric time, then a localised date and year.
	 */
	public static Pattern	WESTERN_TIME_DATE_PATTERN;

	/**
	 * Localised today/tonight/tomorrow word with an optional numeric time.
	 */
	public static Pattern	WESTERN_DATE_KEYWORD_PATTERN;

	/**
	 * Localised weekday followed by a numeric time or a localised part-of-day word with
	 * hour:minute.
	 */
	public static Pattern	WESTERN_TIME_KEYWORD_PATTERN;

	/**
	 * Compiled once at class initialisation from whatever the Korean keyword format fields hold at
	 * that moment. It has three alternatives: a day keyword plus a numeric time, an optional day
	 * keyword plus a time keyword, or a day keyword plus a Korean clock time. Assigning those
	 * fields later does not change this pattern.
	 */
	public static Pattern	KOREAN_TIME_KEYWORD_PATTERN			= Pattern.compile("((" + DateTimeLinkify.KOREAN_DAY_KEYWORD_FORMAT + "[ \\,][ ]?(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))"
	        + "|((" + DateTimeLinkify.KOREAN_DAY_KEYWORD_FORMAT + SEPERATOR_FORMAT + ")?" + DateTimeLinkify.KOREAN_TIME_KEYWORD_FORMAT + ")" + "|(" + DateTimeLinkify.KOREAN_DAY_KEYWORD_FORMAT + "[ \\,][ ]?" + KOREAN_TIME_FORMAT + "))");

	/**
	 * Public and non-final; addLinks runs it with type 15 when the language is Korean.
	 */
	public static Pattern	KOREAN_DATE_KEYWORD_PATTERN;

	/**
	 * Korean date on its own, wrapped in one group.
	 */
	public static final Pattern	KOREAN_ONLY_DATE_PATTERN			= Pattern.compile("(" + KOREAN_DATE_FORMAT + ")");

	/**
	 * Korean clock time on its own; addLinks runs it last among the Korean patterns, with type 12.
	 */
	public static final Pattern	KOREAN_ONLY_TIME_PATTERN			= Pattern.compile("(((([0-1][0-9]|[1-9]|([2][0-4]))시)[ ]?(([0-5][0-9]|[1-9])분)?))");

	/**
	 * Korean date, then the separator, then either a Korean clock time or a numeric time, e.g.
	 * 2016년 3월 7일 9pm.
	 */
	public static final Pattern	KOREAN_DATE_TIME_PATTERN			= Pattern.compile("(" + KOREAN_DATE_FORMAT + "[ \\,][ ]?(((([0-1][0-9]|[1-9]|([2][0-4]))시)[ ]?(([0-5][0-9]|[1-9])분)?)|(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))))");

	/**
	 * Korean or numeric time, then the separator, then a Korean date, e.g. 9시30분 2016년 3월 7일.
	 */
	public static final Pattern	KOREAN_TIME_DATE_PATTERN			= Pattern.compile("((((([0-1][0-9]|[1-9]|([2][0-4]))시)[ ]?(([0-5][0-9]|[1-9])분)?)|(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))[ \\,][ ]?" + KOREAN_DATE_FORMAT + ")");

	/**
	 * applyLink picks its conversion by which of these prefixes the input starts with, and strips
	 * the prefix by its length. Input under this prefix gets 00:00 appended and is flagged
	 * all-day.
	 */
	private static final String	STANDARD_DATE_TIME_1_SCHEME			= "standard_date_time_1://";

	/**
	 * Input under this prefix is treated as a time and placed after the formatted base date.
	 */
	private static final String	STANDARD_DATE_TIME_2_SCHEME			= "standard_data_time_2://";

	/**
	 * Input under this prefix passes on unchanged apart from losing the prefix.
	 */
	private static final String	STANDARD_DATE_TIME_3_SCHEME			= "standard_date_time_3://";

	/**
	 * Input under this prefix has its first two tokens swapped, turning time-then-date into
	 * date-then-time.
	 */
	private static final String	STANDARD_DATE_TIME_4_SCHEME			= "standard_date_time_4://";

	/**
	 * Western and English prefixes 1 to 5 follow the same split: date only, date then time, time
	 * then date, relative-day word, and weekday.
	 */
	private static final String	WESTERN_DATE_TIME_1_SCHEME			= "western_date_time_1://";

	private static final String	WESTERN_DATE_TIME_2_SCHEME			= "western_date_time_2://";

	private static final String	WESTERN_DATE_TIME_3_SCHEME			= "western_date_time_3://";

	private static final String	WESTERN_DATE_TIME_4_SCHEME			= "western_date_time_4://";

	private static final String	WESTERN_DATE_TIME_5_SCHEME			= "western_date_time_5://";

	private static final String	ENGLISH_DATE_TIME_1_SCHEME			= "english_date_time_1://";

	private static final String	ENGLISH_DATE_TIME_2_SCHEME			= "english_date_time_2://";

	private static final String	ENGLISH_DATE_TIME_3_SCHEME			= "english_date_time_3://";

	private static final String	ENGLISH_DATE_TIME_4_SCHEME			= "english_date_time_4://";

	private static final String	ENGLISH_DATE_TIME_5_SCHEME			= "english_date_time_5://";

	/**
	 * Korean prefixes: 1 date only, 2 date then time, 3 time then date, 4 relative-day word, 5
	 * weekday, 6 time only on the base date.
	 */
	private static final String	KOREAN_DATE_TIME_1_SCHEME				= "korean_date_time_1://";

	private static final String	KOREAN_DATE_TIME_2_SCHEME				= "korean_date_time_2://";

	private static final String	KOREAN_DATE_TIME_3_SCHEME				= "korean_date_time_3://";

	private static final String	KOREAN_DATE_TIME_4_SCHEME				= "korean_date_time_4://";

	private static final String	KOREAN_DATE_TIME_5_SCHEME				= "korean_date_time_5://";

	private static final String	KOREAN_DATE_TIME_6_SCHEME				= "korean_date_time_6://";

	/**
	 * Weekday names with an optional capital first letter.
	 */
	private static final String	ENGLISH_DAY_KEYWORD_FORMAT			= "(([sS](unday|aterday))|([mM]onday)|([tT](uesday|hursday))|([wW]ednesday)|([fF]riday))";

	/**
	 * Part-of-day word plus hour:minute, with the same hour ranges as
	 * ENGLISH_TIME_KEYWORD_PATTERN.
	 */
	private static final String	ENGLISH_TIME_KEYWORD_FORMAT			= "((([mM]orning) ([0][6-9]|[1][0-1]|[6-9])(\\:)([0-5][0-9]|[1-9]))|(([aA]fternoon) ([0][1-5]|[1][2]|[1-5])(\\:)([0-5][0-9]|[1-9]))|(([eE]vening) ([0][6-9]|[1][0]|[6-9])(\\:)([0-5][0-9]|[1-9]))|(([nN]ight) ([0][8-9]|[1][0-2]|[8-9])(\\:)([0-5][0-9]|[1-9])))";

	/**
	 * today, tonight or tomorrow, optionally capitalised.
	 */
	private static final String	ENGLISH_DATE_KEYWORD_FORMAT			= "([tT](onight|oday|omorrow))";

	/**
	 * Month then day, with months grouped by length. 31-day months accept days up to 31, 30-day
	 * months up to 30, and February up to 28, plus a separate 29th alternative with a year.
	 */
	private static final String	ENGLISH_MONTH_DAY_FORMAT			= "(((J(anuary|uly)|Ma(rch|y)|August|(Octo|Decem)ber)|((J(an|ul)|Ma(r|y)|Aug|Oct|Dec)[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?))"
	        + "|((April|June|(Sept|Nov)ember)|((Apr|Jun|Sep|Nov)[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?)"
	        + "|(February|Feb[\\.\\,]?) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?))|(February|Feb[\\.\\,]?)29(th)? ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))";

	/**
	 * Day then month, with the same month grouping and day limits as ENGLISH_MONTH_DAY_FORMAT.
	 */
	private static final String	ENGLISH_DAY_MONTH_FORMAT			= "((0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?)) ((J(anuary|uly)|Ma(rch|y)|August|(Octo|Decem)ber)|((J(an|ul)|Ma(r|y)|Aug|Oct|Dec)[\\.\\,]?))"
	        + "|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?) ((April|June|(Sept|Nov)ember)|((Apr|Jun|Sep|Nov)[\\.\\,]?))"
	        + "|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?)) (February|Feb[\\.\\,]?)|29(th)? (February|Feb[\\.\\,]?) ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))";

	/**
	 * Package-level Korean keyword fragments; KOREAN_TIME_KEYWORD_PATTERN reads them when the
	 * class initialises.
	 */
	static String	KOREAN_DAY_KEYWORD_FORMAT;

	static String	KOREAN_TIME_KEYWORD_FORMAT;

	static String	KOREAN_DATE_KEYWORD_FORMAT;

	/**
	 * Language code the western patterns were last built for; null forces a build on the first
	 * addLinks call.
	 */
	private static String	mLanguage							= null;

	/**
	 * Loads the localised strings through ResourceString.init(mContext) and splices them into the
	 * same regular-expression skeletons the English patterns use, then compiles the five western
	 * patterns. mContext must already be set, which addLinks ensures by assigning it before
	 * calling here.
	 */
	private static void setWesternDateTimeFormat()
	{
		ResourceString.init(mContext);

		// Months are grouped as in the English form, so each localised name gets the day limit of
		// its month: 31 for months 1, 3, 5, 7, 8, 10 and 12, 30 for 4, 6, 9 and 11, and 28 for 2,
		// with a separate 29th alternative.
		WESTERN_MONTH_DAY_FORMAT =
		        "(((" + ResourceString.mMonth01 + "|" + ResourceString.mMonth07 + "|" + ResourceString.mMonth03 + "|" + ResourceString.mMonth05 + "|" + ResourceString.mMonth08 + "|" + ResourceString.mMonth10 + "|" + ResourceString.mMonth12
		                + ")|(("
		                + ResourceString.mMonth01_abb
		                + "|" + ResourceString.mMonth07_abb + "|" + ResourceString.mMonth03_abb + "|" + ResourceString.mMonth05_abb + "|" + ResourceString.mMonth08_abb + "|" + ResourceString.mMonth10_abb + "|" + ResourceString.mMonth12_abb + ")[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?))"
		                + "|((" + ResourceString.mMonth04 + "|" + ResourceString.mMonth06 + "|" + ResourceString.mMonth09 + "|" + ResourceString.mMonth11
		                + ")|((" + ResourceString.mMonth04_abb + "|" + ResourceString.mMonth06_abb
		                + "|" + ResourceString.mMonth09_abb + "|" + ResourceString.mMonth11_abb + ")[\\.\\,]?)) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?)"
		                + "|(" + ResourceString.mMonth02 + "|" + ResourceString.mMonth02_abb + "[\\.\\,]?) (0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?))|(" + ResourceString.mMonth02 + "|" + ResourceString.mMonth02_abb
		                + "[\\.\\,]?)29(th)? ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))";

		WESTERN_DAY_MONTH_FORMAT =
		        "((0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|3(0(th)?|1(st)?)) ((" + ResourceString.mMonth01 + "|" + ResourceString.mMonth07 + "|" + ResourceString.mMonth03
		                + "|" + ResourceString.mMonth05 + "|" + ResourceString.mMonth08 + "|" + ResourceString.mMonth10 + "|" + ResourceString.mMonth12 + ")|((" + ResourceString.mMonth01_abb + "|" + ResourceString.mMonth07_abb
		                + "|" + ResourceString.mMonth03_abb + "|" + ResourceString.mMonth05_abb + "|" + ResourceString.mMonth08_abb + "|" + ResourceString.mMonth10_abb + "|" + ResourceString.mMonth12_abb + ")[\\.\\,]?))"
		                + "|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|[2]([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|30(th)?) ((" + ResourceString.mMonth04 + "|" + ResourceString.mMonth06 + "|"
		                + ResourceString.mMonth09 + "|" + ResourceString.mMonth11 + ")|((" + ResourceString.mMonth04_abb + "|" + ResourceString.mMonth06_abb + "|" + ResourceString.mMonth09_abb + "|" + ResourceString.mMonth11_abb
		                + ")[\\.\\,]?))"
		                + "|(0[1-9]|([1](st)?|[2](nd)?|[3](rd)?|[4-90](th)?)|[1][0-9](th)?|2([1](st)?|[2](nd)?|[3](rd)?|[4-80](th)?)) (" + ResourceString.mMonth02 + "|" + ResourceString.mMonth02_abb + "[\\.\\,]?)|29(th)? (" + ResourceString.mMonth02 + "|" + ResourceString.mMonth02_abb
		                + "[\\.\\,]?) ((0[48]|[2468][048]|[13579][26])00|[0-9]{2}(0[48]|[2468][048]|[13579][26])))";

		// Each relative-day word appears as given and lowercased with Locale.US, so both a
		// capitalised and a lowercase spelling match.
		WESTERN_DATE_KEYWORD_FORMAT = "((" + ResourceString.mTonight + "|" + ResourceString.mToday + "|" + ResourceString.mTomorrow + "|" + ResourceString.mTonight.toLowerCase(Locale.US) + "|" + ResourceString.mToday.toLowerCase(Locale.US) + "|"
		        + ResourceString.mTomorrow.toLowerCase(Locale.US) + "))";

		WESTERN_DAY_KEYWORD_FORMAT = "((" + ResourceString.mDay01 + "|" + ResourceString.mDay02 + "|" + ResourceString.mDay03 + "|" + ResourceString.mDay04_abb + "|" + ResourceString.mDay05 + "|" + ResourceString.mDay06 + "|"
		        + ResourceString.mDay07 + "))";

		// Each part-of-day word appears as given and lowercased; the hour ranges are those of
		// ENGLISH_TIME_KEYWORD_FORMAT.
		WESTERN_TIME_KEYWORD_FORMAT = "(((" + ResourceString.mMorning + "|" + ResourceString.mMorning.toLowerCase(Locale.US) + ") ([0][6-9]|[1][0-1]|[6-9])(\\:)([0-5][0-9]|[1-9]))"
		        + "|(("
		        + ResourceString.mAfternoon + "|" + ResourceString.mAfternoon.toLowerCase(Locale.US)
		        + ") ([0][1-5]|[1][2]|[1-5])(\\:)([0-5][0-9]|[1-9])" + ")|(("
		        + ResourceString.mEvening + "|" + ResourceString.mEvening.toLowerCase(Locale.US)
		        + ") ([0][6-9]|[1][0]|[6-9])(\\:)([0-5][0-9]|[1-9])" + ")|(("
		        + ResourceString.mNight + "|" + ResourceString.mNight.toLowerCase(Locale.US)
		        + ") ([0][8-9]|[1][0-2]|[8-9])(\\:)([0-5][0-9]|[1-9])" + "))";

		// Date, then a single space and the year. The later compiles wrap the same fragments with
		// the numeric time shapes in four arrangements: date-time, time-date, relative word plus
		// optional time, and weekday plus time or part of day.
		WESTERN_ONLY_DATE_PATTERN = Pattern.compile("((" + WESTERN_MONTH_DAY_FORMAT + "|" + WESTERN_DAY_MONTH_FORMAT + ") (18|19|20|21)\\d{2})");

		WESTERN_DATE_TIME_PATTERN = Pattern.compile("((" + WESTERN_MONTH_DAY_FORMAT + "|" + WESTERN_DAY_MONTH_FORMAT + ") (18|19|20|21)\\d{2}[ \\,][ ]?(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))");

		WESTERN_TIME_DATE_PATTERN = Pattern.compile("((((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))[ \\,][ ]?(" + WESTERN_MONTH_DAY_FORMAT + "|"
		        + WESTERN_DAY_MONTH_FORMAT + ") (18|19|20|21)\\d{2})");

		WESTERN_DATE_KEYWORD_PATTERN = Pattern
		        .compile("(" + WESTERN_DATE_KEYWORD_FORMAT + "([ \\,][ ]?(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))?)");

		WESTERN_TIME_KEYWORD_PATTERN = Pattern
		        .compile("(" + WESTERN_DAY_KEYWORD_FORMAT + "[ \\,][ ]?((((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))"
		                + "|"
		                + WESTERN_TIME_KEYWORD_FORMAT + "))");
	}

	/**
	 * Gathers matches and prunes overlaps, then edits spenSpanList in place: existing spans
	 * touching a new link are dropped and one new span per link is appended. The Spannable itself
	 * is only matched against. Returns true when at least one link survives, false when mask is 0
	 * or nothing is found.
	 */
	public static final boolean addLinks(Spannable spannable, int mask, Context context, ArrayList<SpenTextSpan> spenSpanList)
	{
		// Assigned before the mask check so setWesternDateTimeFormat and later conversions see
		// this call's context.
		DateTimeLinkify.mContext = context;

		if (mask == 0)
		{
			return false;
		}

		// Rebuilds the western patterns only when the configuration language differs from the
		// cached one. A locale switch between calls recompiles them once, and repeated calls in
		// the same language reuse them.
		if (mLanguage == null || (mLanguage.equals(DateTimeLinkify.mContext.getResources().getConfiguration().locale.getLanguage()) == false))
		{
			setWesternDateTimeFormat();
			mLanguage = DateTimeLinkify.mContext.getResources().getConfiguration().locale.getLanguage();
		}

		ArrayList<DateLinkSpec> links = new ArrayList<DateLinkSpec>();

		boolean hasLinks = false;

		if ((mask & DATE_TIME) != 0)
		{
			// The numbers tag which pattern produced a link and end up as the span's date-time
			// type. Gathering order matters only for ties: the sort in pruneOverlaps is stable, so
			// when two patterns match exactly the same range, the one gathered first is kept.
			gatherLinks(links, spannable, STANDARD_ONLY_DATE_PATTERN, 1);
			gatherLinks(links, spannable, STANDARD_ONLY_TIME_PATTERN, 2);
			gatherLinks(links, spannable, STANDARD_DATE_TIME_PATTERN, 3);
			gatherLinks(links, spannable, STANDARD_TIME_DATE_PATTERN, 4);

			gatherLinks(links, spannable, ENGLISH_ONLY_DATE_PATTERN, 5);
			gatherLinks(links, spannable, ENGLISH_DATE_TIME_PATTERN, 6);
			gatherLinks(links, spannable, ENGLISH_TIME_DATE_PATTERN, 7);
			gatherLinks(links, spannable, ENGLISH_DATE_KEYWORD_PATTERN, 9);
			gatherLinks(links, spannable, ENGLISH_TIME_KEYWORD_PATTERN, 10);

			// Only French and Korean add locale patterns. The listed languages, and any language
			// not listed, add none, leaving just the numeric and English patterns.
			if ("cs".equals(mLanguage) || "da".equals(mLanguage) || "de".equals(mLanguage) || "es".equals(mLanguage))
			{
				// No locale-specific patterns for these languages
			}
			else if ("fr".equals(mLanguage))
			{
				// French uses the western patterns compiled from its resource strings, tagged 17
				// to 21.
				gatherLinks(links, spannable, WESTERN_ONLY_DATE_PATTERN, 17);
				gatherLinks(links, spannable, WESTERN_DATE_TIME_PATTERN, 18);
				gatherLinks(links, spannable, WESTERN_TIME_DATE_PATTERN, 19);
				gatherLinks(links, spannable, WESTERN_DATE_KEYWORD_PATTERN, 20);
				gatherLinks(links, spannable, WESTERN_TIME_KEYWORD_PATTERN, 21);
			}
			else if ("hr".equals(mLanguage) || "it".equals(mLanguage) || "lv".equals(mLanguage) || "lt".equals(mLanguage)
			        || "hu".equals(mLanguage) || "nl".equals(mLanguage) || "pl".equals(mLanguage)
			        || "pt".equals(mLanguage) || "ro".equals(mLanguage) || "sk".equals(mLanguage)
			        || "sl".equals(mLanguage) || "fi".equals(mLanguage) || "sv".equals(mLanguage)
			        || "tr".equals(mLanguage))
			{
				// No locale-specific patterns for these languages
			}
			else if ("el".equals(mLanguage) || "bg".equals(mLanguage) || "ru".equals(mLanguage)
			        || "sr".equals(mLanguage) || "uk".equals(mLanguage))
			{
				// No locale-specific patterns for these languages
			}
			else if (mLanguage.equals(Locale.KOREAN.getLanguage()))
			{
				// Korean patterns are tagged 11 to 15.
				gatherLinks(links, spannable, KOREAN_ONLY_DATE_PATTERN, 11);
				gatherLinks(links, spannable, KOREAN_DATE_TIME_PATTERN, 13);
				gatherLinks(links, spannable, KOREAN_TIME_DATE_PATTERN, 14);
				gatherLinks(links, spannable, KOREAN_DATE_KEYWORD_PATTERN, 15);
				gatherLinks(links, spannable, KOREAN_ONLY_TIME_PATTERN, 12);
			}
		}

		// After this, each remaining link keeps its range and type for the span edits below.
		pruneOverlaps(links);

		// With no surviving links the caller's span list is left untouched and false is returned.
		if (links.size() == 0)
		{
			return hasLinks;
		}

		for (DateLinkSpec link : links)
		{
			int start = link.mStart;
			int end = link.mEnd;

			// Collects existing spans whose hypertext type shares a bit with 3 and whose start or
			// end lies inside this link's inclusive range.
			ArrayList<SpenTextSpan> hyperSpans = getHyperSpans(start, end, 3, spenSpanList);

			for (int linkIndex = hyperSpans.size() - 1; linkIndex >= 0; linkIndex--)
			{
				// A collected span is removed when it lies wholly inside the link or covers the
				// link's start. For a link from 10 to 20, a span from 0 to 10 is removed because
				// it reaches position 10. A span from 15 to 25 is kept, since it neither fits
				// inside nor covers the start.
				int linkedStart = hyperSpans.get(linkIndex).getStart();
				int linkedEnd = hyperSpans.get(linkIndex).getEnd();

				// Remove existing spans overlapping this link; the new span is added below.
				if (start <= linkedStart && linkedEnd <= end)
				{
					spenSpanList.remove(hyperSpans.get(linkIndex));
				}
				else if (linkedStart <= start && start <= linkedEnd)
				{
					spenSpanList.remove(hyperSpans.get(linkIndex));
				}
			}
		}

		// Replace Existing SpenTextSpan
		for (DateLinkSpec linkspec : links)
		{
			// Every surviving link gets a new span with the same fixed constructor arguments and
			// hypertext type; only the range and the date-time type from gatherLinks differ. New
			// spans are appended after any existing entries.
			SpenTextSpan span = new SpenTextSpan(16, linkspec.mStart, linkspec.mEnd, 2);
			span.setHypertextType(5);
			span.setDateTimeType(linkspec.mType);
			spenSpanList.add(span);
		}

		hasLinks = true;

		return hasLinks;
	}

	/**
	 * Filters spenSpans to those whose hypertext type shares a bit with recognitionType and whose
	 * start or end falls in spanStart to spanEnd, both ends inclusive. A span touching the edge
	 * counts: for the range 10 to 20, a span starting at 20 is returned. A span enclosing the
	 * whole range, such as 5 to 25, has neither end inside and is not returned. The list is new,
	 * but its entries are the caller's span objects.
	 */
	private static ArrayList<SpenTextSpan> getHyperSpans(int spanStart, int spanEnd, int recognitionType, ArrayList<SpenTextSpan> spenSpans)
	{
		ArrayList<SpenTextSpan> linkedSpans = new ArrayList<SpenTextSpan>();
		for (SpenTextSpan span : spenSpans)
		{
			if ((span.getHypertextType() & recognitionType) != 0)
			{
				int linkedStart = span.getStart();
				int linkedEnd = span.getEnd();

				if (spanStart <= linkedStart && linkedStart <= spanEnd)
				{
					linkedSpans.add(span);
				}
				else if (spanStart <= linkedEnd && linkedEnd <= spanEnd)
				{
					linkedSpans.add(span);
				}
			}
		}

		return linkedSpans;
	}

	/**
	 * Releases ResourceString's data and drops the context. mLanguage and the compiled western
	 * patterns stay, so a later addLinks in the same language skips setWesternDateTimeFormat and
	 * does not call ResourceString.init again.
	 */
	public static void releaseObject()
	{
		ResourceString.releaseObject();
		DateTimeLinkify.mContext = null;
	}

	/**
	 * Turns one scheme-tagged match into a date-time string, normally year/month/day plus a time,
	 * and decides whether it is all-day. It then attaches a new InternalURLSpan from start to end
	 * with exclusive bounds, so text typed at either edge stays outside it. Prefixes are tested in
	 * order and the first match wins; a string with none of them reaches the span unchanged.
	 * Several branches read or advance mModifiedTime.
	 */
	private static final void applyLink(String dateTime, int start, int end, Spannable text)
	{
		/**
		 * date time value
		 * year-month-date hour:minute 24hPattern
		 */
		Boolean isAllDay = false;

		// A fresh span per call, built from mContext, so addLinks must have set the context.
		mInternalURLSpan = new InternalURLSpan(mContext);

		// yyyy-MM-dd-th:mm (YYYY-MM-DD-hh:mm)
		if (dateTime.startsWith(STANDARD_DATE_TIME_1_SCHEME))
		{
			// A date alone is flagged all-day and pinned to midnight: 2015/3/7 becomes 2015/3/7
			// 00:00, keeping the text's field order, which toDate sorts out.
			isAllDay = true;
			
			String element = dateTime.substring(STANDARD_DATE_TIME_1_SCHEME.length());
										
			dateTime = element + " " + "00:00";
		}
		else if (dateTime.startsWith(STANDARD_DATE_TIME_2_SCHEME))
		{
			String element = dateTime.substring(STANDARD_DATE_TIME_2_SCHEME.length());
			// A time alone is placed on the base date: 9:30am becomes the formatted base date
			// followed by 9:30am.
			StringBuffer dateTimeBuffer = new StringBuffer(dateFormat.format(mModifiedTime)).append(' ').append(element);
			dateTime = dateTimeBuffer.toString();
		}
		else if (dateTime.startsWith(STANDARD_DATE_TIME_3_SCHEME))
		{
			dateTime = dateTime.substring(STANDARD_DATE_TIME_3_SCHEME.length());
		}
		else if (dateTime.startsWith(STANDARD_DATE_TIME_4_SCHEME))
		{
			// Normalises the text and then swaps the first two tokens. 9 PM, 2015/3/7 lowercases
			// and joins to 9pm, 2015/3/7, the comma turns into a space, the spaces collapse to 9pm
			// 2015/3/7, and the swap yields 2015/3/7 9pm. Only the first two tokens are used.
			String[] elements = dateTime.substring(STANDARD_DATE_TIME_4_SCHEME.length()).toLowerCase(Locale.US).replace(" am", "am").replace(" pm", "pm").replace(",", " ").trim().replaceAll("\\s+", " ").split(" ");
			dateTime = elements[1] + " " + elements[0];
		}
		else if (dateTime.startsWith(ENGLISH_DATE_TIME_1_SCHEME))
		{
			isAllDay = true;
			
			String element = dateTime.substring(ENGLISH_DATE_TIME_1_SCHEME.length());

			String dayString = "";
			String monthString = "";

			// Commas and periods are removed before splitting, so Mar. 3rd 2016 becomes the tokens
			// Mar, 3rd and 2016. The month is looked for in the first two tokens, the other of the
			// two is the day, and the third token is the year.
			String[] elements = element.replace(",", "").replace(".", "").split(" ");

			for (int index = 0; index < 2; index++)
			{
				if (getMonth(elements[index]) > 0)
				{
					monthString = Integer.toString(getMonth(elements[index]));
					// Math.abs(index - 1) picks the other of the first two tokens: 1 when the
					// month is at 0, and 0 when it is at 1. Only days of three or more characters
					// lose their last two, so 3rd gives 3 while a bare 11 is kept, and Mar. 3rd
					// 2016 ends as 2016/3/3 00:00.
					dayString = elements[Math.abs(index - 1)];
					if (dayString.length() >= 3)
					{
						dayString = dayString.substring(0, dayString.length() - 2); // strip ordinal suffix, e.g. 11th
					}

					break;
				}
			}

			dateTime = elements[2] + '/' + monthString + '/' + dayString + " " + "00:00";
		}
		else if (dateTime.startsWith(ENGLISH_DATE_TIME_2_SCHEME))
		{
			dateTime = englishDateTime2Scheme(dateTime);
		}
		else if (dateTime.startsWith(ENGLISH_DATE_TIME_3_SCHEME))
		{
			dateTime = englishDateTime3Scheme(dateTime);
		}
		else if (dateTime.startsWith(ENGLISH_DATE_TIME_4_SCHEME))
		{
			String element = dateTime.substring(ENGLISH_DATE_TIME_4_SCHEME.length());
			String[] elements = element.split(" ");

			// A tomorrow prefix, in any case, moves the shared base time forward one day before it
			// is formatted, and the move persists for later conversions.
			if (element.toLowerCase(Locale.US).startsWith("tomorrow"))
			{
				mModifiedTime = mModifiedTime + 24 * 60 * 60 * 1000;
			}

			// With the keyword alone, tonight means 8pm on the base date. Anything else, today or
			// tomorrow, means an all-day value at midnight.
			if (elements.length == 1)
			{
				if (element.toLowerCase(Locale.US).startsWith("tonight"))
				{
					dateTime = dateFormat.format(mModifiedTime) + " " + "8pm";
				}
				else
				{
					dateTime = dateFormat.format(mModifiedTime) + " " + "00:00";
					isAllDay = true;
				}
			}
			else
			{
				// With a time after the keyword, the keyword token is replaced by the base date
				// and the remaining tokens follow, so tomorrow 3pm becomes the next day's date
				// followed by 3pm.
				String modifyDate = dateFormat.format(mModifiedTime);
				StringBuffer dateTimeBuffer = new StringBuffer(modifyDate);
				for (int index = 1; index < elements.length; index++)
				{
					dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]);
				}

				dateTime = dateTimeBuffer.toString();
			}
		}
		else if (dateTime.startsWith(ENGLISH_DATE_TIME_5_SCHEME))
		{
			dateTime = englishDateTime5Scheme(dateTime, dateFormat, dayFormat);
		}
		else if (dateTime.startsWith(KOREAN_DATE_TIME_1_SCHEME))
		{
			isAllDay = true;
			
			String element = dateTime.substring(KOREAN_DATE_TIME_1_SCHEME.length());

			// 2016년 3월 7일 loses its markers to become 2016/3/7, then gets 00:00 and the all-day
			// flag.
			element = element.replace("년 ", "/");
			element = element.replace("월 ", "/");
			element = element.replace("일", "");
			
			dateTime = element + " " + "00:00";
		}
		else if (dateTime.startsWith(KOREAN_DATE_TIME_2_SCHEME))
		{
			String element = dateTime.substring(KOREAN_DATE_TIME_2_SCHEME.length());

			// The date markers become slashes and the hour marker a colon. 2016년 3월 7일 9시30분 gives
			// 2016/3/7 9:30, and 9시 alone gives 9:, which toDate completes with 00.
			element = element.replace("년 ", "/");
			element = element.replace("월 ", "/");
			element = element.replace("일 ", " ");
			element = element.replace("시", ":");
			element = element.replace("분", "");

			dateTime = element;

		}
		else if (dateTime.startsWith(KOREAN_DATE_TIME_3_SCHEME))
		{
			String element = dateTime.substring(KOREAN_DATE_TIME_3_SCHEME.length());

			element = element.replace("년 ", "/");
			element = element.replace("월 ", "/");
			element = element.replace("일", " ");
			element = element.replace("시", ":");
			element = element.replace("분", "");

			// The year is taken as the four characters before the first slash, and the date runs
			// from there to the end. The time is everything before the year except the one
			// separator character. 9시30분 2016년 3월 7일 becomes 9:30 2016/3/7 with a trailing space;
			// the slash is at 9, so index is 5, and the date part, a space and 9:30 follow, with
			// the extra spaces collapsed later by toDate.
			int index = element.indexOf('/') - 4;
			dateTime = element.substring(index, element.length()) + " "
			        + element.substring(0, index - 1);
		}
		else if (dateTime.startsWith(KOREAN_DATE_TIME_4_SCHEME))
		{
			String element = dateTime.substring(KOREAN_DATE_TIME_4_SCHEME.length());

			// Hour and minute markers become hour:minute. The tomorrow check compares against
			// ResourceString.mTomorrow exactly, with no case change, and shifts the shared base
			// time one day. The rest mirrors the English keyword branch, but a lone keyword is
			// always all-day at midnight, with no 8pm rule.
			element = element.replace("시 ", ":");
			element = element.replace("분", "");
			element = element.replace("시", ":");

			String[] elements = element.split(" ");

			if (element.startsWith(ResourceString.mTomorrow))
			{
				mModifiedTime = mModifiedTime + 24 * 60 * 60 * 1000;
			}

			if (elements.length == 1)
			{
				dateTime = dateFormat.format(mModifiedTime) + " " + "00:00";
				isAllDay = true;
			}
			else
			{
				String modifyDate = dateFormat.format(mModifiedTime);
				StringBuilder dateTimeBuffer = new StringBuilder();
				dateTimeBuffer.append(modifyDate);
				for (int index = 1; index < elements.length; index++)
				{
					dateTimeBuffer.append(" ");
					dateTimeBuffer.append(elements[index]);
				}

				dateTime = dateTimeBuffer.toString();
			}
		}
		else if (dateTime.startsWith(KOREAN_DATE_TIME_5_SCHEME))
		{
			dateTime = koreanDateTime5Scheme(dateTime, dateFormat, dayFormat);
		}
		else if (dateTime.startsWith(KOREAN_DATE_TIME_6_SCHEME))
		{
			String element = dateTime.substring(KOREAN_DATE_TIME_6_SCHEME.length());

			// 9시 30분 becomes 9:30 and is placed on the base date without moving it.
			element = element.replace("시 ", ":");
			element = element.replace("분", "");
			element = element.replace("시", ":");
			dateTime = dateFormat.format(mModifiedTime) + " " + element;
		}
		else if (dateTime.startsWith(WESTERN_DATE_TIME_1_SCHEME))
		{
			isAllDay = true;
			
			String element = dateTime.substring(WESTERN_DATE_TIME_1_SCHEME.length());

			String dayString = "";
			String monthString = "";

			// Same as the English date-only branch, but month names come from
			// ResourceString.getMonth, and commas or periods are not stripped before splitting.
			String[] elements = element.split(" ");
			for (int index = 0; index < 2; index++)
			{
				if (ResourceString.getMonth(elements[index]) > 0)
				{
					monthString = Integer.toString(ResourceString.getMonth(elements[index]));
					dayString = elements[Math.abs(index - 1)];
					if (dayString.length() >= 3)
					{
						dayString = dayString.substring(0, dayString.length() - 2);
					}

					break;
				}
			}

			dateTime = elements[2] + '/' + monthString + '/' + dayString + " " + "00:00";
		}
		else if (dateTime.startsWith(WESTERN_DATE_TIME_2_SCHEME))
		{
			dateTime = westernDateTime2Scheme(dateTime);
		}
		else if (dateTime.startsWith(WESTERN_DATE_TIME_3_SCHEME))
		{
			dateTime = westernDateTime3Scheme(dateTime);
		}
		// today / tonight / tomorrow keywords, optionally followed by a time
		else if (dateTime.startsWith(WESTERN_DATE_TIME_4_SCHEME))
		{
			String element = dateTime.substring(WESTERN_DATE_TIME_4_SCHEME.length());
			String[] elements = element.split(" ");

			// Both sides are lowercased with Locale.US, so the localised keywords match regardless
			// of case.
			if (element.toLowerCase(Locale.US).startsWith(ResourceString.mTomorrow.toLowerCase(Locale.US)))
			{
				mModifiedTime = mModifiedTime + 24 * 60 * 60 * 1000;
			}

			if (elements.length == 1)
			{
				if (element.toLowerCase(Locale.US).startsWith(ResourceString.mTonight.toLowerCase(Locale.US)))
				{
					dateTime = dateFormat.format(mModifiedTime) + " " + "8pm";
				}
				else
				{
					dateTime = dateFormat.format(mModifiedTime) + " " + "00:00";
					isAllDay = true;
				}
			}
			else
			{
				String modifyDate = dateFormat.format(mModifiedTime);
				StringBuffer dateTimeBuffer = new StringBuffer(modifyDate);
				for (int index = 1; index < elements.length; index++)
				{
					dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]);
				}

				dateTime = dateTimeBuffer.toString();
			}
		}
		else if (dateTime.startsWith(WESTERN_DATE_TIME_5_SCHEME))
		{
			dateTime = westernDateTime5Scheme(dateTime, dateFormat, dayFormat);
		}

		// Set after every branch, including when no prefix matched. isAllDay stays false unless a
		// date-only branch or a bare day-keyword branch set it.
		mInternalURLSpan.setTimeString(dateTime);
		mInternalURLSpan.setAllDay(isAllDay);
		text.setSpan(mInternalURLSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Date then time, with localised month names. The first two tokens hold month and day in
	 * either order, the third is the year, and all later tokens form the time, appended after the
	 * rebuilt year/month/day. If neither of the first two tokens is a month name, month and day
	 * stay empty.
	 */
	private static String westernDateTime2Scheme(String dateTime)
	{
		String element = dateTime.substring(WESTERN_DATE_TIME_2_SCHEME.length());

		String dayString = "";
		String monthString = "";

		String[] elements = element.split(" ");
		for (int index = 0; index < 2; index++)
		{
			if (ResourceString.getMonth(elements[index]) > 0)
			{
				monthString = Integer.toString(ResourceString.getMonth(elements[index]));
				dayString = elements[Math.abs(index - 1)];
				if (dayString.length() >= 3)
				{
					dayString = dayString.substring(0, dayString.length() - 2);
				}

				break;
			}
		}
		dateTime = elements[2] + '/' + monthString + '/' + dayString;

		StringBuffer dateTimeBuffer = new StringBuffer(dateTime);
		for (int index = 3; index < elements.length; index++)
		{
			dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]);
		}

		return dateTimeBuffer.toString();
	}

	/**
	 * English form of westernDateTime2Scheme using getMonth, which accepts a trailing period or
	 * comma on the month. Mar. 3 2016 9:30pm splits into four tokens, Mar. gives month 3, the day
	 * is 3, and the result is 2016/3/3 9:30pm.
	 */
	private static String englishDateTime2Scheme(String dateTime)
	{
		String element = dateTime.substring(ENGLISH_DATE_TIME_2_SCHEME.length());

		String dayString = "";
		String monthString = "";

		String[] elements = element.split(" ");

		for (int index = 0; index < 2; index++)
		{
			if (getMonth(elements[index]) > 0)
			{
				monthString = Integer.toString(getMonth(elements[index]));
				dayString = elements[Math.abs(index - 1)];
				if (dayString.length() >= 3)
				{
					dayString = dayString.substring(0, dayString.length() - 2); // strip ordinal suffix, e.g. 11th
				}

				break;
			}
		}

		dateTime = elements[2] + '/' + monthString + '/' + dayString; // replace
		StringBuffer dateTimeBuffer = new StringBuffer(dateTime);
		for (int index = 3; index < elements.length; index++)
		{
			dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]); // attach
		}

		return dateTimeBuffer.toString();
	}

	/**
	 * Time then date, with localised month names. The year is the last token, and the month is
	 * searched from the second-to-last token down to index 1. The day is read at Math.abs(index -
	 * elements.length), and the first length-minus-3 tokens are appended as the time.
	 */
	private static String westernDateTime3Scheme(String dateTime)
	{
		String element = dateTime.substring(WESTERN_DATE_TIME_3_SCHEME.length());

		String dayString = "";
		String monthString = "";

		String[] elements = element.split(" ");
		for (int index = elements.length - 2; index > 0; index--)
		{
			if (ResourceString.getMonth(elements[index]) > 0)
			{
				monthString = "" + ResourceString.getMonth(elements[index]);
				dayString = elements[Math.abs(index - elements.length)];
				if (dayString.length() >= 3)
				{
					dayString = dayString.substring(0, dayString.length() - 2);
				}

				break;
			}
		}

		dateTime = elements[elements.length - 1] + '/' + monthString + '/' + dayString;

		StringBuffer dateTimeBuffer = new StringBuffer(dateTime);
		for (int index = 0; index < elements.length - 3; index++)
		{
			dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]);
		}

		return dateTimeBuffer.toString();
	}

	/**
	 * With 9 pm Mar 3 2016 there are five tokens. Token 3 is not a month, Mar at index 2 gives
	 * month 3, the day is token 3, and tokens 0 and 1 are appended, giving 2016/3/3 9 pm.
	 */
	private static String englishDateTime3Scheme(String dateTime)
	{
		String element = dateTime.substring(ENGLISH_DATE_TIME_3_SCHEME.length());

		String dayString = "";
		String monthString = "";

		String[] elements = element.split(" ");
		for (int index = elements.length - 2; index > 0; index--)
		{
			if (getMonth(elements[index]) > 0)
			{
				monthString = Integer.toString(getMonth(elements[index]));
				dayString = elements[Math.abs(index - elements.length)]; // ex) if index is 2 in a 4-elements array,
				                                                         // abs(2-4) is 2.
				if (dayString.length() >= 3)
				{
					dayString = dayString.substring(0, dayString.length() - 2);
				}

				break;
			}
		}

		dateTime = elements[elements.length - 1] + '/' + monthString + '/' + dayString; // replace

		StringBuffer dateTimeBuffer = new StringBuffer(dateTime);
		for (int index = 0; index < elements.length - 3; index++)
		{
			dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]); // attach
		}

		return dateTimeBuffer.toString();
	}

	/**
	 * Moves the shared base time forward to the named weekday within the next six days, staying
	 * put when the base is already that day, then appends the time. The localised weekday is first
	 * mapped to English through ResourceString.getEnglishWeekDay so it can be found in
	 * mArrDayOfWeek.
	 */
	private static String westernDateTime5Scheme(String dateTime, SimpleDateFormat dateFormat, SimpleDateFormat dayFormat)
	{
		// weekday keyword, optionally followed by a time
		String curDay = dayFormat.format(mModifiedTime);

		String element = dateTime.substring(WESTERN_DATE_TIME_5_SCHEME.length());

		String[] elements = element.split(" ");
		elements[0] = ResourceString.getEnglishWeekDay(elements[0]);

		// index 0 of mArrDayOfWeek is Sunday
		int weekDay = -1;
		int curWeekDay = -1;
		for (int index = 0; index < mArrDayOfWeek.length; index++)
		{
			if (elements[0].toLowerCase(Locale.US).equals(mArrDayOfWeek[index]))
			{
				weekDay = index;
			}

			if (mArrDayOfWeek[index].startsWith(curDay.toLowerCase(Locale.US)))
			{
				curWeekDay = index;
			}
		}

		// Negative distances wrap by adding 7. From a Wednesday base (3) to Monday (1) the
		// distance is -2, so the base moves 5 days, to the next Monday; from Wednesday to Friday
		// it moves 2.
		int diffWeekDay = weekDay - curWeekDay;
		if (diffWeekDay > 0)
		{
			mModifiedTime = mModifiedTime + diffWeekDay * 24 * 60 * 60 * 1000;
		}
		else if (diffWeekDay < 0)
		{
			mModifiedTime = mModifiedTime + (7 + diffWeekDay) * 24 * 60 * 60 * 1000;
		}

		dateTime = dateFormat.format(mModifiedTime);

		final String STR_MORNING = ResourceString.mMorning;
		final String STR_AFTERNOON = ResourceString.mAfternoon;
		final String STR_EVENING = ResourceString.mEvening;
		final String STR_NIGHT = ResourceString.mNight;
		// A morning word keeps the hour:minute after it as is, while afternoon, evening or night
		// add pm, so a localised evening 7:30 becomes the date plus 7:30pm. Anything else is a
		// numeric time, and all tokens after the weekday are appended.
		if (elements[1].equalsIgnoreCase(STR_MORNING))
		{
			dateTime += ' ' + elements[2];
		}
		else if (elements[1].equalsIgnoreCase(STR_AFTERNOON) || elements[1].equalsIgnoreCase(STR_EVENING)
		        || elements[1].equalsIgnoreCase(STR_NIGHT))
		{
			dateTime += ' ' + elements[2] + "pm";
		}
		else
		{
			StringBuffer dateTimeBuffer = new StringBuffer(dateTime);
			for (int index = 1; index < elements.length; index++)
			{
				dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]);
			}

			dateTime = dateTimeBuffer.toString();
		}

		return dateTime;
	}

	/**
	 * Turns the localised hour and minute markers into hour:minute and maps the first token to an
	 * English weekday name. It then formats the base date and appends the time according to the
	 * part-of-day word.
	 */
	private static String koreanDateTime5Scheme(String dateTime, SimpleDateFormat dateFormat, SimpleDateFormat dayFormat)
	{
		// 이번주 2. 다음주 3. date time
		String curDay = dayFormat.format(mModifiedTime);

		String element = dateTime.substring(KOREAN_DATE_TIME_5_SCHEME.length());

		element = element.replace(ResourceString.mHour + " ", ":");
		element = element.replace(ResourceString.mMinute, "");
		element = element.replace(ResourceString.mHour, "");

		String[] elements = element.split(" ");
		elements[0] = ResourceString.getEnglishWeekDay(elements[0]);
		String timeString = "";
		if (!elements[0].equals(elements[0]))
		{
			// Same forward weekday shift as westernDateTime5Scheme, after which the token
			// following the weekday is the part-of-day word.
			int weekDay = -1;
			int curWeekDay = -1;
			for (int index = 0; index < mArrDayOfWeek.length; index++)
			{
				if (elements[0].toLowerCase(Locale.US).equals(mArrDayOfWeek[index]))
				{
					weekDay = index;
				}

				if (mArrDayOfWeek[index].startsWith(curDay.toLowerCase(Locale.US)))
				{
					curWeekDay = index;
				}
			}

			int diffWeekDay = weekDay - curWeekDay;
			if (diffWeekDay > 0)
			{
				mModifiedTime = mModifiedTime + diffWeekDay * 24 * 60 * 60 * 1000;
			}
			else if (diffWeekDay < 0)
			{
				mModifiedTime = mModifiedTime + (7 + diffWeekDay) * 24 * 60 * 60 * 1000;
			}

			timeString = elements[1];
		}
		else
		{
			// Without that shift, the first token itself is compared as the part-of-day word.
			timeString = elements[0];
		}

		dateTime = dateFormat.format(mModifiedTime);

		// Three morning words append the later tokens unchanged, while afternoon, evening or
		// tonight append them plus a separate pm. Any other word leaves only the base date, with
		// no time.
		if (timeString.equals(ResourceString.mMorning) || timeString.equals(ResourceString.mKrMorning2)
		        || timeString.equals(ResourceString.mKrMorning3))
		{
			StringBuffer dateTimeBuffer = new StringBuffer(dateTime);
			for (int index = 1; index < elements.length; index++)
			{
				dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]);
			}
			dateTime = dateTimeBuffer.toString();
		}
		else if (timeString.equals(ResourceString.mAfternoon) || timeString.equals(ResourceString.mEvening)
		        || timeString.equals(ResourceString.mTonight))
		{
			for (int index = 1; index < elements.length; index++)
			{
				dateTime += " " + elements[index];
			}

			dateTime += " pm";
		}

		return dateTime;
	}

	/**
	 * English-only weekday conversion with no translation step: the weekday must equal an entry of
	 * mArrDayOfWeek once lowercased. From a Wednesday base, Friday 9pm moves two days and gives
	 * that date plus 9pm, and Friday evening 7:30 gives the date plus 7:30pm.
	 */
	private static String englishDateTime5Scheme(String dateTime, SimpleDateFormat dateFormat, SimpleDateFormat dayFormat)
	{
		// xxxday = this week, next week
		String curDay = dayFormat.format(mModifiedTime);

		String element = dateTime.substring(ENGLISH_DATE_TIME_5_SCHEME.length());

		// elements[0] is the weekday name
		String[] elements = element.split(" ");

		int weekDay = -1;
		int curWeekDay = -1;
		for (int index = 0; index < mArrDayOfWeek.length; index++)
		{
			if (elements[0].toLowerCase(Locale.US).equals(mArrDayOfWeek[index]))
			{
				weekDay = index;
			}

			if (mArrDayOfWeek[index].startsWith(curDay.toLowerCase(Locale.US)))
			{
				curWeekDay = index;
			}
		}

		int diffWeekDay = weekDay - curWeekDay;
		if (diffWeekDay > 0)
		{
			mModifiedTime = mModifiedTime + diffWeekDay * 24 * 60 * 60 * 1000;
		}
		else if (diffWeekDay < 0)
		{
			mModifiedTime = mModifiedTime + (7 + diffWeekDay) * 24 * 60 * 60 * 1000;
		}

		dateTime = dateFormat.format(mModifiedTime);
		StringBuffer dateTimeBuffer = new StringBuffer(dateTime);
		if (elements[1].equalsIgnoreCase("morning"))
		{
			dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[2]);
		}
		else if (elements[1].equalsIgnoreCase("afternoon") || elements[1].equalsIgnoreCase("evening")
		        || elements[1].equalsIgnoreCase("night"))
		{
			dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[2]).append("pm");
		}
		else
		{
			for (int index = 1; index < elements.length; index++)
			{
				dateTimeBuffer = dateTimeBuffer.append(' ').append(elements[index]);
			}
		}

		dateTime = dateTimeBuffer.toString();

		return dateTime;
	}

	/**
	 * Parses the year/month/day and time strings produced by applyLink into a Date in the default
	 * time zone. Once markers are stripped it expects five numeric fields: year, month, day, hour
	 * and minute. Null input or an unparsable result gives the current time. For example, 2015/3/7
	 * 9:30pm drops pm, becomes 2015 3 7 9 30, is padded to 03, 07 and 09, has the hour raised to
	 * 21, and is parsed as 2015/03/07 21:30.
	 */
	public static Date toDate(String str)
	{
		boolean pm = false;
		boolean am = false;
		
		if (str == null)
		{
			return new Date();
		}
		else
		{
			str = str.toLowerCase(Locale.US);
			// Only one marker is honoured, with pm checked first, and every occurrence of it is
			// removed from the string.
			if (str.contains("pm"))
			{
				pm = true;
				str = str.replace("pm", "");
			}
			else if (str.contains("am"))
			{
				am = true;
				str = str.replace("am", "");
			}
		}

		str = str.trim().replace('/', ' ');

		// A time without minutes gets them: 2015/3/7 9pm reaches here as 2015 3 7 9 and becomes
		// 2015 3 7 9:00, and a trailing colon left by a Korean hour gets 00.
		if (!str.contains(":"))
		{
			str = str + ":00";
		}
		else if (str.endsWith(":"))
		{
			str = str + "00";
		}
		
		// Split String
		str = str.replace(':', ' ');
		str = str.replace(',', ' ');
		str = str.trim().replaceAll("\\s+", " ");
		String[] split = str.split(" ");
		
		// Sized for five fields; System.arraycopy throws IndexOutOfBoundsException when the split
		// yields more than five.
		String[] dateTime = new String[5]; 
		System.arraycopy(split, 0, dateTime, 0, split.length);
		
		// Year is not first: reorder to year, month, day.
		if (split[0].length() < 4)
		{
			// The year moves from the third field to the first, and month and day are chosen by
			// which of the first two fields exceeds 12: 7/13/2010 has 13 in the second field, so
			// month 7 and day 13.
			dateTime[0] = split[2];
							
			if(Integer.parseInt(split[1]) > 12)
			{
				// Case 12-25-2010 11:00 (month first)
				dateTime[1] = split[0];
				dateTime[2] = split[1];
			}
			else if(Integer.parseInt(split[0]) > 12)
			{
				// Case 25-12-2010 11:00 (day first)
				dateTime[1] = split[1];
				dateTime[2] = split[0];
			}
			else
			{
				// When both are 12 or less, month-first is assumed unless the system date-format
				// setting is exactly dd-MM-yyyy; then 3/7/2015 means 3 July instead of 7 March.
				// This lookup needs mContext.
				dateTime[1] = split[0];
				dateTime[2] = split[1];
				
				String regionFormat = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);
				if(regionFormat != null && regionFormat.equals("dd-MM-yyyy"))
				{
					dateTime[1] = split[1];					
					dateTime[2] = split[0];  
				}
			}
		}
		
		
		// Pads month, day, hour and minute to two digits; the year at index 0 is left as is.
		for (int i=1; i<dateTime.length; i++)
		{
			if (dateTime[i].length() == 1)
			{
				dateTime[i] = 0 + dateTime[i];
			}
		}

		// pm and hour < 12, hour += 12
		if (pm && Integer.parseInt(dateTime[3]) < 12)
		{
			dateTime[3] = "" + (Integer.parseInt(dateTime[3]) + 12);
		}
		else if (am && Integer.parseInt(dateTime[3]) == 12)
		{
			// 12am maps to hour 00, and other am hours stay unchanged.
			dateTime[3] = "00";
		}
		
		String strFullDateTime = dateTime[0] + "/" + dateTime[1] + "/" + dateTime[2] + " " +dateTime[3] + ":" + dateTime[4];
		strFullDateTime = strFullDateTime.trim();

		// Parsed with a new formatter in the default locale and time zone; a ParseException yields
		// the current time instead.
		DateFormat localSimpleDateFormat = getDateFormat("yyyy/MM/dd HH:mm");
		Date localDate = null;
		try
		{
			localDate = localSimpleDateFormat.parse(strFullDateTime);
			String tempS = Time.getCurrentTimezone();
			if("Asia/Shanghai".equals(tempS)) 
			{
			}
		}
		catch (ParseException localParseException)
		{
			localDate = new Date();
		}

		return localDate;
	}
	
	/**
	 * A new formatter per call, so parsing in toDate never shares state with the static
	 * dateFormat.
	 */
	private static DateFormat getDateFormat(String strFormat)
	{	    
        return new SimpleDateFormat(strFormat);
	}
	
	private static final String makeUrl(String url, String[] prefixes)
	{
		boolean hasPrefix = false;

		for (int i = 0; i < prefixes.length; i++)
		{
			if (url.regionMatches(true, 0, prefixes[i], 0, prefixes[i].length()))
			{
				hasPrefix = true;

				if (!url.regionMatches(false, 0, prefixes[i], 0, prefixes[i].length()))
				{
					url = prefixes[i] + url.substring(prefixes[i].length());
				}

				break;
			}
		}

		if (!hasPrefix)
		{
			url = prefixes[0] + url;
		}

		return url;
	}

	/**
	 * Appends one entry per match of pattern in s, scanning left to right. Matcher.find resumes
	 * after each match, so one pattern's matches never overlap, but those of different patterns
	 * can, which pruneOverlaps resolves. The type number is stored unchanged.
	 */
	private static final void gatherLinks(ArrayList<DateLinkSpec> links, Spannable s, Pattern pattern, int mType)
	{
		Matcher m = pattern.matcher(s);

		while (m.find())
		{
			int start = m.start();
			int end = m.end();

			DateLinkSpec spec = new DateLinkSpec();
			spec.mType = mType;
			spec.mStart = start;
			spec.mEnd = end;

			links.add(spec);
		}
	}

	/**
	 * Leaves the list sorted by start, with overlapping neighbours thinned. A link wholly inside
	 * its predecessor is dropped; otherwise the shorter of two overlapping links is dropped, and
	 * the survivor is compared with its new neighbour. Two overlapping links of equal length are
	 * both kept.
	 */
	private static final void pruneOverlaps(ArrayList<DateLinkSpec> links)
	{
		// Sort by start ascending; for equal starts, longer links first
		Collections.sort(links, new Comparator<DateLinkSpec>()
		{
			@Override
			public int compare(DateLinkSpec a, DateLinkSpec b)
			{
				if (a.mStart < b.mStart)
				{
					return -1;
				}

				if (a.mStart > b.mStart)
				{
					return 1;
				}

				if (a.mEnd < b.mEnd)
				{
					return 1;
				}

				if (a.mEnd > b.mEnd)
				{
					return -1;
				}

				return 0;
			}
		});
		int len = links.size();
		int i = 0;

		// Only neighbours are compared. For 0 to 8 followed by 3 to 15, the second is not inside
		// the first and is longer, 12 against 8, so the first is removed and index i is checked
		// again. For 0 to 10 and 5 to 15, both have length 10 and neither is removed.
		while (i < len - 1)
		{
			DateLinkSpec a = links.get(i);
			DateLinkSpec b = links.get(i + 1);
			int remove = -1;

			if ((a.mStart <= b.mStart) && (a.mEnd > b.mStart))
			{
				if (b.mEnd <= a.mEnd)
				{
					remove = i + 1;
				}
				else if ((a.mEnd - a.mStart) > (b.mEnd - b.mStart))
				{
					remove = i + 1;
				}
				else if ((a.mEnd - a.mStart) < (b.mEnd - b.mStart))
				{
					remove = i;
				}

				if (remove != -1)
				{
					links.remove(remove);
					len--;
					continue;
				}
			}

			i++;
		}
	}

	/**
	 * Maps an English month name to 1 to 12 by exact, case-sensitive comparison: either the full
	 * name or, except for May, the three-letter form, bare or followed by a period or comma.
	 * Anything else, including sep or Sept, returns -1, which callers treat as not a month.
	 */
	static int getMonth(String month)
	{
		int monthInt = -1;
		if (month.equals("January") || month.equals("Jan") || month.equals("Jan.") || month.equals("Jan,"))
		{
			monthInt = 1;
		}
		else if (month.equals("February") || month.equals("Feb") || month.equals("Feb.") || month.equals("Feb,"))
		{
			monthInt = 2;
		}
		else if (month.equals("March") || month.equals("Mar") || month.equals("Mar.") || month.equals("Mar,"))
		{
			monthInt = 3;
		}
		else if (month.equals("April") || month.equals("Apr") || month.equals("Apr.") || month.equals("Apr,"))
		{
			monthInt = 4;
		}
		else if (month.equals("May"))
		{
			monthInt = 5;
		}
		else if (month.equals("June") || month.equals("Jun") || month.equals("Jun.") || month.equals("Jun,"))
		{
			monthInt = 6;
		}
		else if (month.equals("July") || month.equals("Jul") || month.equals("Jul.") || month.equals("Jul,"))
		{
			monthInt = 7;
		}
		else if (month.equals("August") || month.equals("Aug") || month.equals("Aug.") || month.equals("Aug,"))
		{
			monthInt = 8;
		}
		else if (month.equals("September") || month.equals("Sep") || month.equals("Sep.") || month.equals("Sep,"))
		{
			monthInt = 9;
		}
		else if (month.equals("October") || month.equals("Oct") || month.equals("Oct.") || month.equals("Oct,"))
		{
			monthInt = 10;
		}
		else if (month.equals("November") || month.equals("Nov") || month.equals("Nov.") || month.equals("Nov,"))
		{
			monthInt = 11;
		}
		else if (month.equals("December") || month.equals("Dec") || month.equals("Dec.") || month.equals("Dec,"))
		{
			monthInt = 12;
		}

		return monthInt;
	}

}
