/*
 * Drives ChatActivity for a team's group chat, opened the way the hall opens it, against the
 * backend fixture and the in-process ChatServer. A member gets ready and quits, the owner starts
 * and ends a game, and members rate, complain about or confirm a finished one. The helpers share
 * state through fields: team sets owner, orderId and groupId from the order/own/save answer, and
 * open builds MainActivity, joins the group and starts ChatActivity, keeping its controller.
 * playing chains these with join and state calls, so a test starts from an ended game. Results are
 * read from the status and button texts and the backend's stored records.
 */
package com.prisato.game.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.prisato.game.AppTestBase;
import com.prisato.game.R;
import com.prisato.game.ui.MainActivity;
import com.prisato.game.utils.PreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The group chat and rating a finished game, from ChatActivity as the hall opens it. */
public class ChatTest extends AppTestBase {
    /**
     * Token of the team owner, set by team and used for calls made as the owner.
     */
    private String owner;
    private String orderId;
    private String groupId;
    /**
     * Kept so a test can destroy the chat and check that it stops listening.
     */
    private ActivityController<ChatActivity> controller;

    @Test
    public void memberGetsReadyChatsAndQuits() throws Exception {
        String me = backend.userId(logIn("13800000001", false));
        team("1", pw("13900000001"));
        // 10 beans is below the 20-bean ticket set by team, so the first ready is refused.
        backend.setBeans(me, 10);
        Activity chat = open();
        waitFor(() -> "未准备".equals(text(chat, R.id.tv_begin_status)));
        assertEquals("上分车队", text(chat, R.id.tv_title));
        assertEquals("准备", text(chat, R.id.tv_begin));
        tapAndConfirm(chat, R.id.tv_begin);
        assertEquals("乐豆不足，请先充值", toast());
        assertEquals("准备", text(chat, R.id.tv_begin));

        // With 100 beans the ready succeeds and the 20-bean ticket is taken: 100 - 20 = 80.
        backend.setBeans(me, 100);
        tapAndConfirm(chat, R.id.tv_begin);
        // tv_begin_num counts the owner plus this member: 2.
        waitFor(() -> "准备中".equals(text(chat, R.id.tv_begin_status)) && "2".equals(text(chat, R.id.tv_begin_num)));
        assertEquals("退出", text(chat, R.id.tv_begin));
        assertEquals(80, backend.beans(me));
        assertTrue(shows(chat.getWindow().getDecorView(), "我已经准备好啦,请速速发车！"));
        // The ready also sends a chat message with customEvent "2".
        assertTrue(ChatServer.get().sentMessages().stream().anyMatch(m -> "2".equals(m.getStringAttribute("customEvent", ""))));
        // IM user names are "u" plus the backend user id, so this text arrives as the owner's.
        ChatServer.get().sendText(groupId, "u" + backend.userId(owner), "五分钟后开车");
        waitFor(() -> shows(chat.getWindow().getDecorView(), "五分钟后开车"));

        tapAndConfirm(chat, R.id.tv_begin);
        waitFor(chat::isFinishing);
        // Quitting leaves the member at 98 beans, 18 of the 20 returned, and out of the group.
        assertEquals(98, backend.beans(me));
        assertNull(EMClient.getInstance().groupManager().getGroup(groupId));
    }

    @Test
    public void ownerStartsOnlyWithAReadyMemberAndEndsTheGame() throws Exception {
        owner = logIn("13900000002", true);
        team("1", owner);
        Activity chat = open();
        // Alone in the team the count is 1; the start is refused on the device and sends no state
        // update.
        waitFor(() -> "开始".equals(text(chat, R.id.tv_begin)) && "1".equals(text(chat, R.id.tv_begin_num)));
        chat.findViewById(R.id.tv_begin).performClick();
        assertEquals("队伍人数不够，无法开始游戏", toast());
        assertFalse(backend.requests().contains("order/own/update/state"));

        // The member joins on the backend only; the open chat must learn of it and show 2.
        call("order/user/join", member("13800000002"), "orderId", orderId);
        waitFor(() -> "2".equals(text(chat, R.id.tv_begin_num)));
        chat.findViewById(R.id.tv_begin).performClick();
        // Starting switches the status to in progress and the button to end, and hides tv_update.
        waitFor(() -> "进行中".equals(text(chat, R.id.tv_begin_status)) && "结束".equals(text(chat, R.id.tv_begin)));
        assertEquals(View.GONE, chat.findViewById(R.id.tv_update).getVisibility());
        chat.findViewById(R.id.tv_begin).performClick();
        waitFor(chat::isFinishing);
        // The owner ends with 20 beans, one member's ticket, and the last state sent is "3".
        assertEquals(20, backend.beans(backend.userId(owner)));
        assertEquals("3", backend.lastBody("order/own/update/state").get("state").getAsString());
    }

