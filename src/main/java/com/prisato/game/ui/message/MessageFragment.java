/*
 * Lists chat conversations from the EMClient chat SDK and opens a chat page when one is tapped.
 * loadMessageList reads the SDK's in-memory conversations sorted, or asks the server when memory
 * holds none. Both paths, on the UI thread, refill the one mMessageList the adapter was given,
 * then switch between the list and the empty view. The list reloads on resume, when the fragment is
 * shown again, and on a RefreshMessageEvent from the default event bus, which is registered in
 * initAllMembersView and unregistered in onDestroy.
 */
package com.prisato.game.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.prisato.game.R;
import com.prisato.game.adapter.MessageAdapter;
import com.prisato.game.base.BasePresenterFragment;
import com.prisato.game.event.RefreshMessageEvent;
import com.prisato.game.ui.chat.ChatActivity;
import com.prisato.game.utils.AppUtils;
import com.prisato.game.utils.BackgroundTasks;
import com.prisato.game.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BasePresenterFragment {

    /**
     * Passed as the avatar for every conversation opened from this list.
     */
    private static final String DEFAULT_AVATAR = "https://cdn.example/default_avatar.png";

    @BindView(R.id.rv_message_list)
    RecyclerView rvListMessageView;
    @BindView(R.id.ll_no_data_view)
    LinearLayout llNoDataView;
    private MessageAdapter mMessageAdapter;
    /**
     * Shared with mMessageAdapter, so the loaders clear and refill it instead of replacing it; a
     * new list would leave the adapter showing stale rows.
     */
    List<EMConversation> mMessageList;

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        rvListMessageView.setLayoutManager(new LinearLayoutManager(context));
        mMessageList = new ArrayList<>();
        mMessageAdapter = new MessageAdapter(R.layout.item_chat_message, mMessageList);
        rvListMessageView.setAdapter(mMessageAdapter);
        mMessageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // When AppUtils.isFastDoubleClick(1500L) reports a quick repeat, the tap is ignored,
            // so a double tap cannot start two chat pages.
            if (AppUtils.isFastDoubleClick(1500L)) {
                return;
            }

            // Single chats open directly with type 1. Any other type needs the group to be found
            // first, in the local cache and then on the server, and a group whose name is empty
            // opens nothing.
            if (EMConversation.EMConversationType.Chat == mMessageList.get(position).getType()) {
                ChatActivity.actionStart(context, mMessageList.get(position).conversationId(), 1, DEFAULT_AVATAR);
            } else {
                EMGroup emGroupResult = EMClient.getInstance().groupManager().getGroup(mMessageList.get(position).conversationId());
                if (emGroupResult != null) {
                    if (!TextUtils.isEmpty(emGroupResult.getGroupName())) {
                        if (EMConversation.EMConversationType.GroupChat == mMessageList.get(position).getType()) {
                            ChatActivity.actionStart(context, mMessageList.get(position).conversationId(), 2, DEFAULT_AVATAR);
                        } else {
                            ChatActivity.actionStart(context, mMessageList.get(position).conversationId(), 1, DEFAULT_AVATAR);
                        }
                    }
                } else {
                    // The group is not cached locally, so it is fetched. On failure a toast shows
                    // a fixed message for code 600 or the server's text otherwise, and the
                    // conversation is deleted.
                    EMClient.getInstance().groupManager().asyncGetGroupFromServer(mMessageList.get(position).conversationId(), new EMValueCallBack<EMGroup>() {
                        @Override
                        public void onSuccess(EMGroup value) {
                            if (!TextUtils.isEmpty(value.getGroupName())) {
                                if (EMConversation.EMConversationType.GroupChat == mMessageList.get(position).getType()) {
                                    ChatActivity.actionStart(context, mMessageList.get(position).conversationId(), 2, DEFAULT_AVATAR);
                                } else {
                                    ChatActivity.actionStart(context, mMessageList.get(position).conversationId(), 1, DEFAULT_AVATAR);
                                }
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            if (error == 600) {
                                // Toasts are posted to the UI thread through BackgroundTasks
                                // because this callback comes from the SDK.
                                BackgroundTasks.getInstance().runOnUiThread(() -> ToastUtil.show(context, "该队伍已不存在"));
                            } else {
                                BackgroundTasks.getInstance().runOnUiThread(() -> ToastUtil.show(context, errorMsg));
                            }

                            deleteMessage(mMessageList.get(position).conversationId());
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes the conversation as a group chat on the server, passing true to the SDK call, and
     * reloads the list only on success; a failure is just logged and the row stays.
     */
    final void deleteMessage(String groupId) {
        EMClient.getInstance().chatManager().deleteConversationFromServer(groupId, EMConversation.EMConversationType.GroupChat, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                loadMessageList();
            }

            @Override
            public void onError(int code, String error) {
                Log.i("MessageFragment", error);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvListMessageView = view.findViewById(R.id.rv_message_list);
    }

    private void loadMessageList() {
        // When the SDK holds no conversations in memory, the list is filled from the server
        // instead and the sorted read below is skipped.
        if (EMClient.getInstance().chatManager().getAllConversations().isEmpty()) {
            getNetWorkChatList();
            return;
        }

        List<EMConversation> result = EMClient.getInstance().chatManager().getAllConversationsBySort();

        // Callers include SDK and event-bus callbacks that may not be on the main thread, so the
        // list refill and the view updates are posted to the UI thread, also once the fragment
        // has left its activity.
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            mMessageList.clear();
            mMessageList.addAll(result);
            if(result.size()>0){
                llNoDataView.setVisibility(View.GONE);
                rvListMessageView.setVisibility(View.VISIBLE);
                mMessageAdapter.notifyDataSetChanged();
            }else{
                llNoDataView.setVisibility(View.VISIBLE);
                rvListMessageView.setVisibility(View.GONE);
            }
        });
    }

    private void getNetWorkChatList() {
        // Makes one request for at most 10 conversations; on error the empty view is shown and the
        // list is left as it was.
        EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(10, "", new EMValueCallBack<EMCursorResult<EMConversation>>() {
            @Override
            public void onSuccess(EMCursorResult<EMConversation> value) {
                BackgroundTasks.getInstance().runOnUiThread(() -> {
                   mMessageList.clear();
                   mMessageList.addAll(value.getData());
                   if(value.getData().size()>0){
                       llNoDataView.setVisibility(View.GONE);
                       rvListMessageView.setVisibility(View.VISIBLE);
                       mMessageAdapter.notifyDataSetChanged();
                   }else{
                       llNoDataView.setVisibility(View.VISIBLE);
                       rvListMessageView.setVisibility(View.GONE);
                   }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                BackgroundTasks.getInstance().runOnUiThread(() -> {
                    llNoDataView.setVisibility(View.VISIBLE);
                    rvListMessageView.setVisibility(View.GONE);
                });
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_message;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessageEvent(RefreshMessageEvent refreshMessageEvent) {
        // Loads conversations from the SDK's local store into memory first, so the
        // getAllConversations check in loadMessageList sees any that arrived since.
        EMClient.getInstance().chatManager().loadAllConversations();
        loadMessageList();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessageList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When fragments are switched by hide and show, onResume does not run, so becoming visible
        // again triggers the reload here.
        if (!hidden) {
            loadMessageList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
