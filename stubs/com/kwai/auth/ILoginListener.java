/* Stand-in for the Kwai auth SDK's ILoginListener: the answer to a sign-in request. */
package com.kwai.auth;

import com.kwai.auth.common.InternalResponse;

public interface ILoginListener {
    void onSuccess(InternalResponse response);

    void onFailed(String error, int code, String msg);

    void onCancel();
}
