/*
 * Carries the terms detail that the server returns between Android components as a Parcelable. The
 * Parcel constructor reads the five fields back in the order that writeToParcel writes them.
 */
package com.se.tnc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current terms document of an application and country, and where to fetch it.
 */
public class TncDetail implements Parcelable {
    private String document;
    private String appVersion;
    private String country;
    private int tncVersion;
    private String clientId;

    /**
     * This must read the same order and types that writeToParcel writes: three strings, an int,
     * then a string. Any mismatch shifts every field read after it.
     */
    protected TncDetail(Parcel in) {
        document = in.readString();
        appVersion = in.readString();
        country = in.readString();
        tncVersion = in.readInt();
        clientId = in.readString();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild instances from a Parcel
     * and to make typed arrays.
     */
    public static final Creator<TncDetail> CREATOR = new Creator<TncDetail>() {
        @Override
        public TncDetail createFromParcel(Parcel in) {
            return new TncDetail(in);
        }

        @Override
        public TncDetail[] newArray(int size) {
            return new TncDetail[size];
        }
    };

    /** Path of the Base64-encoded document on the terms server. */
    public String getDocument() {
        return document;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCountry() {
        return country;
    }

    public int getTncVersion() {
        return tncVersion;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(document);
        dest.writeString(appVersion);
        dest.writeString(country);
        dest.writeInt(tncVersion);
        dest.writeString(clientId);
    }
}
