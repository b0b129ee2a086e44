/*
 * Holds three strings that describe a promotion and passes them through a Parcel as three
 * consecutive strings. The Creator reads them back by position, so the order store id, source
 * token, promotion id in writeToParcel must match the constructor argument order used in
 * createFromParcel.
 */
package com.rallelio.sdk.internal.models;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * MetaInfo
 *
 * What a promotion is about: the advertiser's app (store id), the attribution source token and the promotion id.
 */
public class MetaInfo implements Parcelable {

    private final String mStoreId;
    private final String mSourceToken;
    private final String mPromotionId;

    public MetaInfo(String storeId, String sourceToken, String promotionId) {
        mStoreId = storeId;
        mSourceToken = sourceToken;
        mPromotionId = promotionId;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public String getSourceToken() {
        return mSourceToken;
    }

    public String getPromotionId() {
        return mPromotionId;
    }

    // <editor-fold desc="Parcelable">
    public static final Parcelable.Creator<MetaInfo> CREATOR = new Parcelable.Creator<MetaInfo>() {

        public MetaInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill storeId, sourceToken
            // and promotionId in the order they were written.
            return new MetaInfo(in.readString(), in.readString(), in.readString());
        }

        public MetaInfo[] newArray(int size) {
            return new MetaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStoreId);
        dest.writeString(mSourceToken);
        dest.writeString(mPromotionId);
    }
    // </editor-fold>
}
