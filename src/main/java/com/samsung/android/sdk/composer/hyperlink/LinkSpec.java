/*
 * Plain holder for a detected link's type and start/end offsets.
 */
package com.samsung.android.sdk.composer.hyperlink;

class LinkSpec {
    int type;
    int start;
    int end;
}
