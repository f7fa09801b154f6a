/*
 * Tests XiaomiAuthHelper's authorize, open id and profile calls, and its errors. helper()
 * configures the shared getInstance() object with an app id, a redirect URI, the current scopes
 * field and a listener, then authorizes. Success lands in the token field, which waitFor polls;
 * errors reach the Listener instead. Because the helper and token persist within a test, token is
 * reset to null before a second authorize, and scopes is read anew at each call.
 */
package cn.sharesdk.xmaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeListener;

import com.mob.tools.utils.Hashon;
import com.xiaomi.account.openauth.XMAuthericationException;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;

public class XiaomiAuthHelperTest extends PluginTestBase {
    /**
     * Volatile so that a Bundle set from another thread is seen by the polling loop.
     */
    private volatile Bundle token;
    /**
     * The scopes are sent as given, and the token's scopes value joins them with spaces, e.g.
     * {"1", "3"} gives "1 3".
     */
    private String[] scopes = {"1", "3"};

    private XiaomiAuthHelper helper(String appId, Listener l) {
        XiaomiAuthHelper helper = XiaomiAuthHelper.getInstance();
        helper.setAppId2(appId);
        helper.setRedirectUri("http://127.0.0.1/xiaomi/redirect");
        helper.setScopes(scopes);
        helper.setPlatformActionListener(l);
        helper.authorize(new AuthorizeListener() {
            public void onComplete(Bundle values) {
                token = values;
            }

            public void onError(Throwable e) {
            }

            public void onCancel() {
            }
        });
        return helper;
    }

    @Test
    public void authorizeThenOpenIdAndProfile() {
        // Authorize goes ahead only when the manufacturer is Xiaomi; the second test shows the
        // error otherwise.
        ShadowBuild.setManufacturer("Xiaomi");
        XiaomiAuthHelper helper = helper("2882303761517", new Listener());
        waitFor(() -> token != null);
        assertEquals("1 3", token.getString("scopes"));
        String at = token.getString("access_token");
        // A valid token yields a 32-character open id; the same token with an extra character
        // yields null.
        String openId = helper.getUnionId(at);
        assertEquals(32, openId.length());
        // getUserInfo signs its request with the token's mac key and algorithm; a wrong key gets
        // an error body back rather than an exception.
        HashMap<String, Object> profile = new Hashon().fromJson(helper.getUserInfo(at, token.getString("macKey"), token.getString("macAlgorithm")));
        assertEquals("ok", profile.get("result"));
        assertEquals(openId, profile.get("openId"));
        assertTrue(((String) profile.get("nickname")).startsWith("xiaomi_"));
        assertTrue(helper.getUserInfo(at, "bad-mac", "HmacSHA1").contains("invalid token or mac"));
        assertNull(helper.getUnionId(at + "0"));

        // each scope id goes as itself
        token = null;
        scopes = new String[]{"1000", "11000", "12001", "2000"};
        helper("2882303761517", new Listener());
        waitFor(() -> token != null);
        assertEquals("1000 11000 12001 2000", token.getString("scopes"));
    }

    @Test
    public void otherPhonesNoActivityAndBadAppIdAreErrors() {
        Listener l = new Listener();
        // The manufacturer is not set here, so the phone check fails first and synchronously.
        helper("2882303761517", l);
        assertEquals("error", l.kind);
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertEquals("Please use XiaoMi phone", l.error.getMessage());

        ShadowBuild.setManufacturer("Xiaomi");
        ShareSDK.setActivity(null);
        helper("2882303761517", l = new Listener());
        assertEquals("Please set ShareSDK.setActivity() first", l.error.getMessage());

        ShareSDK.setActivity(activity);
        // An empty app id fails when it is parsed as a number, before any request is made. "0"
        // parses, but the account service refuses it, so no token is ever set.
        helper("", l = new Listener());
        assertTrue(l.error instanceof NumberFormatException);
        helper("0", l = new Listener());
        assertEquals("error", l.await());
        assertTrue(l.error instanceof XMAuthericationException);
        assertNull(token);

        scopes = new String[]{"9"}; // no known scope id: the account service answers with an error only
        helper("2882303761517", l = new Listener());
        assertEquals("error", l.await());
        assertEquals("getToken error invalid_scope", l.error.getMessage());
        // Only the error reaches the listener; the AuthorizeListener never completes.
        assertNull(token);
    }
}
