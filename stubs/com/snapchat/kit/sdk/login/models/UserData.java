/* Stand-in for Snap Login Kit's UserData: holds the "me" part of a user data answer. */
package com.snapchat.kit.sdk.login.models;

public class UserData {
    private final MeData me;

    public UserData(MeData me) {
        this.me = me;
    }

    public MeData getMe() {
        return me;
    }
}
