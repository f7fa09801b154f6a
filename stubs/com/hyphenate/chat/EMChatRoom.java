// Stand-in for the Easemob IM SDK's EMChatRoom: a chat room's name (the in-memory server holds no rooms).
package com.hyphenate.chat;

public abstract class EMChatRoom {
    public abstract String getName();
}
