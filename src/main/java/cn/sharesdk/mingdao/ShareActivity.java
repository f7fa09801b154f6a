/*
 * Runs a share either in a web page or, when userClient is set, by waiting for another activity's
 * result. It reports to a PlatformActionListener with a null platform and action 0. setUrl and
 * setSharedCallback must be called before onCreate. For a web share, webShare shows the
 * RegisterView built by getBodyView, checks the network, configures the WebView and loads scheme;
 * a finished load of the success URL counts as completion. The resultOk and resultFailed flags let
 * onDestroy report a cancel only when neither outcome was reached.
 */
package cn.sharesdk.mingdao;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.RegisterView;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

public class ShareActivity extends FakeActivity {

	private PlatformActionListener actionListener;
	private String scheme;
	/**
	 * resultOk and resultFailed record that an outcome was already reported; userClient skips the
	 * web flow.
	 */
	private boolean resultOk, resultFailed, userClient;
	private RegisterView registerView;
	private WebView webView;
	
	public void setUrl(String scheme, boolean userClient) {
		this.scheme = scheme;
		this.userClient = userClient;
	}
	
	public void setSharedCallback(PlatformActionListener callback) {
		actionListener = callback;
	}
	
	public void onCreate() {
		try {
			LinearLayout llPage = new LinearLayout(activity);
			llPage.setOrientation(LinearLayout.VERTICAL);
			activity.setContentView(llPage);
		} catch (Exception e) {
			// 这里不能抛异常给用户
			SSDKLog.getInstance().logError(e);
		}
		// In client mode nothing is loaded here, and the outcome arrives only through
		// onActivityResult.
		if (!userClient) {
			webShare();
		}
	}
	
	private void webShare() {
		registerView = getBodyView();
		int titleResId = -1;
		// If the title string lookup throws, the title bar is hidden; a missing resource (id not
		// above 0) leaves the default title.
		try {
			titleResId = ResHelper.getStringRes(getContext(), "ssdk_share_to_mingdao");
			if (titleResId > 0) {
				registerView.getTitleLayout().getTvTitle().setText(titleResId);
			}
		} catch (Throwable t) {
			SSDKLog.getInstance().logError(t);
			registerView.getTitleLayout().setVisibility(View.GONE);
		}
		activity.setContentView(registerView);
		// The network type arrives asynchronously. With no network the page sets resultFailed,
		// closes and reports an error, so onDestroy does not also report a cancel.
		DH.requester(MobSDK.getContext()).getNetworkTypeForStatic().request(new DH.DHResponder() {
			public void onResponse(DH.DHResponse resp) {
				if ("none".equals(resp.getNetworkTypeForStatic())) {
					resultFailed = true;
					finish();
					
					Throwable t = new Throwable("failed to load webpage, network disconnected.");
					actionListener.onError(null, 0, t);
					return;
				}

				// This is the same WebView that getBodyView already set up; zoom, viewport and
				// window settings are added here.
				WebView wv = registerView.getWebView();
				WebSettings ws = wv.getSettings();
				ws.setBuiltInZoomControls(true);
				ws.setSupportZoom(true);
				ws.setJavaScriptCanOpenWindowsAutomatically(true);
				ws.setJavaScriptEnabled(true);
				ws.setUseWideViewPort(true);
				ws.setLoadWithOverviewMode(true);
				ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				ws.setDomStorageEnabled(true);
				ws.setDatabaseEnabled(true);
				// Every link is loaded inside this WebView rather than handed off. A finished load
				// whose URL contains the share-success address sets resultOk, reports completion
				// with an empty map and closes the page.
				wv.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						SSDKLog.getInstance().logDebug("shouldOverrideUrlLoading:" + url, new Object[0]);
						view.loadUrl(url);  
			            return true;  
					}
					
					public void onPageFinished(WebView view, String url) {
						SSDKLog.getInstance().logDebug("onPageFinished:" + url, new Object[0]);
						if (url.contains("http://www.mingdao.com/ShareSuccess")) {
							resultOk = true;
							actionListener.onComplete(null, 0, new HashMap<String, Object>());
							finish();
						}
						super.onPageFinished(view, url);
					}
				});
				wv.loadUrl(scheme);
			}
		});
	}
	
	protected RegisterView getBodyView() {
		RegisterView rvw = new RegisterView(activity);

		int last = rvw.getTitleLayout().getChildCount() - 1;
		rvw.getTitleLayout().getChildAt(last).setVisibility(View.GONE); // hide content

		// 注册标题返回按扭事件
		rvw.getBackView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back key is injected off the UI thread, because Instrumentation's
				// synchronous key injection may not run on the main thread. The injected key then
				// reaches onKeyEvent. If injection fails, the page closes and reports a cancel.
				new Thread() {
					public void run() {
						try {
							Instrumentation in = new Instrumentation();
							in.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Throwable t) {
							SSDKLog.getInstance().logError(t);
							resultFailed = true;
							finish();
							actionListener.onCancel(null, 0);
						}
					}

				}.start();
			}

		});

		WebView wv = rvw.getWebView();
		// Kept so that onDestroy can clear its focus; it stays null in client mode because
		// getBodyView never runs there.
		webView = wv;
		WebSettings ws = wv.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setSavePassword(false);
		// Web database files go to a private app directory named "database".
		ws.setDatabasePath(activity.getDir("database", Context.MODE_PRIVATE).getPath());
		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);

		return rvw;
	}
	
	public void onDestroy() {
		if (!resultFailed && !resultOk) {
			actionListener.onCancel(null, 0);
		}
		if (webView != null) {
			webView.setFocusable(false);
		}
	}
	
	/**
	 * The page closes before the result is examined. RESULT_OK with no data is an error. When
	 * key_error_code is 0, which is also the default if the extra is missing, the key_response
	 * JSON becomes the result map, or an empty map if absent. A nonzero code is packed with its
	 * message and detail into a JSON string that becomes the Throwable's message. Any other result
	 * code is a cancel.
	 */
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		finish();
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				resultFailed = true;
				if (actionListener != null) {
					Throwable t = new Throwable("response is empty");
					actionListener.onError(null, 0, t);
				}
				return;
			}

			int errorCode = data.getIntExtra("key_error_code", 0);
			if (errorCode == 0) {
				resultOk = true;
				String results = data.getStringExtra("key_response");
				if (results == null) {
					if (actionListener != null) {
						actionListener.onComplete(null, 0, new HashMap<String, Object>());
					}
				} else if (actionListener != null) {
					HashMap<String, Object> rstMap = new Hashon().fromJson(results);
					actionListener.onComplete(null, 0, rstMap);
				}
			} else {
				resultFailed = true;
				HashMap<String, Object> hashResult = new HashMap<String, Object>();
				hashResult.put("key_error_code", errorCode);
				hashResult.put("key_error_msg", data.getStringExtra("key_error_msg"));
				hashResult.put("key_error_detail", data.getStringExtra("key_error_detail"));

				if (actionListener != null) {
					Hashon hashon = new Hashon();
					Throwable t = new Throwable(hashon.fromHashMap(hashResult));
					actionListener.onError(null, 0, t);
				}
			}
		} else {
			resultFailed = true;
			if (actionListener != null) {
				actionListener.onCancel(null, 0);
			}
		}
	}
	
	/**
	 * Back after a successful share reports completion and closes the page. Returning false in
	 * every case leaves the key to normal handling.
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (resultOk) {
				actionListener.onComplete(null, 0, new HashMap<String, Object>());
				finish();
			}
		}
		
		return false;
	}
}
