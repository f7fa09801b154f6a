/*
 * Tests the HWAccount platform's sign-in. On a device reporting a Huawei manufacturer and brand,
 * authorize shows a page that starts the Huawei ID sign-in activity, and the result handed back
 * decides whether the listener hears complete or error. The signIn helper plays that round trip.
 * The second test covers the device checks and a sign-in left unfinished.
 */
package cn.sharesdk.hwaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.huawei.hms.support.hwid.HuaweiIdSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

public class HWAccountTest extends PluginTestBase {

    /** Opens the sign-in page the plug-in showed and hands it the Huawei ID page's result. */
    private void signIn(boolean done) {
        // The plug-in must already have started its shell page, so signIn may only be called after
        // authorize.
        Activity page = shell().get();
        ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(HuaweiIdSignInActivity.class.getName(), req.intent.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(HuaweiIdSignInActivity.class, req.intent).setup().get();
        // On success the page gets whatever result the sign-in activity set; otherwise it gets a
        // cancel with no data.
        shadowOf(page).receiveResult(req.intent, done ? shadowOf(signIn).getResultCode() : Activity.RESULT_CANCELED,
                done ? shadowOf(signIn).getResultIntent() : null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void signInWithHuaweiIdThenShowUserFromDb() {
        ShadowBuild.setManufacturer("HUAWEI");
        Platform hw = ShareSDK.getPlatform(HWAccount.NAME);
        boolean[] valid = {true};
        // The callback runs before isClientValid returns and reports false even on a Huawei-made
        // device, yet authorization below still completes.
        hw.isClientValid(v -> valid[0] = v);
        assertFalse(valid[0]);
        Listener l = new Listener();
        hw.setPlatformActionListener(l);
        hw.authorize();
        signIn(true);
        assertEquals("complete", l.await());
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertTrue(hw.getDb().getToken().startsWith("hw."));

        hw.setPlatformActionListener(l = new Listener());
        // showUser's result must carry the token and openId that the authorization above stored in
        // the platform db, so this half depends on the first.
        hw.showUser(null);
        assertEquals("complete", l.await());
        assertEquals(Platform.ACTION_USER_INFOR, l.action);
        assertEquals(hw.getDb().getToken(), l.res.get("accessToken"));
        assertTrue(((String) l.res.get("displayName")).startsWith("HUAWEI ID "));
        assertEquals(hw.getDb().get("openId"), l.res.get("openId"));
        assertEquals("0", l.res.get("status"));
    }

    @Test
    public void otherPhonesAndAnUnfinishedSignInAreErrors() {
        Platform hw = ShareSDK.getPlatform(HWAccount.NAME);
        Listener l = new Listener();
        hw.setPlatformActionListener(l);
        hw.authorize();
        assertEquals("error", l.await());
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertEquals("Please use huawei phone", l.error.getMessage());

        ShadowBuild.setManufacturer("HUAWEI");
        // A Huawei manufacturer alone is not enough: a HONOR brand is refused with the same
        // message.
        ShadowBuild.setBrand("HONOR");
        hw.setPlatformActionListener(l = new Listener());
        hw.authorize();
        assertEquals("Please use huawei phone", l.error.getMessage());

        ShadowBuild.setBrand("HUAWEI");
        hw.setPlatformActionListener(l = new Listener());
        hw.authorize();
        // A cancelled sign-in is reported as an error with code 1 and leaves no valid
        // authorization behind.
        signIn(false);
        assertEquals("error", l.await());
        assertTrue(l.error.getMessage().startsWith("errorCode: 1 "));
        assertFalse(hw.isAuthValid());
    }
}
