// Stand-in for the Easemob chat server: in-memory groups, conversations, messages, user infos and this process's session.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: the in-memory chat server behind the EMClient stand-in; also used by the backend stand-in.
 * <p>
 * Users are "u" + app user id. A group has an owner and members; the owner is never among the members,
 * so EMGroup.getMembers() leaves it out. Each user has its own conversations; a text message is stored
 * in the conversation of every recipient (unread for all but the sender), CMD messages are not stored.
 * The process has one logged-in user (EMClient.loginWithToken). A message reaches that user's
 * listeners when the user is the group's owner or a member (or the 1:1 peer) and did not send it.
 * <p>
 * Threading: all state is guarded by this object's lock. EMCallBack / EMValueCallBack callbacks run
 * synchronously on the caller's thread (the app posts its UI work itself). EMMessageListener callbacks
 * are posted to the main looper (Handler(Looper.getMainLooper())): the app's listeners post events that
 * refill adapter lists and refresh views, and messages may come from any thread (the backend stand-in's
 * HTTP threads). Tests idle the main looper to see them.
 * <p>
 * Error codes: 101 empty user name, 201 not logged in, 202 empty token, 600 unknown group,
 * 602 not a member, 603 the owner cannot leave.
 */
public final class ChatServer {
    private static final ChatServer INSTANCE = new ChatServer();

    final Map<String, EMGroup> groups = new LinkedHashMap<>();
    /** user name -> conversation id -> conversation */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    final Map<String, EMUserInfo> userInfos = new HashMap<>();
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final List<EMMessage> sent = new ArrayList<>();
    volatile String currentUser;
    /** Orders conversations by their latest activity. */
    private long seq;

    private ChatServer() {
    }

    public static ChatServer get() {
        return INSTANCE;
    }

    public synchronized void createGroup(String groupId, String groupName, String ownerUsername) {
        groups.put(groupId, new EMGroup(groupId, groupName, ownerUsername));
    }

    public synchronized void addMember(String groupId, String username) {
        EMGroup group = groups.get(groupId);
        if (group != null && !username.equals(group.getOwner())) {
            group.members.add(username);
        }
    }

    public synchronized void removeMember(String groupId, String username) {
        EMGroup group = groups.get(groupId);
        if (group != null) {
            group.members.remove(username);
        }
    }

    public synchronized void destroyGroup(String groupId) {
        groups.remove(groupId);
    }

    /** CMD message to the group; a message to an unknown group is dropped. */
    public void sendCmd(String groupId, String fromUsername, String action) {
        serverSend(groupId, fromUsername, EMMessage.Type.CMD, new EMCmdMessageBody(action));
    }

    /** Text message to the group; a message to an unknown group is dropped. */
    public void sendText(String groupId, String fromUsername, String text) {
        serverSend(groupId, fromUsername, EMMessage.Type.TXT, new EMTextMessageBody(text));
    }

    /** Test hook: every message the server accepted (text and CMD, with attributes), oldest first. */
    public synchronized List<EMMessage> sentMessages() {
        return new ArrayList<>(sent);
    }

    public synchronized void reset() {
        groups.clear();
        conversations.clear();
        userInfos.clear();
        listeners.clear();
        sent.clear();
        currentUser = null;
    }

    private void serverSend(String groupId, String from, EMMessage.Type type, EMMessageBody body) {
        EMMessage message = new EMMessage(type, from);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setTo(groupId);
        message.addBody(body);
        try {
            send(message, false);
        } catch (HyphenateException ignored) {
            // unknown group: nobody receives it
        }
    }

    synchronized String me() throws HyphenateException {
        if (currentUser == null) {
            throw new HyphenateException(201, "User is not logged in");
        }
        return currentUser;
    }

    synchronized EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(600, "The group does not exist: " + groupId);
        }
        return group;
    }

    /** Copies of the groups the logged-in user owns or belongs to. */
    synchronized List<EMGroup> joinedGroups() {
        List<EMGroup> result = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.has(currentUser)) {
                result.add(group.copy(true));
            }
        }
        return result;
    }

    /** The user's live conversation map. */
    synchronized Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            conversations.put(user, map = new LinkedHashMap<>());
        }
        return map;
    }

    synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations(user).get(id);
        if (conversation == null) {
            conversations(user).put(id, conversation = new EMConversation(id, type, ++seq));
        }
        return conversation;
    }

    /** The user's conversations, latest activity first. */
    synchronized List<EMConversation> sortedConversations(String user) {
        List<EMConversation> list = new ArrayList<>(conversations(user).values());
        Collections.sort(list, (a, b) -> Long.compare(b.seq, a.seq));
        return list;
    }

    /** Routes a message; fromClient: sent by the logged-in user, who must be allowed to send it. */
    synchronized void send(EMMessage message, boolean fromClient) throws HyphenateException {
        if (fromClient) {
            message.from = me();
        }
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        List<String> recipients;
        if (group) {
            EMGroup target = group(message.getTo());
            if (fromClient && !target.has(message.from)) {
                throw new HyphenateException(602, "Not a member of the group: " + message.getTo());
            }
            recipients = new ArrayList<>(target.members);
            recipients.add(target.getOwner());
        } else {
            recipients = Arrays.asList(message.from, message.getTo());
        }
        sent.add(message);
        if (message.getType() == EMMessage.Type.TXT) {
            for (String user : recipients) {
                boolean sender = user.equals(message.from);
                String id = group || sender ? message.getTo() : message.from;
                conversation(user, id, group ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat).add(message, !sender, ++seq);
            }
        }
        String me = currentUser;
        if (me != null && !me.equals(message.from) && recipients.contains(me) && !listeners.isEmpty()) {
            List<EMMessage> list = Collections.singletonList(message);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (EMMessageListener listener : listeners) {
                    if (message.getType() == EMMessage.Type.CMD) {
                        listener.onCmdMessageReceived(list);
                    } else {
                        listener.onMessageReceived(list);
                    }
                }
            });
        }
    }
}
