/*
 * Forwards to ChatActivity as soon as data is initialised, passing the conversation id from the
 * intent's EXTRA_CONVERSATION_ID extra, then finishes, so this page never stays on screen.
 */
package com.prisato.game.ui.push;

import com.prisato.game.R;
import com.prisato.game.base.BaseInitActivity;
import com.prisato.game.ui.chat.ChatActivity;

/**
 * 消息中心详情页
 */
public class PushMessageCenterDetail extends BaseInitActivity {


    @Override
    protected void initData() {
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // 打开聊天页后关闭本页
        ChatActivity.actionStart(mContext,
                getIntent().getStringExtra("EXTRA_CONVERSATION_ID"), 2, "https://resource.example/image20201103141032197754.png");
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_detail;
    }


}
