/* Stand-in for Snap Login Kit's UserDataResponse: the answer to a user data query. */
package com.snapchat.kit.sdk.login.models;

public class UserDataResponse {
    private final UserData data;

    public UserDataResponse(UserData data) {
        this.data = data;
    }

    public UserData getData() {
        return data;
    }
}
