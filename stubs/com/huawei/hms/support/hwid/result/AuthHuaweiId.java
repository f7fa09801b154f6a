/* Stand-in for HMS account kit's AuthHuaweiId: the signed-in Huawei ID, read from the sign-in page's result. */
package com.huawei.hms.support.hwid.result;

import android.os.Bundle;

public class AuthHuaweiId {
    private final Bundle account;

    public AuthHuaweiId(Bundle account) {
        this.account = account;
    }

    public String getOpenId() {
        return account.getString("openId");
    }

    public String getUid() {
        return account.getString("uid");
    }

    public String getDisplayName() {
        return account.getString("displayName");
    }

    public String getAvatarUriString() {
        return account.getString("avatarUri");
    }

    public String getAccessToken() {
        return account.getString("accessToken");
    }

    public String getServiceCountryCode() {
        return account.getString("serviceCountryCode");
    }

    public String getCountryCode() {
        return account.getString("countryCode");
    }

    public String getUnionId() {
        return account.getString("unionId");
    }

    public String getAuthorizationCode() {
        return account.getString("authorizationCode");
    }

    public int getStatus() {
        return account.getInt("status");
    }

    public int getGender() {
        return account.getInt("gender", -1);
    }
}
