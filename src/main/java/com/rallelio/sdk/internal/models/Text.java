/*
 * Holds a copy string and a resolved colour int, built from a TextDTO by fromDTO, which falls back
 * to black when the colour is missing or cannot be parsed. equals and hashCode compare both
 * fields, a null copy included. The Parcel form is the copy string followed by the colour int.
 */
package com.rallelio.sdk.internal.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.rallelio.sdk.internal.api.models.TextDTO;

/*
 * Text
 *
 * A text the SDK shows: copy and colour.
 */
public class Text implements Parcelable {

    private final String mCopy;
    private final int mColor;

    /**
     * The constructor is private, so instances come only from fromDTO or the Parcel Creator.
     */
    private Text(String copy, int color) {
        mCopy = copy;
        mColor = color;
    }

    public static Text fromDTO(TextDTO textDTO) {
        // A null DTO yields null rather than an empty Text, so callers must check the result.
        if (textDTO == null) {
            return null;
        }
        int color = Color.BLACK;
        if (textDTO.mColor != null) {
            try {
                // parseColor throws IllegalArgumentException on a colour string it does not
                // recognise; the catch then leaves color at Color.BLACK.
                color = Color.parseColor(textDTO.mColor);
            } catch (IllegalArgumentException e) {
                // keep black
            }
        }
        return new Text(textDTO.mCopy, color);
    }

    public String getCopy() {
        return mCopy;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Text.class != o.getClass()) {
            return false;
        }
        Text that = (Text) o;
        return mColor == that.mColor && (mCopy != null ? mCopy.equals(that.mCopy) : that.mCopy == null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal copy and colour give equal hashes. A null copy
        // counts as 0, so a null copy with colour 5 hashes to 31 × 0 + 5 = 5.
        return 31 * (mCopy != null ? mCopy.hashCode() : 0) + mColor;
    }

    @Override
    public String toString() {
        return "Text{mCopy='" + mCopy + "', mColor=" + mColor + '}';
    }

    // <editor-fold desc="Parcelable">
    public static final Parcelable.Creator<Text> CREATOR = new Parcelable.Creator<Text>() {

        public Text createFromParcel(Parcel in) {
            return new Text(in.readString(), in.readInt());
        }

        public Text[] newArray(int size) {
            return new Text[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCopy);
        dest.writeInt(mColor);
    }
    // </editor-fold>
}
