// Stand-in for EaseIMKit's EaseChatLayout: the chat page's view, the message list above a text input with a send button.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatLayout extends LinearLayout {
    private final EaseChatMessageListLayout messageListLayout;

    /**
     * The stub builds only a plain text box and send button in code, whereas EaseIMKit's layout
     * also has emoji, voice and extend menus.
     */
    EaseChatLayout(Context context, EaseChatFragment fragment) {
        super(context);
        setOrientation(VERTICAL);
        messageListLayout = new EaseChatMessageListLayout(context, fragment);
        addView(messageListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(context);
        EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                input.setText("");
                fragment.sendTextMessage(text);
            }
        });
        inputBar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageListLayout;
    }
}
