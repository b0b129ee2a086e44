/*
 * Groups a card footer's icon, text and link, and flattens them to a Parcel. The Creator rebuilds
 * a Footer by reading the three values in the order writeToParcel wrote them, while the icon and
 * the link go through their own Parcelable code.
 */
package com.rallelio.sdk.internal.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallelio.sdk.models.Link;

/*
 * Footer
 *
 * The one-line footer of a card: the advertiser's icon, a text, and the link a tap opens.
 */
public class Footer implements Parcelable {

    private final Asset mIcon;
    private final String mText;
    private final Link mLink;

    public Footer(Asset icon, String text, Link link) {
        mIcon = icon;
        mText = text;
        mLink = link;
    }

    public Asset getIcon() {
        return mIcon;
    }

    public String getText() {
        return mText;
    }

    public Link getLink() {
        return mLink;
    }

    // <editor-fold desc="Parcelable">
    public static final Parcelable.Creator<Footer> CREATOR = new Parcelable.Creator<Footer>() {

        public Footer createFromParcel(Parcel in) {
            // Reads icon, text and link in exactly the write order. Each nested Parcelable needs
            // its class's loader so its Creator can be found again.
            return new Footer(in.<Asset>readParcelable(Asset.class.getClassLoader()), in.readString(),
                    in.<Link>readParcelable(Link.class.getClassLoader()));
        }

        public Footer[] newArray(int size) {
            return new Footer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mIcon, flags);
        dest.writeString(mText);
        dest.writeParcelable(mLink, flags);
    }
    // </editor-fold>
}
