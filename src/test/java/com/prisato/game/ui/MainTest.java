/*
 * Checks MainActivity for a logged-in user whose is_select_dialog flag is false: the role dialog
 * it raises on create, and the bottom tabs that switch which of HomeFragment, MessageFragment and
 * MineFragment is visible. Fragments are looked up by tag, so these tags must match the ones the
 * activity adds.
 */
package com.prisato.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;

import com.prisato.game.AppTestBase;
import com.prisato.game.R;
import com.prisato.game.utils.PreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen. */
public class MainTest extends AppTestBase {

    @Test
    public void firstRunRoleChoiceThenThreeTabs() throws Exception {
        logIn("13800138000", true);
        PreUtils.put("is_select_dialog", false); // a certified player's first visit
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog roles = ShadowDialog.getLatestDialog();
        assertTrue(roles.isShowing());
        // Choosing the tv_user option and confirming stores user_type "1".
        click(roles.findViewById(R.id.tv_user));
        click(roles.findViewById(R.id.tv_confirm));
        assertFalse(roles.isShowing());
        assertEquals("1", PreUtils.get("user_type", ""));

        FragmentManager fm = main.getSupportFragmentManager();
        // One tab fragment is visible at a time: each tab click shows its fragment and hides the
        // one before.
        assertTrue(fm.findFragmentByTag("HomeFragment").isVisible());
        click(main.findViewById(R.id.rbt_message));
        assertTrue(fm.findFragmentByTag("MessageFragment").isVisible());
        assertFalse(fm.findFragmentByTag("HomeFragment").isVisible());
        click(main.findViewById(R.id.rbt_mine));
        assertTrue(fm.findFragmentByTag("MineFragment").isVisible());
        assertFalse(fm.findFragmentByTag("MessageFragment").isVisible());
    }

    @Test
    public void cancelledRoleChoiceStillShowsTabsAndAsksAgain() throws Exception {
        logIn("16620010004", true);
        PreUtils.put("is_select_dialog", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog roles = ShadowDialog.getLatestDialog();
        // Cancelling leaves the role unchosen; the tabs must still work, and the next MainActivity
        // built asks again.
        click(roles.findViewById(R.id.tv_cancel));
        assertFalse(roles.isShowing());

        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("HomeFragment").isVisible());
        click(main.findViewById(R.id.rbt_mine));
        assertTrue(fm.findFragmentByTag("MineFragment").isVisible());

        // A fresh activity stands for the next visit; the latest dialog must be a new instance
        // that is showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != roles && again.isShowing());
    }
}
