/*
 * Tests YoutubeHelper's Google sign-in in a web page, its video upload and its share to the
 * YouTube app, and the web share page with and without a network. Sign-in and the web share page
 * both run in a MobUIShell activity, whose WebView webOf takes from the RegisterView at the root
 * of the content. The sign-in test fetches the auth URL from the local server without following
 * redirects. It then hands the Location header to the page's WebViewClient as the WebView would,
 * which completes authorize and finishes the shell. Upload errors and results reach the Listener
 * before uploadVideo returns, so they are read without await.
 */
package cn.sharesdk.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.RegisterView;

import com.mob.tools.MobUIShell;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class YoutubeTest extends PluginTestBase {
    private static final String REDIRECT = "http://127.0.0.1/sharesdk/redirect";

    private static WebView webOf(MobUIShell shell) {
        // Takes the WebView from the RegisterView, which must be the first child of the content
        // view.
        return ((RegisterView) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0)).b();
    }

    @Test
    public void signsInWithGoogleAndUploadsVideo() throws Exception {
        YoutubeHelper helper = YoutubeHelper.getInstance(null);
        helper.setClientId("yt-client");
        helper.setRedirectUri(REDIRECT);
        final Bundle[] token = new Bundle[1];
        helper.authorize(new AuthorizeListener() {
            public void onComplete(Bundle values) {
                token[0] = values;
            }

            public void onError(Throwable t) {
            }

            public void onCancel() {
            }
        });
        MobUIShell shell = shell().get();
        WebView web = webOf(shell);
        String url = shadowOf(web).getLastLoadedUrl();
        // The auth URL must begin with the client id, the encoded redirect URI and a scope; the
        // URL is the message if it does not.
        assertTrue(url, url.startsWith("https://accounts.google.com/o/oauth2/v2/auth?client_id=yt-client&redirect_uri="
                + Uri.encode(REDIRECT) + "&scope=https"));
        // the page's part: the user signs in and Google redirects to the app's redirect URI with a code
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "/accounts.google.com"
                + url.substring(url.indexOf("/o/"))).openConnection();
        // Redirects are not followed, so the Location header holds the redirect URI with its code
        // for the WebViewClient.
        page.setInstanceFollowRedirects(false);
        web.getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        waitFor(() -> token[0] != null);
        assertTrue(token[0].getString("access_token").startsWith("at-"));
        // A completed sign-in closes the page.
        assertTrue(shell.isFinishing());

        Listener l = new Listener();
        // A file that does not exist fails before any request, and its FileNotFoundException
        // reaches the listener as an ACTION_SHARE error.
        helper.uploadVideo("Lake", "A day out", new File(app.getFilesDir(), "none.mp4").getPath(), l);
        assertTrue(l.error instanceof FileNotFoundException);
        assertEquals(Platform.ACTION_SHARE, l.action);

        // The answer echoes the 5000 bytes as a long size, and the snippet carries the given title
        // with public privacy.
        File video = file("lake.mp4", 5000);
        l = new Listener();
        helper.uploadVideo("Lake", "A day out", video.getPath(), l);
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_SHARE, l.action);
        assertEquals("youtube#video", l.res.get("kind"));
        assertEquals(5000L, l.res.get("size"));
        assertEquals("Lake", ((Map<?, ?>) l.res.get("snippet")).get("title"));
        assertEquals("public", ((Map<?, ?>) l.res.get("status")).get("privacyStatus"));

        helper.setAccessToken("at-expired"); // the session request is refused
        l = new Listener();
        helper.uploadVideo("Lake", "A day out", video.getPath(), l);
        assertEquals("error", l.kind);
        assertEquals(Platform.ACTION_SHARE, l.action);
    }

    @Test
    public void sharesVideoToTheAppAndShowsTheWebSharePage() throws Exception {
        Uri video = Uri.parse("content://media/external/video/media/3");
        YoutubeHelper.getInstance(null).shareVideo(app, video, "Lake", "My trip", "A day out");
        // Without an app that takes the video, shareVideo starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        ComponentName yt = new ComponentName("com.google.android.youtube",
                "com.google.android.apps.youtube.app.application.Shell_UploadActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(yt);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(yt, filter);
        YoutubeHelper.getInstance(null).shareVideo(app, video, "Lake", "My trip", "A day out");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(yt, sent.getComponent());
        assertEquals(video, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My trip", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        Listener l = new Listener();
        ActivityController<MobUIShell> shell = showWebSharePage(l);
        assertEquals("https://www.youtube.com/upload", shadowOf(webOf(shell.get())).getLastLoadedUrl());
        // Finishing and destroying the shell is what reports the web share as complete, so the
        // listener is checked only after destroy.
        shell.get().finish();
        shell.pause().stop().destroy();
        assertEquals("complete", l.kind);
        assertEquals(Platform.ACTION_SHARE, l.action);
    }

    @Test
    public void webSharePageWithoutNetworkReportsError() throws Exception {
        // With no active network the page finishes itself at once and reports the load error.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Listener l = new Listener();
        ActivityController<MobUIShell> shell = showWebSharePage(l);
        assertTrue(shell.get().isFinishing());
        shell.pause().stop().destroy();
        assertEquals("error", l.kind);
        assertEquals("fail to load webpage,network disconnected", l.error.getMessage());
    }

    /** Shows the web share page as a caller does and returns its host page. */
    private ActivityController<MobUIShell> showWebSharePage(Listener l) {
        // shell() is read after show, so it is the host page that show started.
        WebShareActivity page = new WebShareActivity();
        page.setScheme("https://www.youtube.com/upload");
        page.setPlatformActionListener(l);
        page.setAdapter(activity);
        page.show(app, null);
        return shell();
    }
}
