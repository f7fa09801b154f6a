/*
 * Robolectric tests of the message tab, conversation rows and group-message notifications, run
 * against the in-process ChatServer and the test backend. Each test logs in and stores the user's
 * IM name in me before calling team(), because team() adds me to the group it creates. team()
 * saves an order for an owner account and returns the owner's IM name, group id, order id and
 * owner token. Messages are then sent through ChatServer or handed straight to MainActivity's
 * listener, and the tests follow the UI as far as ChatActivity.
 */
package com.prisato.game.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMUserInfo;
import com.prisato.game.AppTestBase;
import com.prisato.game.R;
import com.prisato.game.adapter.MessageAdapter;
import com.prisato.game.ui.MainActivity;
import com.prisato.game.ui.chat.ChatActivity;
import com.prisato.game.ui.push.PushMessageCenterDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The Messages tab and the notification of a group message, from the main screen. */
public class MessageTest extends AppTestBase {
    private String me;

    @Test
    public void messagesTabListsConversationsAndOpensOne() throws Exception {
        // The IM name is "u" plus the backend user id, the same scheme team() uses for owners.
        me = "u" + backend.userId(logIn("13800000011", false));
        String[] a = team("13900000011", "A队");
        String[] b = team("13900000012", "B队");
        // A gets one message and B gets two, sent later, so B's conversation is the newest and has
        // two unread messages.
        ChatServer.get().sendText(a[1], a[0], "周末集合");
        ChatServer.get().sendText(b[1], b[0], "今晚八点");
        ChatServer.get().sendText(b[1], b[0], "带上耳机");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbt_message).performClick();
        waitFor(() -> main.findViewById(R.id.rv_message_list) != null);
        RecyclerView list = main.findViewById(R.id.rv_message_list);
        // Rows are expected newest first, so the test waits until A's row has settled into the
        // second position.
        waitFor(() -> list.getChildCount() == 2 && "A队".equals(text(list.getChildAt(1), R.id.tv_title)));
        // The top row joins title, last message and unread count: B's latest text with a count of
        // 2 from its two sends.
        assertEquals("B队 带上耳机 2", text(list.getChildAt(0), R.id.tv_title) + " " + text(list.getChildAt(0), R.id.tv_content)
                + " " + text(list.getChildAt(0), R.id.tv_unread_count));
        assertEquals("周末集合 1", text(list.getChildAt(1), R.id.tv_content) + " " + text(list.getChildAt(1), R.id.tv_unread_count));
        assertFalse(text(list.getChildAt(1), R.id.tv_time).isEmpty());

