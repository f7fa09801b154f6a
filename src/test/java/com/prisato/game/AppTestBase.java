package com.prisato.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.chat.ChatServer;
import com.prisato.game.http.ApiUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Runs the app in Robolectric against the backend stand-in on 127.0.0.1, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        hostLikeAndroid();
        ChatServer.get().reset();
        backend = BackendServer.start();
        ApiUrl.API_BASE_URL = backend.baseUrl();
    }

    @After
    public void stopBackend() {
        // ButterKnife takes clicks again only after the main thread runs: leave none blocked
        shadowOf(Looper.getMainLooper()).idle();
        // activities are not destroyed between tests: drop their event subscriptions
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        backend.stop();
    }

    /**
     * On Android, Retrofit hands its callbacks to the main thread; it decides by the VM's name when
     * its Platform class loads, so that class is loaded here under Android's name.
     */
    public static void hostLikeAndroid() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until the condition holds, as the app's threads answer; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Leaves a signed-in user as LoginSmsActivity does (the keys it stores, privacy consent given)
     * with the role dialog already answered: a new user of this phone, a certified player (PW) when
     * pw. Returns the user's token.
     */
    protected String logIn(String phone, boolean pw) throws java.io.IOException {
        com.prisato.game.app.MyApplication.getInstance().setDiskCache("WY.GO", "true");
        String token = backend.createUser(phone);
        String id = backend.userId(token);
        backend.setAttestation(id, pw ? "1" : "0");
        String[] kv = {"token", token, "user_id", id, "hx_user_id", "u" + id, "hx_token", "hx" + token,
                "user_phone", phone, "hx_nick_name", backend.call("user/info", token, new com.google.gson.JsonObject())
                .getAsJsonObject("resData").get("nickName").getAsString(), "user_type", pw ? "2" : "1",
                "reset_user_type", pw ? "2" : "1", "attestation_type", pw ? "1" : "0"};
        for (int i = 0; i < kv.length; i += 2) {
            com.prisato.game.utils.PreUtils.put(kv[i], kv[i + 1]);
        }
        com.prisato.game.utils.PreUtils.put("is_select_dialog", true);
        return token;
    }

    /** Clicks as a user does: the main thread runs before the next click (ButterKnife debounces clicks). */
    public static void click(android.view.View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity and returns the intent (the latest one started). */
    public static android.content.Intent nextStarted() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Grants what the activity last asked for, as the system's permission page does, and answers it. */
    public static void grantPermissions(android.app.Activity a) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).getNextStartedActivity(); // the system's permission page
        shadowOf(a.getApplication()).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
    }
}
