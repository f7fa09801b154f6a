// Stand-in for the customised EaseUI's UserClickEvent: posted on EventBus when a sender in the chat list is tapped.
package com.hyphenate.easeui.event;

public class UserClickEvent {
    /** IM user name, e.g. "u12". */
    public String userName;

    public UserClickEvent(String userName) {
        this.userName = userName;
    }
}
