/*
 * Drives the task center from the Mine tab of a signed-in user: the first task starts in its to-do
 * state, tapping it shares the invitation QR code and records the share on the backend, and coming
 * back to the screen turns the task claimable, after which tapping it again pays the reward. The
 * status helper reads each state from the row under the list's header, and the end checks both the
 * shown and the stored bean count.
 */
package com.prisato.game.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisato.game.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The task center — share the invitation QR code to WeChat, then take the reward. */
public class TaskCenterTest extends MineTestBase {

    @Test
    public void aSharedTaskPaysItsReward() throws Exception {
        logIn(false);
        // Storage access is granted before the screen opens, so any permission check on the way to
        // the share finds it granted instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMine();
        ActivityController<Activity> screen = openRow(R.id.rl_task_center);
        Activity tasks = screen.get();
        RecyclerView list = tasks.findViewById(R.id.rv_task_list);
        waitFor(() -> status(list).equals("去完成"));
        assertEquals("分享好友", text(tasks, R.id.tv_task_name));

        // Child 0 is the header, so child 1 is the first task.
        click(list.getChildAt(1));
        waitFor(() -> ((ImageView) tasks.findViewById(R.id.iv_qr)).getDrawable() != null);
        assertNotNull(((BitmapDrawable) ((ImageView) tasks.findViewById(R.id.iv_qr)).getDrawable()).getBitmap());
        assertEquals("1", backend.lastBody("share/user/save").get("taskId").getAsString());
        // Letting the main looper run 100 ms of delayed work and then drain what that posted is
        // what makes the share attempt finish; it fails because no WeChat app exists here, which
        // the toast text shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败: WeChat is not installed", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming, as coming back from a share would, is what the test relies on to
        // get the reloaded status.
        screen.pause().resume();
        waitFor(() -> status(list).equals("领取"));
        click(list.getChildAt(1));
        // Both conditions are waited for together because the status and the bean figure can
        // update separately; the backend then holds 10 beans, up from 0.
        waitFor(() -> status(list).equals("已完成") && text(tasks, R.id.tv_dou_zi).equals("10"));
        assertEquals(10, backend.beans(userId));
    }

    /** The status shown on the first task's row (under the list's header). */
    private static String status(RecyclerView list) {
        // Fewer than two children means the task row is not laid out yet, so an empty string keeps
        // waitFor polling instead of failing.
        return list.getChildCount() < 2 ? "" : ((TextView) list.getChildAt(1).findViewById(R.id.tv_task_status)).getText().toString();
    }
}
