/*
 * Holds a product's title, subtitle, description, image list and a pad-images flag, and flattens
 * them to a Parcel. The constructor turns a null image list into an empty one, so getImages never
 * returns null to callers such as the carousel adapter. The Creator rebuilds a Product field by
 * field in write order.
 */
package com.rallelio.sdk.internal.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/*
 * Product
 *
 * A product a card presents: its texts and its images (padded when they are not full-bleed photos).
 */
public class Product implements Parcelable {

    private final String mTitle;
    private final String mSubtitle;
    private final String mDescription;
    private final List<Asset> mImages;
    private final boolean mPadImages;

    public Product(String title, String subtitle, String description, List<Asset> images, boolean padImages) {
        mTitle = title;
        mSubtitle = subtitle;
        mDescription = description;
        // A null list becomes an empty ArrayList, so callers can iterate it or call size() without
        // a null check.
        mImages = images != null ? images : new ArrayList<Asset>();
        mPadImages = padImages;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<Asset> getImages() {
        return mImages;
    }

    public boolean shouldPadImages() {
        return mPadImages;
    }

    // <editor-fold desc="Parcelable">
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {

        public Product createFromParcel(Parcel in) {
            String title = in.readString();
            String subtitle = in.readString();
            String description = in.readString();
            List<Asset> images = in.createTypedArrayList(Asset.CREATOR);
            // The boolean travels as an int: 1 for true and 0 for false, and any non-zero value
            // reads back as true.
            boolean padImages = in.readInt() != 0;
            return new Product(title, subtitle, description, images, padImages);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mSubtitle);
        dest.writeString(mDescription);
        // Writes the list size and then each Asset through its writeToParcel. createTypedArrayList
        // with Asset.CREATOR reads the list back.
        dest.writeTypedList(mImages);
        dest.writeInt(mPadImages ? 1 : 0);
    }
    // </editor-fold>
}
