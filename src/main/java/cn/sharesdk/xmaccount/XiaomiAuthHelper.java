/*
 * Runs Xiaomi account OAuth through the Xiaomi SDK and hands the token fields back to ShareSDK.
 * authorize builds an XiaomiOAuthorize request from the stored app id, redirect URI and scope ids,
 * then passes the returned future to executeFuture. executeFuture waits on that future on a cached
 * thread pool and, back on the main thread, sends successful results to handleAuthResults, which
 * packs them into a Bundle for the AuthorizeListener. Cancels and errors go to the
 * PlatformActionListener instead, always with action code 1. The app id, redirect URI, scopes,
 * platform and listener are read from fields at call time, so their setters must run before
 * authorize. getUnionId and getUserInfo are separate blocking GETs that take the token values
 * found in that Bundle.
 */
package cn.sharesdk.xmaccount;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeHelper;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.SSOAuthorizeActivity;
import cn.sharesdk.framework.authorize.SSOListener;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.authorize.b;
import cn.sharesdk.framework.authorize.c;
import cn.sharesdk.framework.network.SSDKNetworkHelper;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Hashon;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One shared instance is handed out by getInstance, but the public constructor also allows
 * separate instances with their own fields.
 */
public class XiaomiAuthHelper implements AuthorizeHelper{
	private String appId,redirectUri;
	private Platform platform;
	private String[] scopes;
	/**
	 * A cached pool gives each AsyncTask its own thread, so a pending wait on one future never
	 * queues behind another.
	 */
	private Executor executor = Executors.newCachedThreadPool();
	/**
	 * Holds only the most recent task; each executeFuture call overwrites it.
	 */
	private AsyncTask task;
	private PlatformActionListener actionListener;
	/**
	 * volatile so the double-checked locking in getInstance never publishes a half-built instance.
	 */
	private static volatile XiaomiAuthHelper xiaomiAuthHelper;
	/**
	 * Last XiaomiOAuthResults received, written in onPostExecute before handleAuthResults reads
	 * it.
	 */
	private XiaomiOAuthResults results;
	/**
	 * Tag passed to executeFuture; onPostExecute calls handleAuthResults only for this exact tag.
	 */
	private final String authorizeAction = "authorize";
	private final String userInfoAction= "userinfo";
	/**
	 * Joined with openIdAction or profileAction to form the request URL; the same action string is
	 * also passed to httpGet as the request label.
	 */
	private final String baseUrl = "https://open.account.xiaomi.com/user/";
	private final String openIdAction = "openidV2";
	private final String profileAction = "profile";
	
	
	public XiaomiAuthHelper(){
	}
	/**
	 * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
	 * and the second check stops two threads from both creating one.
	 */
	public static XiaomiAuthHelper getInstance(){
			if(xiaomiAuthHelper==null){
				synchronized (XiaomiAuthHelper.class) {
					if(xiaomiAuthHelper==null)
						xiaomiAuthHelper = new XiaomiAuthHelper();
				}
			}
		
		return xiaomiAuthHelper;
	}
	public String getAppId2() {
		return appId;
	}

