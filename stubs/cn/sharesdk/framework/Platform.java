/*
 * Stand-in for ShareSDK's Platform: the base of every platform plug-in, with its saved account (db),
 * listener and dev info. A public action (authorize, share, showUser) first asks isClientValid,
 * which sets the isClientValid field, then the plug-in's checkAuthorize. True runs the action
 * (doShare, userInfor; authorize reports onComplete). A plug-in that needs a sign-in calls
 * innerAuthorize instead, which keeps the action and runs doAuthorize; once signed in, the plug-in
 * calls afterRegister, which runs the kept action.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.sharesdk.framework.share.content.ShareContent;

import com.mob.MobSDK;
import com.mob.tools.utils.DH;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_TIMELINE = 7;
    /** The same action as ACTION_TIMELINE: the TikTok plug-in reports its timeline by this name. */
    public static final int ACTION_GETTING_TIME_LINE = ACTION_TIMELINE;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;

    protected final PlatformDb db = new PlatformDb(this);
    protected PlatformActionListener listener;
    protected boolean isClientValid;
    /** Package of the platform's app, checked by the default isClientValid. */
    protected String pkgName;
    private String[] permissions;
    private int pendingAction = ACTION_AUTHORIZING;
    private Object pendingExtra;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void authorize() {
        authorize(null);
    }

    public void authorize(String[] permissions) {
        this.permissions = permissions;
        doAction(ACTION_AUTHORIZING, null);
    }

    public void share(ShareParams params) {
        doAction(ACTION_SHARE, params);
    }

    public void showUser(String account) {
        doAction(ACTION_USER_INFOR, account);
    }

    /** Answers whether the app pkgName is installed; plug-ins with an SDK of their own override it. */
    public void isClientValid(final ShareSDKCallback<Boolean> callback) {
        DH.requester(MobSDK.getContext()).getPInfoForce(true, pkgName, 0).request(new DH.DHResponder() {
            public void onResponse(DH.DHResponse response) {
                callback.onCallback(response.getPInfoForce(0) != null);
            }
        });
    }

    private void doAction(final int action, final Object extra) {
        isClientValid(new ShareSDKCallback<Boolean>() {
            public void onCallback(Boolean valid) {
                isClientValid = valid != null && valid;
                if (checkAuthorize(action, extra)) {
                    perform(action, extra);
                }
            }
        });
    }

    /** Keeps the action that needs a sign-in and starts the sign-in. */
    protected void innerAuthorize(int action, Object extra) {
        pendingAction = action;
        pendingExtra = extra;
        doAuthorize(permissions);
    }

    /** Called by the plug-in when its sign-in (action) succeeded: runs the kept action. */
    protected void afterRegister(int action, Object extra) {
        int kept = pendingAction;
        Object keptExtra = pendingExtra;
        pendingAction = ACTION_AUTHORIZING;
        pendingExtra = null;
        perform(kept, keptExtra);
    }

    private void perform(int action, Object extra) {
        if (action == ACTION_SHARE) {
            doShare((ShareParams) extra);
        } else if (action == ACTION_USER_INFOR) {
            userInfor((String) extra);
        } else if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, null);
        }
    }

    /** The value of key in this platform's element of assets/ShareSDK.xml. */
    protected String getDevinfo(String key) {
        return ShareSDK.getDevinfo(getName(), key);
    }

    /** Dev info sent by the ShareSDK server under serverKey; no server sends any here, so the local key's value. */
    protected String getNetworkDevinfo(String serverKey, String localKey) {
        return getDevinfo(localKey);
    }

    void init() {
        initDevInfo(getName());
    }

    protected abstract void initDevInfo(String name);

    /** The members below run no action here (nothing calls them); plug-ins override them. */
    protected void setNetworkDevinfo() {
    }

    public abstract String getName();

    public abstract int getVersion();

    protected abstract int getPlatformId();

    public abstract boolean hasShareCallback();

    protected abstract boolean checkAuthorize(int action, Object extra);

    protected abstract void doAuthorize(String[] permissions);

    protected abstract void doShare(ShareParams params);

    protected abstract void userInfor(String account);

    protected void timeline(int count, int page, String account) {
    }

    protected void getFriendList(int count, int page, String account) {
    }

    protected void follow(String account) {
    }

    protected HashMap<String, Object> getFollowers(int count, int page, String account) {
        return null;
    }

    protected HashMap<String, Object> getFollowings(int count, int page, String account) {
        return null;
    }

    protected HashMap<String, Object> getBilaterals(int count, int page, String account) {
        return null;
    }

    protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> res) {
        return null;
    }

    protected ShareContent.FilterResult filterShareContent(ShareParams params, HashMap<String, Object> res) {
        return null;
    }

    protected void doCustomerProtocol(String url, String method, int action,
            HashMap<String, Object> values, HashMap<String, String> headers) {
    }

    /** What to share; each value is kept under its name. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        @SuppressWarnings("unchecked")
        private <T> T get(String key) {
            return (T) params.get(key);
        }

        public String toString() {
            return params.toString();
        }

        public int getShareType() { Integer v = get("shareType"); return v == null ? 0 : v; }
        public void setShareType(int shareType) { params.put("shareType", shareType); }
        public String getTitle() { return get("title"); }
        public void setTitle(String title) { params.put("title", title); }
        public String getText() { return get("text"); }
        public void setText(String text) { params.put("text", text); }
        public String getUrl() { return get("url"); }
        public void setUrl(String url) { params.put("url", url); }
        public String getTitleUrl() { return get("titleUrl"); }
        public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
        public String getComment() { return get("comment"); }
        public void setComment(String comment) { params.put("comment", comment); }
        public String getImagePath() { return get("imagePath"); }
        public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
        public Bitmap getImageData() { return get("imageData"); }
        public void setImageData(Bitmap imageData) { params.put("imageData", imageData); }
        public String getFilePath() { return get("filePath"); }
        public void setFilePath(String filePath) { params.put("filePath", filePath); }
        public Uri getVideoUri() { return get("videoUri"); }
        public void setVideoUri(Uri videoUri) { params.put("videoUri", videoUri); }
        public Activity getActivity() { return get("activity"); }
        public void setActivity(Activity activity) { params.put("activity", activity); }
        public String[] getHashtags() { return get("hashtags"); }
        public void setHashtags(String[] hashtags) { params.put("hashtags", hashtags); }
        public String[] getImageArray() { return get("imageArray"); }
        public void setImageArray(String[] imageArray) { params.put("imageArray", imageArray); }
        public String[] getVideoPathArray() { return get("videoPathArray"); }
        public void setVideoPathArray(String[] videoPathArray) { params.put("videoPathArray", videoPathArray); }
        public File getFileImage() { return get("fileImage"); }
        public void setFileImage(File fileImage) { params.put("fileImage", fileImage); }
        public File getFileVideo() { return get("fileVideo"); }
        public void setFileVideo(File fileVideo) { params.put("fileVideo", fileVideo); }
        public File getStickerFile() { return get("stickerFile"); }
        public void setStickerFile(File stickerFile) { params.put("stickerFile", stickerFile); }
        public Uri getVideoUriOasis() { return get("videoUriOasis"); }
        public void setVideoUriOasis(Uri videoUriOasis) { params.put("videoUriOasis", videoUriOasis); }
        public String getVideoPathOasis() { return get("videoPathOasis"); }
        public void setVideoPathOasis(String videoPathOasis) { params.put("videoPathOasis", videoPathOasis); }
        public List<String> getImageUrlList() { return get("imageUrlList"); }
        public void setImageUrlList(List<String> imageUrlList) { params.put("imageUrlList", imageUrlList); }
        public List<Uri> getImageUriList() { return get("imageUriList"); }
        public void setImageUriList(List<Uri> imageUriList) { params.put("imageUriList", imageUriList); }
    }
}
