/*
 * Hosts a WebView page inside a FakeActivity that loads the URL given to setScheme and reports to
 * a PlatformActionListener when the page closes. Setters run first, then setAdapter attaches the
 * activity and picks the adapter, and only then does onCreate build the view, hand its parts to
 * the adapter, check the network and load the URL. Lifecycle calls are forwarded to the adapter.
 * On destroy, completion is reported with action 9 unless the network check failed.
 */
package cn.sharesdk.youtube;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.RegisterView;
import cn.sharesdk.framework.g;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.ResHelper;

public class WebShareActivity extends FakeActivity {
	private WebView webView;
	private PlatformActionListener listener;
	private String scheme;
	private RegisterView registerView;
	private WebShareAdapter adapter;
	/**
	 * Set only when the network type is "none". It stops onDestroy from reporting completion after
	 * an error was already sent.
	 */
	private boolean resultFailed;
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}
	/**
	 * Must run before onCreate, which uses adapter without a null check. The adapter is chosen
	 * once; later calls only rebind it to the new activity.
	 */
	public void setAdapter(Activity activity) {
		super.setActivity(activity);
		if (this.adapter == null) {
			adapter = getAdapter();
			if (adapter == null) {
				adapter = new WebShareAdapter();
			}
		}
		adapter.setActivity(activity);
	}

	/**
	 * Reads the "YoutubeShareAdapter" meta-data from this activity's manifest entry and creates
	 * that class through its no-argument constructor. It returns null when the entry is absent or
	 * empty, when the class is not a WebShareAdapter, or when any step throws. It relies on the
	 * activity field, so it works only after super.setActivity.
	 */
	public WebShareAdapter getAdapter() {
		try {
			String className = activity.getPackageManager().
					getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA)
					.metaData.getString("YoutubeShareAdapter");
			if (className != null && className.length() > 0) {
				Object adapter = Class.forName(className).newInstance();
				if (!(adapter instanceof WebShareAdapter)) {
					return null;
				}
				return (WebShareAdapter) adapter;
			}
		} catch (Throwable t) {
			SSDKLog.b().a(t);
		}
		return null;
	}
	public void onCreate() {
		
		registerView = getBodyView();
		try {
			int resId = ResHelper.getStringRes(getContext(), "ssdk_share_to_youtube");
			// The title is set only for a positive resource id; if the lookup throws, the title
			// bar is hidden instead.
			if(resId>0){
				registerView.c().getTvTitle().setText(resId);
			}
		} catch (Throwable e) {
			SSDKLog.b().a(e);
			registerView.c().setVisibility(View.GONE);
		}
		// 设置页面
		adapter.setBodyView(registerView.d());
		adapter.setWebView(registerView.b());
		adapter.setTitleView(registerView.c());
		adapter.onCreate();

		activity.setContentView(registerView);
		// The network type is fetched asynchronously. "none" closes the page and reports an error
		// with action 0 and a null platform; any other type loads the scheme URL.
		DH.requester(MobSDK.getContext())
				.getDetailNetworkTypeForStatic()
				.request(new DH.DHResponder() {
			public void onResponse(DH.DHResponse response) {
				String type = response.getDetailNetworkTypeForStatic();
				if ("none".equals(type)) {
					// Set before finish() so the onDestroy that follows skips onComplete.
					resultFailed = true;
					// 关闭网络授权页面
					finish();
					Throwable t = new Throwable("fail to load webpage,network disconnected");
					listener.onError(null, 0, t);
				} else {
					registerView.b().loadUrl(scheme);
				}
			}
		});

	}
	/**
	 * Builds the page: it hides the title bar's last child, turns the a() view into a back button,
	 * and configures the WebView.
	 */
	protected RegisterView getBodyView() {
		RegisterView registerView = new RegisterView(activity);
		int index = registerView.c().getChildCount();
		View moreBtn = registerView.c().getChildAt(index - 1);
		moreBtn.setVisibility(View.GONE);
		registerView.a().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Instrumentation.sendKeyDownUpSync cannot run on the main thread, so the
				// simulated BACK press goes to a new thread. If it fails, the page closes and
				// reports a cancel.
				new Thread() {
					public void run() {
						// 模拟返回键
						try {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Throwable t) {
							SSDKLog.b().a(t);
							// Set before finish() so the onDestroy that follows skips onComplete.
							resultFailed = true;
							finish();
							listener.onCancel(null, 0);
						}
					}
				}.start();
			}
		});

		webView = registerView.b();
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setSavePassword(false);
		// WebView database files go into the app-private "database" directory.
		String dir = activity.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dir);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		CookieSyncManager.createInstance(activity);
		// All cookies are cleared each time the page is built, so no earlier web session carries
		// into this one.
		CookieManager.getInstance().removeAllCookie();

		webView.setWebViewClient(new g() {
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				return super.shouldOverrideUrlLoading(webview, url);
			}
		});
		return registerView;
	}
	public void onStart() {
		if (adapter != null) {
			adapter.onStart();
		}
	}
	public void onRestart() {
		if (adapter != null) {
			adapter.onRestart();
		}
	}
	public void onPause() {
		if (adapter != null) {
			adapter.onPause();
		}
	}
	public void onStop() {
		if (adapter != null) {
			adapter.onStop();
		}
	}
	public void onDestroy() {
		// Every close not caused by the network check or a failed back-key injection, including
		// the back button, reports completion with action 9 and a null result.
		if(!resultFailed){
			listener.onComplete(null, Platform.ACTION_SHARE, null);
		}
		if(webView!=null){

			webView.setFocusable(false);
		}
		if (adapter != null) {
			adapter.onDestroy();
		}
	}
	/**
	 * An adapter, when present, decides whether finishing proceeds; otherwise the default
	 * FakeActivity behaviour applies.
	 */
	public boolean onFinish() {
		if (adapter != null) {
			return adapter.onFinish();
		} else {
			return super.onFinish();
		}
	}

	

}
