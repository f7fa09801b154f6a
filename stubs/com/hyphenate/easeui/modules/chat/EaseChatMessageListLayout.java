// Stand-in for EaseIMKit's EaseChatMessageListLayout: a scrolling list of the conversation's messages (sender, then text).
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

public class EaseChatMessageListLayout extends ScrollView {
    private final EaseChatFragment fragment;
    private final LinearLayout list;

    EaseChatMessageListLayout(Context context, EaseChatFragment fragment) {
        super(context);
        this.fragment = fragment;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    /** Shows the conversation's messages (main thread), marks them read and scrolls to the newest. */
    public void refreshMessages() {
        // Every row is rebuilt on each refresh, unlike EaseIMKit's list, which is backed by a
        // RecyclerView.
        list.removeAllViews();
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(fragment.conversationId, fragment.conversationType(), true);
        if (conversation == null) {
            return;
        }
        conversation.markAllMessagesAsRead();
        for (EMMessage message : conversation.getAllMessages()) {
            TextView sender = new TextView(getContext());
            sender.setText(message.getFrom());
            sender.setOnClickListener(v -> fragment.onUserAvatarClick(message.getFrom()));
            TextView text = new TextView(getContext());
            text.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(message, getContext())));
            list.addView(sender);
            list.addView(text);
        }
        post(() -> fullScroll(FOCUS_DOWN));
    }
}