    @Test
    public void memberRatesTheEndedGameWithStarsAndATag() throws Exception {
        Activity chat = playing("1", false);
        // confirmed before the tags have come, the rating goes without a tag, which this server refuses
        tvComplete(chat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("标签不存在", toast());
        // Cancelling the refused dialog lets rateDialog open a fresh one once the tags have
        // loaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Dialog rate = rateDialog(chat);
        ViewGroup tags = rate.findViewById(R.id.flow_list);
        // Two stars and the second tag are picked and then cancelled; the next dialog must not
        // keep them.
        rate.findViewById(R.id.iv_xx2).performClick();
        tags.getChildAt(1).findViewById(R.id.ll_tag).performClick();
        rate.findViewById(R.id.tv_cancel).performClick();
        // a new dialog starts from what it shows: five stars and the first tag
        rate = rateDialog(chat);
        assertEquals("完成", ((TextView) rate.findViewById(R.id.tv_confirm)).getText().toString());
        // With the defaults the button reads the finish text, and the rating saved has score 5.
        rate.findViewById(R.id.tv_confirm).performClick();
        waitFor(chat::isFinishing);
        assertEquals(5, backend.stored("evaluation").get(0).get("score").getAsInt());
        JsonObject ownerInfo = call("user/info", owner, "userId", backend.userId(owner));
        // A single rating of 5 gives the owner 100% and puts the first tag at the head of the
        // owner's tagList.
        assertEquals("100%", ownerInfo.get("evaluate").getAsString());
        assertEquals("技术好", ownerInfo.getAsJsonArray("tagList").get(0).getAsJsonObject().get("tagName").getAsString());
        // A finished rating also removes the local conversation and the group.
        assertNull(EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat, false));
        assertNull(EMClient.getInstance().groupManager().getGroup(groupId));
    }

    @Test
    public void lowScoreAsksForAComplaintAndNewTagsNeedAName() throws Exception {
        Activity chat = playing("1", false);
        Dialog rate = rateDialog(chat);
        ViewGroup tags = rate.findViewById(R.id.flow_list);
        // Child 4 is the "+" entry after the four loaded tags; tapping it opens the add-tag
        // dialog.
        tags.getChildAt(4).findViewById(R.id.ll_tag).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入您的标签内容", toast());
        ((TextView) add.findViewById(R.id.ed_tag_content)).setText("手速快");
        add.findViewById(R.id.tv_confirm).performClick();
        // The new tag goes in before "+", so 5 children become 6 and the new tag takes index 4.
        waitFor(() -> tags.getChildCount() == 6);
        assertEquals("手速快", ((TextView) tags.getChildAt(4).findViewById(R.id.tv_tag)).getText().toString());
        tags.getChildAt(4).findViewById(R.id.ll_tag).performClick();

        // Two stars switch the confirm button to the complaint text, and confirming opens a
        // complaint dialog instead of saving straight away.
        rate.findViewById(R.id.iv_xx2).performClick();
        assertEquals("投诉", ((TextView) rate.findViewById(R.id.tv_confirm)).getText().toString());
        rate.findViewById(R.id.tv_confirm).performClick();
        Dialog complaint = ShadowDialog.getLatestDialog();
        complaint.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入您的投诉内容", toast());
        ((TextView) complaint.findViewById(R.id.ed_tag_content)).setText("迟到半小时");
        complaint.findViewById(R.id.tv_confirm).performClick();
        waitFor(chat::isFinishing);
        assertEquals("迟到半小时", backend.stored("complaint").get(0).get("content").getAsString());
        JsonObject rating = backend.stored("evaluation").get(0);
        // The complaint is stored with a score-2 rating whose tagId matches the id the backend
        // answers for the new tag's name.
        assertEquals(2, rating.get("score").getAsInt());
        assertEquals(call("evaluation/tag/save", owner, "name", "手速快").get("id").getAsString(), rating.get("tagId").getAsString());
    }

