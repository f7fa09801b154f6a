/*
 * Tests the TikTok plugin's authorize, user info and share flows. The plugin starts an activity,
 * and the answer comes back through TikTokHandlerActivity. answer() plays that back: it takes the
 * latest started intent, checks that it targets the handler, and creates the handler with it,
 * which lets the listener complete. The share part checks the intent sent to the app package, then
 * sets two private flags by reflection to take the direct video path. It ends with an expired
 * token, so showUser reports an error.
 */
package cn.sharesdk.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tiktok.tiktokapi.TikTokHandlerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

public class TiktokTest extends PluginTestBase {

    /** Runs the TikTok app's answer: the callback activity it started. */
    private void answer() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails at once if the plugin started anything other than its callback activity.
        assertEquals(TikTokHandlerActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(TikTokHandlerActivity.class, next).create();
    }

    @Test
    public void authorizeShowUserAndShareWithMusicallyInstalled() throws Exception {
        install("com.zhiliaoapp.musically");
        Platform tiktok = ShareSDK.getPlatform(Tiktok.NAME);
        Listener l = new Listener();
        tiktok.setPlatformActionListener(l);
        // The requested scopes come back joined by commas under the db's scope key, e.g.
        // user.info.basic,video.list.
        tiktok.authorize(new String[]{"user.info.basic", "video.list"});
        answer();
        assertEquals("complete", l.await());
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        PlatformDb db = tiktok.getDb();
        assertTrue(db.getToken().startsWith("at-"));
        assertEquals("user.info.basic,video.list", db.get("scope"));

        tiktok.setPlatformActionListener(l = new Listener());
        tiktok.showUser(null);
        assertEquals("complete", l.await());
        assertEquals(Platform.ACTION_USER_INFOR, l.action);
        // The profile is nested under data, and its open_id must equal the user id saved at
        // authorization.
        HashMap<?, ?> data = (HashMap<?, ?>) l.res.get("data");
        assertEquals(db.getUserId(), data.get("open_id"));
        assertTrue(db.get("display_name").startsWith("tiktok_"));

        File image = file("shot.png", 0);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageArray(new String[]{image.getPath()});
        sp.setHashtags(new String[]{"game"});
        sp.setActivity(activity);
        tiktok.setPlatformActionListener(l = new Listener());
        tiktok.share(sp);
        answer(); // the latest started activity comes first
        // The share intent was started before the handler, so it is read second.
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zhiliaoapp.musically", send.getPackage());
        assertEquals("#game", send.getStringExtra(Intent.EXTRA_TEXT));
        // Images go to the app as a list of content Uris, not file paths; the direct video share
        // below expects this same Uri.
        Uri uri = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", uri.getScheme());
        assertEquals("complete", l.await());
        assertEquals(Platform.ACTION_SHARE, l.action);
        // The completed share echoes the caller's ShareParams under the ShareParams key.
        assertEquals(sp, l.res.get("ShareParams"));

        // BypassApproval and ShareByAppClient set in ShareSDK.xml: the video goes straight to the app
        ReflectionHelpers.setField(tiktok, "bypassApproval", true);
        ReflectionHelpers.setField(tiktok, "shareByAppClient", true);
        sp.setShareType(Platform.SHARE_VIDEO);
        sp.setFilePath(image.getPath());
        tiktok.setPlatformActionListener(l = new Listener());
        tiktok.share(sp);
        send = shadowOf(app).getNextStartedActivity();
        // The direct path starts the app's system share activity with a single EXTRA_STREAM. It
        // reports synchronously, so l.kind is read without await.
        assertEquals("com.zhiliaoapp.musically.share.SystemShareActivity", send.getComponent().getClassName());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("complete", l.kind);
        assertEquals(1, l.results);
        // A path that does not exist makes the same direct share fail, again with exactly one
        // callback.
        sp.setFilePath(image.getPath() + ".gone");
        tiktok.setPlatformActionListener(l = new Listener());
        tiktok.share(sp);
        assertEquals("error", l.kind);
        assertEquals(1, l.results);

        db.putToken("at-expired"); // the user info request answers with an error message
        tiktok.setPlatformActionListener(l = new Listener());
        tiktok.showUser(null);
        assertEquals("error", l.await());
        assertEquals(1, l.results);
    }

    @Test
    public void noClientAndNoActivityAreReported() {
        Platform tiktok = ShareSDK.getPlatform(Tiktok.NAME);
        Listener l = new Listener();
        tiktok.setPlatformActionListener(l);
        // Empty ShareParams with no app installed: the missing client is reported before any
        // parameter is looked at.
        tiktok.share(new Platform.ShareParams());
        assertEquals("error", l.await());
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertTrue(l.error instanceof TiktokClientNotExistException);

        // With no activity set, authorize cannot start the app and reports that in its error
        // message.
        ShareSDK.setActivity(null);
        tiktok.setPlatformActionListener(l = new Listener());
        tiktok.authorize();
        assertEquals("error", l.await());
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertEquals("Please do setAuthActivity", l.error.getMessage());
    }
}
