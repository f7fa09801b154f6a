package cn.sharesdk.youtube;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.authorize.b;

import com.mob.tools.utils.Hashon;

import java.util.HashMap;
import java.util.Map;

/**
 * Web view client of the Google sign-in page. At the redirect it takes the code (or the error) from
 * the URL, exchanges the code for a token through YoutubeHelper.requestAccessToken on a worker thread,
 * keeps the token in the helper for uploads and reports the token reply's fields (as strings) to the
 * helper's AuthorizeListener.
 */
public class YoutubeAuthorizeWebviewClient extends b {

    public YoutubeAuthorizeWebviewClient(WebAuthorizeActivity activity) {
        super(activity);
    }

    @Override
    protected void onComplete(String url) {
        final String code = Uri.parse(url).getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            if (listener != null) {
                listener.onError(new Throwable("authorize failed: " + Uri.parse(url).getQueryParameter("error")));
            }
            return;
        }
        final YoutubeHelper helper = (YoutubeHelper) activity.getHelper();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> res = new Hashon().fromJson(helper.requestAccessToken(code));
                    if (res.get("access_token") == null) {
                        throw new Throwable("no access_token: " + res);
                    }
                    helper.setAccessCode(code);
                    helper.setAccessToken(String.valueOf(res.get("access_token")));
                    Bundle values = new Bundle();
                    for (Map.Entry<String, Object> e : res.entrySet()) {
                        values.putString(e.getKey(), String.valueOf(e.getValue()));
                    }
                    if (listener != null) {
                        listener.onComplete(values);
                    }
                } catch (Throwable t) {
                    if (listener != null) {
                        listener.onError(t);
                    }
                }
            }
        }.start();
    }
}
