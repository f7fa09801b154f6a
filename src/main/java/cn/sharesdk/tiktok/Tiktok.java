/*
 * Connects the ShareSDK platform framework to the TikTok open SDK for login, sharing and user-info
 * lookup. The constructor gives the shared TikTokAuthShareHelper this platform and its listener.
 * doAuthorize saves the returned token, expiry, refresh token, scope and open id in db, and
 * checkAuthorize copies them back into the helper on later actions. doShare either hands off to
 * byPassShare, which picks an installed client through a package query, or fills the static
 * builder and sends it through shareMedia with a tikTokApi made from the share's activity. Follow,
 * timeline, friend list and custom protocol actions only report a cancel.
 */
package cn.sharesdk.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.framework.a.b.f;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.ShareSDKFileProvider;
import cn.sharesdk.framework.utils.g;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.share.ShareRequest;
import com.mob.MobSDK;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 类功能说明：抖音授权类
 */
public class Tiktok extends Platform {

  /**
   * 平台标识
   */
  public static final String NAME = "Tiktok";

  /**
   * Static, so it is shared by every instance; doShare replaces it before each SDK share and
   * shareMedia reads it, so they must run in that order.
   */
  private static ShareRequest.Builder builder;
  /**
   * Comes from getInstance(), and every action writes its credentials, listener and params into
   * it, so the helper uses whatever was set last.
   */
  private TikTokAuthShareHelper tiktokHelper;
  /**
   * Created from an activity in doAuthorize or doShare; shareMedia calls share on it, so it must
   * be created before shareMedia runs.
   */
  private TikTokOpenApi tikTokApi;
  /**
   * With BypassApproval also on, doShare uses byPassShare; with BypassApproval on and this off,
   * doShare only reports an error.
   */
  private boolean shareByAppClient;
  private boolean bypassApproval;
  /**
   * Set by initDevInfo or setNetworkDevinfo, whichever runs later.
   */
  private String appKey, appSecret;

  /**
   * The listener is set again in doAuthorize and doShare, so the helper reports to the listener
   * current at each action.
   */
  public Tiktok() {
    tiktokHelper = TikTokAuthShareHelper.getInstance();
    tiktokHelper.setListener(listener);
    tiktokHelper.setPlatform(this);
  }

  /**
   * 读取开发者配置的AppKey、AppSecret及分享选项
   * @param devInfo 开发者信息
   */
  @Override
  protected void initDevInfo(String devInfo) {
    appKey = this.getDevinfo("AppKey");
    appSecret = this.getDevinfo("AppSecret");
    // Only the exact string "true" turns a flag on; null, "TRUE" or "1" all leave it false.
    this.bypassApproval = "true".equals(getDevinfo("BypassApproval"));
    this.shareByAppClient = "true".equals(getDevinfo("ShareByAppClient"));
  }

  /**
   * 从网络配置中读取AppKey和AppSecret
   */
  @Override
  protected void setNetworkDevinfo() {
    appKey = this.getNetworkDevinfo("app_key", "AppKey");
    appSecret = this.getNetworkDevinfo("app_secret", "AppSecret");
  }

  /** 返回平台名称 */
  @Override
  public String getName() {
    return NAME;
  }

  /** 返回平台版本 */
  @Override
  public int getVersion() {
    return 1;
  }

  /** 返回平台ID */
  @Override
  protected int getPlatformId() {
    return 70;
  }

  /** 返回当前平台是否支持分享之后的回调 */
  @Override
  public boolean hasShareCallback() {
    return false;
  }

  /** 过滤不同的第三方平台之间不兼容的分享参数 */
  @Override
  protected f.a filterShareContent(ShareParams shareParams,
      HashMap<String, Object> customizeMap) {
    // Returning null means no filtered share content is produced for this platform.
    return null;
  }

  /**
   * 判断是否已安装TikTok客户端
   */
  @Override
  public void isClientValid(ShareSDKCallback<Boolean> callback) {
	  // Any exception from the install check is logged and reported as not installed, so the
	  // callback still gets an answer.
	  try {
		  TikTokAuthShareHelper.checkAppInstalled(callback);
	  } catch(Throwable t) {
		  SSDKLog.b().a(t);
		  if (callback != null) {
			  callback.onCallback(false);
		  }
	  }
  }

