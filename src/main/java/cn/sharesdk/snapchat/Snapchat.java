/*
 * Connects the Snapchat login and Creative Kit SDKs to the framework's Platform contract. Sharing
 * sends a photo or video, with an optional caption, attachment URL and fixed-placement sticker, to
 * the installed Snapchat app. Authorizing starts a Snapchat token grant and then waits on a
 * login-state listener. User info comes from a query for the current user's external id, display
 * name and bitmoji. Results and errors go to the inherited listener, and profile values and the
 * token are written into the inherited db. The timeline, friendship and custom-protocol hooks do
 * nothing or return null.
 */
package cn.sharesdk.snapchat;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.a.b.f;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;
import com.snapchat.kit.sdk.SnapCreative;
import com.snapchat.kit.sdk.SnapLogin;
import com.snapchat.kit.sdk.core.controller.LoginStateController;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitApi;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitCompletionCallback;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitSendError;
import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.exceptions.SnapStickerSizeException;
import com.snapchat.kit.sdk.creative.media.SnapMediaFactory;
import com.snapchat.kit.sdk.creative.media.SnapSticker;
import com.snapchat.kit.sdk.creative.models.SnapContent;
import com.snapchat.kit.sdk.creative.models.SnapPhotoContent;
import com.snapchat.kit.sdk.creative.models.SnapVideoContent;
import com.snapchat.kit.sdk.login.models.MeData;
import com.snapchat.kit.sdk.login.models.UserData;
import com.snapchat.kit.sdk.login.models.UserDataResponse;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

import java.io.File;
import java.util.HashMap;

public class Snapchat extends Platform {

	public static final String NAME = "Snapchat";

	/**
	 * Client id read from the local dev info in initDevInfo, or replaced by setNetworkDevinfo with
	 * the value from network dev info.
	 */
	private String appClientId;

	/**
	 * The login-state listener registered by the latest doAuthorize call, kept so the next call
	 * can unregister it before adding a new one; it is null until the first authorization.
	 */
	private LoginStateController.OnLoginStateChangedListener loginStateListener;

	public Snapchat() {
		// Package name of the Snapchat Android app, stored in the inherited pkgName field.
		pkgName = "com.snapchat.android";
	}

