/* Stand-in for the Kwai OpenSDK's common request base: session, transaction and the intent that carries the request to the Kuaishou app. */
package com.kwai.opensdk.sdk.model.base;

import android.content.Intent;

public abstract class BaseReq {
    public String sessionId;
    public String transaction;

    /** The share intent for the Kuaishou app, or null when the request has nothing to send. */
    public abstract Intent toIntent();
}
