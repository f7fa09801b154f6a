/* Stand-in for the Xiaomi OAuth SDK's XiaomiOAuthResults: the token fields of an authorization, or its error message. */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String accessToken, expiresIn, scopes, tokenType, macKey, macAlgorithm;
    private String errorMessage;

    XiaomiOAuthResults(String errorMessage) {
        this(null, null, null, null, null, null);
        this.errorMessage = errorMessage;
    }

    XiaomiOAuthResults(String accessToken, String expiresIn, String scopes, String tokenType, String macKey, String macAlgorithm) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.scopes = scopes;
        this.tokenType = tokenType;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getScopes() {
        return scopes;
    }

    /**
     * This and getCode give a fixed null in this stub, while the Xiaomi SDK returns the state and
     * the authorization code carried by the authorization response.
     */
    public String getState() {
        return null;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getCode() {
        return null;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    @Override
    public String toString() {
        return "XiaomiOAuthResults{tokenType=" + tokenType + ", expiresIn=" + expiresIn + ", scopes=" + scopes + "}";
    }
}
