/*
 * Each screen the user path reaches is opened by open(), which builds the started activity with
 * Robolectric, lets it settle and saves a PNG of its decor view. Dialogs are found through
 * showing(), which checks only the latest dialog and returns it when it is on screen and holds a
 * given view id. The invitation and role dialogs are handled only if the app shows them, since
 * that depends on the backend's answers. settle() alternates main-looper time with real sleeps so
 * that answers posted from other threads run. shot() numbers every PNG by the counter n, so the
 * files sort in the order the screens were reached.
 */
package com.prisato.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
    /**
     * The login phone; the SMS code is then read from the backend by this number.
     */
    private static final String PHONE = "13800138000";
    private final File dir = new File(System.getProperty("user.dir"), "target/screens");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Order prefix of each PNG, formatted as %02d, e.g. the third screen saves as 03-<name>.png.
     */
    private int n;

    @Test
    public void firstTimeUser() {
        dir.mkdirs();
        // Starts from the manifest's launcher intent, as the launcher does.
        Activity a = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // 1.1 s of looper time passes before the splash_dialog fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        DialogFragment perm = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("splash_dialog");
        shot(perm.getClass().getSimpleName(), perm.getDialog().getWindow().getDecorView());
        click(perm.getDialog().findViewById(R.id.ll_to_accept));
        // Accepting raises a permission request; once it is granted, the next screen starts.
        grantPermissions(a);
        a = open(nextStarted());
        click(a.findViewById(R.id.tv_open_app));
        a = open(nextStarted());
        // dialog() returns null when nothing shows, so the privacy dialog must be on screen here.
        click(dialog("privacy", R.id.tv_confirm).findViewById(R.id.tv_confirm));
        TextView tip = a.findViewById(R.id.tv_xieyi_tip); // its agreement link, as LinkMovementMethod fires it
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        // The agreement page opened by the link is left at once.
        back(open(nextStarted()));
        ((TextView) a.findViewById(R.id.et_phone_number)).setText(PHONE);
        // The agreement box is ticked before the SMS code is requested.
        click(a.findViewById(R.id.iv_xie_yi_box));
        click(a.findViewById(R.id.tv_sms_code));
        a = open(nextStarted());
        ((TextView) a.findViewById(R.id.sp_sms_code)).setText(backend.lastSmsCode(PHONE));
        // After the code is typed, the app either starts the next screen or first shows an
        // invitation dialog; waiting on either covers both.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || showing(R.id.ed_invitation_code) != null);
        Dialog d = dialog("invitation", R.id.ed_invitation_code);
        if (d != null) {
            TextView code = d.findViewById(R.id.ed_invitation_code);
            // Confirms if the field already holds a code, else cancels.
            click(d.findViewById(code.length() > 0 ? R.id.tv_confirm : R.id.tv_cancel));
        }
        a = open(nextStarted());
        d = dialog("role", R.id.tv_pw);
        if (d != null) {
            // Picks the role that matches attestation_type in PreUtils: "0" takes the user role,
            // any other value the PW role.
            click(d.findViewById("0".equals(PreUtils.get("attestation_type", "0")) ? R.id.tv_user : R.id.tv_pw));
            click(d.findViewById(R.id.tv_confirm));
            settle();
            shot(a.getClass().getSimpleName() + "-home", a.getWindow().getDecorView());
        }
        for (int tab : new int[]{R.id.rbt_message, R.id.rbt_mine}) {
            click(a.findViewById(tab));
            settle();
            // The name uses the tab's resource entry name from its fifth character, e.g. rbt_mine
            // gives mine.
            shot(a.getClass().getSimpleName() + "-" + a.getResources().getResourceEntryName(tab).substring(4),
                    a.getWindow().getDecorView());
        }
        // Each of these opens a page from the mine tab that is shot and then left by back.
        for (int id : new int[]{R.id.tv_edit_info, R.id.rl_task_center, R.id.rl_order_center, R.id.tv_rechard, R.id.rl_bz_fk}) {
            back(tap(a.findViewById(id)));
        }
        // An order made by a new PW user gives the hall an item at position 0.
        call("order/own/save", pw("13900000001"), "type", "1", "gameId", "1", "name", "周末上分", "amount", "5", "ticket", "10");
        click(a.findViewById(R.id.rbt_home));
        click(a.findViewById(R.id.tv_select1)); // the filter tab reloads the hall
        RecyclerView hall = a.findViewById(R.id.rv_game_group_list);
        // The list loads asynchronously, so this waits until its first item is bound.
        waitFor(() -> hall.findViewHolderForAdapterPosition(0) != null);
        shot(a.getClass().getSimpleName() + "-hall", a.getWindow().getDecorView());
        Activity search = tap(a.findViewById(R.id.iv_search));
        ((TextView) search.findViewById(R.id.ed_search_content)).setText("上分");
        // The search opens a results page; back leaves it and then the search page.
        back(tap(search.findViewById(R.id.tv_search)));
        back(search);
        Activity chat = tap(hall.findViewHolderForAdapterPosition(0).itemView);
        click(chat.findViewById(R.id.ll_status_view));
        // The status view opens a members dialog. Its group view starts a page, and after
        // returning, the dialog is closed by its close icon.
        d = dialog("members", R.id.ll_group_view);
        back(tap(d.findViewById(R.id.ll_group_view)));
        click(d.findViewById(R.id.iv_close));
        back(chat);
    }

    /** Taps the view and opens the screen it starts. */
    private Activity tap(View v) {
        click(v);
        return open(nextStarted());
    }

    /** Leaves the screen by its back view, as a user does. */
    private static void back(Activity a) {
        // Screens use either iv_back or ll_back as their back view; iv_back is tried first.
        View v = a.findViewById(R.id.iv_back);
        click(v != null ? v : a.findViewById(R.id.ll_back));
        settle();
    }

    private Activity open(Intent intent) {
        try {
            // The intent must name an explicit component. setup() then takes the activity through
            // create, start and resume.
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
        // Only the latest dialog is checked, so one hidden behind a newer dialog is not found.
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    private Dialog dialog(String name, int id) {
        // Settling first lets a dialog that the last click opened appear; a PNG is saved only when
        // one is found.
        settle();
        Dialog d = showing(id);
        if (d != null) {
            shot(d.getClass().getSimpleName() + "-" + name, d.getWindow().getDecorView());
        }
        return d;
    }

    /** Lets the app's requests answer and the views lay out. */
    private static void settle() {
        // Ten rounds of 50 ms of looper time and 30 ms of real sleep, about 500 ms of clock and
        // 300 ms of wall time.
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
        // The bitmap takes the view's laid-out size, so the view must already have a non-zero
        // width and height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality 100 has no effect on the file.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("screen: " + name + " -> target/screens/" + f.getName());
    }
}
