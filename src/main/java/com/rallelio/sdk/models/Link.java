package com.rallelio.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Link
 *
 * Where a tap in a card leads: a URL (app deep link or web).
 */
public class Link implements Parcelable {

    private final String url;

    public Link(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    // <editor-fold desc="Parcelable">
    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {

        public Link createFromParcel(Parcel in) {
            return new Link(in.readString());
        }

        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }
    // </editor-fold>
}
