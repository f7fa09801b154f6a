/*
 * Tests the Mingdao ShareActivity page in its two modes, which setUrl's second argument chooses: a
 * web view loading the share URL, or a client whose activity result is parsed. The show helper
 * builds a page for PAGE with a listener and shows it, and shell() then gives the activity it
 * started. Both modes are checked for success and failure, and the client mode also for cancel.
 */
package cn.sharesdk.mingdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.sharesdk.PluginTestBase;
import cn.sharesdk.framework.authorize.RegisterView;

import com.mob.tools.MobUIShell;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ShareActivityTest extends PluginTestBase {
    private static final String PAGE = "https://www.mingdao.com/share?url=https%3A%2F%2Fexample.com";

    private Listener show(boolean client) {
        ShareActivity page = new ShareActivity();
        page.setUrl(PAGE, client);
        Listener l = new Listener();
        page.setSharedCallback(l);
        page.show(app, null);
        return l;
    }

    @Test
    public void webShareAndClientResultReportComplete() {
        Listener l = show(false);
        MobUIShell shell = shell().get();
        ViewGroup content = shell.findViewById(android.R.id.content);
        WebView web = ((RegisterView) content.getChildAt(0)).getWebView();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // the web page goes on to the success page after the user shared
        web.getWebViewClient().onPageFinished(web, "http://www.mingdao.com/ShareSuccess?id=7");
        assertEquals("complete", l.kind);
        assertEquals(0, l.action);
        assertTrue(shell.isFinishing());

        l = show(true);
        ActivityController<MobUIShell> client = shell();
        // Request code 1 with a key_response JSON extra; that JSON's fields end up in the result
        // map.
        shadowOf(client.get()).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"postId\":\"p7\"}"));
        assertEquals("complete", l.kind);
        assertEquals("p7", l.res.get("postId"));
        assertTrue(client.get().isFinishing());
        // Destroying the shell afterwards must not add a second callback, so results stays at 1.
        client.destroy();
        assertEquals("complete", l.kind);
        assertEquals(1, l.results);
    }

    @Test
    public void noNetworkOrClientErrorReportsError() {
        // With no active network, web mode fails while the shell is being set up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Listener l = show(false);
        MobUIShell shell = shell().get();
        assertEquals("error", l.kind);
        assertEquals("failed to load webpage, network disconnected.", l.error.getMessage());
        assertTrue(shell.isFinishing());

        l = show(true);
        shell = shell().get();
        shadowOf(shell).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("key_error_code", 40001).putExtra("key_error_msg", "denied"));
        assertEquals("error", l.kind);
        assertTrue(l.error.getMessage().contains("\"key_error_msg\":\"denied\""));
        // RESULT_CANCELED with no data reports cancel, on the same shell that already reported an
        // error.
        shadowOf(shell).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", l.kind);
    }
}
