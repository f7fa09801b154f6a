package com.prisato.game.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prisato.game.AppTestBase;
import com.prisato.game.R;
import com.prisato.game.ui.MainActivity;
import com.prisato.game.utils.PreUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A signed-in user on the main screen's Mine tab, and the screens its rows open. */
abstract class MineTestBase extends AppTestBase {
    protected String token;
    protected String userId;
    protected MainActivity main;

    protected void logIn(boolean pw) throws Exception {
        token = logIn("13912345678", pw);
        userId = backend.userId(token);
    }

    /** Opens the main screen, taps the Mine tab and waits for the profile and the balance. */
    protected void openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rbt_mine));
        waitFor(() -> PreUtils.get("user_balance", null) != null && PreUtils.get("user_sex", null) != null);
    }

    /** Taps a row of the Mine tab and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> openRow(int rowId) throws Exception {
        click(main.findViewById(rowId));
        Intent next = nextStarted();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
