/* Stand-in for the Kwai auth SDK's KwaiAuthRequest: state, auth mode and login type of a sign-in request. */
package com.kwai.auth.login.kwailogin;

/**
 * Builder copies state, auth mode and login type unchecked; unset fields stay null or zero.
 */
public class KwaiAuthRequest {
    public final String state;
    public final String authMode;
    public final int loginType;

    private KwaiAuthRequest(Builder b) {
        state = b.state;
        authMode = b.authMode;
        loginType = b.loginType;
    }

    public static class Builder {
        private String state;
        private String authMode;
        private int loginType;

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setAuthMode(String authMode) {
            this.authMode = authMode;
            return this;
        }

        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public KwaiAuthRequest build() {
            return new KwaiAuthRequest(this);
        }
    }
}
