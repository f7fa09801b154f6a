/*
 * Platform entry that shares images and videos to the app com.xingin.xhs by routing them to its
 * RouterPageActivity. Both authorization and sharing depend on isClientValid. When the client is
 * valid, authorization goes straight to afterRegister and doShare passes the params on to
 * byPassShare. Account features such as following, timelines, friend lists, user info and custom
 * protocol calls only report onCancel. The friendship filter, the share-content filter and the
 * follower queries all return null.
 */
package cn.sharesdk.littleredbook;

import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.share.content.ShareContent;
import cn.sharesdk.framework.utils.RouterHelper;

import java.util.HashMap;

public class Littleredbook extends Platform {

	public static final String NAME = "Littleredbook";

	public Littleredbook() {
		pkgName = "com.xingin.xhs";
	}

	public int getVersion() {
		return 1;
	}

	public String getName() {
		return NAME;
	}

	@Override
	protected void initDevInfo(String appId) {
	}

	protected void setNetworkDevinfo() {
	}

	@Override
	protected void doAuthorize(String[] permissions) {
		// No token is obtained; a valid client alone leads to afterRegister with null data.
		if (isClientValid) {
			afterRegister(Platform.ACTION_AUTHORIZING, null);
		} else {
			if (listener != null) {
				listener.onError(this, Platform.ACTION_AUTHORIZING,
						new Throwable("no client error"));
			}
		}
	}

	@Override
	protected void follow(String userId) {
		if (listener != null) {
			listener.onCancel(this, Platform.ACTION_FOLLOWING_USER);
		}
	}

	@Override
	protected HashMap<String, Object> filterFriendshipInfo(int action,
		HashMap<String, Object> res) {
		return null;
	}

	@Override
	protected int getPlatformId() {
		return 67;
	}

	/**
	 * Gate checked before actions: it passes only when the client is valid, and otherwise reports
	 * "no client error" for the requested action.
	 */
	@Override
	protected boolean checkAuthorize(int action, Object obj) {
		if (isClientValid) {
			return true;
		} else {
			if (listener != null) {
				listener.onError(this, action, new Throwable(
						"no client error"));
			}
			return false;
		}

	}

	@Override
	protected ShareContent.FilterResult filterShareContent(ShareParams shareParams,
		HashMap<String, Object> res) {
		return null;
	}

	public boolean hasShareCallback() {
		return false;
	}

	@Override
	protected void timeline(int friendsOnly, int page, String userId) {
		if (listener != null) {
			listener.onCancel(this, Platform.ACTION_TIMELINE);
		}
	}

	@Override
	protected void userInfor(String userId) {
		if (listener != null) {
			listener.onCancel(this, Platform.ACTION_USER_INFOR);
		}
	}

	@Override
	protected void getFriendList(int count, int page, String cursor) {
		if (listener != null) {
			listener.onCancel(this, Platform.ACTION_GETTING_FRIEND_LIST);
		}
	}

	@Override
	protected void doCustomerProtocol(String url, String method,
		int action, HashMap<String, Object> params,
		HashMap<String, String> headers) {
		if (listener != null) {
			listener.onCancel(this, action);
		}
	}

	/**
	 * Every path reports through the listener when one is set. Any Throwable raised while routing
	 * is caught and sent to onError for ACTION_SHARE instead of escaping to the caller.
	 */
	public void byPassShare(final ShareParams shareParams) {
		try {
			// For images, completion is reported as soon as sendImage returns, with the params
			// stored under the key "ShareParams", without waiting for any reply from the target
			// app.
			if (shareParams.getShareType() == Platform.SHARE_IMAGE){
				RouterHelper routerHelper = new RouterHelper();
				routerHelper.setComponent(
					"com.xingin.xhs", "com.xingin.xhs.routers.RouterPageActivity");
				routerHelper.sendImage(shareParams, this);
				
				HashMap<String, Object> shareRet = new HashMap<String, Object>();
				shareRet.put("ShareParams", shareParams);
				if (listener != null) {
					listener.onComplete(this, Platform.ACTION_SHARE,
							shareRet);
				}

			}else if (shareParams.getShareType() == Platform.SHARE_VIDEO){
				// A video Uri is preferred over a file path. In both cases the listener is handed
				// to RouterHelper, so the result is reported from there rather than here. With
				// neither set, an error asks for video params.
				if ((shareParams.getVideoUri() != null)){
					RouterHelper routerHelper = new RouterHelper();
					Uri videoUri = shareParams.getVideoUri();
					routerHelper.setComponent(
						"com.xingin.xhs", "com.xingin.xhs.routers.RouterPageActivity");
					routerHelper.sendVideoUri(videoUri, this, listener);
				}else if ((!TextUtils.isEmpty(shareParams.getFilePath()))){
					String videoPath = shareParams.getFilePath();
					RouterHelper routerHelper = new RouterHelper();
					routerHelper.setComponent(
						"com.xingin.xhs", "com.xingin.xhs.routers.RouterPageActivity");
					routerHelper.sendVideoPath(videoPath, this, listener);
				}else{
					if (listener != null) {
						Throwable throwable = new Throwable(
								"Please set video params");
						listener.onError(this, Platform.ACTION_SHARE,
								throwable);
					}
				}
			}else{
				// Share types other than image and video are rejected.
				if (listener != null) {
					Throwable throwable = new Throwable("Please set shareType");
					listener.onError(this, Platform.ACTION_SHARE, throwable);
				}
			}
		}catch (Throwable throwable) {
			if (listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, throwable);
			}
		}
	}

	protected void doShare(final ShareParams shareParams) {

		// Sharing proceeds only when the client is valid; otherwise a "no client exception" error
		// is reported.
		if (isClientValid) {
			byPassShare(shareParams);
		} else {
			if (listener != null) {
				Throwable throwable = new Throwable("no client exception");
				listener.onError(this, Platform.ACTION_SHARE, throwable);
			}
		}
	}

	protected HashMap<String, Object> getFollowers(int count, int page,
		String userId) {
		return null;
	}

	protected HashMap<String, Object> getFollowings(int count, int page,
		String userId) {
		return null;
	}

	protected HashMap<String, Object> getBilaterals(int count, int page,
		String userId) {
		return null;
	}
}