  /**
   * 开始进行授权
   * @param scopes 授权所需要的scope信息
   */
  @Override
  protected void doAuthorize(String[] scopes) {
    SSDKLog.b().a("Tiktok start auth with appkey:" + appKey);
    Activity authActivity = ShareSDK.getAuthActivity();
    // A null or empty app key skips the SDK and reports an error, if a listener is set.
    if (!TextUtils.isEmpty(appKey)) {
      // The SDK is initialised before the activity check, so a missing auth activity still leaves
      // it initialised with this key.
      TikTokOpenApiFactory.init(new TikTokOpenConfig(appKey));
      if (authActivity == null) {
        Throwable t = new Throwable("Please do setAuthActivity");
        listener.onError(this, Platform.ACTION_AUTHORIZING, t);
        return;
      }
      tikTokApi = TikTokOpenApiFactory.create(authActivity);


      // The helper needs key, secret, API object and scopes before authorize is called.
      tiktokHelper.setClientKey(appKey);
      tiktokHelper.setClientSecret(appSecret);
      tiktokHelper.setOpenApi(tikTokApi);
      tiktokHelper.setScopes(scopes);
      tiktokHelper.setListener(listener);
      // 授权的回调
      tiktokHelper.authorize(new AuthorizeListener() {
        @Override
        public void onComplete(Bundle bundle) {
            // Every value arrives in the bundle as a string, including the expiry.
            String token = bundle.getString("access_token");
            String expiresIn = bundle.getString("expires_in");
            String refreshToken = bundle.getString("refresh_token");
            String openId = bundle.getString("open_id");
            String scope = bundle.getString("scope");
            // The token and open id go both to db, from which checkAuthorize reloads them, and to
            // the helper for its next requests.
            db.putToken(token);
            tiktokHelper.setAccessToken(token);
            tiktokHelper.setOpenId(openId);
            // If parsing expires_in fails, the stored expiry stays 0; a value such as "7200" is
            // stored as 7200.
            long longExpiresIn = 0L;
            try {
              longExpiresIn = ResHelper.parseLong(expiresIn);
            } catch (Throwable t) {
            }
            db.putExpiresIn(longExpiresIn);
            db.put("refreshToken", refreshToken);
            db.put("scope", scope);
            // A null open id leaves any earlier user id in db unchanged.
            if (openId != null) {
              db.putUserId(openId);
            }
            afterRegister(Platform.ACTION_AUTHORIZING, null);
        }

        @Override
        public void onError(Throwable t) {
          if (listener != null) {
            listener.onError(Tiktok.this,ACTION_AUTHORIZING,t);}
        }

        @Override
        public void onCancel() {
          if (listener != null) {
            listener.onCancel(Tiktok.this,ACTION_AUTHORIZING);}
        }
      });
    }else if(listener!= null) {
    	// With no app key and no listener, nothing is reported.
    	Throwable t = new Throwable("douyin appkey is null.");
        listener.onError(this, ACTION_AUTHORIZING, t);
    }
  }

