/*
 * Stand-in for the Kwai OpenSDK's KwaiOpenAPI. sendReq hands the request's media to the installed
 * Kuaishou app with an intent and tells every added listener the result: errorCode 1 when the
 * intent was started, 0 with a message when the app is missing, the session is not this api's, or
 * the request has nothing to send.
 */
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kwai.auth.KwaiAuthAPI;
import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    private final Context context;
    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<IKwaiAPIEventListener>();

    public KwaiOpenAPI(Context context) {
        this.context = context;
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        BaseResp resp = new BaseResp();
        Intent send = req.toIntent();
        if (!KwaiAuthAPI.isAppInstalled(context.getPackageManager())) {
            resp.errorMsg = "Kuaishou is not installed";
        } else if (!sessionId.equals(req.sessionId)) {
            resp.errorMsg = "unknown session " + req.sessionId;
        } else if (send == null || activity == null) {
            resp.errorMsg = "nothing to share or no activity";
        } else {
            try {
                activity.startActivity(send.setPackage(KwaiAuthAPI.APP).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                resp.errorCode = 1;
            } catch (RuntimeException e) {
                resp.errorMsg = String.valueOf(e);
            }
        }
        for (IKwaiAPIEventListener l : new ArrayList<IKwaiAPIEventListener>(listeners)) {
            l.onRespResult(resp);
        }
        return resp.errorCode == 1;
    }
}
