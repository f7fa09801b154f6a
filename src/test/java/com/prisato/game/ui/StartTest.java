/*
 * Checks where SplashActivity routes once its delay has passed: to login with no cached user, to
 * main after the cached tokens are refreshed, and back to login after a rejected token clears the
 * user. On a first install the splash instead shows its permission dialog and then the guide. The
 * last test sends the expired-session code to an HttpSubscriber that has no screen and expects the
 * login screen to open.
 */
package com.prisato.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.prisato.game.AppTestBase;
import com.google.gson.reflect.TypeToken;
import com.prisato.game.R;
import com.prisato.game.bean.Result;
import com.prisato.game.http.HttpSubscriber;
import com.prisato.game.ui.login.LoginInputActivity;
import com.prisato.game.ui.splash.GuideActivity;
import com.prisato.game.ui.splash.SplashActivity;
import com.prisato.game.utils.PreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Start and route. */
public class StartTest extends AppTestBase {

    @Test
    public void withNoUserCachedTheSplashOpensLogin() {
        assertEquals(LoginInputActivity.class.getName(), afterSplash());
    }

    @Test
    public void aCachedUserGetsFreshTokensAndOpensMain() throws Exception {
        // old is the token logIn cached; the splash must replace it through user/refresh/token
        // with one the backend maps to the same user id.
        String old = logIn("13800000001", false);
        assertEquals(MainActivity.class.getName(), afterSplash());
        String token = (String) PreUtils.get("token", "");
        assertNotEquals(old, token);
        assertEquals(PreUtils.get("user_id", ""), backend.userId(token));
        assertTrue(backend.requests().contains("user/refresh/token"));
    }

    @Test
    public void aCachedUserWhoseTokenIsRejectedIsClearedAndLogsIn() throws Exception {
        // Two rounds cover both refusals: round 0 an expired token, round 1 a token the backend
        // does not know.
        for (int i = 0; i < 2; i++) {
            String token = logIn("1380000000" + i, false);
            if (i == 0) {
                backend.expireToken(token); // answered 2020
            } else {
                PreUtils.put("token", "unknown"); // answered 1010
            }
            assertEquals(LoginInputActivity.class.getName(), afterSplash());
            // Either refusal clears the cached user id to the empty string.
            assertEquals("", PreUtils.get("user_id", ""));
        }
    }

    @Test
    public void aFirstInstallAsksPermissionsThenShowsTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1100 ms runs past the splash's one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("splash_dialog");
        assertTrue(dialog.getDialog().isShowing());
        // Showing the dialog alone leaves first_install false; it becomes true only after the
        // accept and the permission grant below.
        assertEquals(false, PreUtils.get("first_install", false)); // nothing pressed yet
        click(dialog.getDialog().findViewById(R.id.ll_to_accept));
        grantPermissions(splash);
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(true, PreUtils.get("first_install", false));
    }

    @Test
    public void anExpiredSessionOnASubscriberWithNoScreenOpensLogin() {
        Result<Object> expired = new Result<>();
        // 2020 is the same code the expired-token round above is answered with.
        expired.resCode = "2020";
        // The subscriber is built with no screen, and success is left empty because only the
        // expired path runs.
        new HttpSubscriber<Object>(new TypeToken<Result<Object>>() {
        }.getType()) {
            @Override
            public void success(Object resData) {
            }
        }.onNext(expired);
        assertEquals(LoginInputActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Runs the splash past its second and returns the class of the screen it opens. */
    private String afterSplash() {
        // Marking first_install true skips the permission dialog, so the splash routes straight
        // away.
        PreUtils.put("first_install", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return nextStarted().getComponent().getClassName();
    }
}