  /**
   * Sharing needs an installed client, not a login: it passes unless isClientValid is false and a
   * listener exists, in which case a TiktokClientNotExistException is reported. Other actions pass
   * when the stored auth is valid, after reloading key, secret, token and open id into the shared
   * helper; otherwise innerAuthorize starts login and false stops the action.
   */
  @Override
  protected boolean checkAuthorize(int action, Object datas) {
    if (action == ACTION_SHARE) {
      if (!isClientValid && listener != null) {
    	 listener.onError(this, action, new TiktokClientNotExistException());
    	 return false;
      }
      return true;
    }
    if (isAuthValid()) {
      if(appKey != null) {
        tiktokHelper.setClientKey(appKey);
      }
      if(appSecret != null) {
        tiktokHelper.setClientSecret(appSecret);
      }
      // Only non-null values are copied, so the helper keeps its earlier values for any missing
      // ones.
      if (db.getToken() != null) {
        tiktokHelper.setAccessToken(db.getToken());
      }
      if (db.getUserId() != null) {
        tiktokHelper.setOpenId(db.getUserId());
      }
      return true;
    }
    innerAuthorize(action, datas);
    return false;
  }
  /**
   * Queries package info for two client packages, then picks the first one found and passes its
   * package and share activity name to the helper before handing over the content. Video shares
   * need a file path and report their own result; other types report completion, with the params
   * under "ShareParams", once the helper call returns. Errors from the query or inside the
   * response are sent to the listener and logged.
   */
  private void byPassShare(final Platform platform, final ShareParams params, final PlatformActionListener listener) {
	      try {

	          // Response index 0 is the first package queried here and index 1 the second,
	          // matching the getPInfoForce calls below.
	          DH.requester(MobSDK.getContext()).getPInfoForce(true, "com.ss.android.ugc.trill", 0)
                  .getPInfoForce(true, "com.zhiliaoapp.musically", 0).request(new DH.DHResponder() {

	              @Override
	              public void onResponse(DH.DHResponse response) {
	                  String activityName = null;
	                  try {
	          	        g helper = new g();
	          	        // 优先使用TikTok客户端，未安装时再尝试musically客户端
	          	        if(response.getPInfoForce(0) != null) {
	          	        	activityName = "com.ss.android.ugc.aweme.share.SystemShareActivity";
	          	        	helper.a("com.ss.android.ugc.trill", activityName);
	          	        }
	          	      // The second package is tried only when the first gave no activity name, so
	          	      // with both installed the first wins.
	          	      if (TextUtils.isEmpty(activityName) && response.getPInfoForce(1) != null) {
			              	activityName = "com.zhiliaoapp.musically.share.SystemShareActivity";
			              	helper.a("com.zhiliaoapp.musically", activityName);
		              }
		              // A video share with an empty file path fails before any hand-off.
		              if(params.getShareType()==Platform.SHARE_VIDEO){
		                      if(TextUtils.isEmpty(params.getFilePath())){
		            				  if (listener != null) {
			            			       Throwable t = new Throwable("Share type is VIDEO, But FilePath is null");
			            			       listener.onError(platform, Platform.ACTION_SHARE, t);
			            			  }
              					return;
		                      }
		                      // The video helper reports the share's result itself.
		                      helper.a(params.getFilePath(),platform,listener);
		                      return;
		              }else{
		                      helper.a(params,platform);
		              }

	        		  // Non-video shares report success as soon as the helper call returns,
	        		  // without any result from the client.
	        		  HashMap<String, Object> data = new HashMap<String, Object>();
	        		  data.put("ShareParams",params);
	            	  listener.onComplete(platform, ACTION_SHARE, data);
	                  } catch (Throwable t) {
	                      if (listener != null) {
	                          listener.onError(platform, Platform.ACTION_SHARE, t);
	                      }
	                      SSDKLog.b().a("Tiktok share byPassShare catch " + t);
	                  }
	              }

	          });
	      } catch (Throwable t) {
	          if (listener != null) {
	              listener.onError(platform, Platform.ACTION_SHARE, t);
	          }
	          SSDKLog.b().a(t, "Tiktok share byPassShare catch ");
	      }
	}
  /**
   * 执行分享
   * 
   * @param params 分享的参数
   */
  @Override
  protected void doShare(final ShareParams params) {
    SSDKLog.b().a("Tiktok start share with appkey:" + appKey);
    SSDKLog.b().a("ShareParams:" + params.toString());
    // The helper gets the current params and listener before either share path runs.
    if(tiktokHelper!=null) {
    	tiktokHelper.setShareParams(params);
    	tiktokHelper.setListener(listener);
    }
    // BypassApproval takes priority and always returns here; without ShareByAppClient it only
    // reports an error and logs.
    if (bypassApproval) {
        if (shareByAppClient) {
            SSDKLog.b().a("Tiktok bypassApproval ");
            byPassShare(this,params,listener);
        } else {
        	  if (listener != null) {
        	       Throwable t = new Throwable("Set share bypassApproval but no client or ShareByAppClient is false");
        	       listener.onError(this, Platform.ACTION_SHARE, t);
        	  }
            SSDKLog.b().a("Set share bypassApproval but no client or ShareByAppClient is false");
        }
        return;
    }
    // The SDK path needs both an app key and the activity from the params; if either is missing,
    // an error is reported and the share stops.
    if (!TextUtils.isEmpty(appKey)) {
      TikTokOpenApiFactory.init(new TikTokOpenConfig(appKey));
      if (params.getActivity() != null) {
        tikTokApi = TikTokOpenApiFactory.create(params.getActivity());
      } else {
        if (listener != null) {
           listener.onError(this, Platform.ACTION_SHARE, new Throwable("Please do setActivity"));
        }
        return;
      }
    } else {
		  if (listener != null) {
	           listener.onError(this, Platform.ACTION_SHARE, new Throwable("appkey is null"));
		  }
		  return;
    }
	      // One URI per existing file; missing files are logged and skipped, so if every file is
	      // missing, share still runs with an empty list.
	      ArrayList<String> pathArray=new ArrayList<String>();
          int type = params.getShareType();
          // The builder is refilled here with the params' hashtags; shareMedia then adds the media
          // type and paths.
          builder =	ShareRequest.builder().hashtags(Arrays.asList(params.getHashtags()));
          switch (type) {
          case (Platform.SHARE_IMAGE):
              String[] imageArray = params.getImageArray();
              if(imageArray!=null&&imageArray.length>0){
              	pathArray.clear();
                  for (int i = 0; i < imageArray.length; i++) {
                      File file = new File(imageArray[i]);
                      if (file.exists()) {
                          if(Build.VERSION.SDK_INT >= 24){
                            Uri fileUrl = ShareSDKFileProvider.a(MobSDK.getContext()
                                    , MobSDK.getContext().getPackageName() + ".cn.sharesdk.ShareSDKFileProvider", file);
                            MobSDK.getContext().grantUriPermission("com.ss.android.ugc.trill", fileUrl , Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            MobSDK.getContext().grantUriPermission("com.zhiliaoapp.musically", fileUrl , Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            pathArray.add(String.valueOf(fileUrl));
                          }else{
                            Uri uri = Uri.fromFile(file);
                            pathArray.add(uri.toString());
                          }
                      } else {
                          SSDKLog.b().a("tiktok share iamge ShareActivity file is not exist");
                      }
                  }
              }
              // Also reached when the image array is null or empty, in which case the list is
              // empty.
              shareMedia(ShareRequest.MediaType.IMAGE, pathArray);
              break;
          case (Platform.SHARE_VIDEO):
              String[] videoPathArray = params.getVideoPathArray();
              if(videoPathArray!=null&&videoPathArray.length>0){
              	pathArray.clear();
                  for (int i = 0; i < videoPathArray.length; i++) {
                      File file = new File(videoPathArray[i]);
                      if (file.exists()) {
                          // Same URI handling as for images.
                          if(Build.VERSION.SDK_INT >= 24){
                            Uri fileUrl = ShareSDKFileProvider.a(MobSDK.getContext()
                                    , MobSDK.getContext().getPackageName() + ".cn.sharesdk.ShareSDKFileProvider", file);
                            MobSDK.getContext().grantUriPermission("com.ss.android.ugc.trill", fileUrl , Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            MobSDK.getContext().grantUriPermission("com.zhiliaoapp.musically", fileUrl , Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            pathArray.add(String.valueOf(fileUrl));
                          }else{
                            Uri uri = Uri.fromFile(file);
                            pathArray.add(uri.toString());
                          }
                      } else {
                          SSDKLog.b().a("tiktok share iamge ShareActivity file is not exist");
                      }
                  }
              }
              shareMedia(ShareRequest.MediaType.VIDEO, pathArray);
              break;
          // Only image and video are supported on this path; any other type is reported as an
          // IllegalArgumentException naming the type.
          default:
              if (listener != null) {
                  Throwable t = new IllegalArgumentException(" shareType = " + type);
                  listener.onError(this, Platform.ACTION_SHARE, t);
              }
          }
  }
  /**
   * Logs each path, then sets the media type and path list on the builder that doShare just filled
   * and sends the built request through tikTokApi, so both must already be set.
   */
  private void shareMedia(ShareRequest.MediaType mediaType, ArrayList<String> pathArray) {
	      try {
	          for (String path : pathArray) {
	              SSDKLog.b().a("SHARESDK", " Tiktok share params: " + path);
	          }
	      }catch(Throwable t) {
	    	  SSDKLog.b().a("please igonre code 170");
	      }
	      switch (mediaType) {
	          case VIDEO:
	              builder.mediaType(ShareRequest.MediaType.VIDEO);
	              builder.mediaPaths(pathArray);
	              break;
	          case IMAGE:
	              builder.mediaType(ShareRequest.MediaType.IMAGE);
	              builder.mediaPaths(pathArray);
	              break;
	      }
	      tikTokApi.share(builder.build());
  }

  /**
   * 关注帐号
   * 
   * @param account 被关注帐号
   */
  @Override
  protected void follow(String account) {
    // Following is not supported; the listener only gets a cancel.
    if (listener != null) {
      listener.onCancel(this, ACTION_FOLLOWING_USER);
    }
  }

  /**
   * 获取时间线
   * @param page 页数
   * @param size 每页的量
   */
  @Override
  protected void timeline(int page, int size, String uid) {
    if (listener != null) {
      listener.onCancel(this, ACTION_GETTING_TIME_LINE);
    }
  }

  /**
   * Uses the token and open id saved at authorization; the userId argument is not read. The
   * helper's map holds "message" and, under "data", either error fields or profile fields. A null
   * map, an "error" message or an exception is reported to the listener as an error. Otherwise the
   * map goes to onComplete, and on "success" the profile fields are first saved to db.
   */
  @Override
  protected void userInfor(String userId) {
    try {
      String token = db.getToken();
      String openId = db.getUserId();
      HashMap<String, Object> params = tiktokHelper.getUserInfo(token, openId);
      if (params == null) {
        if (listener != null) {
         Throwable t = new Throwable(" request userinfo is error");
         listener.onError(this, Platform.ACTION_USER_INFOR, t);
        }
        return;
      }
      // String.valueOf turns a missing message into "null", so the equals calls below cannot
      // throw.
      String message = String.valueOf(params.get("message"));
      if (message.equals("error") && listener != null) {
        HashMap<String,Object> data=(HashMap<String,Object>)params.get("data");
        String error_code = String.valueOf(data.get("error_code"));
        String description = String.valueOf(data.get("description"));
        String captcha = String.valueOf(data.get("captcha"));
        // A missing error field appears as "null" in the message text.
        Throwable t = new Throwable(" error_code " + error_code + " description " + description + " captcha " + captcha);
        listener.onError(this, Platform.ACTION_USER_INFOR, t);
        return;
      }
      if (message.equals("success")) {
        HashMap<String,Object> data = (HashMap<String, Object>) params.get("data");
        // A missing profile field is stored as the string "null".
        String userOpenId = String.valueOf(data.get("open_id"));
        String unionId = String.valueOf(data.get("union_id"));
        String avatarUrl = String.valueOf(data.get("avatar_url"));
        String avatarLargeUrl = String.valueOf(data.get("avatar_large_url"));
        String displayName = String.valueOf(data.get("display_name"));
        db.putUserId(userOpenId);
        db.put("union_id", unionId);
        db.put("avatar_url", avatarUrl);
        db.put("avatar_large_url", avatarLargeUrl);
        db.put("display_name", displayName);
      }
      // Reached for "success" and for any other message, so an unknown message still completes
      // with the raw map.
      if (listener != null) {
        listener.onComplete(this, Platform.ACTION_USER_INFOR, params);
      }
    } catch (Throwable t) {
      SSDKLog.b().b(t);
      if (listener != null) {
        listener.onError(this, Platform.ACTION_USER_INFOR, t);
      }
    }
  }

  /**
   * 获取用户的关注列表
   */
  @Override
  protected void getFriendList(int cursor, int size, String uid) {
    if (listener != null) {
      listener.onCancel(this, ACTION_GETTING_FRIEND_LIST);
    }
  }

  /**
   * No request is sent; the listener gets a cancel for the given action.
   */
  @Override
  protected void doCustomerProtocol(String url, String method, int action,
      HashMap<String, Object> params, HashMap<String, String> headers) {

    if (listener != null) {
      listener.onCancel(this, action);
    }
  }

  /**
   * Returning null means no follower list is provided; the two methods below do the same.
   */
  @Override
  protected HashMap<String, Object> getFollowers(int cursor, int page, String account) {
    return null;
  }

  @Override
  protected HashMap<String, Object> getFollowings(int cursor, int page, String account) {
    return null;
  }

  @Override
  protected HashMap<String, Object> getBilaterals(int cursor, int page, String account) {
    return null;
  }

  @Override
  protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> r) {
    return null;
  }
}
