package com.prisato.game.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prisato.game.AppTestBase;
import com.prisato.game.ui.login.LoginInputActivity;
import com.prisato.game.ui.splash.SplashActivity;
import com.prisato.game.utils.PreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 1: start and route. */
public class StartTest extends AppTestBase {

    @Test
    public void withNoUserCachedTheSplashOpensLogin() {
        PreUtils.put("first_install", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginInputActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginInputActivity.class, next).setup();
    }
}
