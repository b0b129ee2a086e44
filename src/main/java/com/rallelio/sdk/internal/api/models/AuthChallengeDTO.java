/*
 * Plain data of an auth challenge as the API returns it: several URLs, a result query key, a
 * customization script, and four status texts, each with copy and colour.
 */
package com.rallelio.sdk.internal.api.models;

/*
 * AuthChallengeDTO
 *
 * An auth challenge as the API sends it.
 */
public class AuthChallengeDTO {
    public String mType;
    public String mAuthUrl;
    public String mPostbackUrl;
    public String mAuthProcessingUrl;
    public String mAuthResultUrl;
    public String mAuthResultQueryKey;
    public String mCustomizationScript;
    public TextDTO mGeneralErrorText;
    public TextDTO mWebViewLoadingText;
    public TextDTO mAccessDeniedText;
    public TextDTO mAuthProcessingText;
}