	@Override
	protected void initDevInfo(String platformName) {
		appClientId = getDevinfo("clientId");
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected void setNetworkDevinfo() {
		// Looks up "client_id_unsafe" with "clientId" as the second argument, replacing any value
		// that initDevInfo set.
		appClientId = getNetworkDevinfo("client_id_unsafe", "clientId");
	}

	@Override
	public boolean hasShareCallback() {
		// Returns false; share results are reported from the Creative Kit callbacks in shareImage
		// and shareVideo instead.
		return false;
	}

	@Override
	protected boolean checkAuthorize(int action, Object extra) {
		// snsSDK客户端不存在
		if (action == ACTION_SHARE) {
			// Sharing goes through the installed app and needs no login, so only the client's
			// presence is checked; a missing client is reported as
			// SnapchatClientNotExistException.
			if (!isClientValid) {
				if (listener != null) {
					listener.onError(this, action, new SnapchatClientNotExistException());
				}
				return false;
			}
			return true;
		}
		//判断用户是否已经登陆
		boolean isLogin = SnapLogin.isUserLoggedIn(MobSDK.getContext());
		SSDKLog.b().a("SnapChat isUserLoggedIn: " + isLogin);
		// Every action other than sharing needs a logged-in Snapchat user; without one,
		// innerAuthorize starts the login and returning false stops the current action.
		if (isLogin) {
			return true;
		} else {
			//未登录，执行登录操作
			innerAuthorize(action, extra);
			return false;
		}
	}

	@Override
	protected void doAuthorize(final String[] permissions) {
		try {
			// The listener of an earlier login goes, so each login reports once.
			SnapLogin.getLoginStateController(MobSDK.getContext()).removeOnLoginStateChangedListener(loginStateListener);
			// On success a token is stored in db and the flow continues through afterRegister with
			// ACTION_AUTHORIZING; on failure the listener gets an ACTION_AUTHORIZING error; logout
			// reports nothing to the listener.
			loginStateListener = new LoginStateController.OnLoginStateChangedListener() {
				@Override
				public void onLoginSucceeded() {
					//Login Succeeded
					db.putToken("testsss");
					afterRegister(Platform.ACTION_AUTHORIZING, null);
				}

				@Override
				public void onLoginFailed() {
					Throwable throwable = new Throwable("Snapchat authorize onLoginFailed");
					if (listener != null) {
						listener.onError(Snapchat.this, Platform.ACTION_AUTHORIZING, throwable);
					}
				}

				@Override
				public void onLogout() {
					//User logged out of your app
					SSDKLog.b().a("Snapchat doAuthorize onLogout ");
				}
			};
			//Start Snapchat Token Grant process
			SnapLogin.getAuthTokenManager(MobSDK.getContext()).startTokenGrant();
			//Add onLoginStateChangedListener to track the user login state
			SnapLogin.getLoginStateController(MobSDK.getContext()).addOnLoginStateChangedListener(loginStateListener);
			// The start listener is a new anonymous object on each call and is not kept in a
			// field.
			SnapLogin.getLoginStateController(MobSDK.getContext())
					.addOnLoginStartListener(new LoginStateController.OnLoginStartListener() {
						@Override
						public void onLoginStart() {
							SSDKLog.b().a("Snapchat doAuthorize onLoginStart ");
						}
					});
		} catch (Throwable e){
			// A failure in the token grant or in the listener setup stops here, and the listener
			// is not told about it.
			SSDKLog.b().a("doAuthorize catch " + e);
		}
	}

	@Override
	protected void doShare(Platform.ShareParams params) {
		//判断客户端是否存在
		if (!isClientValid) {
			// Repeats the client check from checkAuthorize, but reports a plain Throwable instead
			// of SnapchatClientNotExistException.
			if (listener != null) {
				Throwable t = new Throwable("please install client ");
				listener.onError(this, Platform.ACTION_SHARE, t);
			}
			return;
		}
		//Define what media will be shared
		String text = params.getText();
		String url = params.getUrl();
		File captureImageFile = params.getFileImage();
		File captureVideoFile = params.getFileVideo();
		File stickerFile = params.getStickerFile();
		int shareType = params.getShareType();
		SnapCreativeKitApi snapCreativeKitApi = null;
		SnapMediaFactory snapMediaFactory = null;
		// Getting the Creative Kit API or the media factory can throw; the error goes to the
		// listener and nothing is sent.
		try {
			snapCreativeKitApi = SnapCreative.getApi(MobSDK.getContext());
			snapMediaFactory = SnapCreative.getMediaFactory(MobSDK.getContext());
		} catch (Throwable e) {
			if (listener != null) {
				SSDKLog.b().a("snap init fail");
				listener.onError(this, Platform.ACTION_SHARE, e);
			}
			return;
		}
		// Only SHARE_IMAGE and SHARE_VIDEO are supported, with text and url added as caption and
		// attachment on either; any other share type, including one never set, is rejected.
		switch (shareType) {
			case Platform.SHARE_IMAGE:
				shareImage(snapCreativeKitApi, snapMediaFactory, captureImageFile, stickerFile, text, url);
				break;
			case Platform.SHARE_VIDEO:
				shareVideo(snapCreativeKitApi, snapMediaFactory, captureVideoFile, stickerFile, text, url);
				break;
			default:
				if (listener != null) {
					Throwable t = new Throwable("Please set setShareType ");
					listener.onError(this, Platform.ACTION_SHARE, t);
				}
		}
	}


	/**
	 * Wraps the image file as photo content, adds the caption and attachment URL only when they
	 * are non-empty, attaches a sticker if one is given, then sends. The send result arrives later
	 * through the completion callback. A size exception or any other failure while building the
	 * content goes to the listener at once, and nothing is sent.
	 */
	private void shareImage(SnapCreativeKitApi snapCreativeKitApi, SnapMediaFactory snapMediaFactory, File captureImageFile, File stickerFile, String text, String url) {
		if (captureImageFile == null) {
			if (listener != null) {
				Throwable t = new Throwable("Snapchat image file is null, must be set one" );
				listener.onError(this, Platform.ACTION_SHARE, t);
			}
			return;
		}
		SnapContent snapShareContent;
		try {
			snapShareContent = new SnapPhotoContent(snapMediaFactory.getSnapPhotoFromFile(captureImageFile));
			SSDKLog.b().a("Snapchat share image path: " + captureImageFile.getAbsolutePath());
			if(!TextUtils.isEmpty(text)){
				snapShareContent.setCaptionText(text);
			}
			if(!TextUtils.isEmpty(url)){
				snapShareContent.setAttachmentUrl(url);
			}
			if(null!=stickerFile){
				SnapSticker snapSticker = snapMediaFactory.getSnapStickerFromFile(stickerFile);
				// Each sticker gets the same placement: height and width 300, x 0.2, y 0.8, turned
				// 345 degrees clockwise, which is 15 degrees counterclockwise.
				snapSticker.setHeight(300);
				snapSticker.setWidth(300);
				snapSticker.setPosX(0.2F);
				snapSticker.setPosY(0.8F);
				snapSticker.setRotationDegreesClockwise(345F);
				snapShareContent.setSnapSticker(snapSticker);
			}
            //call the sendWithCompletionHandler method on the api
			snapCreativeKitApi.sendWithCompletionHandler(snapShareContent, new SnapCreativeKitCompletionCallback(){
				// Success is reported with a null result map.
				@Override
				public void onSendSuccess(){
					// Content was successfully sent
					if (listener != null) {
						if(listener!=null){
							listener.onComplete(Snapchat.this, Platform.ACTION_SHARE, null);
						}
					}
				}
				// The SnapCreativeKitSendError is not passed on; the listener gets only a generic
				// Throwable.
				@Override
				public void onSendFailed(SnapCreativeKitSendError snapCreativeKitSendError) {
					// Content failed to send
					Throwable t = new Throwable("snapchat onSendFailed" );
					if (listener != null) {
						listener.onError(Snapchat.this, Platform.ACTION_SHARE, t);
					}
				}
			});
		} catch (SnapMediaSizeException exception) {
			// The photo and sticker factory calls throw these size exceptions, and Java requires
			// these narrower catches to come before the Throwable catch.
			if (listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, exception);
				return;
			}
		} catch (SnapStickerSizeException e) {
			if (listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, e);
				return;
			}
		} catch (Throwable e){
			if (listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, e);
			}
		}
	}

	/**
	 * Follows shareImage step by step, but wraps the file as SnapVideoContent; the caption, URL,
	 * sticker placement and error handling are the same.
	 */
	private void shareVideo(SnapCreativeKitApi snapCreativeKitApi, SnapMediaFactory snapMediaFactory, File captureVideoFile, File stickerFile, String text, String url) {
		if (captureVideoFile == null) {
			if (listener != null) {
				Throwable t = new Throwable("Snapchat video file is null, must be set one" );
				listener.onError(this, Platform.ACTION_SHARE, t);
			}
			return;
		}
		SnapContent snapShareContent;
		try {
			snapShareContent = new SnapVideoContent(snapMediaFactory.getSnapVideoFromFile(captureVideoFile));
			SSDKLog.b().a("Snapchat share Video file path: " + captureVideoFile.getAbsolutePath());
			if(!TextUtils.isEmpty(text)){
				snapShareContent.setCaptionText(text);
			}
			if(!TextUtils.isEmpty(url)){
				snapShareContent.setAttachmentUrl(url);
			}
			if(null!=stickerFile){
				SnapSticker snapSticker = snapMediaFactory.getSnapStickerFromFile(stickerFile);
				snapSticker.setHeight(300);
				snapSticker.setWidth(300);
				snapSticker.setPosX(0.2F);
				snapSticker.setPosY(0.8F);
				snapSticker.setRotationDegreesClockwise(345F);
				snapShareContent.setSnapSticker(snapSticker);
			}

			//call the sendWithCompletionHandler method on the api
			snapCreativeKitApi.sendWithCompletionHandler(snapShareContent, new SnapCreativeKitCompletionCallback(){
				@Override
				public void onSendSuccess(){
					// Content was successfully sent
					if (listener != null) {
						if(listener!=null){
							listener.onComplete(Snapchat.this, Platform.ACTION_SHARE, null);
						}
					}
				}
				@Override
				public void onSendFailed(SnapCreativeKitSendError snapCreativeKitSendError) {
					// Content failed to send
					Throwable t = new Throwable("snapchat onSendFailed" );
					if (listener != null) {
						listener.onError(Snapchat.this, Platform.ACTION_SHARE, t);
					}
				}
			});
		} catch (SnapMediaSizeException exception) {
			if (listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, exception);
				return;
			}
		} catch (SnapStickerSizeException e) {
			if (listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, e);
				return;
			}
		} catch (Throwable e){
			if (listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, e);
			}
		}
	}

	/**
	 * Ignores userId and asks for the logged-in user's externalId, bitmoji avatar and displayName
	 * through the field-selection query passed to fetchUserData.
	 */
	@Override
	protected void userInfor(String userId) {
		try {
			SnapLogin.fetchUserData(MobSDK.getContext(),
					"{me{externalId,bitmoji{avatar},displayName}}", null,
					new FetchUserDataCallback() {
						@Override
						public void onSuccess(UserDataResponse userDataResponse) {
							HashMap<String, Object> userMap = new HashMap<String, Object>();
							if (userDataResponse == null || userDataResponse.getData() == null) {
								SSDKLog.b().a("Snapchat onSuccess but getData = null");
								// A response with no data counts as a failure: onFailure is called
								// directly with false and 0, so the listener gets one
								// ACTION_USER_INFOR error and no completion.
								onFailure(false, 0);
								return;
							}

							MeData meData = userDataResponse.getData().getMe();
							if (meData == null) {
								SSDKLog.b().a("Snapchat onSuccess but meData = null");
								onFailure(false, 0);
								return;
							}
							String displayName = userDataResponse.getData().getMe().getDisplayName();
							// displayName, avatar, mojiId and packJson go into the result map only
							// when bitmoji data is present, and each is stored in db only when
							// non-empty; without bitmoji data the map holds only externalId.
							if (null != meData.getBitmojiData()) {
								String avatar = meData.getBitmojiData().getAvatar();
								userMap.put("avatar", null);
								String mojiId = meData.getBitmojiData().getId();
								String packJson = meData.getBitmojiData().getPacksJson();
								userMap.put("displayName", displayName);
								userMap.put("avatar", avatar);
								userMap.put("mojiId", mojiId);
								userMap.put("packJson", packJson );
								if (!TextUtils.isEmpty(displayName)) {
									db.put("displayName", displayName);
								}
								if (!TextUtils.isEmpty(avatar)) {
									db.put("avatar", avatar);
								}
								if (!TextUtils.isEmpty(mojiId)) {
									db.put("mojiId", mojiId);
								}
								if (!TextUtils.isEmpty(packJson)) {
									db.put("packJson", packJson);
								}
							}
							String externalId = userDataResponse.getData().getMe().getExternalId();
							userMap.put("externalId", externalId);
							if (!TextUtils.isEmpty(externalId)) {
								// The external id becomes the stored user id; an empty or null id
								// leaves db's user id unchanged, though the map still carries it.
								db.putUserId(externalId);
							}
							if (null != listener) {
								listener.onComplete(Snapchat.this, Platform.ACTION_USER_INFOR, userMap);
							}
						}

						@Override
						public void onFailure(boolean isNetworkError, int statusCode) {
							Throwable throwable = new Throwable("get userInfor onFailure");
							if (listener != null) {
								listener.onError(Snapchat.this, Platform.ACTION_USER_INFOR, throwable);
							}
							// Network and status details go only to the SSDKLog call; the listener
							// receives the generic message.
							SSDKLog.b().a("Snapchat getUserInfo failed,boolean: " + isNetworkError + "int i: " + statusCode);
						}
					});
		}catch (Throwable e){
			// Catches exceptions thrown while starting the fetch; failures reported later arrive
			// through onFailure instead.
			if (listener != null) {
				listener.onError(this, Platform.ACTION_USER_INFOR, e);
			}
		}
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * Timeline, follow, friend-list and custom-protocol calls do nothing, and the friendship
	 * getters and both filters return null.
	 */
	@Override
	protected void timeline(int count, int page, String userid) {

	}

	@Override
	protected void follow(String account) {

	}

	@Override
	protected HashMap<String, Object> getFollowers(int count, int page, String userId) {
		return null;
	}

	@Override
	protected HashMap<String, Object> getFollowings(int count, int page, String userId) {
		return null;
	}

	@Override
	protected HashMap<String, Object> getBilaterals(int count, int page, String userId) {
		return null;
	}

	@Override
	protected void getFriendList(int count, int page, String cursor) {

	}

	@Override
	protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> resultMap) {
		return null;
	}

	@Override
	protected f.a filterShareContent(ShareParams sp, HashMap<String, Object> shareParamsMap) {
		return null;
	}

	@Override
	protected void doCustomerProtocol(String url, String method, int action, HashMap<String, Object> params, HashMap<String, String> headers) {

	}

	@Override
	protected int getPlatformId() {
		return 66;
	}

}
