/*
 * Handles Google OAuth and YouTube resumable video upload for ShareSDK. getAuthorizeUrl builds the
 * consent URL, YoutubeAuthorizeWebviewClient drives the web page, and requestAccessToken exchanges
 * the returned code for a token. An upload flows from uploadVideo through prepareUpload, which
 * stores the file path and listener in fields, to startResumableUpload, which POSTs the video
 * metadata. MyHttpResponseCallback then reads the session URL from the Location header and calls
 * uploadContent, which PUTs the file and reports the parsed reply. Because the path and listener
 * live in fields of a singleton, one upload at a time is assumed, and clientId, redirectUri and
 * accessToken must be set first.
 */
package cn.sharesdk.youtube;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.e;
import cn.sharesdk.framework.network.SSDKNetworkHelper;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.OnReadListener;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YoutubeHelper extends e{
	/**
	 * Created once; the Platform from the first getInstance call is kept, and later arguments are
	 * ignored.
	 */
	private static volatile YoutubeHelper youtubeHelper;
	private String clientId;
	private String redirectUri;
	private String accessToken;
	private String accessCode;
	private String uploadUrl;
	private String filePath;
	private	PlatformActionListener uploadListener;
	/**
	 * Default scopes, joined by spaces into the scope parameter of getAuthorizeUrl.
	 */
	private String[] scopes={"https://www.googleapis.com/auth/youtube","https://www.googleapis.com/auth/youtube.upload","https://www.googleapis.com/auth/youtube.readonly","https://www.googleapis.com/auth/youtubepartner-channel-audit","https://www.googleapis.com/auth/plus.me"};
	//用来处理服务器返回的响应
	private MyHttpResponseCallback responseCallback=new MyHttpResponseCallback();
	private SSDKNetworkHelper networkHelper=SSDKNetworkHelper.getInstance();
	//用来显示已上传的进度
	private OnReadListener readListener=new OnReadListener() {
		
		@Override
		public void onRead(long arg0) throws IOException {
			SSDKLog.b().d("Youtube-WebUpload-video==onRead:"+arg0);
		}
	};
	
	private YoutubeHelper(Platform platform) {
		super(platform);
	}
	/**
	 * Double-checked locking on the volatile field; the argument matters only on the first call.
	 */
	public static YoutubeHelper getInstance(Platform platform){
		if(youtubeHelper==null){
			synchronized (YoutubeHelper.class) {
				if(youtubeHelper==null){
					youtubeHelper=new YoutubeHelper(platform);
				}
			}
		}
		return youtubeHelper;
	}
	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
	
	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	
	public void setScopes(String[] scopes) {
		// A null or empty array keeps the current scopes, so the default list can't be cleared.
		if(scopes!=null&&scopes.length>0){
			this.scopes = scopes;
		}
	}
	

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	@Override
	public  cn.sharesdk.framework.authorize.b getAuthorizeWebviewClient(WebAuthorizeActivity activity){
		return new YoutubeAuthorizeWebviewClient(activity);
	}
	public  void authorize(AuthorizeListener authorizeListener){
		b(authorizeListener);
	}
	//请求access_token
	public  String requestAccessToken(String code) throws Throwable{
		  ArrayList params = new ArrayList();
		  params.add(new KVPair("code", code));// 授权码
		  params.add(new KVPair("client_id",clientId));// clientId
		  params.add(new KVPair("redirect_uri", redirectUri));// 应用回调页
		  params.add(new KVPair("grant_type", "authorization_code"));
		  String uri = "https://accounts.google.com/o/oauth2/token";
		   // Returns the raw response body; parsing out the token is left to the caller.
		   return networkHelper.httpPost(uri,params,"o/oauth2/token",b());
	}
	
	
	public void uploadVideo(String title,String description,String path,PlatformActionListener listener){
		try{
			// Errors while preparing the upload or sending the metadata are reported with action
			// 9.
			prepareUpload(path, title, description, listener);
		}catch(Throwable throwable){
			if(listener!=null)
			 listener.onError(a_4, Platform.ACTION_SHARE, throwable);
		}
	}
	
	public void prepareUpload(String  filePath, String title, String description,
			PlatformActionListener listener) throws Throwable{
		// Sent as X-Upload-Content-Length; the fallback "10000" is used only when the size lookup
		// throws.
		String filesize="10000";
		try{
			long size=ResHelper.getFileSize(filePath);
			filesize=String.valueOf(size);
		}catch(Throwable throwable){
			// keep the default size
		}
		// Kept in fields because the upload step runs later from MyHttpResponseCallback, which has
		// no other access to them.
		this.filePath=filePath;
		this.uploadListener=listener;
		// Tags are always empty here and the category is fixed at 22.
		initResumableUpload(filesize,title, description,"",22);
	}
	public void initResumableUpload(String  fileSize,String title, String description,String tags, int categoryId )throws Throwable{
		// Every upload made through this path is public and embeddable, with license "youtube".
		startResumableUpload(fileSize,title,description,tags,categoryId,"public",true,"youtube");
	}
    /**
     * Sends a JSON body of {snippet: {title, description, tags?, categoryId}, status:
     * {privacyStatus, embeddable, license}} to open a resumable session, with the bearer token and
     * the declared video size in the headers.
     */
    public void startResumableUpload(String  fileSize,String title, String description,String tags, int categoryId, String privacyStatus, boolean embeddable, String license)throws Throwable{
    	ArrayList header=new ArrayList();
    	header.add(new KVPair("Authorization", "Bearer " + accessToken));
    	header.add(new KVPair("Content-Type", "application/json;charset=UTF-8"));
    	header.add(new KVPair("X-Upload-Content-Length", fileSize));
    	header.add(new KVPair("X-Upload-Content-Type", "video/*"));
    	
    	
    	HashMap<String, Object> snippet=new HashMap<String, Object>();
    	snippet.put("title", title);
    	snippet.put("description", description);
    	// Tags are omitted entirely when empty, which is always the case when called from
    	// initResumableUpload.
    	if(!TextUtils.isEmpty(tags))
    		snippet.put("tags", tags);
    	snippet.put("categoryId", categoryId);
    	
    	HashMap<String, Object> status=new HashMap<String, Object>();
    	status.put("privacyStatus", privacyStatus);
    	status.put("embeddable", embeddable);
    	status.put("license", license);
    	
    	 
    	HashMap<String, Object> requestInfo=new HashMap<String, Object>();
    	requestInfo.put("snippet", snippet);
    	requestInfo.put("status", status);
    	  
    	String uri="https://www.googleapis.com/upload/youtube/v3/videos?uploadType=resumable&part=snippet,status";
    	//这个请求没有返回值，从MyHttpResponseCallback取返回的uri
    	networkHelper.jsonPost(uri, requestInfo, header, null, responseCallback);
    	
    }

    /**
     * On a 200 response it scans the headers for the exact, case-sensitive key "Location" and
     * starts the file upload once for each value found; any other status is reported as an error
     * with action 9.
     */
    private class MyHttpResponseCallback implements HttpResponseCallback{
		
		@Override
		public void onResponse(HttpConnection httpConnection) throws Throwable {
			if(httpConnection!=null){
				if(httpConnection.getResponseCode()==200){
					Map<String, List<String>> result=httpConnection.getHeaderFields();
					if(result!=null){
						Set<Map.Entry<String, List<String>>> entry=result.entrySet();
						for(Map.Entry<String, List<String>> tempEntry:entry){
							List<String> vals=tempEntry.getValue();
							if(tempEntry!=null){
								if(tempEntry.getKey()!=null&&tempEntry.getKey().equals("Location")){
									for(int i=0;i<vals.size();i++){
										String url=vals.get(i);
										uploadContent(url, filePath, uploadListener);
									}
								}
								
							}
						}
					}
				}else if(uploadListener!=null){
					uploadListener.onError(a_4, Platform.ACTION_SHARE, new Throwable("upload session failed, response code "+httpConnection.getResponseCode()));
				}
			}
		}
	}

    /**
     * PUTs the file stored in filePath to the session URL and logs progress through readListener.
     * The length is read again from the file, not taken from the earlier estimate. A non-empty
     * reply is parsed into a map, or an empty map if parsing gives null, and delivered with action
     * 9 to the listener, if any; an empty reply reports nothing.
     */
    public void uploadContent(String url,String filePath,PlatformActionListener listener) throws Throwable{
    	ArrayList header=new ArrayList();
    	header.add(new KVPair("Authorization", "Bearer " + accessToken));
    	header.add(new KVPair("Content-Type", "application/json;charset=UTF-8"));
    	header.add(new KVPair("X-Upload-Content-Length", String.valueOf(ResHelper.getFileSize(filePath))));
    	KVPair<String> file=new KVPair<String>("file", filePath);
    	
    	String ret=networkHelper.httpPut(url, null, file,header, null, readListener);
    	if(!TextUtils.isEmpty(ret)){
    		HashMap<String, Object> result=new Hashon().fromJson(ret);
    		if(result==null)
    			result=new HashMap<String, Object>();
    		if(listener!=null)
    			listener.onComplete(a_4, Platform.ACTION_SHARE, result);
    	}
    }

	/**
	 * Produces, for example,
	 * ...auth?client_id=ID&redirect_uri=URI&scope=a%20b&response_type=code&access_type=offline,
	 * with the parameters URL-encoded in this order. The scope parameter is left out when there
	 * are no scopes.
	 */
	@Override
	public String getAuthorizeUrl() {
		ArrayList params = new ArrayList();
		params.add(new KVPair("client_id",this.clientId));
		params.add(new KVPair("redirect_uri", redirectUri));
		if(scopes!=null&&scopes.length>0)
			params.add(new KVPair("scope",TextUtils.join(" ",scopes)));
		params.add(new KVPair("response_type", "code"));
		params.add(new KVPair("access_type", "offline"));
		String uri="https://accounts.google.com/o/oauth2/v2/auth";
		return uri+ "?" + ResHelper.encodeUrl(params);
	}
	@Override
	public String getRedirectUri() {
		return redirectUri;
	}
	
	/** 
     * 分享视频 
     *  
     * @param videoUri 
     *            要分享的视频Uri 
     */  
    public void shareVideo(Context context, Uri videoUri, String title,  
            String subject, String shareContent) {  
        if (videoUri == null) {  
            return;  
        }  
        Intent shareIntent = new Intent();  
        shareIntent.setAction(Intent.ACTION_SEND);  
        shareIntent.setType("video/*");  
        PackageManager packageManager = context.getPackageManager();  
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);  
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);  
        shareIntent.putExtra(Intent.EXTRA_TITLE, title);  
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);  
        ResolveInfo info = packageManager.resolveActivity(shareIntent, 0);  
        if (info != null) {  
        	ComponentName comp = new ComponentName("com.google.android.youtube",  
                    "com.google.android.apps.youtube.app.application.Shell_UploadActivity");  
            shareIntent.setComponent(comp);  
            // NEW_TASK lets a non-Activity context start the activity; if the start fails, the
            // failure is only logged.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            try {  
                context.startActivity(shareIntent);  
            } catch (Throwable t) {  
                SSDKLog.b().a(t);  
            }  
        }  
    }  	

	
}
