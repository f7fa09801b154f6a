// Stand-in for the Easemob IM SDK's EMClient: this process's session with the in-memory ChatServer and its managers.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debugMode) {
    }

    /** Any non-empty token is accepted; the user name ("u" + user id) becomes the current user. */
    public void loginWithToken(String username, String token, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(101, "Invalid user name");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.onError(202, "Invalid token");
            return;
        }
        ChatServer.get().currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        ChatServer.get().currentUser = null;
        callback.onSuccess();
    }

    /** The logged-in user name, or null. */
    public String getCurrentUser() {
        return ChatServer.get().currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }
}
