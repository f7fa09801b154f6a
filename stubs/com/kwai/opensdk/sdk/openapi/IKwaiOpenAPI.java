/* Stand-in for the Kwai OpenSDK's IKwaiOpenAPI: the share api (listener spelling as the callers use it). */
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public interface IKwaiOpenAPI {
    String getOpenAPISessionId();

    void addKwaiAPIEventListerer(IKwaiAPIEventListener listener);

    boolean sendReq(BaseReq req, Activity activity);
}
