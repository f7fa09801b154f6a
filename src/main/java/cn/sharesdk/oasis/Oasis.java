/*
 * Connects the Oasis app to the sharing framework's Platform contract, and sharing is the only
 * action it really performs. initDevInfo loads the app key, secret and redirect URL, then gets a
 * ShareHandler from the OasisHelper singleton that doShare uses later. doShare picks a video URI,
 * a video path or an image list from the share params and passes it to the ShareHandler with a
 * Callback. Each callback sends its integer result through handleResult to the listener.
 * Following, timelines, friend lists and custom protocol calls report a cancel, and the follower
 * queries return null.
 */
package cn.sharesdk.oasis;

import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.a.b.f;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Oasis extends Platform {

    public static final String NAME = "Oasis";

    /**
     * Created in initDevInfo; doShare dereferences it, so initDevInfo must run before any share.
     */
    private ShareHandler shareHandler;
    private String appKey;
    private String appSecret;
    private String redirectUrl;

    // Result codes reported by the Oasis share callback
    int errorCode = 3;
    int draftCode = 2;
    int cancelCode = 1;
    int successCode = 0;

    public Oasis() {
        // Package name of the Oasis client app.
        this.pkgName = "com.sina.oasis";
    }

    public int getPlatformId() {
        return 64;
    }

    public int getVersion() {
        return 1;
    }

    /**
     * Every call builds a new ShareHandler, but it goes through OasisHelper.getInstance, whose
     * singleton stays bound to the first Platform it was given.
     */
    protected void initDevInfo(String platFormName) {
        this.appKey = this.getDevinfo("AppKey");
        this.appSecret = this.getDevinfo("AppSecret");
        this.redirectUrl = this.getDevinfo("RedirectUrl");
        this.shareHandler = OasisHelper.getInstance(Oasis.this).createShareHandler(this.appKey);
    }

    protected boolean checkAuthorize(int action, Object extra) {
        // Sharing passes without a valid authorization; every other action needs isAuthValid to be
        // true.
        return action == Platform.ACTION_SHARE || this.isAuthValid();
    }

    /**
     * Empty: no authorization flow runs and no listener is called.
     */
    protected void doAuthorize(String[] permissions) {
    }

    protected void userInfor(String uid) {
    }

    /**
     * Following is reported as cancelled rather than failed, and nothing is sent.
     */
    protected void follow(String uid) {
        if (this.listener != null) {
            this.listener.onCancel(this, Platform.ACTION_FOLLOWING_USER);
        }
    }

    protected void doShare(Platform.ShareParams shareParams) {


        // With a listener present and the client not valid, the share fails at once with an error;
        // isClientValid is also forwarded to every ShareHandler call below.
        if (!this.isClientValid && this.listener != null) {
            this.listener.onError(this, Platform.ACTION_SHARE, new Throwable("oasis not install client"));
            return;
        }
        String title = shareParams.getTitle();
        String content = shareParams.getComment();
        Uri videoUri = shareParams.getVideoUriOasis();
        String videoPath = shareParams.getVideoPathOasis();
        // A video takes priority over images, and a video URI over a path: when both are set only
        // the URI is shared, exactly as in the next branch.
        if (videoUri != null && !TextUtils.isEmpty(videoPath)) {
            this.shareHandler.shareVideoUri(title, content, videoUri, this.isClientValid, new Callback() {
                public void onFinish(int i) {
                    SSDKLog.b().a("[catch]Oasis\u5206\u4eab\u56de\u8c03\u5b98\u65b9\u63d0\u4f9b(\u5206\u4eab\u89c6\u9891uri)onFinish\uff1a " + i, new Object[0]);
                    Oasis.this.handleResult(i);
                }
            });
        } else if (videoUri != null) {
            this.shareHandler.shareVideoUri(title, content, videoUri, this.isClientValid, new Callback() {
                public void onFinish(int i) {
                    SSDKLog.b().a("[catch]Oasis\u5206\u4eab\u56de\u8c03\u5b98\u65b9\u63d0\u4f9b(\u5206\u4eab\u89c6\u9891uri)onFinish\uff1a " + i, new Object[0]);
                    Oasis.this.handleResult(i);
                }
            });
        } else if (!TextUtils.isEmpty(videoPath)) {
            // Only a path is set; shareVideoPath takes the client flag as its last argument,
            // unlike shareVideoUri.
            this.shareHandler.shareVideoPath(title, content, videoPath, new Callback() {
                public void onFinish(int i) {
                    SSDKLog.b().a("[catch]Oasis\u5206\u4eab\u56de\u8c03\u5b98\u65b9\u63d0\u4f9b(\u5206\u4eab\u89c6\u9891path)onFinish\uff1a " + i, new Object[0]);
                    Oasis.this.handleResult(i);
                }
            }, this.isClientValid);
        } else {
            // With no video, images are used: URIs when present, otherwise URLs. With neither, no
            // ShareHandler call is made and the listener is never called.
            List<String> list_url = shareParams.getImageUrlList();
            List<Uri> list_uri = shareParams.getImageUriList();
            // Both lists are non-empty: the URIs are shared and the URLs ignored, and the return
            // skips the URL branch below.
            if (list_url != null && list_url.size() > 0 && list_uri != null && list_uri.size() > 0) {
                this.shareHandler.shareImageUris(title, content, list_uri, new Callback() {
                    public void onFinish(int i) {
                        SSDKLog.b().a("[catch]Oasis\u5206\u4eab\u56de\u8c03\u5b98\u65b9\u63d0\u4f9bonFinish\uff1a " + i, new Object[0]);
                        Oasis.this.handleResult(i);
                    }
                }, this.isClientValid);
                return;
            } else if (list_uri != null && list_uri.size() > 0) {
                this.shareHandler.shareImageUris(title, content, list_uri, new Callback() {
                    public void onFinish(int i) {
                        SSDKLog.b().a("[catch]Oasis\u5206\u4eab\u56de\u8c03\u5b98\u65b9\u63d0\u4f9bonFinish\uff1a " + i, new Object[0]);
                        Oasis.this.handleResult(i);
                    }
                }, this.isClientValid);
            }
            // Reached with URLs and no URIs. Each URL is downloaded to a local file through
            // BitmapHelper. A download that throws is logged, and the loop moves on to the next
            // URL. The URL list itself is what shareImageUrls receives.
            if (list_url != null && list_url.size() > 0) {
                ArrayList imagePaths = new ArrayList();
                for (int i = 0; i < list_url.size(); ++i) {
                    try {
                        String imagePath = BitmapHelper.downloadBitmap(MobSDK.getContext(), list_url.get(i));
                        imagePaths.add(imagePath);
                        SSDKLog.b().a("[oasis\u5206\u4eab\u4e0b\u8f7d\u56fe\u7247\u5b58\u672c\u5730\u7684\u8def\u5f84]imagePath\uff1a" + imagePath, new Object[0]);
                    } catch (Throwable e) {
                        SSDKLog.b().a("[catch]Oasis\u5206\u4eab\u56fe\u7247\u4f20url\u73b0\u5728\u5230\u672c\u5730\uff1a " + e, new Object[0]);
                    }

                }
                this.shareHandler.shareImageUrls(title, content, list_url, new Callback() {
                    public void onFinish(int i) {
                        SSDKLog.b().a("[catch]Oasis\u5206\u4eab\u56de\u8c03\u5b98\u65b9\u63d0\u4f9bonFinish\uff1a " + i, new Object[0]);
                        Oasis.this.handleResult(i);
                    }
                }, this.isClientValid);
            }

        }
    }

    /**
     * Turns a callback code into one listener call. 0 completes with an empty map, 1 cancels, and
     * 2 completes with a map holding the code and a message. 3 fails with a Throwable whose
     * message is "3". The four codes are distinct, so the separate ifs fire at most once. Any
     * other code, or a null listener, produces nothing; for example code 2 gives onComplete a map
     * with code=2.
     */
    private void handleResult(int resultCode) {
        if (this.listener != null) {
            if (resultCode == this.successCode) {
                HashMap res = new HashMap();
                this.listener.onComplete(this, Platform.ACTION_SHARE, res);
            }

            if (resultCode == this.cancelCode) {
                this.listener.onCancel(this, Platform.ACTION_SHARE);
            }

            if (resultCode == this.draftCode) {
                HashMap res1 = new HashMap();
                res1.put("code", Integer.valueOf(resultCode));
                res1.put("message", "\u7528\u6237\u9009\u62e9\u4e86\u4fdd\u6301\u8349\u7a3f");
                this.listener.onComplete(this, Platform.ACTION_SHARE, res1);
            }

            if (resultCode == this.errorCode) {
                Throwable t = new Throwable(String.valueOf(this.errorCode));
                this.listener.onError(this, Platform.ACTION_SHARE, t);
            }

        }
    }


    /**
     * Timelines are not supported and are reported as cancelled.
     */
    protected void timeline(int friendsOnly, int count, String pageInfo) {
        if (this.listener != null) {
            this.listener.onCancel(this, Platform.ACTION_TIMELINE);
        }

    }

    /**
     * Friend lists are handled like timelines and reported as cancelled.
     */
    protected void getFriendList(int count, int page, String cursor) {
        if (this.listener != null) {
            this.listener.onCancel(this, Platform.ACTION_GETTING_FRIEND_LIST);
        }

    }

    /**
     * Follower, following and bilateral lists are not supported, and callers receive null.
     */
    protected HashMap<String, Object> getFollowers(int uid, int count, String cursor) {
        return null;
    }

    protected HashMap<String, Object> getFollowings(int uid, int count, String cursor) {
        return null;
    }

    protected HashMap<String, Object> getBilaterals(int uid, int count, String cursor) {
        return null;
    }

    /**
     * Returns null, so no filtered share content is produced for this platform.
     */
    protected f.a filterShareContent(Platform.ShareParams shareParams, HashMap<String, Object> platformList) {
        return null;
    }

    protected HashMap<String, Object> filterFriendshipInfo(int userListType, HashMap<String, Object> usersMap) {
        return null;
    }

    /**
     * Reports a cancel under the caller's own actionType; no request is made with url or method.
     */
    protected void doCustomerProtocol(String url, String method, int actionType, HashMap<String, Object> uiParams, HashMap<String, String> uiHeaders) {
        if (this.listener != null) {
            this.listener.onCancel(this, actionType);
        }

    }

    public String getName() {
        return NAME;
    }

    /**
     * Overwrites the three credentials through getNetworkDevinfo, passing a network key and the
     * local key name. shareHandler keeps the appKey it was built with in initDevInfo.
     */
    protected void setNetworkDevinfo() {
        this.appKey = this.getNetworkDevinfo("app_key", "AppKey");
        this.appSecret = this.getNetworkDevinfo("app_secret", "AppSecret");
        this.redirectUrl = this.getNetworkDevinfo("redirect_uri", "RedirectUrl");
    }

    public boolean hasShareCallback() {
        return false;
    }
}
