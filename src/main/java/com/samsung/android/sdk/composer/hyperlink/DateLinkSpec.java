/*
 * Plain holder for a detected date link's type and start/end offsets.
 */
package com.samsung.android.sdk.composer.hyperlink;

class DateLinkSpec {
    int mType;
    int mStart;
    int mEnd;
}
