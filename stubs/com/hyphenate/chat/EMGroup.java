// Stand-in for the Easemob IM SDK's EMGroup: a group's id, name, owner and members (the owner is not among the members).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    /** Guarded by the ChatServer lock in the server's own copy. */
    final Set<String> members = new LinkedHashSet<>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    EMGroup copy(boolean withMembers) {
        EMGroup copy = new EMGroup(groupId, groupName, owner);
        if (withMembers) {
            copy.members.addAll(members);
        }
        return copy;
    }

    boolean has(String user) {
        return user != null && (user.equals(owner) || members.contains(user));
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
