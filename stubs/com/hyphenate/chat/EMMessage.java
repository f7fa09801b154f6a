// Stand-in for the Easemob IM SDK's EMMessage: one text or CMD message with its body and string attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMMessage {

    public enum Type {
        TXT, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final Type type;
    /** Set by the server when a client sends it. */
    String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, String> attributes = new ConcurrentHashMap<>();
    EMCallBack statusCallback;

    EMMessage(Type type, String from) {
        this.type = type;
        this.from = from;
    }

    /** A message from the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, ChatServer.get().currentUser);
    }

    public static EMMessage createTextSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.setTo(to);
        message.addBody(new EMTextMessageBody(content));
        return message;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    /** Told whether sending succeeded (synchronously, inside EMChatManager.sendMessage). */
    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    /** The group for group messages; in a 1:1 chat the other user. */
    public String conversationId() {
        if (chatType == ChatType.Chat && to != null && to.equals(ChatServer.get().currentUser)) {
            return from;
        }
        return to;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body;
    }
}
