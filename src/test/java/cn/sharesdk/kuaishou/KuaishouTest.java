/*
 * Tests the Kuaishou platform's authorize, showUser and share, with its client package installed
 * or missing. The act helper sets a fresh listener, starts the chosen action and waits for a
 * result, so each step's assertions read only that action's outcome. Shares are checked through
 * the intent started from the activity set on the share parameters.
 */
package cn.sharesdk.kuaishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;

public class KuaishouTest extends PluginTestBase {

    private Listener act(Platform p, int action, Platform.ShareParams sp) {
        Listener l = new Listener();
        p.setPlatformActionListener(l);
        if (action == Platform.ACTION_SHARE) {
            p.share(sp);
        } else if (action == Platform.ACTION_USER_INFOR) {
            p.showUser(null);
        } else {
            // Any action other than share or user info falls through to authorize.
            p.authorize();
        }
        l.await();
        return l;
    }

    @Test
    public void authorizeShowUserAndShareThroughTheSdk() throws Exception {
        // Installing this package makes the client check pass; without it authorize fails, as in
        // the second test.
        install("com.smile.gifmaker");
        Platform kuaishou = ShareSDK.getPlatform(Kuaishou.NAME);
        Listener l = act(kuaishou, Platform.ACTION_AUTHORIZING, null);
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertTrue(kuaishou.getDb().getToken().startsWith("at-"));
        assertEquals(32, kuaishou.getDb().get("open_id").length());

        l = act(kuaishou, Platform.ACTION_USER_INFOR, null);
        assertEquals("complete", l.kind);
        HashMap<?, ?> user = (HashMap<?, ?>) l.res.get("user_info");
        // showUser also writes the user's name and head into the platform db, and the stored head
        // must match the one in the user_info map.
        assertTrue(kuaishou.getDb().get("name").startsWith("kuaishou_"));
        assertEquals(user.get("head"), kuaishou.getDb().get("head"));

        // An empty file is enough, because the assertions check only the file URI in the intent,
        // not the file's content.
        File image = file("shot.png", 0);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(image.getPath());
        sp.setTitle("tag");
        sp.setActivity(activity);
        l = act(kuaishou, Platform.ACTION_SHARE, sp);
        assertEquals("complete", l.kind);
        assertEquals(sp, l.res.get("ShareParams"));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.smile.gifmaker", send.getPackage());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("tag", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The same params are reused; as a webpage share, text and url are joined with one space
        // into EXTRA_TEXT, and the bitmap goes out as thumbData bytes.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText("come and play");
        sp.setUrl("http://127.0.0.1/game");
        sp.setImageData(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        l = act(kuaishou, Platform.ACTION_SHARE, sp);
        assertEquals("complete", l.kind);
        send = shadowOf(activity).getNextStartedActivity();
        assertEquals("come and play http://127.0.0.1/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getByteArrayExtra("thumbData"));
    }

    @Test
    public void noClientAndMissingShareFieldsAreReported() {
        Platform kuaishou = ShareSDK.getPlatform(Kuaishou.NAME);
        Listener l = act(kuaishou, Platform.ACTION_AUTHORIZING, null);
        assertEquals("error", l.kind);
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertEquals("The client does not exist", l.error.getMessage());

        install("com.smile.gifmaker");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("title");
        sp.setText("text");
        // With the client installed, a webpage share without a url fails the parameter check.
        l = act(kuaishou, Platform.ACTION_SHARE, sp);
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertEquals("Please set url params", l.error.getMessage());
    }
}
