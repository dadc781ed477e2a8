/*
 * Caches localized month, weekday and time-of-day words in static fields and turns them into
 * Korean date and time regular expressions. init(context) must run first: it reads every string
 * resource, then writes the regex texts and the compiled pattern into static fields of
 * DateTimeLinkify. getMonth and getEnglishWeekDay later compare matched text against the cached
 * words, so before init they see null fields. releaseObject drops only the Context reference; the
 * cached strings and the DateTimeLinkify fields stay set.
 */
package com.samsung.android.sdk.composer.hyperlink;

import android.content.Context;

import com.samsung.android.spen.R;

import java.util.regex.Pattern;

class ResourceString {
    /**
     * Held from init until releaseObject; as a static field it keeps the passed Context reachable
     * in between.
     */
    static Context mContext;

    /**
     * Full month names, one per month, filled by init and matched exactly and case-sensitively by
     * getMonth.
     */
    static String mMonth01;
    static String mMonth02;
    static String mMonth03;
    static String mMonth04;
    static String mMonth05;
    static String mMonth06;
    static String mMonth07;
    static String mMonth08;
    static String mMonth09;
    static String mMonth10;
    static String mMonth11;
    static String mMonth12;

    /**
     * Month abbreviations; getMonth also accepts each one followed by a single period or comma.
     */
    static String mMonth01_abb;
    static String mMonth02_abb;
    static String mMonth03_abb;
    static String mMonth04_abb;
    static String mMonth05_abb;
    static String mMonth06_abb;
    static String mMonth07_abb;
    static String mMonth08_abb;
    static String mMonth09_abb;
    static String mMonth10_abb;
    static String mMonth11_abb;
    static String mMonth12_abb;

    /**
     * Weekday names in resource order day01 to day07; getEnglishWeekDay maps mDayN to
     * DateTimeLinkify.mArrDayOfWeek[N-1].
     */
    static String mDay01;
    static String mDay02;
    static String mDay03;
    static String mDay04;
    static String mDay05;
    static String mDay06;
    static String mDay07;

    static String mDay01_abb;
    static String mDay02_abb;
    static String mDay03_abb;
    static String mDay04_abb;
    static String mDay05_abb;
    static String mDay06_abb;
    static String mDay07_abb;

    static String mTomorrow;

    /**
     * Time-of-day keywords used as prefixes in the time regex built by init.
     */
    static String mMorning;
    static String mAfternoon;
    static String mEvening;
    static String mNight;

    /**
     * Hour and minute unit words placed after the numbers in the time regex.
     */
    static String mHour;
    static String mMinute;
    static String mKrMorning2;
    static String mKrMorning3;
    static String mTimePm;
    static String mToday;
    static String mDayFormat;

    static String mTonight;

    /**
     * Returns 1 to 12 for the first month whose full name, abbreviation, or abbreviation plus "."
     * or "," equals the whole expression, and -1 otherwise. Surrounding spaces or a different
     * letter case give -1, and a null expression throws NullPointerException. If two resources
     * share a word, the earlier month wins because the checks form an else-if chain. Example: with
     * abbreviation X for March, "X," returns 3.
     */
    static public int getMonth(String expression) {

        // -1 is the not-a-month result and survives when no branch matches.
        int index = -1;

        // January
        if (expression.equals(mMonth01) || expression.equals(mMonth01_abb) || expression.equals(mMonth01_abb + ".")
                || expression.equals(mMonth01_abb + ",")) {
            index = 1;
        }
        // February
        else if (expression.equals(mMonth02) || expression.equals(mMonth02_abb) || expression.equals(mMonth02_abb + ".")
                || expression.equals(mMonth02_abb + ",")) {
            index = 2;
        }
        // March
        else if (expression.equals(mMonth03) || expression.equals(mMonth03_abb) || expression.equals(mMonth03_abb + ".")
                || expression.equals(mMonth03_abb + ",")) {
            index = 3;
        }
        // April
        else if (expression.equals(mMonth04) || expression.equals(mMonth04_abb) || expression.equals(mMonth04_abb + ".")
                || expression.equals(mMonth04_abb + ",")) {
            index = 4;
        }
        // May
        else if (expression.equals(mMonth05) || expression.equals(mMonth05_abb) || expression.equals(mMonth05_abb + ".")
                || expression.equals(mMonth05_abb + ",")) {
            index = 5;
        }
        // June
        else if (expression.equals(mMonth06) || expression.equals(mMonth06_abb) || expression.equals(mMonth06_abb + ".")
                || expression.equals(mMonth06_abb + ",")) {
            index = 6;
        }
        // July
        else if (expression.equals(mMonth07) || expression.equals(mMonth07_abb) || expression.equals(mMonth07_abb + ".")
                || expression.equals(mMonth07_abb + ",")) {
            index = 7;
        }
        // August
        else if (expression.equals(mMonth08) || expression.equals(mMonth08_abb) || expression.equals(mMonth08_abb + ".")
                || expression.equals(mMonth08_abb + ",")) {
            index = 8;
        }
        // September
        else if (expression.equals(mMonth09) || expression.equals(mMonth09_abb) || expression.equals(mMonth09_abb + ".")
                || expression.equals(mMonth09_abb + ",")) {
            index = 9;
        }
        // October
        else if (expression.equals(mMonth10) || expression.equals(mMonth10_abb) || expression.equals(mMonth10_abb + ".")
                || expression.equals(mMonth10_abb + ",")) {
            index = 10;
        }
        // November
        else if (expression.equals(mMonth11) || expression.equals(mMonth11_abb) || expression.equals(mMonth11_abb + ".")
                || expression.equals(mMonth11_abb + ",")) {
            index = 11;
        }
        // December
        else if (expression.equals(mMonth12) || expression.equals(mMonth12_abb) || expression.equals(mMonth12_abb + ".")
                || expression.equals(mMonth12_abb + ",")) {
            index = 12;
        }

        return index;
    }

