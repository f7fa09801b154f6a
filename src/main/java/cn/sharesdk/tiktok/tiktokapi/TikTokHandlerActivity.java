/*
 * Translucent activity that receives the callback intent from the TikTok app, lets the TikTok open
 * SDK parse it, passes the parsed response to the shared TikTokAuthShareHelper, and then closes.
 */
package cn.sharesdk.tiktok.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.tiktok.TikTokAuthShareHelper;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class TikTokHandlerActivity extends Activity implements IApiEventHandler {
    private TikTokOpenApi tikTokApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            SSDKLog.b().a("Tiktok callback Start", new Object[0]);
            // Theme and status bar are set before super.onCreate, so the activity shows no visible
            // window while it handles the intent.
            setTheme(android.R.style.Theme_Translucent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window;
                window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
            }
            super.onCreate(savedInstanceState);
            // handleIntent parses the intent and calls back onResp or onErrorIntent on this
            // activity; finish still runs afterwards if this throws.
            tikTokApi = TikTokOpenApiFactory.create(this);
            tikTokApi.handleIntent(getIntent(), this);
        } catch (Throwable e) {
            SSDKLog.b().a(e);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /*
    * 返回结果事件回调
    * */
    @Override
    public void onResp(BaseResp baseResp) {
        try {
            // Exceptions from the helper are only logged, so the activity still finishes.
            TikTokAuthShareHelper.getInstance().handleResponse(baseResp);
        } catch (Throwable e) {
            SSDKLog.b().a(e);
        }
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        SSDKLog.b().a("TikTokHandlerActivity onErrorIntent", new Object[0]);
        finish();
    }

}
