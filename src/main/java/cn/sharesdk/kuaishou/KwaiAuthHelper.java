/*
 * Runs the Kwai SDK's code-mode login, exchanges the returned code for a token over HTTP, and
 * fetches user info with that token. Kuaishou sets the activity, app id and secret on the single
 * shared instance, then calls authorize. That stores the AuthorizeListener and sends the login
 * request, whose outcome arrives at loginListener. onSuccess starts a background thread that calls
 * requestAccessToken, parses the JSON reply and passes either a Bundle of token fields or an error
 * to the stored listener. Because the instance is shared, any response uses whichever listener and
 * credentials were set last.
 */
package cn.sharesdk.kuaishou;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.network.SSDKNetworkHelper;
import cn.sharesdk.framework.utils.SSDKLog;

import com.kwai.auth.ILoginListener;
import com.kwai.auth.KwaiAuthAPI;
import com.kwai.auth.common.InternalResponse;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;
import com.mob.tools.network.KVPair;
import com.mob.tools.utils.Hashon;

import java.util.ArrayList;
import java.util.HashMap;

public class KwaiAuthHelper {

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile KwaiAuthHelper instance = null;

    public static String userInfoKey = "user_info";
    /**
     * Fixed state value sent with every authorization request.
     */
    public static String authState = "3421";
    private Activity activity;

    private String appId;
    private String appSecret;

    private KwaiAuthHelper() {
    }

    /**
     * The second null check inside the lock stops two threads from each creating an instance.
     */
    public static KwaiAuthHelper getInstance() {
        if (instance == null) {
            synchronized (KwaiAuthHelper.class) {
                if (instance == null) {
                    instance = new KwaiAuthHelper();
                }
            }
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set by authorize. Every loginListener callback reports here, or only logs when it is null.
     */
    private AuthorizeListener authorizeListener;

    public void setAuthorizeListener(AuthorizeListener authorizeListener) {
        this.authorizeListener = authorizeListener;
    }

    public void authorize(AuthorizeListener listener) {
        setAuthorizeListener(listener);
        // Code mode means the success response carries a code, not a token, which onSuccess
        // exchanges through requestAccessToken.
        KwaiAuthRequest kwaiAuthRequest = new KwaiAuthRequest.Builder().setState(authState).setAuthMode("code").setLoginType(1).build();
        KwaiAuthAPI.getInstance().sendRequest(activity, kwaiAuthRequest, this.loginListener);
    }

    private SSDKNetworkHelper networkHelper = SSDKNetworkHelper.getInstance();

    /**
     * Blocking GET with grant_type code plus app id, secret and code. It returns the raw body, or
     * null after reporting an exception to authorizeListener.
     */
    public String requestAccessToken(String code) {

        String response = null;

        ArrayList<KVPair<String>> list = new ArrayList<KVPair<String>>();
        list.add(new KVPair<String>("grant_type", "code"));
        list.add(new KVPair<String>("app_id", appId));
        list.add(new KVPair<String>("app_secret", appSecret));
        list.add(new KVPair<String>("code", code));
        try {
            String url = "https://open.kuaishou.com/oauth2/access_token";
            response = networkHelper.httpGet(url, list, "/oauth2/access_token", 68);
        } catch (Throwable t) {
            SSDKLog.b().a("Kuaishou getAuthorizeOpenId catch");
            SSDKLog.b().b(t);
            if (authorizeListener != null) {
                authorizeListener.onError(t);
            }
        }
        return response;
    }

    /**
     * onSuccess moves work onto a new thread because requestAccessToken and the parsing block on
     * the network.
     */
    ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onSuccess(InternalResponse response) {
            final String code = response.getCode();
            Thread thread = new Thread() {
                public void run() {
                    if (!TextUtils.isEmpty(code)) {
                        String tokenInfo = requestAccessToken(code);
                        if (tokenInfo == null) {
                            if (authorizeListener != null) {
                                authorizeListener.onError(new Throwable("Authorize token is empty"));
                            }
                            return;
                        }
                        Bundle bundle = new Bundle();
                        Hashon hashon = new Hashon();
                        HashMap<String, Object> objectMap = hashon.fromJson(tokenInfo);
                        // For example, a body with "result":1 yields a Bundle of result,
                        // access_token, open_id, expires_in, token_type and refresh_token as
                        // strings. Any other result is reported as "code error error_msg", and a
                        // body without result is reported together with the raw text.
                        if (objectMap.containsKey("result")) {
                            int resultCode = Integer.parseInt(String.valueOf(objectMap.get("result")));
                            if (resultCode == 1) {
                                bundle.putString("result", String.valueOf(objectMap.get("result")));
                                bundle.putString("access_token", String.valueOf(objectMap.get("access_token")));
                                bundle.putString("open_id", String.valueOf(objectMap.get("open_id")));
                                bundle.putString("expires_in", String.valueOf(objectMap.get("expires_in")));
                                bundle.putString("token_type", String.valueOf(objectMap.get("token_type")));
                                bundle.putString("refresh_token", String.valueOf(objectMap.get("refresh_token")));
                                if (authorizeListener != null) {
                                    authorizeListener.onComplete(bundle);
                                } else {
                                    SSDKLog.b().a("Please set authorizeListener");
                                }
                            } else {
                                String error_code = String.valueOf(objectMap.get("result"));
                                bundle.putString("result", error_code);
                                String error = String.valueOf(objectMap.get("error"));
                                bundle.putString("error", error);
                                String error_msg = String.valueOf(objectMap.get("error_msg"));
                                bundle.putString("error_msg", error_msg);
                                if (authorizeListener != null) {
                                    Throwable throwable = new Throwable(error_code + " " + error + " " + error_msg);
                                    authorizeListener.onError(throwable);
                                }
                            }
                        } else if (authorizeListener != null) {
                            authorizeListener.onError(new Throwable("Authorize token has no result: " + tokenInfo));
                        }


                    } else {
                        if (authorizeListener != null) {
                            authorizeListener.onError(new Throwable("get code is null"));
                        }
                    }
                }
            };
            thread.start();
        }

        @Override
        public void onFailed(String error, int errorCode, String errorMessage) {
            // Login failures become a Throwable carrying the SDK's error and message; the numeric
            // errorCode is not included.
            if (authorizeListener != null) {
                authorizeListener.onError(new Throwable("error: " + error + " error message: " + errorMessage));
            } else {
                SSDKLog.b().a("Please set authorizeListener");
            }
        }

        @Override
        public void onCancel() {
            if (authorizeListener != null) {
                authorizeListener.onCancel();
            } else {
                SSDKLog.b().a("Please set authorizeListener");
            }
        }
    };

    /**
     * Exceptions from httpGet propagate to the caller, which userInfor catches. A null body gives
     * null, otherwise the parsed JSON map.
     */
    public HashMap<String, Object> fetchUserInfo(String token, String appId) throws Throwable {
        ArrayList<KVPair<String>> list = new ArrayList<KVPair<String>>();
        list.add(new KVPair<String>("app_id", appId));
        list.add(new KVPair<String>("access_token", token));
        String url = "https://open.kuaishou.com/openapi/user_info";
        String info = networkHelper.httpGet(url, list, "/openapi/user_info", 68);
        if (info != null) {
            Hashon hashon = new Hashon();
            return hashon.fromJson(info);
        }
        return null;
    }

}
