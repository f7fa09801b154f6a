// Stand-in for the Easemob IM SDK's EMGroupManager: joined groups, join / leave and group lookups on the in-memory ChatServer.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class EMGroupManager {
    private final ChatServer server = ChatServer.get();

    /** The groups the logged-in user owns or belongs to; never null. */
    public List<EMGroup> getAllGroups() {
        return server.joinedGroups();
    }

    public void asyncGetJoinedGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
        try {
            // This stub calls back synchronously on the caller's thread, unlike the SDK, which
            // calls back from a background thread.
            server.me();
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        callback.onSuccess(server.joinedGroups());
    }

    public void joinGroup(String groupId) throws HyphenateException {
        synchronized (server) {
            EMGroup group = server.group(groupId);
            String me = server.me();
            if (!me.equals(group.getOwner())) {
                group.members.add(me);
            }
        }
    }

    /** A joined group with its members, or null. */
    public EMGroup getGroup(String groupId) {
        synchronized (server) {
            EMGroup group = server.groups.get(groupId);
            return group != null && group.has(server.currentUser) ? group.copy(true) : null;
        }
    }

    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callback) {
        EMGroup group;
        try {
            group = getGroupFromServer(groupId);
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        callback.onSuccess(group);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return getGroupFromServer(groupId, false);
    }

    public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
        synchronized (server) {
            return server.group(groupId).copy(fetchMembers);
        }
    }

    /**
     * The callback runs before this method returns, whereas the SDK leaves the group in the
     * background.
     */
    public void asyncLeaveGroup(String groupId, EMCallBack callback) {
        try {
            synchronized (server) {
                EMGroup group = server.group(groupId);
                String me = server.me();
                if (me.equals(group.getOwner())) {
                    throw new HyphenateException(603, "The owner cannot leave the group");
                }
                if (!group.members.remove(me)) {
                    throw new HyphenateException(602, "Not a member of the group: " + groupId);
                }
            }
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        callback.onSuccess();
    }

    /** Groups are always in memory. */
    public void loadAllGroups() {
    }
}
