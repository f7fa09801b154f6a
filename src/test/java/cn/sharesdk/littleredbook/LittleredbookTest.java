/*
 * Tests the Littleredbook platform. With its app installed, authorize completes, and image and
 * video shares start the app with the note text and a file-provider URI for the shared file.
 * Without the app, both actions fail with the same no-client error; with it, a video share missing
 * its file fails its parameter check.
 */
package cn.sharesdk.littleredbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;

import java.io.File;

public class LittleredbookTest extends PluginTestBase {
    /**
     * Flattened component name, package then activity class, that image shares must target.
     */
    private static final String XHS = "com.xingin.xhs/com.xingin.xhs.routers.RouterPageActivity";

    @Test
    public void authorizesAndSharesImageAndVideoToTheApp() throws Exception {
        install("com.xingin.xhs");
        Platform p = ShareSDK.getPlatform(Littleredbook.NAME);
        // Passing null params makes run authorize rather than share.
        Listener l = run(p, null);
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);

        File image = file("note.png", 3);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(image.getPath());
        sp.setText("my note");
        l = run(p, sp);
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_SHARE, l.action);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(ComponentName.unflattenFromString(XHS), sent.getComponent());
        assertEquals("my note", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file reaches the app through the platform's file provider, whose authority is this
        // app's package name plus a fixed suffix.
        assertEquals(app.getPackageName() + ".cn.sharesdk.ShareSDKFileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/files/note.png"));

        sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_VIDEO);
        sp.setFilePath(file("clip.mp4", 10).getPath());
        l = run(p, sp);
        assertEquals("complete", l.kind);
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals("video/*", sent.getType());
        // The result map reports the same URI the intent carried, under videoUri.
        assertEquals(sent.getParcelableExtra(Intent.EXTRA_STREAM), l.res.get("videoUri"));
    }

    @Test
    public void withoutTheAppOrMediaReportsErrors() throws Exception {
        Platform p = ShareSDK.getPlatform(Littleredbook.NAME);
        Listener l = run(p, null);
        assertEquals(Platform.ACTION_AUTHORIZING, l.action);
        assertEquals("no client error", l.error.getMessage());
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_VIDEO);
        l = run(p, sp);
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertEquals("no client error", l.error.getMessage());

        install("com.xingin.xhs");
        // The same params, which set no video file, now pass the client check and fail on the
        // missing video.
        l = run(p, sp);
        assertEquals("Please set video params", l.error.getMessage());
    }
}
