package com.ixbevel.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Twitter user of a login, returned by GDTwitterLoginActivity in its result Intent.
 */
public class GDTwitterUserInfo implements Parcelable {

    public String userId;
    public String screenName;

    /**
     * There is no no-arg constructor; both fields come from here or from a Parcel.
     */
    public GDTwitterUserInfo(String userId, String screenName) {
        this.userId = userId;
        this.screenName = screenName;
    }

    protected GDTwitterUserInfo(Parcel in) {
        // Fields must be read in the order writeToParcel writes them: userId, then screenName.
        userId = in.readString();
        screenName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(screenName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unparcels through a public static final field named CREATOR, so it cannot be
     * renamed.
     */
    public static final Creator<GDTwitterUserInfo> CREATOR = new Creator<GDTwitterUserInfo>() {
        @Override
        public GDTwitterUserInfo createFromParcel(Parcel in) {
            return new GDTwitterUserInfo(in);
        }

        @Override
        public GDTwitterUserInfo[] newArray(int size) {
            return new GDTwitterUserInfo[size];
        }
    };
}