    /**
     * Loads all cached words from the Context's resources and only then builds the Korean regexes
     * from them, so the assignments must come first. Each call overwrites the earlier values and
     * recompiles the pattern. Resource words are concatenated unescaped, so any regex
     * metacharacter in them is read as regex syntax.
     */
    public static void init(Context context) {
        mContext = context;

        mMonth01 = mContext.getString(R.string.composer_date_month_01);
        mMonth02 = mContext.getString(R.string.composer_date_month_02);
        mMonth03 = mContext.getString(R.string.composer_date_month_03);
        mMonth04 = mContext.getString(R.string.composer_date_month_04);
        mMonth05 = mContext.getString(R.string.composer_date_month_05);
        mMonth06 = mContext.getString(R.string.composer_date_month_06);
        mMonth07 = mContext.getString(R.string.composer_date_month_07);
        mMonth08 = mContext.getString(R.string.composer_date_month_08);
        mMonth09 = mContext.getString(R.string.composer_date_month_09);
        mMonth10 = mContext.getString(R.string.composer_date_month_10);
        mMonth11 = mContext.getString(R.string.composer_date_month_11);
        mMonth12 = mContext.getString(R.string.composer_date_month_12);

        mMonth01_abb = mContext.getString(R.string.month01_abb);
        mMonth02_abb = mContext.getString(R.string.month02_abb);
        mMonth03_abb = mContext.getString(R.string.month03_abb);
        mMonth04_abb = mContext.getString(R.string.month04_abb);
        mMonth05_abb = mContext.getString(R.string.month05_abb);
        mMonth06_abb = mContext.getString(R.string.month06_abb);
        mMonth07_abb = mContext.getString(R.string.month07_abb);
        mMonth08_abb = mContext.getString(R.string.month08_abb);
        mMonth09_abb = mContext.getString(R.string.month09_abb);
        mMonth10_abb = mContext.getString(R.string.month10_abb);
        mMonth11_abb = mContext.getString(R.string.month11_abb);
        mMonth12_abb = mContext.getString(R.string.month12_abb);

        mDay01 = mContext.getString(R.string.day01);
        mDay02 = mContext.getString(R.string.day02);
        mDay03 = mContext.getString(R.string.day03);
        mDay04 = mContext.getString(R.string.day04);
        mDay05 = mContext.getString(R.string.day05);
        mDay06 = mContext.getString(R.string.day06);
        mDay07 = mContext.getString(R.string.day07);

        mTonight = mContext.getString(R.string.tonight);
        mToday = mContext.getString(R.string.today);
        mTomorrow = mContext.getString(R.string.tomorrow);

        mMorning = mContext.getString(R.string.morining);
        mAfternoon = mContext.getString(R.string.afternoon);
        mEvening = mContext.getString(R.string.evening);
        mNight = mContext.getString(R.string.night);

        mHour = mContext.getString(R.string.kr_hour);
        mMinute = mContext.getString(R.string.kr_minute);

        mKrMorning2 = mContext.getString(R.string.kr_morning2);
        // The am keyword is cached under this name and shares the 6 to 11 hour range with mMorning
        // in the time regex.
        mKrMorning3 = mContext.getString(R.string.time_am);

        mDayFormat = mContext.getString(R.string.kr_day_format);
        mTimePm = mContext.getString(R.string.time_pm);

        // Wraps the day-format resource in one capturing group.
        DateTimeLinkify.KOREAN_DAY_KEYWORD_FORMAT = "(" + mDayFormat + ")";

        String hourToSec;
        // Each alternative is a keyword, one space, then either an hour with the hour word plus an
        // optional space and minute with the minute word, or hour:minute. Minutes accept 00 to 59
        // or a single 1 to 9. This branch allows hours 1 to 5, with or without a leading zero.
        hourToSec = "((" + mKrMorning2 + ") (([0][1-5]|[1-5])" + mHour + "([ ]([0-5][0-9]|[1-9])" + mMinute + ")?|([0][1-5]|[1-5])(\\:)([0-5][0-9]|[1-9])))";
        // Both morning keywords accept hours 6 to 11; for example mMorning followed by " 07:30"
        // matches through the colon branch.
        hourToSec += "|((" + mMorning + ") (([0][6-9]|[1][0-1]|[6-9])" + mHour + "([ ]([0-5][0-9]|[1-9])" + mMinute + ")?|([0][6-9]|[1][0-1]|[6-9])(\\:)([0-5][0-9]|[1-9])))";
        hourToSec += "|((" + mKrMorning3 + ") (([0][6-9]|[1][0-1]|[6-9])" + mHour + "([ ]([0-5][0-9]|[1-9])" + mMinute + ")?|([0][6-9]|[1][0-1]|[6-9])(\\:)([0-5][0-9]|[1-9])))";
        // The pm keyword accepts 1 to 5 and 12, the evening keyword 6 to 10, and the tonight
        // keyword 8 to 12.
        hourToSec += "|((" + mTimePm + ") (([0][1-5]|[1][2]|[1-5])" + mHour + "([ ]([0-5][0-9]|[1-9])" + mMinute + ")?|([0][1-5]|[1][2]|[1-5])(\\:)([0-5][0-9]|[1-9])))";
        hourToSec += "|((" + mEvening + ") (([0][6-9]|[1][0]|[6-9])" + mHour + "([ ]([0-5][0-9]|[1-9])" + mMinute + ")?|([0][6-9]|[1][0]|[6-9])(\\:)([0-5][0-9]|[1-9])))";
        hourToSec += "|((" + mTonight + ") (([0][8-9]|[1][0-2]|[8-9])" + mHour + "([ ]([0-5][0-9]|[1-9])" + mMinute + ")?|([0][8-9]|[1][0-2]|[8-9])(\\:)([0-5][0-9]|[1-9])))";
        // Alternatives are tried left to right, so the first keyword branch that matches at a
        // position decides the match.
        DateTimeLinkify.KOREAN_TIME_KEYWORD_FORMAT = "(" + hourToSec + ")";

        // Today or tomorrow, then a space or comma and an optional space, then a required time:
        // hour 0 to 24 with the hour unit character and an optional minute, 13 to 24 with colon
        // and minutes, hour with am/pm in any letter case, or hour:minute with optional am/pm. For
        // the today word followed by ", 3pm", the unit-character branch fails and the am/pm branch
        // matches 3.
        DateTimeLinkify.KOREAN_DATE_KEYWORD_FORMAT = "((" + mToday + "|" + mTomorrow + ")[ \\,][ ]?(((([0-1][0-9]|[1-9]|([2][0-4]))\uC2DC)[ ]?(([0-5][0-9]|[1-9])\uBD84)?)|(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?))))";

        String date = DateTimeLinkify.KOREAN_DATE_KEYWORD_FORMAT;
        // Optional trailing time: hour/minute in Korean units, 24-hour, or am/pm forms
        String time = "(((([0-1][0-9]|[1-9]|([2][0-4]))\uC2DC)[ ]?(([0-5][0-9]|[1-9])\uBD84)?)|(((([1][3-9])|([2][0-4]))[\\:]([0-5][0-9]|[1-9]))|(([0-1][0-9]|[1-9])[ ]?[aApP][mM])|(([0-1][0-9]|[1-9])[\\:]([0-5][0-9]|[1-9])([ ]?[aApP][mM])?)))";

        // The date text already ends with a time, so this optional group only extends a match when
        // a second time follows after another space or comma.
        String mKoreanDateKeywordPattern = "(" + date + "([ \\,][ ]?" + time + ")?)";
        // Pattern.compile throws PatternSyntaxException if a resource word breaks the regex,
        // leaving the three format strings already replaced but this pattern field unchanged.
        DateTimeLinkify.KOREAN_DATE_KEYWORD_PATTERN = Pattern.compile(mKoreanDateKeywordPattern);
    }

