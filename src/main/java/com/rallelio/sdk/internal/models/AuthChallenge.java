/*
 * Immutable value holding an authentication challenge: a type string, several URLs, a result query
 * key, a script for the web view and four Text messages. Instances are built from an API DTO
 * through fromDTO or rebuilt from a Parcel, and are then only read through getters. equals and
 * hashCode cover all eleven fields. writeToParcel and the Parcel constructor must use the same
 * field order. isSSOType and isOAuth2Type classify the challenge by comparing the stored type with
 * the two constants.
 */
package com.rallelio.sdk.internal.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallelio.sdk.internal.api.models.AuthChallengeDTO;

@SuppressWarnings("WeakerAccess")
public class AuthChallenge implements Parcelable {

    /**
     * Known values of mType. Any other type string, or a null one, makes both isSSOType and
     * isOAuth2Type return false.
     */
    public static final String AUTH_TYPE_SSO = "sso";
    public static final String AUTH_TYPE_OAUTH2 = "oauth2";


    /**
     * Every field is final and set once, by the private constructor or the Parcel constructor. Any
     * of them may be null, which equals, hashCode and toString all tolerate.
     */
    private final String mType;
    private final String mAuthUrl;
    private final String mPostbackUrl;
    private final String mAuthProcessingUrl;
    private final String mAuthResultUrl;
    private final String mAuthResultQueryKey;
    private final String mCustomizationScript;

    private final Text mGeneralErrorText;

    private final Text mWebViewLoadingText;

    private final Text mAccessDeniedText;

    private final Text mAuthProcessingText;


    /**
     * Private, so outside callers get instances through fromDTO or the Parcelable CREATOR.
     */
    private AuthChallenge(String type, String authUrl, String postbackUrl, String authProcessingUrl,
                          String authResultUrl, String authResultQueryKey, String customizationScript,
                          Text generalErrorText, Text webViewLoadingText,
                          Text accessDeniedText, Text authProcessingText) {

        mType = type;
        mAuthUrl = authUrl;
        mPostbackUrl = postbackUrl;
        mAuthProcessingUrl = authProcessingUrl;
        mAuthResultUrl = authResultUrl;
        mAuthResultQueryKey = authResultQueryKey;
        mCustomizationScript = customizationScript;
        mGeneralErrorText = generalErrorText;
        mWebViewLoadingText = webViewLoadingText;
        mAccessDeniedText = accessDeniedText;
        mAuthProcessingText = authProcessingText;

    }

    /**
     * A null DTO yields null rather than an empty challenge, so callers must null-check the
     * result. String fields are taken directly from the DTO, while each Text field is converted
     * through Text.fromDTO.
     */
    public static AuthChallenge fromDTO(AuthChallengeDTO authChallengeDTO) {

        if (authChallengeDTO == null) {
            return null;
        }

        return new AuthChallenge(authChallengeDTO.mType, authChallengeDTO.mAuthUrl, authChallengeDTO.mPostbackUrl,
                authChallengeDTO.mAuthProcessingUrl, authChallengeDTO.mAuthResultUrl, authChallengeDTO.mAuthResultQueryKey,
                authChallengeDTO.mCustomizationScript, Text.fromDTO(authChallengeDTO.mGeneralErrorText), Text.fromDTO(authChallengeDTO.mWebViewLoadingText),
                Text.fromDTO(authChallengeDTO.mAccessDeniedText), Text.fromDTO(authChallengeDTO.mAuthProcessingText));
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Uses exact class comparison rather than instanceof, so an instance of a subclass never
        // equals an AuthChallenge, which keeps equals symmetric.
        if (o == null || AuthChallenge.class != o.getClass()) {
            return false;
        }

        AuthChallenge that = (AuthChallenge) o;

        // Each field is compared null-safely: two nulls match, null against non-null fails,
        // otherwise the field's own equals decides.
        if (mType != null ? !mType.equals(that.mType) : that.mType != null) {
            return false;
        }

        if (mAuthUrl != null ? !mAuthUrl.equals(that.mAuthUrl) : that.mAuthUrl != null) {
            return false;
        }

        if (mPostbackUrl != null ? !mPostbackUrl.equals(that.mPostbackUrl) : that.mPostbackUrl != null) {
            return false;
        }

        if (mAuthProcessingUrl != null ? !mAuthProcessingUrl.equals(that.mAuthProcessingUrl) : that.mAuthProcessingUrl != null) {
            return false;
        }

        if (mAuthResultUrl != null ? !mAuthResultUrl.equals(that.mAuthResultUrl) : that.mAuthResultUrl != null) {
            return false;
        }

        if (mAuthResultQueryKey != null ? !mAuthResultQueryKey.equals(that.mAuthResultQueryKey) : that.mAuthResultQueryKey != null) {
            return false;
        }

        if (mCustomizationScript != null ? !mCustomizationScript.equals(that.mCustomizationScript) : that.mCustomizationScript != null) {
            return false;
        }

        if (mGeneralErrorText != null ? !mGeneralErrorText.equals(that.mGeneralErrorText) : that.mGeneralErrorText != null) {
            return false;
        }

        if (mWebViewLoadingText != null ? !mWebViewLoadingText.equals(that.mWebViewLoadingText) : that.mWebViewLoadingText != null) {
            return false;
        }
        if (mAccessDeniedText != null ? !mAccessDeniedText.equals(that.mAccessDeniedText) : that.mAccessDeniedText != null) {
            return false;
        }
        // The last field's comparison is returned directly instead of going through another if.
        return mAuthProcessingText != null ? mAuthProcessingText.equals(that.mAuthProcessingText) : that.mAuthProcessingText == null;

    }

