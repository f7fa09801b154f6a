package com.prisato.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prisato.game.utils.PreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command: runs the app (its Application, then the manifest's launcher activity) against the
 * backend stand-in and takes a first-time user's path by clicks, printing each screen reached and saving
 * a PNG of it under target/screens. Run: mvn -B -o test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    private static final String PHONE = "13800138000";
    private final File dir = new File(System.getProperty("user.dir"), "target/screens");
    private final Application app = RuntimeEnvironment.getApplication();
    private int n;

    @Test
    public void firstTimeUser() {
        dir.mkdirs();
        Activity a = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        DialogFragment perm = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("splash_dialog");
        shot(perm.getClass().getSimpleName(), perm.getDialog().getWindow().getDecorView());
        click(perm.getDialog().findViewById(R.id.ll_to_accept));
        grantPermissions(a);
        a = open(nextStarted());
        click(a.findViewById(R.id.tv_open_app));
        a = open(nextStarted());
        click(dialog("privacy", R.id.tv_confirm).findViewById(R.id.tv_confirm));
        ((TextView) a.findViewById(R.id.et_phone_number)).setText(PHONE);
        click(a.findViewById(R.id.iv_xie_yi_box));
        click(a.findViewById(R.id.tv_sms_code));
        a = open(nextStarted());
        ((TextView) a.findViewById(R.id.sp_sms_code)).setText(backend.lastSmsCode(PHONE));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || showing(R.id.ed_invitation_code) != null);
        Dialog d = dialog("invitation", R.id.ed_invitation_code);
        if (d != null) {
            TextView code = d.findViewById(R.id.ed_invitation_code);
            click(d.findViewById(code.length() > 0 ? R.id.tv_confirm : R.id.tv_cancel));
        }
        a = open(nextStarted());
        d = dialog("role", R.id.tv_pw);
        if (d != null) {
            click(d.findViewById("0".equals(PreUtils.get("attestation_type", "0")) ? R.id.tv_user : R.id.tv_pw));
            click(d.findViewById(R.id.tv_confirm));
            settle();
            shot(a.getClass().getSimpleName() + "-home", a.getWindow().getDecorView());
        }
        for (int tab : new int[]{R.id.rbt_message, R.id.rbt_mine}) {
            click(a.findViewById(tab));
            settle();
            shot(a.getClass().getSimpleName() + "-" + a.getResources().getResourceEntryName(tab).substring(4),
                    a.getWindow().getDecorView());
        }
    }

    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            settle();
            shot(c.getSimpleName(), a.getWindow().getDecorView());
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog on screen that holds the view id, or null. */
    private static Dialog showing(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    private Dialog dialog(String name, int id) {
        settle();
        Dialog d = showing(id);
        if (d != null) {
            shot(d.getClass().getSimpleName() + "-" + name, d.getWindow().getDecorView());
        }
        return d;
    }

    /** Lets the app's requests answer and the views lay out. */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void shot(String name, View v) {
        File f = new File(dir, String.format("%02d-%s.png", ++n, name));
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("screen: " + name + " -> target/screens/" + f.getName());
    }
}
