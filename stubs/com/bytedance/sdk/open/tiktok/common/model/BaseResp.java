/*
 * Stand-in for the TikTok OpenSDK's BaseResp: an answer from the TikTok app (errorCode 0 = done,
 * -2 = cancelled, other = failed). It travels to the callback activity as intent extras.
 */
package com.bytedance.sdk.open.tiktok.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "tiktok.resp.type";
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }

    public void toBundle(Bundle b) {
        b.putInt(KEY_TYPE, getType());
        b.putInt("tiktok.resp.errorCode", errorCode);
        b.putString("tiktok.resp.errorMsg", errorMsg);
    }

    public void fromBundle(Bundle b) {
        errorCode = b.getInt("tiktok.resp.errorCode");
        errorMsg = b.getString("tiktok.resp.errorMsg");
    }
}
