/*
 * Clickable text span that carries a time string, a description and an all-day flag, each set
 * through its setters after construction. getTime returns the stored time behind a "time:" prefix,
 * and drawing keeps ClickableSpan's default styling.
 */
package com.samsung.android.sdk.composer.hyperlink;

import android.content.Context;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalURLSpan extends ClickableSpan implements ParcelableSpan {
    Context mContext;
    boolean mIsAllDay;
    String mTime;
    String mDesc;

    public InternalURLSpan(Context context) {
        mContext = context;
    }

    public void setTimeString(String time) {
        mTime = time;
    }

    public void setDescription(String desc) {
        mDesc = desc;
    }

    public void setAllDay(boolean isAllDay) {
        mIsAllDay = isAllDay;
    }

    @Override
    public void onClick(View widget) {
    }

    public String getTime() {
        // String concatenation renders an unset time as "time:null", so the time has to be set
        // before this is read.
        return "time:" + mTime;
    }

    public boolean getAllDay() {
        return mIsAllDay;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // use super method
        super.updateDrawState(ds);
    }

    @Override
    public int getSpanTypeId() {
        return 0;
    }

    public int getSpanTypeIdInternal() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