    /**
     * Returns the DateTimeLinkify.mArrDayOfWeek entry for a localized weekday name using exact
     * string equality; a null argument throws NullPointerException.
     */
    static String getEnglishWeekDay(String matchString) {
        String indexString = null;
        if (matchString.equals(ResourceString.mDay01)) {
            indexString = DateTimeLinkify.mArrDayOfWeek[0];
        } else if (matchString.equals(ResourceString.mDay02)) {
            indexString = DateTimeLinkify.mArrDayOfWeek[1];
        } else if (matchString.equals(ResourceString.mDay03)) {
            indexString = DateTimeLinkify.mArrDayOfWeek[2];
        } else if (matchString.equals(ResourceString.mDay04)) {
            indexString = DateTimeLinkify.mArrDayOfWeek[3];
        } else if (matchString.equals(ResourceString.mDay05)) {
            indexString = DateTimeLinkify.mArrDayOfWeek[4];
        } else if (matchString.equals(ResourceString.mDay06)) {
            indexString = DateTimeLinkify.mArrDayOfWeek[5];
        } else if (matchString.equals(ResourceString.mDay07)) {
            indexString = DateTimeLinkify.mArrDayOfWeek[6];
        } else {
            // Unknown text is returned as is rather than null, so non-null input never yields
            // null.
            indexString = matchString;
        }

        return indexString;
    }

    /**
     * Clears only the Context; cached strings and the compiled DateTimeLinkify pattern remain
     * usable, and init must be called again to reload words from another Context.
     */
    public static void releaseObject() {
        mContext = null;
    }

}
