// Stand-in for the Easemob IM SDK's EMChatRoomManager: chat room lookup (this server holds no chat rooms).
package com.hyphenate.chat;

public class EMChatRoomManager {

    /** Null: no chat room exists on the in-memory server. */
    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }
}
