/*
 * Connects the Kwai client to the ShareSDK platform framework. It handles authorization, user-info
 * lookup and sharing, and answers timeline, follow, friend-list and custom-protocol calls with a
 * cancel and friendship queries with null. The app id and secret come from dev info read in
 * initDevInfo or setNetworkDevinfo. doAuthorize passes them to the KwaiAuthHelper singleton,
 * stores the token fields it returns in db, and userInfor later reads that token back. doShare
 * either hands content straight to the client when BypassApproval is "true", or builds a Kwai
 * open-API request whose asynchronous response is mapped onto the framework listener.
 */
package cn.sharesdk.kuaishou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.a.b.f;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.g;

import com.kwai.auth.KwaiAuthAPI;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;
import com.kwai.opensdk.sdk.model.socialshare.KwaiMediaMessage;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Kuaishou extends cn.sharesdk.framework.Platform {
    /**
     * Resolves to "Kuaishou", the value getName reports to the framework.
     */
    public static final String NAME = Kuaishou.class.getSimpleName();
    /**
     * Filled by initDevInfo or setNetworkDevinfo. doAuthorize will not start while this or
     * appSecret is empty, and userInfor and the token exchange send it as app_id.
     */
    private String appId;
    private String appSecret;
    /**
     * True only when the BypassApproval dev-info value is exactly "true". A missing or other value
     * keeps sharing on the open-API path.
     */
    private boolean bypassApproval;
    /**
     * Set to this instance when an open-API share starts, so the response callback, which runs
     * later, reports against it.
     */
    private Platform sharePlatform;

    public Kuaishou() {
        // Client package name; byPassShare targets the same string.
        pkgName = "com.smile.gifmaker";
    }

    @Override
    protected void initDevInfo(String platformName) {
        // Putting the constant first makes a missing value give false instead of throwing.
        this.bypassApproval = "true".equals(this.getDevinfo("BypassApproval"));
        this.appId = this.getDevinfo("AppId");
        this.appSecret = this.getDevinfo("AppSecret");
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
        // Network dev info overwrites only the id and secret; bypassApproval keeps the value
        // initDevInfo gave it.
        this.appId = getNetworkDevinfo("AppId", "AppId");
        this.appSecret = this.getNetworkDevinfo("AppSecret", "AppSecret");
    }

    @Override
    protected int getPlatformId() {
        // The same number is the last argument of both httpGet calls in KwaiAuthHelper.
        return 68;
    }

    @Override
    protected void doAuthorize(String[] permissions) {
        try {
            // Credentials are checked before the client, so a missing id or secret is reported
            // even when the client is not installed.
            if (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(appSecret)) {
                if (listener != null) {
                    listener.onError(this, Platform.ACTION_AUTHORIZING, new Throwable("The params of appID or appSecret is missing !"));
                }
                return;
            }
            if (this.isClientValid) {
                // The Kwai auth API is initialized with the Application of the activity registered
                // through ShareSDK.setActivity.
                Activity activity = ShareSDK.getAuthActivity();
                if (activity != null) {
                    KwaiAuthAPI.init(activity.getApplication());
                } else if (listener != null) {
                    listener.onError(this, Platform.ACTION_AUTHORIZING, new Throwable("Please set activity by ShareSDK.setActivity()"));
                    return;
                }
                // The helper is a single shared instance, so these setters replace whatever
                // activity and credentials an earlier authorization left there before authorize
                // uses them.
                KwaiAuthHelper helper = KwaiAuthHelper.getInstance();
                helper.setActivity(activity);
                helper.setAppId(this.appId);
                helper.setAppSecret(this.appSecret);
                helper.authorize(new AuthorizeListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        // The helper fills every field with String.valueOf of a JSON value, so a
                        // field absent from the token response arrives as the text "null", not as
                        // null.
                        String token = bundle.getString("access_token");
                        String openId = bundle.getString("open_id");
                        String expiresIn = bundle.getString("expires_in");
                        String tokenType = bundle.getString("token_type");
                        String refreshToken = bundle.getString("refresh_token");
                        db.putToken(token);
                        db.put("open_id", openId);
                        // Stays 0 when parsing expires_in throws, for example on the text "null",
                        // so the token is stored with no expiry value.
                        long expires = 0;
                        try {
                            expires = ResHelper.parseLong(expiresIn);
                        } catch (Throwable throwable) {
                        }
                        db.put("token_type", tokenType);
                        db.putExpiresIn(expires);
                        db.put("refreshToken", refreshToken);
                        // Runs only after every token field has been written to db, so the
                        // continuing action can read them.
                        afterRegister(Platform.ACTION_AUTHORIZING, null);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Receives network, parse and login failures reported by the helper.
                        if (listener != null) {
                            listener.onError(Kuaishou.this, Platform.ACTION_AUTHORIZING, throwable);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel(Kuaishou.this, Platform.ACTION_AUTHORIZING);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onError(this, Platform.ACTION_AUTHORIZING, new Throwable("no client error"));
                }
            }
        } catch (Throwable th) {
            // Any exception while setting up authorization is logged and reported as an
            // authorizing error.
            SSDKLog.b().a("Kuaishou catch ", new Object[0]);
            if (listener != null) {
                listener.onError(this, Platform.ACTION_AUTHORIZING, th);
            }
        }
    }

    @Override
    protected boolean checkAuthorize(int action, Object extData) {
        // Every action, sharing included, fails at once without an installed client.
        if (!isClientValid) {
            if (listener != null) {
                listener.onError(this, action, new Throwable("The client does not exist"));
            }
            return false;
        }
        // Sharing goes through the client and needs no stored token. Any other action without
        // valid auth starts authorization and returns false, so the action does not run now.
        if (action != Platform.ACTION_SHARE) {
            if (!isAuthValid()) {
                // not authorized yet
                innerAuthorize(action, extData);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    protected void timeline(final int count, int page, String betweenCursors) {
        // Not supported on this platform; reported as a cancel, not an error.
        if (listener != null) {
            listener.onCancel(this, Platform.ACTION_TIMELINE);
        }
    }

    @Override
    protected void userInfor(String userId) {
        try {
            // Token written to db by the authorization callback in doAuthorize.
            String token = db.getToken();
            if ((TextUtils.isEmpty(token) || TextUtils.isEmpty(this.appId)) && listener != null) {
                listener.onError(this, Platform.ACTION_USER_INFOR, new Throwable("token or appId is null"));
                return;
            }

            // Blocking HTTP GET on the calling thread; returns the parsed JSON map, or null when
            // the body is null.
            HashMap<String, Object> userInfo = KwaiAuthHelper.getInstance().fetchUserInfo(token, this.appId);
            if (userInfo == null && listener != null) {
                listener.onError(this, Platform.ACTION_USER_INFOR, new Throwable("request userinfo is error return null"));
                return;
            }
            // The result field decides the branch. For example {"result":1,"user_info":{...}}
            // takes the success path. Any other number goes to the error branch, and a non-numeric
            // value such as "null" throws NumberFormatException, which the catch below reports.
            int resultCode = Integer.parseInt(String.valueOf(userInfo.get("result")));
            if (resultCode == 1) {
                // Relies on the JSON parser returning nested objects as HashMap.
                HashMap<String, Object> data = (HashMap<String, Object>) userInfo.get("user_info");
                String headIcon = String.valueOf(data.get("head"));
                String city = String.valueOf(data.get("city"));
                String sex = String.valueOf(data.get("sex"));
                String name = String.valueOf(data.get("name"));
                String bigHead = String.valueOf(data.get("bigHead"));
                // Stored as text, so a field missing from user_info is saved as "null".
                db.put("head", headIcon);
                db.put("city", city);
                db.put("sex", sex);
                db.put("name", name);
                db.put("bigHead", bigHead);
                if (listener != null) {
                    // The listener gets the whole response map, including result, not just
                    // user_info.
                    listener.onComplete(this, Platform.ACTION_USER_INFOR, userInfo);
                }
            } else {
                //error
                if (userInfo.containsKey("error")) {
                    // When the response carries an error key, the message joins result, error and
                    // error_msg. Otherwise only the result code is reported.
                    String error_msg = String.valueOf(userInfo.get("error_msg"));
                    String error = String.valueOf(userInfo.get("error"));
                    String error_code = String.valueOf(userInfo.get("result"));
                    if (listener != null) {
                        listener.onError(this, Platform.ACTION_USER_INFOR, new Throwable("error_code: " + error_code + " error: " + error + " error_msg: " + error_msg));
                    }
                } else if (listener != null) {
                    listener.onError(this, Platform.ACTION_USER_INFOR, new Throwable("error_code: " + userInfo.get("result")));
                }
            }
        } catch (Throwable t) {
            // Covers network exceptions from fetchUserInfo and cast or parse failures on the
            // response.
            SSDKLog.b().b(t);
            if (listener != null) {
                listener.onError(this, Platform.ACTION_USER_INFOR, t);
            }
        }
    }

    @Override
    protected void follow(String userId) {
        // Following is unsupported and answered with a cancel.
        if (listener != null) {
            listener.onCancel(this, Platform.ACTION_FOLLOWING_USER);
        }
    }

    @Override
    protected void getFriendList(int count, int page, String betweenCursors) {
        // Friend lists are unsupported and answered with a cancel.
        if (listener != null) {
            listener.onCancel(this, Platform.ACTION_GETTING_FRIEND_LIST);
        }
    }


    @Override
    protected void doShare(final Platform.ShareParams shareParams) {
        if (isClientValid) {
            // Bypass mode skips the open API and supports only image and video types.
            if (this.bypassApproval) {
                byPassShare(shareParams);
            } else {
                this.sharePlatform = this;
                // A new API object is made for each share, and its session id is copied into the
                // request built below.
                final IKwaiOpenAPI kwaiOpenAPI = new KwaiOpenAPI(MobSDK.getContext());
                IKwaiAPIEventListener listener = new IKwaiAPIEventListener() {
                    @Override
                    public void onRespResult(BaseResp baseResp) {
                        // errorCode 1 completes with a map holding the original ShareParams, -1
                        // cancels, and any other code, for example 0, becomes an error carrying
                        // the code and errorMsg.
                        if (baseResp.errorCode == 1) {
                            if (Kuaishou.this.listener != null) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("ShareParams", shareParams);
                                Kuaishou.this.listener.onComplete(Kuaishou.this.sharePlatform, Platform.ACTION_SHARE, map);
                            }
                        } else if (baseResp.errorCode == -1) {
                            if (Kuaishou.this.listener != null) {
                                Kuaishou.this.listener.onCancel(Kuaishou.this.sharePlatform, Platform.ACTION_SHARE);
                            }
                        } else {
                            if (Kuaishou.this.listener != null) {
                                Throwable throwable = new Throwable("errorCode: " + baseResp.errorCode + " errorMsg: " + baseResp.errorMsg);
                                Kuaishou.this.listener.onError(sharePlatform, ACTION_SHARE, throwable);
                            }
                        }
                    }
                };
                // Only the image, webpage and video types reach the SDK; text and other types get
                // an error.
                int type = shareParams.getShareType();
                if (type == Platform.SHARE_IMAGE) {
                    shareImage(kwaiOpenAPI, shareParams, listener);
                } else if (type == Platform.SHARE_WEBPAGE) {
                    shareWebpage(kwaiOpenAPI, shareParams, listener);
                } else if (type == Platform.SHARE_VIDEO) {
                    shareVideo(kwaiOpenAPI, shareParams, listener);
                } else {
                    if (this.listener != null) {
                        Throwable throwable = new Throwable("Please set right shareType");
                        this.listener.onError(this, ACTION_SHARE, throwable);
                    }
                }
            }
        } else {
            if (this.listener != null) {
                Throwable throwable = new Throwable("no client exception");
                this.listener.onError(this, ACTION_SHARE, throwable);
            }
        }
    }

    /**
     * For images, onComplete is issued as soon as the two calls on g return, so it reflects no
     * answer from the client. For video, the listener goes into the g call and no completion is
     * issued here.
     */
    public void byPassShare(Platform.ShareParams shareParams) {
        try {
            if (shareParams.getShareType() == Platform.SHARE_IMAGE) {
                g shareHelper = new g();
                shareHelper.a("com.smile.gifmaker", "com.yxcorp.gifshow.activity.UriRouterActivity");
                shareHelper.a(shareParams, this);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ShareParams", shareParams);
                if (this.listener != null) {
                    listener.onComplete(this, Platform.ACTION_SHARE, map);
                }
                return;
            } else if (shareParams.getShareType() == Platform.SHARE_VIDEO) {

                // A video Uri takes priority; the file path is used only when no Uri is set.
                if (shareParams.getVideoUri() != null) {
                    g shareHelper = new g();
                    Uri videoUri = shareParams.getVideoUri();
                    shareHelper.a("com.smile.gifmaker", "com.yxcorp.gifshow.activity.UriRouterActivity");
                    shareHelper.a(videoUri, this, listener);
                } else if (!TextUtils.isEmpty(shareParams.getFilePath())) {
                    String videoPath = shareParams.getFilePath();
                    g shareHelper = new g();
                    shareHelper.a("com.smile.gifmaker", "com.yxcorp.gifshow.activity.UriRouterActivity");
                    shareHelper.a(videoPath, this,listener);

                } else {
                    if (listener != null) {
                        Throwable throwable = new Throwable("Please set video params");
                        listener.onError(this, Platform.ACTION_SHARE, throwable);
                    }
                }

            } else {
                if (listener != null) {
                    Throwable throwable = new Throwable("Please set shareType");
                    listener.onError(this, Platform.ACTION_SHARE, throwable);
                }
            }
        } catch (Throwable t) {
            // Any exception from the steps above becomes a share error.
            if (this.listener != null) {
                listener.onError(this, Platform.ACTION_SHARE, t);
            }
        }
    }

    /**
     * Posts one local image through SinglePicturePublish. Title and text are optional extras,
     * while the image path and activity are required.
     */
    public void shareImage(IKwaiOpenAPI kwaiOpenAPI, Platform.ShareParams shareParams, IKwaiAPIEventListener listener) {
        String imagePath = shareParams.getImagePath();
        if (TextUtils.isEmpty(imagePath) && this.listener != null) {
            Throwable throwable = new Throwable("Please set imagePath");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        Activity activity = shareParams.getActivity();

        if (activity == null && this.listener != null) {
            Throwable throwable = new Throwable("Please setActivity by Platform.ShareParams class");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        String tag = shareParams.getTitle();
        String extraInfo = shareParams.getText();
        SinglePicturePublish.Req req = new SinglePicturePublish.Req();
        req.sessionId = kwaiOpenAPI.getOpenAPISessionId();
        req.transaction = "SinglePicturePublish";
        req.mediaInfo = new PostShareMediaInfo();
        ArrayList<String> list = new ArrayList<String>();
        // The assets list holds exactly the one image path.
        list.add(imagePath);
        req.mediaInfo.mMultiMediaAssets = list;
        // The response listener is attached to this API object before sendReq, so the result can
        // reach doShare's callback.
        kwaiOpenAPI.addKwaiAPIEventListerer(listener);
        if (!TextUtils.isEmpty(tag)) {
            req.mediaInfo.mTag = tag;
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            req.mediaInfo.mExtraInfo = extraInfo;
        }
        req.mediaInfo.mDisableFallback = false;
        // The activity from ShareParams launches the client.
        kwaiOpenAPI.sendReq(req, activity);
    }

    /**
     * Posts one video by file path only; unlike byPassShare, a video Uri is not read here.
     */
    public void shareVideo(IKwaiOpenAPI kwaiOpenAPI, final Platform.ShareParams shareParams, IKwaiAPIEventListener listener) {
        SingleVideoPublish.Req req = new SingleVideoPublish.Req();
        req.sessionId = kwaiOpenAPI.getOpenAPISessionId();
        req.transaction = "SingleVideoPublish";
        Activity activity = shareParams.getActivity();
        // Activity and file path are checked before the listener is attached, so an early return
        // leaves nothing registered.
        if (activity == null && this.listener != null) {
            Throwable throwable = new Throwable("Please setActivity by Platform.ShareParams class");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        String filePath = shareParams.getFilePath();
        if (TextUtils.isEmpty(filePath) && this.listener != null) {
            Throwable throwable = new Throwable("Please set video path by setFilePath");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        kwaiOpenAPI.addKwaiAPIEventListerer(listener);
        req.mediaInfo = new PostShareMediaInfo();
        ArrayList<String> list = new ArrayList<String>();
        list.add(filePath);
        req.mediaInfo.mMultiMediaAssets = list;
        // Title becomes the tag and text the extra info, each set only when non-empty.
        String tag = shareParams.getTitle();
        if (!TextUtils.isEmpty(tag)) {
            req.mediaInfo.mTag = tag;
        }
        req.mediaInfo.mDisableFallback = false;
        String extraInfo = shareParams.getText();
        if (!TextUtils.isEmpty(extraInfo)) {
            req.mediaInfo.mExtraInfo = extraInfo;
        }
        kwaiOpenAPI.sendReq(req, activity);
    }

    /**
     * Shares a link card. Title, text, url, thumbnail bitmap and activity are checked in that
     * order, and only the first missing one is reported.
     */
    public void shareWebpage(IKwaiOpenAPI kwaiOpenAPI, Platform.ShareParams shareParams, IKwaiAPIEventListener listener) {
        String title = shareParams.getTitle();
        if (TextUtils.isEmpty(title) && this.listener != null) {
            Throwable throwable = new Throwable("Please set title params");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        String description = shareParams.getText();
        if (TextUtils.isEmpty(description) && this.listener != null) {
            Throwable throwable = new Throwable("Please set text params");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        String webUrl = shareParams.getUrl();
        if (TextUtils.isEmpty(webUrl) && this.listener != null) {
            Throwable throwable = new Throwable("Please set url params");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        Bitmap bitmap = shareParams.getImageData();
        if (bitmap == null && this.listener != null) {
            Throwable throwable = new Throwable("Please set bitmap params");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        Activity activity = shareParams.getActivity();
        if (activity == null && this.listener != null) {
            Throwable throwable = new Throwable("Please setActivity by Platform.ShareParams class");
            this.listener.onError(this, Platform.ACTION_SHARE, throwable);
            return;
        }
        // Registered only after all five inputs have passed.
        kwaiOpenAPI.addKwaiAPIEventListerer(listener);
        ShareMessage.Req req = new ShareMessage.Req();
        req.sessionId = kwaiOpenAPI.getOpenAPISessionId();
        req.transaction = "sharemessage";
        req.message = new KwaiMediaMessage();
        req.message.mediaObject = new KwaiWebpageObject();
        ((KwaiWebpageObject) req.message.mediaObject).webpageUrl = webUrl;
        req.message.title = title;
        req.message.description = description;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The thumbnail is encoded as PNG. PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // The encoded bytes become the message thumbnail sent with the request.
        req.message.thumbData = baos.toByteArray();
        kwaiOpenAPI.sendReq(req, activity);

    }

    @Override
    public boolean hasShareCallback() {
        return false;
    }

    @Override
    protected void doCustomerProtocol(String url, String method, int action, HashMap<String, Object> params, HashMap<String, String> headers) {
        if (listener != null) {
            // Custom API calls are not supported; the requested action is cancelled.
            listener.onCancel(this, action);
        }
    }

    /**
     * The friendship queries and the share-content filter below are not implemented for this
     * platform and return null.
     */
    @Override
    protected HashMap<String, Object> getFollowings(int count, int page, String betweenCursors) {
        return null;
    }


    @Override
    protected HashMap<String, Object> getFollowers(int count, int page, String betweenCursors) {
        return null;
    }

    @Override
    protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> hashMap) {
        return null;
    }

    @Override
    protected HashMap<String, Object> getBilaterals(int count, int page, String betweenCursors) {
        return null;
    }


    @Override
    protected f.a filterShareContent(ShareParams shareParams, HashMap<String, Object> hashMap) {
        return null;
    }
}
