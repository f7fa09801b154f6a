/*
 * Tests the Snapchat plugin in two scenarios: a login that fails until the Snapchat package is
 * installed, then user info and an image share; and the errors reported for a missing client and
 * for an empty video. Each step installs a fresh Listener, so one action's callbacks never reach
 * the next step's assertions. SnapLogin.shareMe is static state that the second showUser call
 * turns off. It is restored right after the await and ahead of the assertions, so a failing
 * assertion cannot leave it off for later tests.
 */
package cn.sharesdk.snapchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.snapchat.kit.sdk.SnapLogin;
import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;

import org.junit.Test;

import java.io.File;

public class SnapchatTest extends PluginTestBase {

    @Test
    public void loginShowUserAndShareImage() throws Exception {
        Platform snapchat = ShareSDK.getPlatform(Snapchat.NAME);
        assertEquals("error", run(snapchat, null).kind); // no Snapchat app: the login fails
        install("com.snapchat.android");
        Listener l = run(snapchat, null);
        assertEquals("complete", l.kind);
        // Exactly one result means the login reported once, not an error as well as a completion.
        assertEquals(1, l.results);
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertTrue(snapchat.isAuthValid());

        snapchat.setPlatformActionListener(l = new Listener());
        snapchat.showUser(null);
        assertEquals("complete", l.await());
        assertEquals(Platform.ACTION_USER_INFOR, l.action);
        // The user info answer is also stored in the platform db: externalId becomes the user id
        // and displayName is kept under its own key.
        assertEquals(l.res.get("externalId"), snapchat.getDb().getUserId());
        assertEquals(l.res.get("displayName"), snapchat.getDb().get("displayName"));
        assertTrue(((String) l.res.get("avatar")).startsWith("snapchat://bitmoji/"));
        // an account that keeps its data from the app: the answer has no me
        SnapLogin.shareMe = false;
        // A new Listener is needed because the previous one already holds the completed answer.
        snapchat.setPlatformActionListener(l = new Listener());
        snapchat.showUser(null);
        l.await();
        SnapLogin.shareMe = true;
        assertEquals("get userInfor onFailure", l.error.getMessage());
        assertEquals(Platform.ACTION_USER_INFOR, l.action);

        File image = file("shot.png", 1);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setFileImage(image);
        sp.setText("join my game");
        sp.setUrl("http://127.0.0.1/game");
        snapchat.setPlatformActionListener(l = new Listener());
        snapchat.share(sp);
        assertEquals("complete", l.await());
        assertEquals(Platform.ACTION_SHARE, l.action);
        // The share hands off to the Snapchat package by an Intent. The image goes as a file Uri
        // in EXTRA_STREAM, the text in EXTRA_TEXT and the URL in the attachmentUrl extra.
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.snapchat.android", send.getPackage());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("join my game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://127.0.0.1/game", send.getStringExtra("attachmentUrl"));
    }

    @Test
    public void noClientAndEmptyVideoAreReported() throws Exception {
        Platform snapchat = ShareSDK.getPlatform(Snapchat.NAME);
        Listener l = new Listener();
        snapchat.setPlatformActionListener(l);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_VIDEO);
        // A video share type with no video and no app installed reports the missing client first,
        // under ACTION_SHARE.
        snapchat.share(sp);
        assertEquals("error", l.await());
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertTrue(l.error instanceof SnapchatClientNotExistException);

        install("com.snapchat.android");
        // The same ShareParams, now with a zero-length video. Once the client is found, the media
        // size check fails and its SnapMediaSizeException reaches the listener.
        sp.setFileVideo(file("empty.mp4", 0));
        snapchat.setPlatformActionListener(l = new Listener());
        snapchat.share(sp);
        assertEquals("error", l.await());
        assertTrue(l.error instanceof SnapMediaSizeException);
    }
}
