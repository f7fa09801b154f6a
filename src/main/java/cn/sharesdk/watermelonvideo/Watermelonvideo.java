/*
 * Watermelonvideo platform for ShareSDK that supports video sharing only, passing the video
 * together with a target app package and activity to helper g. Authorization and sharing both go
 * ahead only when the base class reports a valid client. Follow, timeline, user info, friend list
 * and custom protocol calls answer with onCancel, and the follower, following and bilateral
 * queries return null.
 */
package cn.sharesdk.watermelonvideo;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.a.b.f;
import cn.sharesdk.framework.utils.g;

import java.util.HashMap;

public class Watermelonvideo extends Platform{
	/** Watermelonvideo社交平台名称 */
	public static final String NAME = "Watermelonvideo";
	
	/** 构造函数 */
	public Watermelonvideo() {
		pkgName = "com.ss.android.article.video";
	}
	
	public String getName() {
		return NAME;
	}
	
	public int getVersion() {
		return 1;
	}

	protected int getPlatformId() {
		return 69;
	}

	public boolean hasShareCallback() {
		return false;
	}
	
	/**
	 * No login takes place: with a valid client, authorization goes straight to afterRegister with
	 * no data.
	 */
	protected void doAuthorize(String[] permissions) {
		if (isClientValid) {
			afterRegister(Platform.ACTION_AUTHORIZING, null);
		} else if (listener != null) {
			listener.onError(Watermelonvideo.this, Platform.ACTION_AUTHORIZING, new Throwable("no client error"));
		}
	}

	/**
	 * Gate checked before actions; when the client is not valid, the error is reported with the
	 * requested action and false is returned.
	 */
	protected boolean checkAuthorize(int action, Object extra) {
		if (isClientValid) {
			return true;
		}else {
			if (listener != null) {
				listener.onError(Watermelonvideo.this, action, new Throwable("no client error"));
			}
			return false;
		}
	}

	public void byPassShare(ShareParams params) {
		try{
			// Chooses by share type. Image is rejected, and video needs a URI or else a non-empty
			// file path, with the URI used when both are set. Any other type is an error.
			if (params.getShareType() == Platform.SHARE_IMAGE) {
				Throwable throwable = new Throwable("not support share image");
				if(null != listener) {
					listener.onError(this, Platform.ACTION_SHARE, throwable);
				}
			} else if (params.getShareType() == Platform.SHARE_VIDEO){
				if (params.getVideoUri() != null) {
					g helper = new g();
					// Both video branches give g the same package and activity names before
					// handing over the video and the listener.
					helper.a("com.ss.android.article.video", "com.ss.android.article.base.feature.link.AppLinkActivity");
					helper.a(params.getVideoUri(), this, listener);
				} else if (!TextUtils.isEmpty(params.getFilePath())){
					String filepath  = params.getFilePath();
					g helper = new g();
					helper.a("com.ss.android.article.video", "com.ss.android.article.base.feature.link.AppLinkActivity");
					helper.a(filepath, this, listener);
				} else {
					if(null != listener) {
						listener.onError(this, Platform.ACTION_SHARE, new Throwable("Please set video params"));
					}
				}
			} else {
				if(null != listener) {
					listener.onError(this, Platform.ACTION_SHARE, new Throwable("Please set shareType"));
				}
			}
		}catch (Throwable t){
			// Any exception, including a null params or one thrown from g, becomes a share error.
			if(null != listener) {
				listener.onError(this, Platform.ACTION_SHARE, t);
			}
		}
	}

	protected void doShare(ShareParams params) {
		// Shares only with a valid client; otherwise the error is reported and byPassShare is not
		// called.
		if (isClientValid) {
			byPassShare(params);
		} else if (listener != null) {
			listener.onError(this, Platform.ACTION_SHARE, new Throwable("no client exception"));
		}
	}
	
	protected void setNetworkDevinfo() {
	}

	protected void initDevInfo(String platformName) {
	}

	protected f.a filterShareContent(ShareParams params, HashMap<String, Object> response) {
		return null;
	}

	protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> response) {
		return null;
	}

	protected void follow(String account) {
		// Unsupported actions report cancel rather than error.
		if (listener != null) {
			listener.onCancel(Watermelonvideo.this, Platform.ACTION_FOLLOWING_USER);
		}
	}

	protected void timeline(int count, int page, String account) {
		if (listener != null) {
			listener.onCancel(Watermelonvideo.this, Platform.ACTION_TIMELINE);
		}
	}

	protected void userInfor(String account) {
		if (listener != null) {
			listener.onCancel(Watermelonvideo.this, Platform.ACTION_USER_INFOR);
		}
	}

	protected void getFriendList(int count, int page, String account) {
		if (listener != null) {
			listener.onCancel(Watermelonvideo.this, Platform.ACTION_GETTING_FRIEND_LIST);
		}
	}

	protected HashMap<String, Object> getFollowers(int count, int cursor, String account) {
		return null;
	}

	protected HashMap<String, Object> getFollowings(int count, int cursor, String account) {
		return null;
	}

	protected HashMap<String, Object> getBilaterals(int count, int cursor, String account) {
		return null;
	}

	protected void doCustomerProtocol(String url, String method, int customerAction, HashMap<String, Object> values, HashMap<String, String> headers) {
		if (listener != null) {
			listener.onCancel(Watermelonvideo.this, customerAction);
		}
	}

}
