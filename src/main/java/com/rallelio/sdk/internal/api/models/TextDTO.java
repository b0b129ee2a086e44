package com.rallelio.sdk.internal.api.models;

/*
 * TextDTO
 *
 * A text as the API sends it: copy and colour (#RRGGBB).
 */
public class TextDTO {
    public String mCopy;
    public String mColor;
}
