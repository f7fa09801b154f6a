/* Stand-in for HMS account kit's AuthHuaweiId: the signed-in Huawei ID, read from the sign-in page's result. */
package com.huawei.hms.support.hwid.result;

import android.os.Bundle;

public class AuthHuaweiId {
    private final Bundle b;

    public AuthHuaweiId(Bundle account) {
        b = account;
    }

    public String getOpenId() {
        return b.getString("openId");
    }

    public String getUid() {
        return b.getString("uid");
    }

    public String getDisplayName() {
        return b.getString("displayName");
    }

    public String getAvatarUriString() {
        return b.getString("avatarUri");
    }

    public String getAccessToken() {
        return b.getString("accessToken");
    }

    public String getServiceCountryCode() {
        return b.getString("serviceCountryCode");
    }

    public String getCountryCode() {
        return b.getString("countryCode");
    }

    public String getUnionId() {
        return b.getString("unionId");
    }

    public String getAuthorizationCode() {
        return b.getString("authorizationCode");
    }

    public int getStatus() {
        return b.getInt("status");
    }

    public int getGender() {
        return b.getInt("gender", -1);
    }
}
