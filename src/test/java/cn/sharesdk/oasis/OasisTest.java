/*
 * Tests the Oasis platform's share. With its app installed, a video goes out as one stream
 * carrying the app key, and a list of image URIs goes out as a multiple send. Without the app, the
 * share fails with one callback and starts nothing. The share helper fetches the platform,
 * attaches the listener and waits for its result.
 */
package cn.sharesdk.oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class OasisTest extends PluginTestBase {

    private Listener share(Listener l, Platform.ShareParams sp) {
        Platform p = ShareSDK.getPlatform(Oasis.NAME);
        p.setPlatformActionListener(l);
        p.share(sp);
        l.await();
        return l;
    }

    @Test
    public void sharesVideoAndImagesToTheApp() throws Exception {
        // Without this install the share reports no client, as in the second test.
        install("com.sina.oasis");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("Trip");
        sp.setComment("at the lake");
        sp.setVideoPathOasis(file("trip.mp4", 20).getPath());
        Listener l = share(new Listener(), sp);
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_SHARE, l.action);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.oasis", sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertEquals("at the lake", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("YOUR_OASIS_APP_KEY", sent.getStringExtra("app_key"));
        // The video goes out as a URI ending in the file's path under the files folder.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/files/trip.mp4"));

        List<Uri> images = Arrays.asList(Uri.parse("content://media/external/images/media/1"),
                Uri.parse("content://media/external/images/media/2"));
        sp = new Platform.ShareParams();
        // Image URIs alone, with no video path, turn the share into a multiple send of exactly
        // these URIs, in order.
        sp.setImageUriList(images);
        l = share(new Listener(), sp);
        assertEquals("complete", l.kind);
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(images, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutTheAppReportsNoClient() throws Exception {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setVideoPathOasis(file("trip.mp4", 20).getPath());
        Listener l = share(new Listener(), sp);
        assertEquals("oasis not install client", l.error.getMessage());
        // Exactly one callback, and no activity started.
        assertEquals(1, l.results);
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