    @Test
    public void unfinishedRewardTeamAsksTheMemberToConfirm() throws Exception {
        // Type "2" makes playing end the team with state "4", which asks the member to confirm
        // instead of rating.
        Activity chat = playing("2", true);
        assertEquals("1", PreUtils.get("user_type", ""));
        tvComplete(chat).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // a refused answer (here the login has expired) shows why and leaves the chat as it is
        backend.expireToken((String) PreUtils.get("token", ""));
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals("登录已过期，请重新登录", toast());
        assertFalse(chat.isFinishing());
        assertNotNull(EMClient.getInstance().groupManager().getGroup(groupId));
        // A valid token for another user is cached so the same dialog's confirm can now succeed.
        PreUtils.put("token", backend.createUser("13800000003"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(chat::isFinishing);
        JsonObject answer = backend.stored("confirm").get(0);
        assertEquals(orderId, answer.get("orderId").getAsString());
        // The confirmation sent carries this orderId and state "2".
        assertEquals("2", answer.get("state").getAsString());
    }

    @Test
    public void readyWaitsForTheTeamDetailAndAClosedChatStopsListening() throws Exception {
        logIn("13800000004", false);
        // A group that exists only on the chat server, with no order behind it.
        groupId = "gone-team";
        orderId = "";
        ChatServer.get().createGroup(groupId, "散伙队", "u" + backend.userId(pw("13900000004")));
        Activity chat = open();
        assertEquals("队伍不存在", toast());
        // Without team details the ready tap sends no join.
        chat.findViewById(R.id.tv_begin).performClick();
        assertFalse(backend.requests().contains("order/user/join"));
        controller.destroy();
        // ChatServer keeps its listeners in a private field; after destroy the activity must no
        // longer be in it.
        List<?> listeners = ReflectionHelpers.getField(ChatServer.get(), "listeners");
        assertFalse(listeners.contains(chat));
    }

    /**
     * A logged-in member (a PW for a type "2" reward team) who is ready in a started game has the
     * chat open; the owner then ends it ("3"), or marks a reward team unfinished ("4").
     */
    private Activity playing(String type, boolean pw) throws Exception {
        // The member's token; 100 beans cover the 20-bean ticket.
        String me = logIn("13800000003", pw);
        backend.setBeans(backend.userId(me), 100);
        team(type, "1".equals(type) ? pw("13900000003") : member("13900000003"));
        call("order/user/join", me, "orderId", orderId);
        // State "2" starts the game before the chat opens, so it opens already in progress.
        call("order/own/update/state", owner, "orderId", orderId, "state", "2");
        Activity chat = open();
        waitFor(() -> "进行中".equals(text(chat, R.id.tv_begin_status)));
        // This state change after opening must reach the open chat, which then shows the ended
        // status and tv_complete and hides tv_begin.
        call("order/own/update/state", owner, "orderId", orderId, "state", "1".equals(type) ? "3" : "4");
        waitFor(() -> "已结束".equals(text(chat, R.id.tv_begin_status)) && tvComplete(chat).getVisibility() == View.VISIBLE);
        assertFalse(chat.findViewById(R.id.tv_begin).isShown());
        return chat;
    }

    /** Creates the owner's team "上分车队" of 3 (game 1) with a ticket, or for type "2" a reward, of 20 beans. */
    private void team(String type, String ownerToken) {
        owner = ownerToken;
        // amount "3" and ticket "20" are the figures the bean assertions count from.
        JsonObject data = call("order/own/save", owner, "type", type, "gameId", "1", "name", "上分车队", "amount", "3", "ticket", "20");
        orderId = data.get("orderId").getAsString();
        groupId = data.get("groupId").getAsString();
    }

    /** The main screen (it logs in to IM); then, as the hall does, joins the group and opens its chat. */
    private Activity open() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EMClient.getInstance().groupManager().joinGroup(groupId);
        // actionStart starts an intent from main; the order id is cached under the group id, the
        // pairing the hall stores on join, before that intent is built into ChatActivity.
        ChatActivity.actionStart(main, groupId, 2, "https://cdn.example/group_avatar.png");
        PreUtils.put(groupId, orderId);
        controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return controller.get();
    }

    private void tapAndConfirm(Activity chat, int id) {
        chat.findViewById(id).performClick();
        // Taps a button and confirms the dialog it raises.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps "完成" and waits until the rating dialog has loaded its four tags and "+". */
    private static Dialog rateDialog(Activity chat) {
        tvComplete(chat).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ViewGroup tags = rate.findViewById(R.id.flow_list);
        // Five children: four tags and the "+" entry.
        waitFor(() -> tags.getChildCount() == 5);
        return rate;
    }

    private static View tvComplete(Activity chat) {
        return chat.findViewById(R.id.tv_complete);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop condition also guards the cast, so a view that is not a group stops after the
        // TextView check.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
