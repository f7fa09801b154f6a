// Stand-in for the Easemob IM SDK's EMConversation: one user's stored messages with a peer or group, and its unread count.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unread;
    /** Latest activity, written and read under the ChatServer lock. */
    long seq;

    EMConversation(String id, EMConversationType type, long seq) {
        this.id = id;
        this.type = type;
        this.seq = seq;
    }

    synchronized void add(EMMessage message, boolean unread, long seq) {
        messages.add(message);
        if (unread) {
            this.unread++;
        }
        this.seq = seq;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }
}