        // Tapping A's row starts ChatActivity with the group id as conversationId and chatType 2
        // for a group chat.
        list.getChildAt(1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(a[1], chat.getStringExtra("conversationId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void conversationOfAGroupThatIsGoneIsDropped() throws Exception {
        me = "u" + backend.userId(logIn("13800000012", false));
        String[] a = team("13900000013", "A队");
        ChatServer.get().sendText(a[1], a[0], "周末集合");
        // Closing A's order with the owner's token removes the team on the backend, while the
        // conversation still exists on the client.
        call("order/own/close", a[3], "orderId", a[2]);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbt_message).performClick();
        waitFor(() -> main.findViewById(R.id.rv_message_list) != null);
        RecyclerView list = main.findViewById(R.id.rv_message_list);
        // The row is still listed because the local conversation survives; the missing group is
        // found only when the row is tapped.
        waitFor(() -> list.getChildCount() == 1);
        // The tap leads to the group-gone toast, an emptied list with the no-data view shown, and
        // no started activity.
        list.getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("该队伍已不存在", toast());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the server's answer lands after the tab has left the screen
        FragmentManager fm = ((MainActivity) main).getSupportFragmentManager();
        // The fragment is found by its tag, removed at once with commitNow, and then given the
        // delete callback, so the late callback runs against a detached fragment.
        MessageFragment tab = (MessageFragment) fm.findFragmentByTag("MessageFragment");
        fm.beginTransaction().remove(tab).commitNow();
        tab.deleteMessage(a[1]);
        // Idling the main looper runs whatever the late deleteMessage posted; the test passes as
        // long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReboundRowShowsOnlyItsNewConversation() throws Exception {
        me = "u" + backend.userId(logIn("13800000015", false));
        String[] a = team("13900000015", "A队");
        String[] b = team("13900000016", "B队");
        // Dropping me from B leaves the client with no cached group, so binding B has to ask the
        // server for its title.
        ChatServer.get().removeMember(b[1], me); // not cached here: B's title is asked of the server
        EMUserInfo owner = new EMUserInfo();
        owner.setAvatarUrl(backend.baseUrl() + "a.png");
        // An avatar URL is planted in ChatServer's userInfos map through reflection, so binding A
        // starts a request for its owner's avatar.
        ReflectionHelpers.<Map<String, EMUserInfo>>getField(ChatServer.get(), "userInfos").put(a[0], owner);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EMChatManager chats = EMClient.getInstance().chatManager();
        // The adapter holds three conversations: group A at position 0, group B at 1 and a single
        // chat "u1" at 2.
        MessageAdapter adapter = new MessageAdapter(R.layout.item_chat_message, Arrays.asList(chats.getConversation(a[1],
                EMConversationType.GroupChat, true), chats.getConversation(b[1], EMConversationType.GroupChat, true),
                chats.getConversation("u1", EMConversationType.Chat, true)));
        // Both loop passes bind a group row whose answer comes back asynchronously (first 0 is A,
        // first 1 is B), then rebind the holder to the single chat before the looper runs.
        for (int first = 0; first < 2; first++) {
            // A new holder on each pass keeps the first pass's pending work away from the second.
            BaseViewHolder row = adapter.createViewHolder(new FrameLayout(main), 0);
            adapter.onBindViewHolder(row, first); // A asks for its owner's avatar, B for its title
            adapter.onBindViewHolder(row, 2); // recycled for a single chat before the answer lands
            // The answer arrives only after the rebind; the row must keep the "u1" title and have
            // no image target on iv_head, so the stale answer is ignored.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("u1", text(row.itemView, R.id.tv_title));
            assertNull(row.itemView.findViewById(R.id.iv_head).getTag(R.id.glide_custom_view_target_tag));
        }
    }

    @Test
    public void messageNotificationOpensTheChat() throws Exception {
        me = "u" + backend.userId(logIn("13800000013", false));
        String[] a = team("13900000014", "A队");
        // MainActivity is created before the send, so its message listener is registered when the
        // text arrives.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatServer.get().sendText(a[1], a[0], "开黑吗");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The text message produces one notification with the team name as title and the message
        // as body.
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("A队", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("开黑吗", n.extras.getString(Notification.EXTRA_TEXT));
        // A hand-built group message whose body reports itself only through toString is passed
        // directly to MainActivity's msgListener, found by reflection.
        EMMessage file = EMMessage.createSendMessage(EMMessage.Type.TXT);
        file.setTo(a[1]);
        file.setChatType(EMMessage.ChatType.GroupChat);
        file.addBody(new EMMessageBody() { // a file named *.txt: "txt" but no "txt:" marker
            @Override
            public String toString() {
                return "normal file:plan.txt,localurl:,remoteurl:https://cdn.example/plan.txt,file size:12";
            }
        });
        ReflectionHelpers.<EMMessageListener>getField(main, "msgListener").onMessageReceived(Collections.singletonList(file));
        // The first notification's text then becomes the generic received-a-message line, so this
        // body is not shown as text.
        waitFor(() -> "您收到了一条消息".equals(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));

        // The content intent saved in the first notification targets PushMessageCenterDetail.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushMessageCenterDetail.class.getName(), tap.getComponent().getClassName());
        // The detail activity finishes at once and starts the chat for the group id carried in the
        // tap intent.
        Activity detail = Robolectric.buildActivity(PushMessageCenterDetail.class, tap).setup().get();
        assertTrue(detail.isFinishing());
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(a[1], open.getStringExtra("conversationId"));
        Activity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // The status text shows that the opened ChatActivity has loaded; only then is its title
        // checked against the team name.
        waitFor(() -> "未准备".equals(text(chat, R.id.tv_begin_status)));
        assertEquals("A队", text(chat, R.id.tv_title));
    }

    /**
     * A certified player's team of this name, whose chat group the user has joined: {owner's IM name,
     * group id, order id, owner's token}.
     */
    private String[] team(String ownerPhone, String name) {
        // The owner's token comes from pw; it is used to save the order and later to close it.
        String token = pw(ownerPhone);
        // Saving the order returns groupId and orderId in the response data.
        JsonObject data = call("order/own/save", token, "type", "1", "gameId", "1", "name", name, "amount", "3", "ticket", "20");
        String groupId = data.get("groupId").getAsString();
        // me must already be set, otherwise the user is not added to the team's chat group.
        ChatServer.get().addMember(groupId, me);
        return new String[]{"u" + backend.userId(token), groupId, data.get("orderId").getAsString(), token};
    }
}
