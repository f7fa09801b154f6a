package cn.sharesdk;

import android.app.Activity;
import android.app.Application;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.network.NetworkHelper;
import com.prisato.game.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.signin.SignInServer;

/** Plug-in tests: the sign-in service stand-in as every request's target, an activity sign-ins start from. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected SignInServer server;
    protected Application app;
    protected Activity activity;

    @Before
    public void startSignIn() {
        server = SignInServer.start();
        NetworkHelper.redirectBase = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSDK.setActivity(activity);
    }

    @After
    public void stopSignIn() {
        server.stop();
        NetworkHelper.redirectBase = null;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        AppTestBase.waitFor(condition);
    }

    /** Authorizes (sp null) or shares with a new listener and waits for its result. */
    protected static Listener run(Platform p, Platform.ShareParams sp) {
        Listener l = new Listener();
        p.setPlatformActionListener(l);
        if (sp == null) {
            p.authorize();
        } else {
            p.share(sp);
        }
        l.await();
        return l;
    }

    /** Keeps the last result a platform reported: kind is "complete", "error" or "cancel"; results counts them. */
    public static class Listener implements PlatformActionListener {
        public volatile int results;
        public volatile String kind;
        public volatile int action;
        public volatile HashMap<String, Object> res;
        public volatile Throwable error;

        public void onComplete(Platform p, int action, HashMap<String, Object> res) {
            this.res = res;
            done("complete", action);
        }

        public void onError(Platform p, int action, Throwable t) {
            error = t;
            done("error", action);
        }

        public void onCancel(Platform p, int action) {
            done("cancel", action);
        }

        private void done(String kind, int action) {
            this.action = action;
            this.kind = kind;
            results++;
        }

        /** Waits for a result and returns its kind. */
        public String await() {
            waitFor(() -> kind != null);
            return kind;
        }
    }

    /** Installs an app of this package (a share's target). */
    protected void install(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A file of n bytes in the app's files folder. */
    protected java.io.File file(String name, int n) throws java.io.IOException {
        java.io.File f = new java.io.File(app.getFilesDir(), name);
        java.nio.file.Files.write(f.toPath(), new byte[n]);
        return f;
    }

    /** The MobUIShell that the last FakeActivity.show started, set up (its page created). */
    protected org.robolectric.android.controller.ActivityController<com.mob.tools.MobUIShell> shell() {
        return Robolectric.buildActivity(com.mob.tools.MobUIShell.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup();
    }
}
