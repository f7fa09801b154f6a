package com.prisato.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatServer;
import com.prisato.game.app.MyApplication;
import com.prisato.game.http.ApiUrl;
import com.prisato.game.utils.PreUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Runs the app in Robolectric against the backend stand-in on 127.0.0.1, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;
    private int toasts;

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
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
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
    protected String logIn(String phone, boolean pw) throws IOException {
        MyApplication.getInstance().setDiskCache("WY.GO", "true");
        String token = backend.createUser(phone);
        String id = backend.userId(token);
        backend.setAttestation(id, pw ? "1" : "0");
        String[] kv = {"token", token, "user_id", id, "hx_user_id", "u" + id, "hx_token", "hx" + token,
                "user_phone", phone, "hx_nick_name", call("user/info", token).get("nickName").getAsString(), "user_type", pw ? "2" : "1",
                "reset_user_type", pw ? "2" : "1", "attestation_type", pw ? "1" : "0"};
        for (int i = 0; i < kv.length; i += 2) {
            PreUtils.put(kv[i], kv[i + 1]);
        }
        PreUtils.put("is_select_dialog", true);
        return token;
    }

    /** Clicks as a user does: the main thread runs before the next click (ButterKnife debounces clicks). */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity and returns the intent (the latest one started). */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Grants what the activity last asked for, as the system's permission page does, and answers it. */
    public static void grantPermissions(Activity a) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).getNextStartedActivity(); // the system's permission page
        shadowOf(a.getApplication()).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
    }

    /** A new user certified as a player (PW); returns its token. */
    protected String pw(String phone) {
        String token = backend.createUser(phone);
        backend.setAttestation(backend.userId(token), "1");
        return token;
    }

    /** A new user with 100 beans; returns its token. */
    protected String member(String phone) {
        String token = backend.createUser(phone);
        backend.setBeans(backend.userId(token), 100);
        return token;
    }

    /** Calls the backend as this user with the body's keys and values; asserts success and returns resData. */
    protected JsonObject call(String path, String token, String... kv) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            body.addProperty(kv[i], kv[i + 1]);
        }
        JsonObject answer = backend.call(path, token, body);
        assertEquals(answer.toString(), "0000", answer.get("resCode").getAsString());
        return answer.has("resData") && answer.get("resData").isJsonObject() ? answer.getAsJsonObject("resData") : null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The app's next toast (ToastUtil's layout), once it shows; the clock then passes its 1 s repeat guard. */
    protected String toast() {
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        toasts = ShadowToast.shownToastCount();
        String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        return text;
    }
}