	public void setAppId2(String appId) {
		this.appId = appId;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	@Override
	public Platform getPlatform() {
		return platform;
	}

	/**
	 * 添加设置scopes
	 * */
	public void setScopes(String[] scopes){
		this.scopes=scopes;
	}
	public void setPlatformActionListener(PlatformActionListener listener){
		this.actionListener=listener;
	}
	/**
	 * Authorization here goes through XiaomiOAuthorize, so no web URL, listener, webview client or
	 * SSO processor is supplied and these overrides return null.
	 */
	@Override
	public String getAuthorizeUrl() {
		return null;
	}

	@Override
	public String getRedirectUri() {
		return this.redirectUri;
	}

	@Override
	public AuthorizeListener getAuthorizeListener() {
		return null;
	}

	@Override
	public b getAuthorizeWebviewClient(WebAuthorizeActivity activity) {
		return null;
	}


	@Override
	public SSOListener getSSOListener() {
		return null;
	}


	@Override
	public c getSSOProcessor(SSOAuthorizeActivity activity) {
		return null;
	}
	
	
	public void setPlatform(Platform platform) {
		this.platform = platform;
	}
	
	
	public void authorize(AuthorizeListener authListener){
		try{
			// Only when cn.sharesdk.framework.utils.a.a() returns true does the SDK flow start;
			// otherwise actionListener gets an error with code 1 and authListener hears nothing.
			if(cn.sharesdk.framework.utils.a.a()){
				Activity activity=ShareSDK.getAuthActivity();
				if(activity!=null){
					SSDKLog.b().a("XiaoMiHelper authorize getAppId()===> "+getAppId2());
					SSDKLog.b().a("XiaoMiHelper authorize getRedirectUri()()===> "+getRedirectUri());
					 
					 // Long.valueOf throws on a null or non-numeric app id; the catch below
					 // reports that to actionListener.
					 XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize().setAppId(Long.valueOf(getAppId2()).longValue())
					 		.setRedirectUrl(getRedirectUri())
					 		.setScope(getScopeIds()).startGetAccessToken(activity);
					 // Returns at once; the outcome arrives later in onPostExecute on the main
					 // thread.
					 executeFuture(future,authListener,authorizeAction);
				
				}else{
					if(actionListener!=null){
						Throwable throwable=new Throwable("Please set ShareSDK.setActivity() first");
						actionListener.onError(getPlatform(), Platform.ACTION_AUTHORIZING, throwable);
					}
				}
			}else{
				if(actionListener!=null){
					Throwable throwable=new Throwable("Please use XiaoMi phone");
					actionListener.onError(getPlatform(), Platform.ACTION_AUTHORIZING, throwable);
				}
			}
		}catch(Throwable throwable){
			// Any failure here, including the parse of the app id, goes only to actionListener;
			// authListener is never called on this path.
			SSDKLog.b().a("XMAccountHelper auth fail ===> "+throwable);
			if(actionListener!=null){
				actionListener.onError(getPlatform(), Platform.ACTION_AUTHORIZING, throwable);
			}
		}
	}
	
	/**
	 * Blocking GET that exchanges the token for the account's openId. It returns null when the key
	 * is missing or when the request or JSON parse fails.
	 */
	public String getUnionId(String token) {
		 ArrayList arrayList = new ArrayList();
	     arrayList.add(new KVPair("clientId", getAppId2()));
	     arrayList.add(new KVPair("token", token));
	 	 NetworkHelper.NetworkTimeOut timeout = new NetworkHelper.NetworkTimeOut();
	     timeout.readTimout = 5000;
	     timeout.connectionTimeout = 5000;
	     SSDKNetworkHelper localNetworkHelper = SSDKNetworkHelper.getInstance();
	     try {
	         String jsonStr = localNetworkHelper.httpGet(baseUrl+openIdAction,arrayList, null, timeout,openIdAction,65);
	         HashMap map = new Hashon().fromJson(jsonStr);
	         if (map.containsKey("openId")){
	       	  return String.valueOf(map.get("openId"));
	         }
		} catch (Throwable e) {
			SSDKLog.b().a("qq auth,get unionId fail");
		}
		
		return null;
	}
	
	 /**
	  * Blocking GET of the profile, taking the token, mac key and mac algorithm that
	  * handleAuthResults stores under "access_token", "macKey" and "macAlgorithm". On failure it
	  * returns the exception message, or null if that message is null, so callers get error text
	  * back in place of the response body.
	  */
	 public String getUserInfo(String token, String macKey, String macAlgorithm)
	  {
	      ArrayList arrayList = new ArrayList();
	      arrayList.add(new KVPair("clientId", getAppId2()));
	      arrayList.add(new KVPair("token", token));
	      arrayList.add(new KVPair("macKey", macKey));
	      arrayList.add(new KVPair("macAlgorithm", macAlgorithm));
	      SSDKLog.b().a("XiaoMiHelper getUserInfo getAppId()===> "+getAppId2());
	      NetworkHelper.NetworkTimeOut timeout = new NetworkHelper.NetworkTimeOut();
	      timeout.readTimout = 5000;
	      timeout.connectionTimeout = 5000;
	      SSDKNetworkHelper localNetworkHelper = SSDKNetworkHelper.getInstance();
	      String str = null;
	      try {
	          str = localNetworkHelper.httpGet(baseUrl+profileAction, arrayList,
	                  null, timeout,profileAction,65);
		} catch (Throwable e) {
			 SSDKLog.b().a("xiaomi getUserinfo is fail "+e);
	         if (e.getMessage() != null) {
	             str = e.getMessage();
	         }
		}
	      return  str;
	  }
	 
	 private void handleAuthResults(XiaomiOAuthResults authResults,AuthorizeListener listener) {
		 	Throwable throwable;
		 	try {
	            String errorMessage = authResults.getErrorMessage();
	            // A non-empty error message is reported to actionListener and ends the method, so no
	            // Bundle is built and onComplete does not fire.
	            if (!TextUtils.isEmpty(errorMessage)) {
	            	throwable=new Throwable("getToken error "+ errorMessage);
	            	actionListener.onError(platform, Platform.ACTION_AUTHORIZING, throwable);
	            	return;
	            }
		 	} catch (Throwable t) {
		 		// a failed error report does not stop the results from being delivered
		 		try {
		 			SSDKLog.b().a("XMAccountHelper paraResultData catch");
		 			SSDKLog.b().a(t);
		 		} catch (Throwable logError) {
		 			if(listener!=null){
		 				listener.onError(logError);
		 			}
		 			// Reached only when logging itself throws; the listener gets that error and no
		 			// Bundle.
		 			return;
		 		}
		 	}
		 	try {
	            String accessToken = authResults.getAccessToken();
	            String expiresIn = authResults.getExpiresIn();
	            String grantedScopes = authResults.getScopes();
	            String state = authResults.getState();
	            String tokenType = authResults.getTokenType();
	            String macKey = authResults.getMacKey();
	            String  code=authResults.getCode();
	            String macAlgorithm = authResults.getMacAlgorithm();
	            Bundle bundle = new Bundle();
	            // Each field is added only when non-empty; with an empty token the Bundle simply
	            // lacks that key.
	            if (!TextUtils.isEmpty(accessToken))
	                bundle.putString("access_token", accessToken);
	            if (!TextUtils.isEmpty(expiresIn))
	                bundle.putString("expires_in", expiresIn);
	            if (!TextUtils.isEmpty(grantedScopes))
	            	bundle.putString("scopes", grantedScopes);
	            if (!TextUtils.isEmpty(state))
	            	bundle.putString("state", state);
	            if (!TextUtils.isEmpty(tokenType))
	            	bundle.putString("tokenType", tokenType);
	            if (!TextUtils.isEmpty(macKey))
	            	bundle.putString("macKey", macKey);
	            if (!TextUtils.isEmpty(code))
	            	bundle.putString("code", code);
	            if (!TextUtils.isEmpty(macAlgorithm))
	            	bundle.putString("macAlgorithm", macAlgorithm);
	            if(listener!=null){
		            listener.onComplete(bundle);
	            	
	            }
			} catch (Throwable t) {
                // Failures while reading the results or inside onComplete are passed to the
                // listener as errors.
                if(listener!=null){
    	            listener.onError(t);
                }
			}

		} 
	 @SuppressWarnings("unchecked")
	private <V> void executeFuture(final XiaomiOAuthFuture<V> future, final AuthorizeListener listener,final String tag) {
	        // doInBackground blocks on future.getResult on the executor's thread; onPostExecute
	        // then runs on the main thread, where listeners are called.
	        task = new AsyncTask<Void, Void, V>() {
	            // Written in fetchResult and read in onPostExecute, which AsyncTask runs only
	            // after doInBackground returns.
	            Exception exception;

	            @Override
	            protected void onPreExecute() {
	                SSDKLog.b().a("waiting for Future result...");
	            }

	            @Override
	            protected V doInBackground(Void... params) {
	                return fetchResult(params);
	            }

	            protected V fetchResult(Void... params) {
	            	SSDKLog.b().a("waiting for Future result getting...");
	                try {
	                    return future.getResult();
	                } catch (IOException e) {
	                    exception = e;
	                    return null;
	                } catch (OperationCanceledException e) {
	                    exception = e;
	                    return null;
	                } catch (XMAuthericationException e) {
	                    exception = e;
	                    return null;
	                }
	            }

	            @Override
	            protected void onPostExecute(V value) {
	                // Three outcomes: a value is handled, a caught exception is reported, and a
	                // null value with no exception only logs.
	                if (value != null) {
	                	if (value instanceof XiaomiOAuthResults) {
	                        results = (XiaomiOAuthResults) value;
	                        	// Results are handled only for the authorize tag; any other tag
	                        	// only stores the results and logs them.
	                        	if(tag.equals(authorizeAction))
	        					handleAuthResults(results,listener);
	                    }
	                	SSDKLog.b().a("XMAccount Authroize is ok:  "+value.toString());
	                } else if (exception != null) {
	                	
	                	if(actionListener!=null){
	                		// A user cancel becomes onCancel and any other failure becomes
	                		// onError, both with action 1 and both on actionListener, not the
	                		// AuthorizeListener.
	                		if(exception instanceof OperationCanceledException){
	                			actionListener.onCancel(getPlatform(), Platform.ACTION_AUTHORIZING);
	                		}else{
	                			actionListener.onError(getPlatform(), Platform.ACTION_AUTHORIZING, exception);
	                		}
	                	}
	                		
	                } else {
	                	// Nothing reaches either listener on this branch.
	                	SSDKLog.b().a("Don't worry, the data will return from xiaomi to sdk");
	                }
	            }
	        }.executeOnExecutor(executor);
	    }
	 
	 /**
	  * Turns the string scopes into the int ids that XiaomiOAuthorize.setScope takes. For example
	  * {"3","6"} gives ["3","6"] and then {3,6}, while null or empty scopes give the default
	  * {1,3}.
	  */
	 private int[]  getScopeIds(){
		 int[] defaultScopeIds = {1, 3};
		 List list=new ArrayList<String>();
		 int[] scopeIds=null;
		 if(scopes!=null&&scopes.length>0){
			 for(int i=0;i<scopes.length;i++){
				 // The checks run longest id first and the first substring match wins, so each
				 // entry adds at most one id. An entry that matches none is dropped, so a fully
				 // unmatched array yields an empty result, not the default.
				 if(scopes[i].contains("11000")){
					 list.add("11000");
				 }else if(scopes[i].contains("12001")){
					 list.add("12001");
				 }else if(scopes[i].contains("1000")){
					 list.add("1000");
				 }else if(scopes[i].contains("2000")){
					 list.add("2000");
				 }else if(scopes[i].contains("1"))
					 list.add("1");
				 else if(scopes[i].contains("2")){
					 list.add("2");
				 }else if(scopes[i].contains("3")){
					 list.add("3");
				 }else if(scopes[i].contains("4")){
					 list.add("4");
				 }else if(scopes[i].contains("5")){
					 list.add("5");
				 }else if(scopes[i].contains("6")){
					 list.add("6");
				 }
	 	    }
			 // Sized to the matched entries, which may be fewer than scopes.length.
			 scopeIds=new int[list.size()];
			 for(int i=0;i<list.size();i++){
				 scopeIds[i]=Integer.parseInt((String) list.get(i));
			 }
		 }else
			 scopeIds=defaultScopeIds;
		 return scopeIds;
	 }
}
