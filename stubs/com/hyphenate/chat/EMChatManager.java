// Stand-in for the Easemob IM SDK's EMChatManager: the logged-in user's conversations, sending and message listeners.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final ChatServer server = ChatServer.get();

    /** Listeners are called on the main thread; see ChatServer. */
    public void addMessageListener(EMMessageListener listener) {
        server.listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        server.listeners.remove(listener);
    }

    /** Conversations are always in memory. */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (server) {
            String me = server.currentUser;
            return me == null ? new HashMap<>() : new HashMap<>(server.conversations(me));
        }
    }

    /** Latest activity first. */
    public List<EMConversation> getAllConversationsBySort() {
        String me = server.currentUser;
        return me == null ? new ArrayList<>() : server.sortedConversations(me);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (server) {
            String me = server.currentUser;
            if (me == null || id == null) {
                return null;
            }
            EMConversation conversation = server.conversations(me).get(id);
            return conversation != null || !createIfNotExists ? conversation : server.conversation(me, id, type);
        }
    }

    /** A page of up to limit conversations, latest first, starting at cursor ("" = the start). */
    public void asyncFetchConversationsFromServer(int limit, String cursor, EMValueCallBack<EMCursorResult<EMConversation>> callback) {
        // Results arrive on the calling thread before this method returns, while the Easemob SDK's
        // async fetch calls back later from a background thread.
        List<EMConversation> all;
        try {
            all = server.sortedConversations(server.me());
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        int from = Math.min(all.size(), TextUtils.isEmpty(cursor) ? 0 : Integer.parseInt(cursor));
        int to = Math.min(all.size(), from + limit);
        callback.onSuccess(new EMCursorResult<>(new ArrayList<>(all.subList(from, to))));
    }

    public void deleteConversationFromServer(String id, EMConversation.EMConversationType type, boolean isDeleteServerMessages, EMCallBack callback) {
        try {
            synchronized (server) {
                // The isDeleteServerMessages argument is ignored here, whereas the SDK uses it to
                // decide whether the server-side messages are removed too.
                server.conversations(server.me()).remove(id);
            }
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        callback.onSuccess();
    }

    /** True if the conversation existed. */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (server) {
            String me = server.currentUser;
            // The deleteMessages argument is ignored in this stub.
            return me != null && server.conversations(me).remove(id) != null;
        }
    }

    /** Sends as the logged-in user; the message's status callback hears the result. */
    public void sendMessage(EMMessage message) {
        try {
            // Sending here finishes before sendMessage returns, and the status callback runs on
            // the caller's thread; in the Easemob SDK sending is asynchronous and the callback
            // comes later from another thread.
            server.send(message, true);
        } catch (HyphenateException e) {
            if (message.statusCallback != null) {
                message.statusCallback.onError(e.getErrorCode(), e.getMessage());
            }
            return;
        }
        if (message.statusCallback != null) {
            message.statusCallback.onSuccess();
        }
    }
}
