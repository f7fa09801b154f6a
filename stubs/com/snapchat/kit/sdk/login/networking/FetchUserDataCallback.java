/* Stand-in for Snap Login Kit's FetchUserDataCallback: the answer to a user data query. */
package com.snapchat.kit.sdk.login.networking;

import com.snapchat.kit.sdk.login.models.UserDataResponse;

public interface FetchUserDataCallback {
    void onSuccess(UserDataResponse response);

    void onFailure(boolean isNetworkError, int statusCode);
}
