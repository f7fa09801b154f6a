/*
 * Binds one chat conversation per list row: its title, avatar, last-message preview with time, and
 * unread badge. The title and avatar source depend on the conversation type. Group rows use the
 * locally cached group and fall back to an asynchronous server lookup, and the owner's avatar
 * comes from a second asynchronous profile lookup in getHeadInfo. Rows are recycled while these
 * answers are pending, so the avatar view's tag holds the conversation id, and each late callback
 * re-checks that tag on the UI thread before writing to the row.
 */
package com.prisato.game.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.prisato.game.R;
import com.prisato.game.utils.BackgroundTasks;
import com.prisato.game.utils.GlideEngine;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MessageAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {

    public MessageAdapter(int layoutResId, List<EMConversation> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EMConversation item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvUnreadCount = helper.getView(R.id.tv_unread_count);
        ImageView ivHead = helper.getView(R.id.iv_head);

        // The id read once here is both the row's tag and the value the server callback compares
        // against, so the check in onSuccess refers to this binding and not a later one.
        String conversationId = item.conversationId();
        // Marks the row's conversation, so a late answer for a recycled row is not shown in it.
        ivHead.setTag(conversationId);
        //判断会话类型，区分群组、聊天室与单聊
        if(item.getType() == EMConversation.EMConversationType.GroupChat) {
            // The conversation id is passed as the group id both to this cache lookup and to the
            // server lookup below.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(item.conversationId());
            if (group != null) {
                if (!TextUtils.isEmpty(group.getGroupName())) {
                    tv_title.setText(group.getGroupName());
                }
                if (!TextUtils.isEmpty(group.getOwner())) {
                    // The owner's profile picture serves as the group avatar; an empty owner
                    // leaves the image as it was.
                    getHeadInfo(group.getOwner(), ivHead);
                }
            }else{
                //本地没有该群组时从服务器上获取
                EMClient.getInstance()
                        .groupManager()
                        .asyncGetGroupFromServer(item.conversationId(), new EMValueCallBack<EMGroup>() {

                            @Override
                            public void onSuccess(EMGroup value) {
                                // Views may only be changed on the UI thread, so the answer is
                                // posted there. The tag test then drops it if scrolling has
                                // recycled the row for another conversation in the meantime.
                                BackgroundTasks.getInstance().runOnUiThread(() -> {
                                    if (value != null && conversationId.equals(ivHead.getTag())) {
                                        tv_title.setText(value.getGroupName());
                                        if (!TextUtils.isEmpty(value.getOwner())) {
                                            getHeadInfo(value.getOwner(), ivHead);
                                        }
                                    }
                                });
                            }

                            // A failed lookup leaves the title and avatar as they were.
                            @Override
                            public void onError(int error, String errorMsg) {

                            }

                        });
            }
        }else if (item.getType() == EMConversation.EMConversationType.ChatRoom) {
            EMChatRoom chatRoom = EMClient.getInstance().chatroomManager().getChatRoom(conversationId);
            // A room with no cached entry, or with an empty name, is titled by its raw id.
            tv_title.setText(chatRoom != null && !TextUtils.isEmpty(chatRoom.getName()) ? chatRoom.getName() : conversationId);
        }else{
            //设置对方环信ID
            tv_title.setText(conversationId);
            //对方头像使用默认头像
            ivHead.setImageResource(R.mipmap.ic_launcher);
        }

        EMMessage lastMessage = item.getLastMessage();
        // An empty conversation leaves the preview and time untouched.
        if (lastMessage != null) {
            // The digest turns any message type into a text summary, and getSmiledText then
            // replaces emoji codes in it with images.
            tvContent.setText(EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(lastMessage, mContext)));
            // The message time, in milliseconds, is wrapped in a Date for the library's timestamp
            // formatter.
            tvTime.setText(EaseDateUtils.getTimestampString(mContext, new Date(lastMessage.getMsgTime())));
        }
        if (item.getUnreadMsgCount() > 0) {
            // show unread message count
            tvUnreadCount.setText(String.valueOf(item.getUnreadMsgCount()));
            tvUnreadCount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the rest of the row does not
            // shift.
            tvUnreadCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up one user's profile and loads its avatar URL into the given view. Failures, an
     * empty URL and a view rebound to another conversation meanwhile leave the current image
     * untouched.
     */
    private void getHeadInfo(String userName, ImageView ivHead) {
        // The tag is captured when the request starts and compared with the tag at answer time, so
        // a row rebound meanwhile keeps its new image.
        Object conversationId = ivHead.getTag();
        EMClient.getInstance()
                .userInfoManager()
                .fetchUserInfoByUserId(new String[]{userName}, new EMValueCallBack<Map<String, EMUserInfo>>(){

                    @Override
                    public void onSuccess(Map<String, EMUserInfo> value) {
                        // The result map is keyed by the requested user id; a missing entry ends
                        // the callback without changes.
                        if(value.get(userName) != null){
                            if(!TextUtils.isEmpty(Objects.requireNonNull(value.get(userName)).getAvatarUrl())){
                                BackgroundTasks.getInstance().runOnUiThread(() -> {
                                    if (Objects.equals(conversationId, ivHead.getTag())) {
                                        GlideEngine.createGlideEngine().loadImage(mContext, Objects.requireNonNull(value.get(userName)).getAvatarUrl(), ivHead);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
    }


}
