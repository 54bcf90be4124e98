package com.ixbevel.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to post on Twitter, handed to GDTwitterShareActivity in its Intent: the text and, for an
 * image given as a stream (GDTwitterSDK.sMediaInputStream), the image's file name.
 */
public class GDTwitterShareContent implements Parcelable {

    private String contentMessage;
    private String mediaFileName;

    public GDTwitterShareContent() {
    }

    /**
     * Fields must be read in the order writeToParcel writes them: message, then file name.
     */
    protected GDTwitterShareContent(Parcel in) {
        contentMessage = in.readString();
        mediaFileName = in.readString();
    }

    public String getContentMessage() {
        return contentMessage;
    }

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    /**
     * The media file name set with {@link #setMediaFileName}.
     */
    public String getFileName() {
        // The getter's name differs from the setter's; both use mediaFileName.
        return mediaFileName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentMessage);
        // This order must match the Parcel constructor.
        dest.writeString(mediaFileName);
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Android unparcels through a public static final field named CREATOR, so it cannot be
     * renamed.
     */
    public static final Creator<GDTwitterShareContent> CREATOR = new Creator<GDTwitterShareContent>() {
        @Override
        public GDTwitterShareContent createFromParcel(Parcel in) {
            return new GDTwitterShareContent(in);
        }

        @Override
        public GDTwitterShareContent[] newArray(int size) {
            return new GDTwitterShareContent[size];
        }
    };
}
