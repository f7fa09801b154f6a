/*
 * Opens the web screen the way its callers do, with url and title extras, and checks the title
 * bar, the web view's last loaded url and that back finishes the screen. It then hands
 * DeepPageType.quickJump a web deep link carrying the same url and checks that it starts an
 * activity with the url and title as the same extras.
 */
package com.prisato.game.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisato.game.AppTestBase;
import com.prisato.game.R;
import com.prisato.game.utils.DeepPageType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The web page, opened with a url and a title as the login screen's agreement links and a web deep link open it. */
public class WebViewTest extends AppTestBase {

    @Test
    public void theGivenPageLoadsUnderTheGivenTitle() {
        String url = backend.baseUrl() + "share/userServer.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "用户服务协议");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("用户服务协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());

        // The url is encoded so that its own slashes and query cannot break the link's query;
        // quickJump answers true for a link it handled.
        assertTrue(DeepPageType.quickJump(page, Uri.parse("belargent://defencecigar/android?url=" + Uri.encode(url) + "&title=协议")));
        Intent link = shadowOf(page).getNextStartedActivity();
        // Joining both extras into one string checks url and title in a single assertion.
        assertEquals(url + " 协议", link.getStringExtra("url") + " " + link.getStringExtra("title"));
    }
}
