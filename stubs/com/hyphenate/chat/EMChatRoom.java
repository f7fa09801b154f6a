// Stand-in for the Easemob IM SDK's EMChatRoom: a chat room's name.
package com.hyphenate.chat;

public class EMChatRoom {
    private final String name;

    EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
