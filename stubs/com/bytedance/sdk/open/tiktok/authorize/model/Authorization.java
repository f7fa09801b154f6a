/* Stand-in for the TikTok OpenSDK's Authorization: the sign-in request (scope, state) and its answer (state, authCode). */
package com.bytedance.sdk.open.tiktok.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Response extends BaseResp {
        public String state;
        public String authCode;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putString("tiktok.resp.state", state);
            b.putString("tiktok.resp.authCode", authCode);
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            state = b.getString("tiktok.resp.state");
            authCode = b.getString("tiktok.resp.authCode");
        }
    }
}
