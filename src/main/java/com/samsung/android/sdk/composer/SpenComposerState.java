/*
 * Carries a composer's writing-state list and centre info across an Android Parcel. writeToParcel
 * writes a count, then the list only when it is non-empty, then the three centre fields, and the
 * Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.samsung.android.sdk.composer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SpenComposerState implements Parcelable {
    public ArrayList<Integer> mWritingState = null;
    public CenterInfo mCenterInfo = new CenterInfo();
    private static final String TAG = "SpenComposerState";

    public static class CenterInfo {

        public int index = 0;
        public float verticalRatio = 0;
        public float verticalUnderLineRatio = 0;
        public CenterInfo() {}
    }
    public SpenComposerState() {}

    protected SpenComposerState(Parcel in) {
        // A zero count means the list was null or empty, and the field is then left null, so an
        // empty list comes back as null.
        if(in.readInt() != 0) {
            mWritingState = in.readArrayList(Integer.class.getClassLoader());
        }
        mCenterInfo.index = in.readInt();
        mCenterInfo.verticalRatio = in.readFloat();
        mCenterInfo.verticalUnderLineRatio = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(mWritingState != null && !mWritingState.isEmpty()) {
            // The size only flags that a list follows, because readArrayList takes its length from
            // what writeList wrote.
            dest.writeInt(mWritingState.size());
            dest.writeList(mWritingState);
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(mCenterInfo.index);
        dest.writeFloat(mCenterInfo.verticalRatio);
        dest.writeFloat((mCenterInfo.verticalUnderLineRatio));
    }

    public static final Creator<SpenComposerState> CREATOR = new Creator<SpenComposerState>() {
        @Override
        public final SpenComposerState createFromParcel(Parcel in) {
            return new SpenComposerState(in);
        }

        @Override
        public final SpenComposerState[] newArray(int size) {
            return new SpenComposerState[size];
        }
    };

}
