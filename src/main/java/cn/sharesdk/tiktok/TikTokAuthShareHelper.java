/*
 * Runs TikTok login and sharing for ShareSDK through one shared instance. The platform code stores
 * the client key, secret, scopes, open API, listener and share params on it and then calls
 * authorize; the handler activity later passes the SDK's response to handleResponse. A share
 * response becomes complete, cancel or error on the PlatformActionListener. An authorization
 * response is checked against the random state sent with the request, and its code is exchanged
 * for a token on a background thread that reports to the AuthorizeListener. getUserInfo and
 * requestAuthorizeToken make blocking HTTP calls, and checkAppInstalled reports whether either of
 * two app packages is present.
 */
package cn.sharesdk.tiktok;

import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.network.SSDKNetworkHelper;
import cn.sharesdk.framework.utils.SSDKLog;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.share.Share;
import com.mob.MobSDK;
import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.Hashon;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class TikTokAuthShareHelper {
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile TikTokAuthShareHelper instance;

    private PlatformActionListener listener;
    private Platform platform;
    private TikTokOpenApi openApi;
    private String clientKey;
    private String clientSecret;
    private String accessToken; //授权成功access_token
    private String openId;  //授权成功openId
    /**
     * The default is a single empty scope, which join turns into an empty string; setScopes keeps
     * the current value when it is given null or an empty array.
     */
    private String[] scopes = { "" };
    private Platform.ShareParams shareParams;
    private AuthorizeListener authorizeListener;
    private SSDKNetworkHelper networkHelper;
    /**
     * State sent with the latest authorize request; it is cleared as soon as any authorization
     * response arrives, so a second response to the same request fails the state check.
     */
    private String authState;

    private TikTokAuthShareHelper() {
        networkHelper = SSDKNetworkHelper.getInstance();
    }

    public static TikTokAuthShareHelper getInstance() {
        // Checked once without the lock for the usual case and again inside it, so two threads
        // racing on the first call create only one instance.
        if (instance == null) {
            synchronized (TikTokAuthShareHelper.class) {
                if (instance == null) {
                    instance = new TikTokAuthShareHelper();
                }
            }
        }
        return instance;
    }

    public void setListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setShareParams(Platform.ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    public static void checkAppInstalled(final ShareSDKCallback<Boolean> callback){
        // getPInfoForce(0) and getPInfoForce(1) read results in the order the two packages are
        // requested below; the app counts as installed if either package is found, and any
        // exception reports false.
        DH.DHResponder responder = new DH.DHResponder() {
            @Override
            public void onResponse(DH.DHResponse response) {
                try{
                    if (callback != null) {
                        callback.onCallback((response.getPInfoForce(0) != null) || (response.getPInfoForce(1) != null));
                    }
                } catch (Throwable e) {
                    SSDKLog.b().a("TiktokImpl isAppInstalled catch" + e, new Object[0]);
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }
            }
        };
        DH.requester(MobSDK.getContext()).getPInfoForce(true, "com.zhiliaoapp.musically", 0)
                .getPInfoForce(true, "com.ss.android.ugc.trill", 0).request(responder);
    }

    public void handleResponse(BaseResp resp) {
        // A null response is reported as a share error to the platform listener.
        if (resp == null) {
            if (null != listener) {
                Throwable throwable = new Throwable("Tiktok Illegal redirection from external application.");
                listener.onError(getPlatform(), Platform.ACTION_SHARE, throwable);
            }
            return;
        }
        // Type 4 is read as a share response and type 2 as an authorization response; any other
        // type is only logged.
        if (resp.getType() == 4) {
            Share.Response shareResp = (Share.Response) resp;
            if (null != listener) {
                // errorCode 0 means success and -2 means cancel; on success the share params, if
                // set, are returned under the key ShareParams.
                if (shareResp.errorCode == 0) {
                    if (shareParams != null) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("ShareParams", shareParams);
                        listener.onComplete(platform, Platform.ACTION_SHARE, hashMap);
                    } else {
                        listener.onComplete(platform, Platform.ACTION_SHARE, null);
                    }
                } else if (shareResp.errorCode == -2) {
                    listener.onCancel(platform, Platform.ACTION_SHARE);
                } else {
                    // Any other code is folded into one error message together with the sub code
                    // and error text.
                    String code = String.valueOf(shareResp.errorCode);
                    String msg = shareResp.errorMsg;
                    String subCode = String.valueOf(shareResp.subErrorCode);
                    Throwable throwable = new Throwable(" subErrorCode: " + subCode + " errorCode: " + code + " errorMsg: " + msg);
                    listener.onError(platform, Platform.ACTION_SHARE, throwable);
                }
            } else {
                SSDKLog.b().a("TiktokImpl listener is null", new Object[0]);
            }
        } else if (resp.getType() == 2) {
            Authorization.Response authResp = (Authorization.Response) resp;
            // The state is taken and cleared before success is checked, so even a failed or
            // cancelled response uses up the pending state.
            String expectedState = authState;
            authState = null;
            if (authResp.isSuccess()) {
                // A missing expected state (no authorize call pending) or a different returned
                // state is an error; it goes to authorizeListener if that is set, otherwise to the
                // platform listener.
                if (expectedState == null || !expectedState.equals(authResp.state)) {
                    Throwable throwable = new Throwable("Tiktok authorization state mismatch");
                    if (authorizeListener != null) {
                        authorizeListener.onError(throwable);
                    } else if (listener != null) {
                        listener.onError(platform, Platform.ACTION_AUTHORIZING, throwable);
                    }
                    return;
                }
                //授权成功
                fetchAccessToken(authResp.authCode);
            } else {
                if (authResp.isCancel()) {
                    listener.onCancel(platform, Platform.ACTION_AUTHORIZING);
                } else {
                    Throwable throwable = new Throwable("errorCode :" + authResp.errorCode+ "errorMsg:" + authResp.errorMsg);
                    listener.onError(platform, Platform.ACTION_AUTHORIZING, throwable);
                }
            }
        } else {
            SSDKLog.b().a(new Throwable("Tiktok no share response type "));
        }
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setScopes(String[] scopes) {
        // Null or empty input leaves the previous scopes in place.
        if ((null != scopes) && (scopes.length > 0)) {
            this.scopes = scopes;
        }
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setAccessToken(String accessToken) {this.accessToken = accessToken;}

    public String getAccessToken() { return accessToken; }

    public void setOpenId(String openId) { this.openId = openId; }

    public String getOpenId() { return openId; }

    public void authorize(AuthorizeListener authorizeListener) {
        // Stores the listener that fetchAccessToken reports to, then sends comma-joined scopes
        // with a fresh state, e.g. {"a","b"} becomes "a,b". setOpenApi must be called before this.
        this.authorizeListener = authorizeListener;
        Authorization.Request request = new Authorization.Request();
        request.scope = join(scopes, ",");
        authState = generateState();
        request.state = authState;
        openApi.authorize(request);
    }

    private String generateState() {
        // Sixteen bytes from SecureRandom, each written as two lowercase hex digits, give a
        // 32-character state; masking with 0xff turns byte -1 into 255, printed as ff instead of a
        // sign-extended value.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public void setOpenApi(TikTokOpenApi openApi) {
        this.openApi = openApi;
    }

    private void fetchAccessToken(final String authCode) {
        // Runs on a new thread because requestAuthorizeToken blocks on the network; every outcome
        // goes to authorizeListener.
        new Thread() {
            public void run() {
                try {
                    String json;
                    try {
                        json = requestAuthorizeToken(authCode, clientKey, clientSecret);
                    } catch (Throwable e) {
                        if (authorizeListener != null) {
                            authorizeListener.onError(e);
                        }
                        json = null;
                    }
                    if (json == null) {
                        if (authorizeListener != null) {
                            authorizeListener.onError(new Throwable("Authorize token is empty"));
                            return;
                        }
                    }
                    Hashon hashon = new Hashon();
                    // The reply is read as JSON whose message is "success" or "error" and whose
                    // data map holds either the token fields or the error details.
                    HashMap<String, Object> res = hashon.fromJson(json);
                    HashMap<String, Object> data = (HashMap<String, Object>) res.get("data");
                    String message = String.valueOf(res.get("message"));
                    if (message.equals("success")) {
                        Bundle bundle = new Bundle();
                        // String.valueOf turns an absent field into the text "null" instead of
                        // throwing.
                        bundle.putString("access_token", String.valueOf(data.get("access_token")));
                        bundle.putString("expires_in", String.valueOf(data.get("expires_in")));
                        bundle.putString("refresh_token", String.valueOf(data.get("refresh_token")));
                        bundle.putString("open_id", String.valueOf(data.get("open_id")));
                        bundle.putString("scope", String.valueOf(data.get("scope")));
                        bundle.putString("error_code", String.valueOf(data.get("error_code")));
                        authorizeListener.onComplete(bundle);
                    } else if (message.equals("error")) {
                        String desc = String.valueOf(data.get("description"));
                        String errorCode = String.valueOf(data.get("error_code"));
                        authorizeListener.onError(new Throwable("error_code" + errorCode + " errorDesc " + desc));
                    }
                } catch (Throwable e) {
                    // Any failure while parsing or reporting, such as a missing data map, ends
                    // here as an authorize error.
                    if (authorizeListener != null) {
                        authorizeListener.onError(e);
                    }
                }
            }
        }.start();
    }

    /**
     * Posts the authorization code with the client credentials as form fields and grant_type
     * authorization_code; a network failure is logged and returns null instead of throwing.
     */
    public String requestAuthorizeToken(String code, String clientKey, String clientSecret) throws Throwable {
        ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
        params.add(new KVPair<String>("client_key", clientKey));
        params.add(new KVPair<String>("client_secret", clientSecret));
        params.add(new KVPair<String>("code", code));
        params.add(new KVPair<String>("grant_type", "authorization_code"));
        String url = "https://open-api.tiktok.com/oauth/access_token/";
        String result = null;
        try {
            result = networkHelper.httpPost(url, params, "/oauth/access_token/", 70);
        } catch (Throwable e) {
            SSDKLog.b().a("getAuthorizeToken Error" + e);
        }
        return result;
    }

    private String join(Object[] array, String separator) {
        // A null array gives null; otherwise the whole array is joined.
        if (array == null) {
            return null;
        }
        return join(array, separator, 0, array.length);
    }

    private String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }
        // Joins array[startIndex..endIndex) and treats null items as empty text, e.g. {"a", null,
        // "c"} with "," gives "a,,c"; an empty or reversed range gives an empty string.
        int noOfItems = (endIndex - startIndex);
        if (noOfItems <= 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder(noOfItems * 16);
        if (array[startIndex] != null) {
            buf.append(array[startIndex]);
        }
        for (int i = startIndex + 1; i < endIndex; i++) {
            buf.append(separator);
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    /**
     * Blocks while it posts a JSON body with the token, the open id and the five requested fields;
     * null arguments fall back to the stored token and open id.
     */
    public HashMap<String, Object> getUserInfo(String accessToken, String openId) {
        ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
        headerList.add(new KVPair<String>("Content-Type", "application/json"));
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (accessToken == null) {
            accessToken = getAccessToken();
        }
        if (openId == null) {
            openId = getOpenId();
        }
        params.put("access_token", accessToken);
        params.put("open_id", openId);
        String[] fields = new String[]{"open_id", "union_id", "avatar_url", "avatar_large_url", "display_name"};
        params.put("fields", fields);
        String userUrl = "https://open-api.tiktok.com/user/info/";

        NetworkHelper.NetworkTimeOut networkTimeOut = new NetworkHelper.NetworkTimeOut();
        networkTimeOut.readTimout = 30000;
        networkTimeOut.connectionTimeout = 30000;
        // A one-element array lets the anonymous callback pass the body back, because it cannot
        // assign a local; the value is read right after jsonPost returns.
        final String[] result = {null};
        HashMap<String, Object> userInfo = null;
        try {
            ShareSDK.logApiEvent("/user/info/", 70);
            networkHelper.jsonPost(userUrl, params, headerList, networkTimeOut, new HttpResponseCallback() {
                @Override
                public void onResponse(HttpConnection httpCon) throws Throwable {
                    InputStream is = httpCon.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        byte[] b = new byte[1024];
                        // Copies the stream in 1024-byte chunks until read returns -1, then
                        // decodes it as UTF-8; finally closes both streams even when reading
                        // fails.
                        for (int n = is.read(b); n != -1; n = is.read(b)) {
                            baos.write(b, 0, n);
                        }
                        result[0] = baos.toString("UTF-8");
                    } finally {
                        is.close();
                        baos.close();
                    }
                }
            });
        } catch (Throwable e) {
            SSDKLog.b().d("Post USERINFO FAIL" + e);
        }
        // Null when the request threw or no body was read; otherwise the parsed JSON map.
        if (result[0] != null) {
            Hashon hashon = new Hashon();
            userInfo = hashon.fromJson(result[0]);
        }
        return userInfo;
    }
}
