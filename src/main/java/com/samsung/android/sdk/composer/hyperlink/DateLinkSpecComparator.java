/*
 * Orders DateLinkSpec values by ascending start, and among equal starts puts the longer span
 * first. For example, [2,9] sorts before [2,5], and equal pairs compare as 0.
 */
package com.samsung.android.sdk.composer.hyperlink;

import java.util.Comparator;

final class DateLinkSpecComparator implements Comparator<DateLinkSpec> {
    DateLinkSpecComparator() {
    }

    public final int compare(final DateLinkSpec a, final DateLinkSpec b) {
        if (a.mStart < b.mStart) {
            return -1;
        }
        if (a.mStart > b.mStart) {
            return 1;
        }
        if (a.mEnd < b.mEnd) {
            return 1;
        }
        if (a.mEnd > b.mEnd) {
            return -1;
        }
        return 0;
    }
}
