package com.prisato.game.ui.chat;

import com.hyphenate.easeui.event.UserClickEvent;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat kit's conversation page for ChatActivity: send errors go to the listener, and a tap
 * on a sender posts a UserClickEvent for ChatActivity to open that user's profile.
 */
public class ChatFragment extends EaseChatFragment {

    /**
     * The conversation's avatar URL from ChatActivity's caller.
     */
    private String headUrl;
    private OnFragmentInfoListener onFragmentInfoListener;

    public ChatFragment() {
    }

    public ChatFragment(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setOnFragmentInfoListener(OnFragmentInfoListener onFragmentInfoListener) {
        this.onFragmentInfoListener = onFragmentInfoListener;
    }

    @Override
    public void onChatError(int code, String errorMsg) {
        if (onFragmentInfoListener != null) {
            onFragmentInfoListener.onChatError(code, errorMsg);
        }
    }

    @Override
    public void onUserAvatarClick(String username) {
        EventBus.getDefault().post(new UserClickEvent(username));
    }

    public interface OnFragmentInfoListener {
        void onChatError(int code, String errorMsg);
    }
}
