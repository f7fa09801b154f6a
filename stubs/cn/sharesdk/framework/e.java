/*
 * Stand-in for ShareSDK's web-authorization helper base (obfuscated name e): a plug-in's helper
 * gives the authorize URL, redirect URI and web view client; b(listener) shows the sign-in page
 * (WebAuthorizeActivity), whose client reports to that listener.
 */
package cn.sharesdk.framework;

import cn.sharesdk.framework.authorize.AuthorizeHelper;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.SSOAuthorizeActivity;
import cn.sharesdk.framework.authorize.SSOListener;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.authorize.c;

import com.mob.MobSDK;

public abstract class e implements AuthorizeHelper {
    /** The platform this helper signs in to. */
    protected Platform a_4;
    private AuthorizeListener listener;

    public e(Platform platform) {
        a_4 = platform;
    }

    /** Shows the web sign-in page; its outcome goes to listener. */
    public void b(AuthorizeListener listener) {
        this.listener = listener;
        WebAuthorizeActivity page = new WebAuthorizeActivity();
        page.setAuthorizeHelper(this);
        page.show(MobSDK.getContext(), null);
    }

    /** The platform's id, as the network helper's calls take it. */
    public int b() {
        return a_4 == null ? 0 : a_4.getPlatformId();
    }

    public Platform getPlatform() {
        return a_4;
    }

    public AuthorizeListener getAuthorizeListener() {
        return listener;
    }

    /** Sign-in here is by web page only: no SSO. */
    public SSOListener getSSOListener() {
        return null;
    }

    public c getSSOProcessor(SSOAuthorizeActivity activity) {
        return null;
    }
}
