/*
 * Holds one image URL and carries it across a Parcel so a card's images can be passed between
 * components; the URL is the only field, written and read back as a single string.
 */
package com.rallelio.sdk.internal.models;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Asset
 *
 * An image a card shows, by URL.
 */
public class Asset implements Parcelable {

    private final String mUrl;

    public Asset(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    // <editor-fold desc="Parcelable">
    public static final Parcelable.Creator<Asset> CREATOR = new Parcelable.Creator<Asset>() {

        public Asset createFromParcel(Parcel in) {
            return new Asset(in.readString());
        }

        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, and createFromParcel reads it back with one readString,
        // so the two must stay in step.
        dest.writeString(mUrl);
    }
    // </editor-fold>
}