    @Override
    public int hashCode() {
        // Folds the same eleven fields in the same order as equals, each multiplied by 31 and with
        // null counting as 0, so equal challenges hash equally. For example, with only mType set,
        // the result is mType.hashCode() times 31 to the tenth power, wrapping on int overflow.
        int result = mType != null ? mType.hashCode() : 0;
        result = 31 * result + (mAuthUrl != null ? mAuthUrl.hashCode() : 0);
        result = 31 * result + (mPostbackUrl != null ? mPostbackUrl.hashCode() : 0);
        result = 31 * result + (mAuthProcessingUrl != null ? mAuthProcessingUrl.hashCode() : 0);
        result = 31 * result + (mAuthResultUrl != null ? mAuthResultUrl.hashCode() : 0);
        result = 31 * result + (mAuthResultQueryKey != null ? mAuthResultQueryKey.hashCode() : 0);
        result = 31 * result + (mCustomizationScript != null ? mCustomizationScript.hashCode() : 0);
        result = 31 * result + (mGeneralErrorText != null ? mGeneralErrorText.hashCode() : 0);
        result = 31 * result + (mWebViewLoadingText != null ? mWebViewLoadingText.hashCode() : 0);
        result = 31 * result + (mAccessDeniedText != null ? mAccessDeniedText.hashCode() : 0);
        result = 31 * result + (mAuthProcessingText != null ? mAuthProcessingText.hashCode() : 0);
        return result;

    }

    public Text getAccessDeniedText() {
        return mAccessDeniedText;
    }

    public Text getAuthProcessingText() {
        return mAuthProcessingText;
    }

    public String getAuthProcessingUrl() {
        return mAuthProcessingUrl;
    }

    public String getAuthResultQueryKey() {
        return mAuthResultQueryKey;
    }

    public String getAuthResultUrl() {
        return mAuthResultUrl;
    }

    public String getAuthUrl() {
        return mAuthUrl;
    }

    public Text getGeneralErrorText() {
        return mGeneralErrorText;
    }

    public String getPostbackUrl() {
        return mPostbackUrl;
    }

    public String getType() {
        return mType;
    }

    public String getWebViewCustomizationScript() {
        return mCustomizationScript;
    }

    public Text getWebViewLoadingText() {
        return mWebViewLoadingText;
    }

    /**
     * Putting the constant on the left means a null type returns false instead of throwing.
     */
    public boolean isOAuth2Type() {
        return AUTH_TYPE_OAUTH2.equals(getType());
    }

    public boolean isSSOType() {
        return AUTH_TYPE_SSO.equals(getType());
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, and the Text fields appear through their own
        // toString.
        return "AuthChallenge{" +
                "mType='" + mType + '\'' +
                ", mAuthUrl='" + mAuthUrl + '\'' +
                ", mPostbackUrl='" + mPostbackUrl + '\'' +
                ", mAuthProcessingUrl='" + mAuthProcessingUrl + '\'' +
                ", mAuthResultUrl='" + mAuthResultUrl + '\'' +
                ", mAuthResultQueryKey='" + mAuthResultQueryKey + '\'' +
                ", mCustomizationScript='" + mCustomizationScript + '\'' +
                ", mGeneralErrorText=" + mGeneralErrorText +
                ", mWebViewLoadingText=" + mWebViewLoadingText +
                ", mAccessDeniedText=" + mAccessDeniedText +
                ", mAuthProcessingText=" + mAuthProcessingText +
                '}';
    }

    // <editor-fold desc="Parcelable">
    public static final Parcelable.Creator<AuthChallenge> CREATOR
            = new Parcelable.Creator<AuthChallenge>() {

        // Delegates to the protected Parcel constructor, which reads the fields in the order
        // writeToParcel wrote them.
        public AuthChallenge createFromParcel(Parcel in) {
            return new AuthChallenge(in);
        }

        public AuthChallenge[] newArray(int size) {
            return new AuthChallenge[size];
        }
    };


    @Override
    public int describeContents() {
        // Zero: the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: seven strings, then four Text parcelables. The Parcel
        // constructor reads in exactly this order, so reordering or inserting a field on only one
        // side shifts every later value.
        dest.writeString(this.mType);
        dest.writeString(this.mAuthUrl);
        dest.writeString(this.mPostbackUrl);
        dest.writeString(this.mAuthProcessingUrl);
        dest.writeString(this.mAuthResultUrl);
        dest.writeString(this.mAuthResultQueryKey);
        dest.writeString(this.mCustomizationScript);
        // writeParcelable stores the Text's class name with its data, so the reader can find its
        // creator again; a null Text is written as a null marker.
        dest.writeParcelable(this.mGeneralErrorText, flags);
        dest.writeParcelable(this.mWebViewLoadingText, flags);
        dest.writeParcelable(this.mAccessDeniedText, flags);
        dest.writeParcelable(this.mAuthProcessingText, flags);
    }

    protected AuthChallenge(Parcel in) {
        // Reads mirror writeToParcel one to one; readString returns null where a null string was
        // written.
        this.mType = in.readString();
        this.mAuthUrl = in.readString();
        this.mPostbackUrl = in.readString();
        this.mAuthProcessingUrl = in.readString();
        this.mAuthResultUrl = in.readString();
        this.mAuthResultQueryKey = in.readString();
        this.mCustomizationScript = in.readString();
        // Text's class loader is passed so readParcelable can resolve the stored class name and
        // locate Text's CREATOR.
        this.mGeneralErrorText = in.readParcelable(Text.class.getClassLoader());
        this.mWebViewLoadingText = in.readParcelable(Text.class.getClassLoader());
        this.mAccessDeniedText = in.readParcelable(Text.class.getClassLoader());
        this.mAuthProcessingText = in.readParcelable(Text.class.getClassLoader());

    }
    // </editor-fold>

}
