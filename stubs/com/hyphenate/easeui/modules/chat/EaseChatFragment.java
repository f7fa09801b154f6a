// Stand-in for EaseIMKit's EaseChatFragment: a chat page built in code (message list + text input) for one conversation.
package com.hyphenate.easeui.modules.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.event.UserClickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Arguments: "conversationId" (String) and "chatType" (int: 1 single chat, 2 group chat).
 * The list shows the conversation's text messages (the conversation is created when shown, and its
 * unread count is cleared); it refreshes itself on incoming messages of this conversation and after sending.
 */
public class EaseChatFragment extends Fragment {
    public EaseChatLayout chatLayout;
    public String conversationId;
    public int chatType;

    private final EMMessageListener messageListener = messages -> {
        for (EMMessage message : messages) {
            if (chatLayout != null && conversationId != null && conversationId.equals(message.conversationId())) {
                chatLayout.getChatMessageListLayout().refreshMessages();
                return;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            conversationId = args.getString("conversationId");
            chatType = args.getInt("chatType", 1);
        }
        chatLayout = new EaseChatLayout(inflater.getContext(), this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        chatLayout.getChatMessageListLayout().refreshMessages();
        return chatLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /** A message could not be sent; subclasses pass it on. */
    public void onChatError(int code, String errorMsg) {
    }

    /** A sender in the list was tapped: posts a UserClickEvent on the default EventBus. */
    public void onUserAvatarClick(String username) {
        EventBus.getDefault().post(new UserClickEvent(username));
    }

    EMConversation.EMConversationType conversationType() {
        return chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }

    void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTextSendMessage(content, conversationId);
        message.setChatType(chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                onChatError(code, error);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        chatLayout.getChatMessageListLayout().refreshMessages();
    }
}
