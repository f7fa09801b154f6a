/*
 * Tests the LinkedIn ShareActivity page. Shown in a shell activity, the page starts the LinkedIn
 * app for a result, passing the title, text, url and image given to setParam. It turns that result
 * into a listener callback. The show helper builds a page with fixed values and a three-byte image
 * file, and each test then takes the shell that show started.
 */
package cn.sharesdk.linkedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;

import com.mob.tools.MobUIShell;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ShareActivityTest extends PluginTestBase {

    private Listener show() throws Exception {
        ShareActivity page = new ShareActivity();
        // Argument order matters: the test expects the first three strings as EXTRA_TITLE,
        // EXTRA_TEXT and EXTRA_SUBJECT.
        page.setParam("Hello", "A new post", "https://example.com/post", null, Platform.SHARE_IMAGE,
                file("post.png", 3).getPath());
        Listener l = new Listener();
        page.setListener(l, null);
        page.show(app, null);
        return l;
    }

    @Test
    public void sharesToTheLinkedInAppAndReportsItsResult() throws Exception {
        Listener l = show();
        MobUIShell shell = shell().get();
        ShadowActivity s = shadowOf(shell);
        // The request may not have been started when the shell is set up, so the main looper is
        // idled until it appears.
        waitFor(() -> s.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sent = s.getNextStartedActivityForResult();
        assertEquals(ShareActivity.LI_SDK_CROSSLINK_REQUEST_CODE, sent.requestCode);
        assertEquals("com.linkedin.android", sent.intent.getPackage());
        assertEquals("image/*", sent.intent.getType());
        assertEquals("Hello", sent.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("A new post", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://example.com/post", sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));

        s.receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertTrue(shell.isFinishing());

        // the app answers with no data intent
        l = show();
        ShadowActivity s2 = shadowOf(shell().get());
        waitFor(() -> s2.peekNextStartedActivityForResult() != null);
        // RESULT_OK with a null data intent still counts as complete.
        s2.receiveResult(s2.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("complete", l.kind);
    }

    @Test
    public void withoutTheAppReportsError() throws Exception {
        // Starting an activity that no installed app handles now throws ActivityNotFoundException,
        // and the page must report that as an error.
        shadowOf(app).checkActivities(true);
        Listener l = show();
        MobUIShell shell = shell().get();
        assertEquals("error", l.await());
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertTrue(l.error instanceof ActivityNotFoundException);
        assertTrue(shell.isFinishing());
    }
}
