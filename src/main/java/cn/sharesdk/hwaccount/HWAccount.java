/*
 * Plugs Huawei account sign-in into the Platform framework as a login-only platform. doAuthorize
 * passes a listener to HuaweiAuthorizeHelper. When sign-in succeeds, the Bundle fields are copied
 * into the inherited db store, and the access token goes in through putToken. userInfor later
 * reads the same keys back from db and reports them as a map, so key names must match in both
 * places and match what HWOfficialAuth writes. checkAuthorize gates other actions on isAuthValid,
 * and custom protocol requests are answered with a cancel.
 */
package cn.sharesdk.hwaccount;

import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.framework.a.b.f;
import cn.sharesdk.framework.authorize.AuthorizeListener;

import java.util.HashMap;

public class HWAccount extends Platform {
    public static final String NAME = "HWAccount";
    private String appId;

    @Override
    protected void initDevInfo(String platformName) {
        // setNetworkDevinfo assigns this same field from network config under the same key, so
        // whichever runs last decides the value.
        appId = getDevinfo("appid");
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    protected void setNetworkDevinfo() {
        appId = getNetworkDevinfo("appid", "appid");
    }

    @Override
    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        //始终返回false
        if (callback != null) {
            callback.onCallback(false);
        }
    }

    @Override
    protected void doAuthorize(String[] permissions) {
        // Authorization is delegated to HuaweiAuthorizeHelper. The three callbacks below turn its
        // outcome into db writes or listener calls for ACTION_AUTHORIZING.
        HuaweiAuthorizeHelper.getInstance().authorize(new AuthorizeListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // These keys must match the ones HWOfficialAuth puts into its result Bundle; a
                // missing string key yields null.
                String openId = bundle.getString("openId");
                String uid = bundle.getString("uid");
                String displayName = bundle.getString("displayName");
                String photoUrl = bundle.getString("photoUrl");
                String accessToken = bundle.getString("accessToken");
                // Bundle.getInt returns 0 for an absent key, so status and gender always have a
                // number.
                int status = bundle.getInt("status");
                int gender = bundle.getInt("gender");
                String serviceCountryCode = bundle.getString("serviceCountryCode");
                String countryCode = bundle.getString("countryCode");
                String unionId = bundle.getString("unionId");
                String serverAuthCode = bundle.getString("serverAuthCode");
                // Null or empty strings are skipped, which leaves any value db already holds for
                // that key in place.
                if (!TextUtils.isEmpty(openId)) {
                    db.put("openId", openId);
                }
                if (!TextUtils.isEmpty(uid)) {
                    db.put("uid", uid);
                }
                if (!TextUtils.isEmpty(displayName)) {
                    db.put("displayName", displayName);
                }
                if (!TextUtils.isEmpty(photoUrl)) {
                    db.put("photoUrl", photoUrl);
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    db.putToken(accessToken);
                }
                // Stored unconditionally as text: for example, gender 0 becomes "0", which
                // userInfor later treats as non-empty and includes.
                db.put("status", String.valueOf(status));
                db.put("gender", String.valueOf(gender));
                if (!TextUtils.isEmpty(serviceCountryCode)) {
                    db.put("serviceCountryCode", serviceCountryCode);
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    db.put("countryCode", countryCode);
                }
                if (!TextUtils.isEmpty(unionId)) {
                    db.put("unionId", unionId);
                }
                if (!TextUtils.isEmpty(serverAuthCode)) {
                    db.put("serverAuthCode", serverAuthCode);
                }
                // Called only after all db writes, so anything it triggers sees the newly stored
                // values.
                afterRegister(Platform.ACTION_AUTHORIZING, null);
            }

            @Override
            public void onError(Throwable e) {
                // Errors and cancels from the helper are forwarded only when a listener is set.
                if (listener != null) {
                    listener.onError(HWAccount.this, Platform.ACTION_AUTHORIZING, e);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(HWAccount.this, Platform.ACTION_AUTHORIZING);
                }
            }
        });
    }

    @Override
    protected boolean checkAuthorize(int action, Object extra) {
        // With a valid authorization the action may proceed at once. Otherwise innerAuthorize
        // starts sign-in with the same action and extra, and returning false tells the caller not
        // to run the action now.
        if (isAuthValid()) {
            return true;
        }
        innerAuthorize(action, extra);
        return false;
    }

    @Override
    protected void doCustomerProtocol(String url, String method, int action, HashMap<String, Object> values, HashMap<String, String> headers) {
        // Custom protocol calls are not handled here; they are reported to the listener as a
        // cancel for the given action.
        if (listener != null) {
            listener.onCancel(this, action);
        }
    }

    @Override
    protected void doShare(ShareParams params) {

    }

    @Override
    protected void userInfor(String uid) {
        try {
            // Reads back what doAuthorize stored. The token comes from getToken because it was
            // saved with putToken rather than under a named key.
            String openId = db.get("openId");
            String huaweiID = db.get("uid");
            String displayName = db.get("displayName");
            String photoUrl = db.get("photoUrl");
            String accessToken = db.getToken();
            String status = db.get("status");
            String gender = db.get("gender");
            String serviceCountryCode = db.get("serviceCountryCode");
            String countryCode = db.get("countryCode");
            String unionId = db.get("unionId");
            String serverAuthCode = db.get("serverAuthCode");
            HashMap<String, Object> map = new HashMap<>();
            // Only non-empty values enter the map, so keys never set by authorization are absent
            // rather than mapped to null.
            if (!TextUtils.isEmpty(openId)) {
                map.put("openId", openId);
            }
            if (!TextUtils.isEmpty(huaweiID)) {
                map.put("uid", huaweiID);
            }
            if (!TextUtils.isEmpty(displayName)) {
                map.put("displayName", displayName);
            }
            if (!TextUtils.isEmpty(photoUrl)) {
                map.put("photoUrl", photoUrl);
            }
            if (!TextUtils.isEmpty(accessToken)) {
                map.put("accessToken", accessToken);
            }
            if (!TextUtils.isEmpty(status)) {
                map.put("status", status);
            }
            if (!TextUtils.isEmpty(gender)) {
                map.put("gender", gender);
            }
            if (!TextUtils.isEmpty(serviceCountryCode)) {
                map.put("serviceCountryCode", serviceCountryCode);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                map.put("countryCode", countryCode);
            }
            if (!TextUtils.isEmpty(unionId)) {
                map.put("unionId", unionId);
            }
            if (!TextUtils.isEmpty(serverAuthCode)) {
                map.put("serverAuthCode", serverAuthCode);
            }
            // The result goes out as ACTION_USER_INFOR, and any Throwable while reading db is
            // reported as an error for that same action.
            if (listener != null) {
                listener.onComplete(this, Platform.ACTION_USER_INFOR, map);
            }
        } catch (Throwable t) {
            if (listener != null) {
                listener.onError(this, Platform.ACTION_USER_INFOR, t);
            }
        }
    }

    @Override
    protected void timeline(int pageTotal, int page, String uid) {
    }

    @Override
    protected void getFriendList(int pageTotal, int page, String uid) {

    }

    @Override
    protected void follow(String uid) {

    }

    @Override
    protected HashMap<String, Object> getFollowers(int pageTotal, int page, String uid) {
        return null;
    }

    @Override
    protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> res) {
        return null;
    }

    @Override
    protected HashMap<String, Object> getFollowings(int pageTotal, int page, String uid) {
        return null;
    }

    @Override
    protected HashMap<String, Object> getBilaterals(int pageTotal, int page, String uid) {
        return null;
    }

    @Override
    protected f.a filterShareContent(ShareParams sp, HashMap<String, Object> reqMap) {
        return null;
    }

    @Override
    protected int getPlatformId() {
        return 63;
    }

    @Override
    public boolean hasShareCallback() {
        return false;
    }
}
