/* Stand-in for the Kwai OpenSDK's IKwaiAPIEventListener: hears the answer to a share. */
package com.kwai.opensdk.sdk.openapi;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public interface IKwaiAPIEventListener {
    void onRespResult(BaseResp resp);
}
