// Stand-in for Google Play Services auth (play-services-auth 16.x, not served): Smart Lock for Passwords with
// no credential store behind it; a credential is a parcelable id, name, password and id tokens.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes its fields to a Parcel as three strings, then a token count, then an account type and
 * token string for each token. createFromParcel reads them back in exactly this order, so the two
 * methods must change together.
 */
public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String id;
    private final String name;
    private final String password;
    private final List<IdToken> idTokens;

    private Credential(String id, String name, String password, List<IdToken> idTokens) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.idTokens = idTokens;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public List<IdToken> getIdTokens() {
        return idTokens;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(password);
        dest.writeInt(idTokens.size());
        for (IdToken token : idTokens) {
            dest.writeString(token.getAccountType());
            dest.writeString(token.getIdToken());
        }
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel source) {
            String id = source.readString();
            String name = source.readString();
            String password = source.readString();
            int count = source.readInt();
            List<IdToken> tokens = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                tokens.add(new IdToken(source.readString(), source.readString()));
            }
            return new Credential(id, name, password, Collections.unmodifiableList(tokens));
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    public static class Builder {
        private final String id;
        private String name;
        private String password;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Credential build() {
            return new Credential(id, name, password, Collections.<IdToken>emptyList());
        }
    }
}
