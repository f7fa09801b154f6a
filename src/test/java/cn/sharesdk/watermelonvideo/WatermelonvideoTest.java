/*
 * Tests the Watermelonvideo plugin: authorize and a video share that starts a named activity in
 * the app package, plus the errors for a missing app, an image share and a video share without a
 * Uri. params() builds ShareParams holding only a share type and a video Uri, where null stands
 * for a share given no video.
 */
package cn.sharesdk.watermelonvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;

public class WatermelonvideoTest extends PluginTestBase {

    private static Platform.ShareParams params(int type, Uri video) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(type);
        sp.setVideoUri(video);
        return sp;
    }

    @Test
    public void authorizesAndSharesVideoToTheApp() {
        install("com.ss.android.article.video");
        Platform p = ShareSDK.getPlatform(Watermelonvideo.NAME);
        Listener l = run(p, null);
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);

        // The content Uri is passed through unchanged as the EXTRA_STREAM of the started intent.
        Uri video = Uri.parse("content://media/external/video/media/12");
        l = run(p, params(Platform.SHARE_VIDEO, video));
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_SHARE, l.action);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.ss.android.article.video",
                "com.ss.android.article.base.feature.link.AppLinkActivity"), sent.getComponent());
        assertEquals(video, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void imagesAndMissingAppAreRefused() {
        Platform p = ShareSDK.getPlatform(Watermelonvideo.NAME);
        // Before the package is installed, even authorize reports the missing client.
        Listener l = run(p, null);
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertEquals("no client error", l.error.getMessage());

        install("com.ss.android.article.video");
        // With the app present, only video shares are taken; an image share is refused by message.
        l = run(p, params(Platform.SHARE_IMAGE, null));
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertEquals("not support share image", l.error.getMessage());
        // A video share type whose Uri is null fails on the missing parameter.
        l = run(p, params(Platform.SHARE_VIDEO, null));
        assertEquals("Please set video params", l.error.getMessage());
    }
}
