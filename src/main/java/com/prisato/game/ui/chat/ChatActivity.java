/*
 * Runs one Hyphenate conversation screen that, for group chats, also drives the game-team order
 * behind the group: readiness, start and end, rating on completion, and editing the team. initView
 * hosts ChatFragment, wires the buttons and calls getGroupDetail. Its first successful answer
 * starts getUserStatusInfo, which asks the server for every member's order status. Once all
 * replies have come, applyUserStatusList updates the counters and calls getGroupDetail again. Each
 * button picks its branch from UserTypeUtils.isUserType() at tap time; getGroupDetail may rewrite
 * the "user_type" preference, and resetUserType writes it back from a snapshot. Successful actions
 * broadcast a CMD message with a "customEvent" attribute to the group, and receiving any CMD
 * message reloads the statuses.
 */
package com.prisato.game.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.event.UserClickEvent;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.exceptions.HyphenateException;
import com.prisato.game.R;
import com.prisato.game.adapter.HotTagAdapter;
import com.prisato.game.adapter.JoinGroupAdapter;
import com.prisato.game.base.BaseInitActivity;
import com.prisato.game.bean.AddTagReq;
import com.prisato.game.bean.BeginGameReq;
import com.prisato.game.bean.CompleteOrderReq;
import com.prisato.game.bean.GameGroupBean;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.bean.GameTypeListItem;
import com.prisato.game.bean.GroupDetailBean;
import com.prisato.game.bean.HotTagItem;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UpdateConfig;
import com.prisato.game.bean.UpdateGameReq;
import com.prisato.game.bean.UpdateStateReq;
import com.prisato.game.bean.UserJoinReq;
import com.prisato.game.bean.UserOrderStatusReq;
import com.prisato.game.bean.UserStatusBean;
import com.prisato.game.bean.UserTuSaoReq;
import com.prisato.game.event.RefreshMessageEvent;
import com.prisato.game.http.RetrofitUtils;
import com.prisato.game.ui.dialog.CommonDialog;
import com.prisato.game.ui.home.HomeContract;
import com.prisato.game.ui.home.HomePresenter;
import com.prisato.game.ui.mine.basicinfo.PersonInfoActivity;
import com.prisato.game.utils.BackgroundTasks;
import com.prisato.game.utils.GlideEngine;
import com.prisato.game.utils.NetworkUtil;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;
import com.prisato.game.utils.UserTypeUtils;
import com.prisato.game.view.CircleImageView;
import com.prisato.game.view.searchHistory.SearchHistoryFoldLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as both the chat screen and the view for HomePresenter. Of the presenter callbacks, only
 * getGameTypeListSuccess, queryGroupGameSuccess and updateGameOrderSuccess act, and of the message
 * listener callbacks overridden here only onCmdMessageReceived does. onBackPress forwards
 * title-bar back presses to onBackPressed, while onRightClick and onChatError do nothing.
 */
public class ChatActivity extends BaseInitActivity implements EaseTitleBar.OnBackPressListener,
        EaseTitleBar.OnRightClickListener, ChatFragment.OnFragmentInfoListener, EMMessageListener, HomeContract.IHomeView {

    /**
     * Built in initView with headUrl and the conversation arguments. initListener calls into it
     * and beginJoinGame refreshes its message list, so both rely on it being set.
     */
    private ChatFragment fragment;

    /**
     * Hyphenate conversation id. For group chats it is also the IM group id, the groupId sent to
     * the server for the team detail, and the PreUtils key under which applyUserStatusList stores
     * the current user's order id.
     */
    private String conversationId;
    /**
     * True while the current user's own order state is "1" (ready). applyUserStatusList
     * sets it from the server list; beginJoinGame and cancelJoinGame also set it directly.
     * exitGroup leaves the IM group only while this is false.
     */
    private boolean isBegin = false;
    private TextView tvTitle;
    private TextView tvBegin;
    private TextView tvBeginStatus;
    private TextView tvBeginNum;
    private LinearLayout llStatusView;
    private TextView tvBeginTotalNum;
    private TextView tvComplete;
    private TextView tvNoComplete;
    /**
     * Latest team detail from getGroupDetail, replaced on every successful reload. It stays null
     * until the first one, and the begin and complete taps return early while it is null.
     */
    private GroupDetailBean groupDetailBean;
    /**
     * Snapshot of UserTypeUtils.isUserType() taken in initView before getGroupDetail can rewrite
     * "user_type". resetUserType writes "1" back when it was true and "2" when false. Later
     * branches call isUserType() afresh, so they can differ from this snapshot.
     */
    private boolean userType;
    private TextView tvUpdate;

    /**
     * Created at the end of initView, so only tap handlers and network callbacks that run after
     * initView returns use it. It stays null for chatType 1, which returns early.
     */
    private HomePresenter homePresenter;
    /**
     * Game types from the last getGameTypeListSuccess, of either type; selectGameType indexes into
     * this list when the edit dialog confirms.
     */
    private List<GameTypeListItem> mGameSearchList;
    /**
     * Ids of the "require" and "region" config entries of the team's game, found while prefilling
     * the edit dialog and sent back with the edited text in the UpdateConfig list.
     */
    private String yqConfigId;
    private String dqConfigId;
    /**
     * Game id sent with the team update. It is prefilled from the queried team and replaced by the
     * chooser's pick when selectGameType is not -1.
     */
    private String updateGameId;
    /**
     * Holds at most one entry, the team from the latest queryGroupGameSuccess; the edit dialog
     * prefills from and updates the entry at index 0.
     */
    private List<GameGroupList> gameGroupLists;
    /**
     * Kept in a field so getGameTypeListSuccess can write the chosen game name into the open edit
     * dialog.
     */
    private TextView tvSelectGame;
    /**
     * Shared by the begin confirmation, completion and edit dialogs, so it holds whichever of them
     * opened last. completeOrder, isComplete and updateGameOrderSuccess dismiss what it holds. The
     * member-status dialog uses its own local variable instead.
     */
    private CommonDialog commonDialog;
    /**
     * Action string of the body of every CMD message this screen sends.
     */
    private String action;
    /**
     * 1 when the Intent carries no value: system-message mode, which hides the team bars and skips
     * all team logic. 2 is the group mode that exitGroup and onHeadClickEvent check for.
     */
    private int chatType;
    private String headUrl;

    /**
     * conversationId, chatType and headUrl go into the Intent, and initIntent reads them back.
     */
    public static void actionStart(Context context, String conversationId, int chatType, String headUrl) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("headUrl", headUrl);
        context.startActivity(intent);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        conversationId = intent.getStringExtra("conversationId");
        // Falls back to 1, the system-message mode. onNewIntent calls this again, and only these
        // three fields change; the fragment and views built in initView are not rebuilt.
        chatType = intent.getIntExtra("chatType", 1);
        headUrl = intent.getStringExtra("headUrl");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_activity_chat;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        LinearLayout llBack = findViewById(R.id.ll_back);
        tvTitle = findViewById(R.id.tv_title);
        tvBegin = findViewById(R.id.tv_begin);
        tvBeginStatus = findViewById(R.id.tv_begin_status);
        tvBeginNum = findViewById(R.id.tv_begin_num);
        llStatusView = findViewById(R.id.ll_status_view);
        tvBeginTotalNum = findViewById(R.id.tv_begin_total_num);
        tvComplete = findViewById(R.id.tv_complete);
        tvNoComplete = findViewById(R.id.tv_no_complete);
        tvUpdate = findViewById(R.id.tv_update);
        gameGroupLists = new ArrayList<>();
        // Needed for onHeadClickEvent, and onDestroy unregisters it. It runs before the chatType 1
        // early return, so it happens in both modes.
        EventBus.getDefault().register(this);
        fragment = new ChatFragment(headUrl);
        // The fragment reads conversationId and chatType from these arguments, and it is added
        // under the tag "chat".
        Bundle args = new Bundle();
        args.putString("conversationId", conversationId);
        args.putInt("chatType", chatType);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment, "chat").commit();
        // exitGroup runs before finish so the leave decision still sees the current isBegin value.
        llBack.setOnClickListener(view -> {
            exitGroup();
            finish();
        });
        // System-message mode returns here. None of the team listeners, the message listener,
        // getGroupDetail or homePresenter are set up, and onDestroy copes with the resulting null
        // presenter.
        if (chatType == 1) {
            findViewById(R.id.ll_begin_view).setVisibility(View.GONE);
            llStatusView.setVisibility(View.GONE);
            tvTitle.setText("系统消息");
            return;
        } else {
            // Uses the locally cached group for the title. When none is cached, it fetches the
            // group from the server and sets the title on the UI thread; an error leaves the title
            // as it is. getGroupDetail later overwrites it with the team name.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversationId);
            if (group != null) {
                if (!TextUtils.isEmpty(group.getGroupName())) {
                    tvTitle.setText(group.getGroupName());
                }
            } else {
                EMClient.getInstance().groupManager().asyncGetGroupFromServer(conversationId, new EMValueCallBack<EMGroup>() {
                    @Override
                    public void onSuccess(EMGroup group) {
                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                            if (group != null) {
                                tvTitle.setText(group.getGroupName());
                            }
                        });
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                    }
                });
            }
        }
        // CMD messages from other members reach onCmdMessageReceived, which reloads the readiness
        // list, until onDestroy removes the listener.
        EMClient.getInstance().chatManager().addMessageListener(this);
        // Taken before getGroupDetail runs, so it records the role as it was on entry.
        userType = UserTypeUtils.isUserType();
        // The first call also adjusts "user_type" for type "2" teams and starts the first status
        // load.
        getGroupDetail();
        // Branches on the role at tap time. One role readies or withdraws, depending on isBegin.
        // The other starts the game from the "开始" label or ends it from any other label.
        tvBegin.setOnClickListener(v -> {
            if (UserTypeUtils.isUserType()) {
                // The team's type decides below; until its detail has come the tap does nothing.
                if (groupDetailBean == null) {
                    return;
                }
                if (isBegin) {
                    // Type "2" teams withdraw straight away; other types first confirm in a dialog
                    // that notes the 90% refund.
                    if ("2".equals(groupDetailBean.getType())) {
                        cancelJoinGame();
                    } else {
                        commonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_cancel_join);
                        TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
                        TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
                        TextView tvJoinTitle = commonDialog.findViewById(R.id.tv_join_title);
                        TextView tvJoinContent = commonDialog.findViewById(R.id.tv_join_content);
                        tvJoinTitle.setText("确定退出吗? ");
                        tvJoinContent.setText("如已支付仅返还90%门票");
                        tvConfirm.setOnClickListener(vv -> {
                            commonDialog.dismiss();
                            cancelJoinGame();
                        });
                        tvCancel.setOnClickListener(view -> commonDialog.dismiss());
                        commonDialog.show();
                    }
                } else {
                    //准备按钮 单个支付界面
                    if ("2".equals(groupDetailBean.getType())) {
                        beginJoinGame();
                    } else {
                        commonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_cancel_join);
                        TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
                        TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
                        TextView tvJoinTitle = commonDialog.findViewById(R.id.tv_join_title);
                        TextView tvJoinContent = commonDialog.findViewById(R.id.tv_join_content);
                        tvJoinTitle.setText("确定准备吗? ");
                        if (groupDetailBean != null) {
                            tvJoinContent.setText("消耗" + groupDetailBean.getTicket() + "乐豆加入" + groupDetailBean.getName());
                        }
                        tvConfirm.setOnClickListener(vv -> {
                            commonDialog.dismiss();
                            beginJoinGame();
                        });
                        tvCancel.setOnClickListener(view -> commonDialog.dismiss());
                        commonDialog.show();
                    }
                }
            } else {
                // The ready count is read back from tvBeginNum, which applyUserStatusList fills.
                // Text "2" starts the game with state "2", while "1" shows the too-few-members
                // toast. Any other label, such as "结束" set by getGroupDetail for a running team,
                // sends state "3".
                if ("开始".equals(tvBegin.getText().toString())) {
                    if (Integer.parseInt(tvBeginNum.getText().toString()) > 1) {
                        pwBeginGame("2");
                    } else {
                        ToastUtil.show(mContext, "队伍人数不够，无法开始游戏");
                    }
                } else {
                    pwBeginGame("3");
                }
            }
        });
        // getGroupFromServer blocks, so the group owner is looked up off the UI thread. replace
        // strips every "u" from the owner name to form the user id, so "u123" becomes "123", and
        // that user's order status becomes groupLeader.
        BackgroundTasks.getInstance().executeInBackground(() -> {
            EMGroup group = null;
            try {
                group = EMClient.getInstance().groupManager().getGroupFromServer(conversationId);
                if (group != null) {
                    RetrofitUtils.getService().userOrderStatusReq(new UserOrderStatusReq(conversationId, group.getOwner().replace("u", ""))).enqueue(new Callback<Result<UserStatusBean>>() {
                        @Override
                        public void onResponse(Call<Result<UserStatusBean>> call, Response<Result<UserStatusBean>> response) {
                            // A non-200 status, an empty body, another resCode or a failure leaves
                            // groupLeader null. That keeps tvComplete inert and the status dialog
                            // without a leader row.
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    if ("0000".equals(response.body().resCode)) {
                                        groupLeader = response.body().resData;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result<UserStatusBean>> call, Throwable t) {

                        }
                    });
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

        });

        // Opens a fresh member-status dialog on each tap, filled from groupLeader and
        // userStatusNewList as they stand; either may still be empty.
        llStatusView.setOnClickListener(view -> {
            CommonDialog commonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_join_view);
            ImageView ivClose = commonDialog.findViewById(R.id.iv_close);
            TextView tvName = commonDialog.findViewById(R.id.tv_name);
            CircleImageView ivDzHead = commonDialog.findViewById(R.id.iv_dz_head);
            if (groupLeader != null) {
                GlideEngine.createGlideEngine().loadImage(mContext, groupLeader.getOriginalFileUrl(), ivDzHead);
            }
            // Kept in a field so applyUserStatusList can give this dialog's list a fresh
            // adapter when new status data arrives.
            rvGroupList = commonDialog.findViewById(R.id.rv_group_list);
            if (groupLeader != null) {
                if (!TextUtils.isEmpty(groupLeader.getNickName())) {
                    tvName.setText("队长：" + groupLeader.getNickName());
                    commonDialog.findViewById(R.id.ll_group_view).setOnClickListener(vv -> {
                        Intent intent = new Intent(mContext, PersonInfoActivity.class);
                        intent.putExtra("userId", groupLeader.getId());
                        startActivity(intent);
                    });
                }
            }
            ivClose.setOnClickListener(vv -> commonDialog.dismiss());
            // With no status list yet, the RecyclerView gets no adapter here. applyUserStatusList
            // pushes a later list into this dialog only if mJoinGroupAdapter is already non-null
            // from an earlier dialog.
            if (userStatusNewList != null && userStatusNewList.size() > 0) {
                rvGroupList.setLayoutManager(new LinearLayoutManager(mContext));
                mJoinGroupAdapter = new JoinGroupAdapter(R.layout.item_group_detail, userStatusNewList, groupLeader == null ? null : groupLeader.getId());
                rvGroupList.setAdapter(mJoinGroupAdapter);
                mJoinGroupAdapter.setOnItemClickListener((adapter, view1, position) -> {
                    Intent intent = new Intent(mContext, PersonInfoActivity.class);
                    intent.putExtra("userId", userStatusNewList.get(position).getId());
                    startActivity(intent);
                });
            }
            commonDialog.show();
        });
        tvComplete.setOnClickListener(view -> {
            // Both dialogs work on the team detail and the leader's order; until both requests
            // have answered the tap does nothing.
            if (groupDetailBean == null || groupLeader == null) {
                return;
            }
            // A type "2" team in state "4" gets a yes/no dialog: confirm sends isComplete with
            // "2", and cancel sends it with "1". Every other case opens the star rating dialog.
            if ("4".equals(groupDetailBean.getState()) && "2".equals(groupDetailBean.getType())) {
                commonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_is_complete);
                TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
                TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
                String orderId = groupLeader.getOrderId();
                tvConfirm.setOnClickListener(vv -> {
                    isComplete(orderId, "2");
                });
                tvCancel.setOnClickListener(vv -> {
                    isComplete(orderId, "1");
                });
                commonDialog.show();
            } else {
                commonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_complete_game);
                TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
                TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
                SearchHistoryFoldLayout searchHistoryFoldLayout = commonDialog.findViewById(R.id.flow_list);
                ImageView ivXx1 = commonDialog.findViewById(R.id.iv_xx1);
                ImageView ivXx2 = commonDialog.findViewById(R.id.iv_xx2);
                ImageView ivXx3 = commonDialog.findViewById(R.id.iv_xx3);
                ImageView ivXx4 = commonDialog.findViewById(R.id.iv_xx4);
                ImageView ivXx5 = commonDialog.findViewById(R.id.iv_xx5);
                EditText edContent = commonDialog.findViewById(R.id.ed_content);
                // Tapping star n lights stars 1 to n and sets score to n. Below 3 the confirm
                // label becomes "投诉", and from 3 it becomes "完成", matching the split in the
                // confirm handler.
                ivXx1.setOnClickListener(v -> {
                    ivXx1.setImageResource(R.drawable.icon_select_xx);
                    ivXx2.setImageResource(R.drawable.icon_unselect_xx);
                    ivXx3.setImageResource(R.drawable.icon_unselect_xx);
                    ivXx4.setImageResource(R.drawable.icon_unselect_xx);
                    ivXx5.setImageResource(R.drawable.icon_unselect_xx);
                    score = 1;
                    tvConfirm.setText("投诉");
                });
                ivXx2.setOnClickListener(v -> {
                    ivXx1.setImageResource(R.drawable.icon_select_xx);
                    ivXx2.setImageResource(R.drawable.icon_select_xx);
                    ivXx3.setImageResource(R.drawable.icon_unselect_xx);
                    ivXx4.setImageResource(R.drawable.icon_unselect_xx);
                    ivXx5.setImageResource(R.drawable.icon_unselect_xx);
                    score = 2;
                    tvConfirm.setText("投诉");
                });
                ivXx3.setOnClickListener(v -> {
                    ivXx1.setImageResource(R.drawable.icon_select_xx);
                    ivXx2.setImageResource(R.drawable.icon_select_xx);
                    ivXx3.setImageResource(R.drawable.icon_select_xx);
                    ivXx4.setImageResource(R.drawable.icon_unselect_xx);
                    ivXx5.setImageResource(R.drawable.icon_unselect_xx);
                    score = 3;
                    tvConfirm.setText("完成");

                });
                ivXx4.setOnClickListener(v -> {
                    ivXx1.setImageResource(R.drawable.icon_select_xx);
                    ivXx2.setImageResource(R.drawable.icon_select_xx);
                    ivXx3.setImageResource(R.drawable.icon_select_xx);
                    ivXx4.setImageResource(R.drawable.icon_select_xx);
                    ivXx5.setImageResource(R.drawable.icon_unselect_xx);
                    score = 4;
                    tvConfirm.setText("完成");
                });
                ivXx5.setOnClickListener(v -> {
                    ivXx1.setImageResource(R.drawable.icon_select_xx);
                    ivXx2.setImageResource(R.drawable.icon_select_xx);
                    ivXx3.setImageResource(R.drawable.icon_select_xx);
                    ivXx4.setImageResource(R.drawable.icon_select_xx);
                    ivXx5.setImageResource(R.drawable.icon_select_xx);
                    score = 5;
                    tvConfirm.setText("完成");
                });

                // Built before the hot tags load. completeOrder reads
                // hotTagAdapter.getData().get(selectPos) when it sends the request, and an empty tag id
                // when none has loaded.
                hotTagAdapter = new HotTagAdapter();
                // A new dialog starts from what it shows: five stars and the first tag.
                score = 5;
                selectPos = 0;

                // Scores 1 and 2 open a complaint dialog whose confirm needs non-empty text and
                // then calls userTuSao, which sends the rating only after the complaint succeeds.
                // Scores 3 to 5 call completeOrder at once. For example, score 2 goes through the
                // complaint first, while score 4 does not.
                tvConfirm.setOnClickListener(v -> {
                    if (score == 0) {
                        ToastUtil.show(mContext, "请填写评分");
                        return;
                    }
                    if (score < 3) {
                        tuSaoCommonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_pj_input);
                        TextView tvTagTitle = tuSaoCommonDialog.findViewById(R.id.tv_join_title);
                        TextView tvTagCancel = tuSaoCommonDialog.findViewById(R.id.tv_cancel);
                        TextView tvTagConfirm = tuSaoCommonDialog.findViewById(R.id.tv_confirm);
                        EditText edTagContent = tuSaoCommonDialog.findViewById(R.id.ed_tag_content);
                        tvTagTitle.setText("请输入投诉内容～");
                        edTagContent.setHint("请输入您的投诉内容");
                        tvTagConfirm.setOnClickListener(vvv -> {
                            if (TextUtils.isEmpty(edTagContent.getText().toString())) {
                                ToastUtil.show(mContext, "请输入您的投诉内容");
                                return;
                            }
                            // Passes both the complaint text and the rating text typed in the
                            // outer dialog, since the rating is sent later from userTuSao.
                            userTuSao(edTagContent.getText().toString(), edContent.getText().toString());
                        });
                        tvTagCancel.setOnClickListener(vvv -> tuSaoCommonDialog.dismiss());
                        tuSaoCommonDialog.show();
                    } else {
                        completeOrder(edContent.getText().toString());
                    }
                });
                // Loads tags for the leader's order. A non-empty answer attaches the adapter and
                // appends the tags plus a trailing placeholder ("-1", "add"). With three tags the
                // data has four items, and the placeholder sits at index 3. An empty answer leaves
                // the data empty.
                Map<String, String> param = new HashMap<>();
                param.put("orderId", groupLeader.getOrderId());
                RetrofitUtils.getService().getHotTag(param).enqueue(new Callback<Result<List<HotTagItem>>>() {
                    @Override
                    public void onResponse(Call<Result<List<HotTagItem>>> call, Response<Result<List<HotTagItem>>> response) {
                        if (response.code() == 200) {

                            if (response.body() != null) {
                                if ("0000".equals(response.body().resCode)) {
                                    if (response.body().resData != null && response.body().resData.size() > 0) {
                                        searchHistoryFoldLayout.setAdapter(hotTagAdapter);
                                        hotTagAdapter.setHotTagClickListener(new HotTagAdapter.OnHotTagClickListener() {
                                            @Override
                                            public void onHotTagItemClick(TextView v, int position) {
                                                // The tapped index is what completeOrder sends as
                                                // the tag.
                                                selectPos = position;
                                            }

                                            @Override
                                            public void onHotTagItemAddClick(TextView v, int position) {
                                                // Tapping the placeholder opens a tag input.
                                                // addHotTag receives the placeholder's position so
                                                // it can replace it.
                                                tagCommonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_tag_input);
                                                TextView tvTagCancel = tagCommonDialog.findViewById(R.id.tv_cancel);
                                                TextView tvTagConfirm = tagCommonDialog.findViewById(R.id.tv_confirm);
                                                EditText edTagContent = tagCommonDialog.findViewById(R.id.ed_tag_content);
                                                tvTagConfirm.setOnClickListener(vvv -> {
                                                    if (TextUtils.isEmpty(edTagContent.getText().toString())) {
                                                        ToastUtil.show(mContext, "请输入您的标签内容");
                                                        return;
                                                    }
                                                    addHotTag(edTagContent.getText().toString(), position);
                                                });
                                                tvTagCancel.setOnClickListener(vvv -> tagCommonDialog.dismiss());
                                                tagCommonDialog.show();

                                            }
                                        });
                                        hotTagAdapter.getData().addAll(response.body().resData);
                                        hotTagAdapter.getData().add(new HotTagItem("-1", "add"));
                                        hotTagAdapter.notifyDataChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<List<HotTagItem>>> call, Throwable t) {

                    }
                });
                tvCancel.setOnClickListener(vv -> {
                    commonDialog.dismiss();
                });
                commonDialog.show();
            }
        });
        // getGroupDetail shows this button only to the non-isUserType role for a running type "2"
        // team; it ends the order with state "4".
        tvNoComplete.setOnClickListener(view -> pwBeginGame("4"));
        tvUpdate.setOnClickListener(view -> {
            // Reset so an unchanged game keeps updateGameId from the queried team instead of an
            // earlier pick.
            selectGameType = -1;
            commonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_create_game);
            EditText edGroupName = commonDialog.findViewById(R.id.ed_group_name);
            tvSelectGame = commonDialog.findViewById(R.id.tv_select_game);
            EditText edGameDq = commonDialog.findViewById(R.id.ed_game_dq_name);
            EditText edGameRs = commonDialog.findViewById(R.id.ed_rs);
            EditText edGameMp = commonDialog.findViewById(R.id.ed_mp);
            TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
            TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
            TextView edGameYq = commonDialog.findViewById(R.id.ed_game_yq);
            TextView tvMp = commonDialog.findViewById(R.id.tv_men_piao);
            if ("2".equals(groupDetailBean.getType())) {
                tvMp.setText("奖励");
                edGameMp.setHint("请输入奖励");
            } else {
                tvMp.setText("门票");
                edGameMp.setHint("请输入门票");
            }
            // Prefills from the queried team once queryGroupGameSuccess has run. The config loop
            // records the region and require entry ids for the update and skips entries with any
            // other code.
            if (gameGroupLists.size() > 0) {
                edGroupName.setText(gameGroupLists.get(0).getName());
                tvSelectGame.setText(gameGroupLists.get(0).getGameName());
                edGameRs.setText(gameGroupLists.get(0).getAmount());
                edGameMp.setText(gameGroupLists.get(0).getTicket());
                for (int i = 0; i < gameGroupLists.get(0).getConfigList().size(); i++) {
                    if ("region".equals(gameGroupLists.get(0).getConfigList().get(i).getCode())) {
                        dqConfigId = gameGroupLists.get(0).getConfigList().get(i).getId();
                        edGameDq.setText(gameGroupLists.get(0).getConfigList().get(i).getConfigInfo());
                    } else if ("require".equals(gameGroupLists.get(0).getConfigList().get(i).getCode())) {
                        yqConfigId = gameGroupLists.get(0).getConfigList().get(i).getId();
                        edGameYq.setText(gameGroupLists.get(0).getConfigList().get(i).getConfigInfo());
                    }
                }
                updateGameId = gameGroupLists.get(0).getGameId();
            }

            // The game list arrives in getGameTypeListSuccess with type "2", which shows the
            // chooser.
            tvSelectGame.setOnClickListener(v -> homePresenter.getGameTypeList("2"));
            // Checks name, region, requirement, member count and ticket in that order, and stops
            // at the first empty field with its own toast.
            tvConfirm.setOnClickListener(vv -> {
                if (TextUtils.isEmpty(edGroupName.getText().toString())) {
                    ToastUtil.show(mContext, "请输入队伍名称");
                    return;
                }
                if (TextUtils.isEmpty(edGameDq.getText().toString())) {
                    ToastUtil.show(mContext, "请输入大区名称");
                    return;
                }
                if (TextUtils.isEmpty(edGameYq.getText().toString())) {
                    ToastUtil.show(mContext, "请输入入队要求");
                    return;
                }
                if (TextUtils.isEmpty(edGameRs.getText().toString())) {
                    ToastUtil.show(mContext, "请输入人数");
                    return;
                }
                if (TextUtils.isEmpty(edGameMp.getText().toString())) {
                    if ("2".equals(groupDetailBean.getType())) {
                        ToastUtil.show(mContext, "请输入奖励");
                    } else {
                        ToastUtil.show(mContext, "请输入门票");
                    }
                    return;
                }

                List<UpdateConfig> updateConfigs = new ArrayList<>();
                if (selectGameType != -1) {
                    updateGameId = mGameSearchList.get(selectGameType).getId();
                }
                updateConfigs.add(new UpdateConfig(dqConfigId, edGameDq.getText().toString()));
                updateConfigs.add(new UpdateConfig(yqConfigId, edGameYq.getText().toString()));
                // The team id comes from the queried team. Member count and ticket are parsed to
                // int, and the configs go as region then requirement. The result returns through
                // updateGameOrderSuccess.
                UpdateGameReq updateGameReq = new UpdateGameReq(gameGroupLists.get(0).getId(), Integer.parseInt(edGameRs.getText().toString()), updateConfigs,
                        updateGameId,
                        edGroupName.getText().toString(),
                        Integer.parseInt(edGameMp.getText().toString()));
                homePresenter.updateGameOrder(updateGameReq);

            });
            tvCancel.setOnClickListener(vv -> {
                commonDialog.dismiss();
            });
            commonDialog.show();
        });
        // Attached last; the presenter's answers come back through the HomeContract.IHomeView
        // methods below.
        homePresenter = new HomePresenter();
        homePresenter.attachView(this);
    }


    /**
     * Sends the rating text ("" when empty), the leader's order id, score, and the selected tag
     * id, or "" when no tags loaded; with tags [A, B, add] and selectPos 1 it sends B's id. On
     * resCode "0000" it dismisses commonDialog, then leaves the IM group and deletes the
     * conversation on the server in parallel. Only the delete decides the end: success also
     * deletes the conversation locally, posts RefreshMessageEvent and finishes, while an error
     * just finishes. Another resCode shows its message, and a failed call does nothing.
     */
    private void completeOrder(String pjContent) {
        RetrofitUtils.getService().completeOrder(new CompleteOrderReq(TextUtils.isEmpty(pjContent) ? "" : pjContent, groupLeader.getOrderId(), score, hotTagAdapter.getData().isEmpty() ? "" : hotTagAdapter.getData().get(selectPos).getId())).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if ("0000".equals(response.body().resCode)) {
                            if (commonDialog != null) {
                                commonDialog.dismiss();
                            }
                            EMClient.getInstance().groupManager().asyncLeaveGroup(conversationId, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                        Log.i("lyh123", "退出成功");
                                        EventBus.getDefault().post(new RefreshMessageEvent());
                                    });

                                }

                                @Override
                                public void onError(int i, String s) {

                                }
                            });
                            EMClient.getInstance().chatManager().deleteConversationFromServer(conversationId, EMConversation.EMConversationType.GroupChat, true, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    Log.i("lyh123", "删除成功");
                                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                        Log.i("lyh123", EMClient.getInstance().chatManager().deleteConversation(conversationId, true) + "");
                                        EventBus.getDefault().post(new RefreshMessageEvent());
                                        finish();
                                    });

                                }

                                @Override
                                public void onError(int i, String s) {
                                    Log.i("lyh123", s);
                                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                        finish();
                                    });
                                }
                            });
                        } else {
                            ToastUtil.show(mContext, response.body().resMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Files a complaint against the current user's order, read from PreUtils under conversationId,
     * where applyUserStatusList stored it. Only on resCode "0000" does it close the complaint
     * dialog and call completeOrder with the rating text, so a rejected complaint sends no rating.
     * Another resCode shows its message.
     */
    private void userTuSao(String tsContent, String pjContent) {
        RetrofitUtils.getService().userTuSao(new UserTuSaoReq(((String) PreUtils.get(conversationId, "")), tsContent)).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if ("0000".equals(response.body().resCode)) {
                            if (tuSaoCommonDialog != null) {
                                tuSaoCommonDialog.dismiss();
                            }
                            completeOrder(pjContent);
                        } else {
                            ToastUtil.show(mContext, response.body().resMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the yes/no result for a finished type "2" order. On resCode "0000" the user leaves the
     * group and removes the conversation as in completeOrder; another code shows its message.
     */
    private void isComplete(String orderNumber, String type) {
        RetrofitUtils.getService().userUpdateState(new UpdateStateReq(orderNumber, type)).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response.code() == 200) {
                    if (response.body() == null) {
                        return;
                    }
                    if (!"0000".equals(response.body().resCode)) {
                        ToastUtil.show(mContext, response.body().resMsg);
                        return;
                    }
                    if (commonDialog != null) {
                        commonDialog.dismiss();
                    }
                    EMClient.getInstance().groupManager().asyncLeaveGroup(conversationId, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            BackgroundTasks.getInstance().runOnUiThread(() -> {
                                Log.i("lyh123", "退出成功");
                                EventBus.getDefault().post(new RefreshMessageEvent());
                            });

                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                    EMClient.getInstance().chatManager().deleteConversationFromServer(conversationId, EMConversation.EMConversationType.GroupChat, true, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            Log.i("lyh123", "删除成功");
                            BackgroundTasks.getInstance().runOnUiThread(() -> {
                                Log.i("lyh123", EMClient.getInstance().chatManager().deleteConversation(conversationId, true) + "");
                                EventBus.getDefault().post(new RefreshMessageEvent());
                                finish();
                            });

                        }

                        @Override
                        public void onError(int i, String s) {
                            Log.i("lyh123", s);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Creates a tag on the server. On success it removes the entry at position, the placeholder,
     * then appends the new tag and a fresh placeholder so the placeholder stays last: [A, B, add]
     * with position 2 becomes [A, B, C, add]. The input dialog closes only on success.
     */
    final void addHotTag(String content, int position) {
        RetrofitUtils.getService().addHotTag(new AddTagReq(content)).enqueue(new Callback<Result<HotTagItem>>() {
            @Override
            public void onResponse(Call<Result<HotTagItem>> call, Response<Result<HotTagItem>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if ("0000".equals(response.body().resCode)) {
                            if (response.body().resData != null) {
                                HotTagItem item = response.body().resData;
                                hotTagAdapter.getData().remove(position);
                                hotTagAdapter.addData(new HotTagItem(item.getId(), item.getName()));
                                hotTagAdapter.addData(new HotTagItem("-1", "add"));
                                hotTagAdapter.notifyDataChanged();
                                if (tagCommonDialog != null) {
                                    tagCommonDialog.dismiss();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<HotTagItem>> call, Throwable t) {

            }
        });
    }

    /**
     * Null until a status dialog has shown a non-empty list. From then on, applyUserStatusList
     * replaces it with a fresh adapter on each reload.
     */
    private JoinGroupAdapter mJoinGroupAdapter;
    /**
     * RecyclerView of the most recently opened status dialog; it is kept after that dialog closes.
     */
    private RecyclerView rvGroupList;
    /**
     * Order status of the group owner, loaded by the background task in initView. Its orderId
     * drives completion, rating and tags, and its id is passed to JoinGroupAdapter.
     */
    private UserStatusBean groupLeader;

    /**
     * Last complete status list from getUserStatusInfo; null before the first one.
     */
    private List<UserStatusBean> userStatusNewList;
    /**
     * True when the server group's member list came back empty and only the owner's status was
     * requested. For the non-isUserType role, it decides whether applyUserStatusList adds 1 to the
     * ready count.
     */
    private boolean isSingle = true;

    /**
     * Fetches the team detail and sets labels by state. "2" shows running. "3" or "4" shows ended,
     * hides tvBegin and, for the non-isUserType role, marks the conversation for deletion in
     * onDestroy. "1" shows not started to that role. That role then also gets tvUpdate toggled,
     * plus a team query and a game-type load from the presenter. Because applyUserStatusList calls
     * this again, it runs after every status reload.
     */
    private void getGroupDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("groupId", conversationId);
        RetrofitUtils.getService().getGroupDetail(param).enqueue(new Callback<Result<GroupDetailBean>>() {
            @Override
            public void onResponse(Call<Result<GroupDetailBean>> call, Response<Result<GroupDetailBean>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if ("0000".equals(response.body().resCode)) {
                            if (response.body().resData != null) {
                                groupDetailBean = response.body().resData;
                                // Only on the first answer, and only for type "2" teams,
                                // "user_type" is rewritten: "2" when isUserType() is true and "1"
                                // when false. resetUserType writes the entry-time value back.
                                if (isFirst) {
                                    if ("2".equals(groupDetailBean.getType()) && UserTypeUtils.isUserType()) {
                                        PreUtils.put("user_type", "2");
                                    } else if ("2".equals(groupDetailBean.getType()) && !UserTypeUtils.isUserType()) {
                                        PreUtils.put("user_type", "1");
                                    }
                                }
                                tvBeginTotalNum.setText("/" + groupDetailBean.getAmount());
                                if ("2".equals(groupDetailBean.getState())) {
                                    tvBeginStatus.setText("进行中");
                                    if (!UserTypeUtils.isUserType()) {
                                        tvBegin.setText("结束");
                                    }
                                    if (!UserTypeUtils.isUserType() && "2".equals(groupDetailBean.getType())) {
                                        tvNoComplete.setVisibility(View.VISIBLE);
                                    }
                                } else if ("3".equals(groupDetailBean.getState()) || "4".equals(groupDetailBean.getState())) {
                                    tvBeginStatus.setText("已结束");
                                    tvBegin.setVisibility(View.GONE);
                                    if (!UserTypeUtils.isUserType()) {
                                        flag = "deleteMessage";
                                    }
                                } else if ("1".equals(groupDetailBean.getState())) {
                                    if (!UserTypeUtils.isUserType()) {
                                        tvBeginStatus.setText("未开始");
                                        tvBegin.setVisibility(View.VISIBLE);
                                        tvBegin.setText("开始");
                                    }
                                }
                                tvTitle.setText(groupDetailBean.getName());
                            }
                            // Starts the status load once. applyUserStatusList calls back into
                            // this method, and clearing isFirst keeps the two from calling each
                            // other forever. It runs even when resData was null.
                            if (isFirst) {
                                getUserStatusInfo();
                                isFirst = false;
                            }
                            // Runs on every answer for the non-isUserType role; tvUpdate is hidden
                            // in state "2", shown in state "1" and left as it was otherwise.
                            if (!UserTypeUtils.isUserType()) {
                                if ("2".equals(groupDetailBean.getState())) {
                                    tvUpdate.setVisibility(View.GONE);
                                } else if ("1".equals(groupDetailBean.getState())) {
                                    tvUpdate.setVisibility(View.VISIBLE);
                                }
                                if ("2".equals(groupDetailBean.getType())) {
                                    homePresenter.queryGroupGame("2");
                                } else {
                                    homePresenter.queryGroupGame("1");
                                }
                                homePresenter.getGameTypeList("1");
                            } else {
                                tvUpdate.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(mContext, response.body().resMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<GroupDetailBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Cleared after the first successful detail answer.
     */
    private boolean isFirst = true;


    /**
     * Only for group chats: restores "user_type", then leaves the IM group when the user is not
     * ready and the network is up. A ready user stays in the group. Leave success posts
     * RefreshMessageEvent on the UI thread, and errors are ignored.
     */
    private void exitGroup() {
        if (chatType == 2) {
            resetUserType();
            if (!isBegin && NetworkUtil.isNetworkAvailable(mContext)) {
                EMClient.getInstance().groupManager().asyncLeaveGroup(conversationId, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                            Log.i("lyh123", "退出成功");
                            EventBus.getDefault().post(new RefreshMessageEvent());
                        });

                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitGroup();
    }

    /**
     * Set to "deleteMessage" by getGroupDetail for the non-isUserType role once the team has
     * ended; onDestroy then deletes the conversation.
     */
    private String flag;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetUserType();
        if ("deleteMessage".equals(flag)) {
            EMClient.getInstance().chatManager().deleteConversationFromServer(conversationId, EMConversation.EMConversationType.GroupChat, true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.i("lyh123", "删除成功");
                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                        EventBus.getDefault().post(new RefreshMessageEvent());
                    });

                }

                @Override
                public void onError(int i, String s) {
                    Log.i("lyh123", s);
                }
            });
            Log.i("lyh123", EMClient.getInstance().chatManager().deleteConversation(conversationId, true) + "");
            EventBus.getDefault().post(new RefreshMessageEvent());
        }
        if (homePresenter != null) {
            homePresenter.detachView();
        }
        // Added in initView for group chats; removing it when it was never added does nothing.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from exitGroup and onDestroy, so the rewrite made by getGroupDetail is undone when
     * leaving this screen.
     */
    private void resetUserType() {
        if (userType) {
            PreUtils.put("user_type", "1");
        } else {
            PreUtils.put("user_type", "2");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Relies on initView having created fragment.
        fragment.setOnFragmentInfoListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            initIntent(intent);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        getmImmersionBar().reset().statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .init();

    }

    @Override
    public void onBackPress(View view) {
        onBackPressed();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onChatError(int code, String errorMsg) {

    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        Log.i("lyh123", messages.toString());
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            getUserStatusInfo();
        });
    }

    /**
     * Ready members (state "1") counted by applyUserStatusList.
     */
    private int count = 0;
    HotTagAdapter hotTagAdapter;
    /**
     * Star rating from 1 to 5; each rating dialog starts it at 5.
     */
    double score = 5;
    private CommonDialog tuSaoCommonDialog;
    /**
     * Index of the selected tag in hotTagAdapter's data; each rating dialog starts it at 0.
     */
    int selectPos = 0;
    CommonDialog tagCommonDialog;

    /**
     * Without a network connection it shows a toast and stops. Otherwise, off the UI thread, it
     * fetches the group with members, strips every "u" from each member id and requests each
     * user's order status; with no members, only the owner is asked. A HyphenateException leaves
     * group null, and nothing further happens.
     */
    private void getUserStatusInfo() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, "无网络连接");
            return;
        }
        BackgroundTasks.getInstance().executeInBackground(() -> {
            EMGroup group = null;
            try {
                group = EMClient.getInstance().groupManager().getGroupFromServer(conversationId, true);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            if (group != null) {
                List<String> userList = new ArrayList<>();
                if (group.getMembers().size() == 0) {
                    userList.add(group.getOwner().replace("u", ""));
                    isSingle = true;
                } else {
                    for (String id : group.getMembers()) {
                        userList.add(id.replace("u", ""));
                    }
                    isSingle = false;
                }
                List<UserStatusBean> userStatusList = new ArrayList<>();
                for (int w = 0; w < userList.size(); w++) {
                    RetrofitUtils.getService().userOrderStatusReq(new UserOrderStatusReq(conversationId, userList.get(w))).enqueue(new Callback<Result<UserStatusBean>>() {
                        @Override
                        public void onResponse(Call<Result<UserStatusBean>> call, Response<Result<UserStatusBean>> response) {
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    if ("0000".equals(response.body().resCode)) {
                                        // Replies are added under a lock on the shared list, and
                                        // only the reply that makes its size equal the number of
                                        // users applies it: with three users, the third successful
                                        // reply calls applyUserStatusList. A failed or non-"0000"
                                        // reply means that round is never applied.
                                        synchronized (userStatusList) {
                                            userStatusList.add(response.body().resData);
                                            if (userStatusList.size() == userList.size()) {
                                                applyUserStatusList(userStatusList);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result<UserStatusBean>> call, Throwable t) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the list, refreshes an existing status adapter, counts entries in state "1", and
     * saves the current user's order id under conversationId. For example, states "1", "1", "0"
     * give count 2. The isUserType role then sees 3, as does the other role when the group is not
     * single; a single group shows 2. It ends by calling getGroupDetail again.
     */
    private void applyUserStatusList(List<UserStatusBean> userStatusList) {
        count = 0;
        userStatusNewList = userStatusList;
        if (mJoinGroupAdapter != null && rvGroupList != null) {
            mJoinGroupAdapter = new JoinGroupAdapter(R.layout.item_group_detail, userStatusList, groupLeader == null ? null : groupLeader.getId());
            rvGroupList.setAdapter(mJoinGroupAdapter);
        }
        // Local flag for the current user's own state; the field is set from it below only for the
        // isUserType role.
        boolean isBegin = false;
        for (UserStatusBean userStatusBean : userStatusList) {
            if ("1".equals(userStatusBean.getState())) {
                count++;
            }
            if (PreUtils.get("user_id", "").equals(userStatusBean.getId())) {
                if ("1".equals(userStatusBean.getState())) {
                    isBegin = true;
                }
                // This stored id is what beginJoinGame, cancelJoinGame, userTuSao and pwBeginGame
                // send, so they use the id from the latest completed status load.
                PreUtils.put(conversationId, userStatusBean.getOrderId());
            }
        }
        // 在用户为用户的情况下
        if (UserTypeUtils.isUserType()) {
            tvBeginNum.setText(String.valueOf(count + 1));
            if (isBegin) {
                tvBeginStatus.setText("准备中");
                tvBegin.setText("退出");
                tvComplete.setVisibility(View.VISIBLE);
                this.isBegin = true;
            } else {
                tvBeginStatus.setText("未准备");
                tvBegin.setText("准备");
                tvComplete.setVisibility(View.GONE);
                this.isBegin = false;
            }
        } else {
            if (isSingle) {
                tvBeginNum.setText(String.valueOf(count));
            } else {
                tvBeginNum.setText(String.valueOf(count + 1));
            }
        }
        getGroupDetail();
    }

    /**
     * Readies the current user with the stored order id. On "0000" it sends CMD customEvent "2",
     * reloads statuses, switches the button to "退出", shows tvComplete and sets isBegin. It then
     * sends a ready text to the group and refreshes the fragment's message list. Another resCode
     * shows its message.
     */
    private void beginJoinGame() {
        RetrofitUtils.getService().userJoinReq(new UserJoinReq(((String) PreUtils.get(conversationId, "")))).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if ("0000".equals(response.body().resCode)) {
                            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                            cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
                            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                            cmdMsg.setTo(conversationId);
                            cmdMsg.addBody(cmdBody);
                            cmdMsg.setAttribute("customEvent", "2");
                            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                            getUserStatusInfo();
                            tvBegin.setText("退出");
                            tvComplete.setVisibility(View.VISIBLE);
                            isBegin = true;
                            EMMessage message = EMMessage.createTextSendMessage("我已经准备好啦,请速速发车！", conversationId);
                            message.setChatType(EMMessage.ChatType.GroupChat);
                            EMClient.getInstance().chatManager().sendMessage(message);
                            fragment.chatLayout.getChatMessageListLayout().refreshMessages();
                        } else {
                            ToastUtil.show(mContext, response.body().resMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Withdraws the current user. On "0000" it sends CMD customEvent "3" and resets the button and
     * tvComplete. It clears isBegin before exitGroup, since exitGroup only leaves the group while
     * isBegin is false, and then finishes.
     */
    private void cancelJoinGame() {
        RetrofitUtils.getService().userCancelOrder(new UserJoinReq(((String) PreUtils.get(conversationId, "")))).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if ("0000".equals(response.body().resCode)) {
                            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                            cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
                            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                            cmdMsg.setTo(conversationId);
                            cmdMsg.addBody(cmdBody);
                            cmdMsg.setAttribute("customEvent", "3");
                            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                            tvBegin.setText("准备");
                            tvComplete.setVisibility(View.GONE);
                            isBegin = false;
                            exitGroup();
                            finish();
                        } else {
                            ToastUtil.show(mContext, response.body().resMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Changes the order state for the stored order id. "2" (start) sends CMD customEvent "4" and
     * reloads statuses. "4", sent by tvNoComplete, sends customEvent "6" with an orderId
     * attribute, and any other state, such as "3" from tvBegin, sends "5". Both of those then
     * delete the conversation on the server, and on success locally too, post RefreshMessageEvent
     * and finish; a delete error just finishes. A non-200 status or a failure does nothing.
     */
    private void pwBeginGame(String state) {
        RetrofitUtils.getService().pwBeginGame(new BeginGameReq((String) PreUtils.get(conversationId, ""), state)).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response.code() == 200) {
                    if ("2".equals(state)) {
                        if (response.body() != null) {
                            if ("0000".equals(response.body().resCode)) {
                                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
                                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                                cmdMsg.setTo(conversationId);
                                cmdMsg.addBody(cmdBody);
                                cmdMsg.setAttribute("customEvent", "4");
                                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                                getUserStatusInfo();
                            } else {
                                ToastUtil.show(mContext, response.body().resMsg);
                            }
                        }
                    } else if ("4".equals(state)) {
                        if (response.body() != null) {
                            if ("0000".equals(response.body().resCode)) {
                                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
                                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                                cmdMsg.setTo(conversationId);
                                cmdMsg.addBody(cmdBody);
                                cmdMsg.setAttribute("customEvent", "6");
                                cmdMsg.setAttribute("orderId", (String) PreUtils.get(conversationId, ""));
                                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                                EMClient.getInstance().chatManager().deleteConversationFromServer(conversationId, EMConversation.EMConversationType.GroupChat, true, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i("lyh123", "删除成功");
                                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                                            Log.i("lyh123", EMClient.getInstance().chatManager().deleteConversation(conversationId, true) + "");
                                            EventBus.getDefault().post(new RefreshMessageEvent());
                                            finish();
                                        });

                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        Log.i("lyh123", s);
                                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                                            finish();
                                        });
                                    }
                                });
                            } else {
                                ToastUtil.show(mContext, response.body().resMsg);
                            }
                        }
                    } else {
                        if (response.body() != null) {
                            if ("0000".equals(response.body().resCode)) {
                                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
                                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                                cmdMsg.setTo(conversationId);
                                cmdMsg.addBody(cmdBody);
                                cmdMsg.setAttribute("customEvent", "5");
                                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                                EMClient.getInstance().chatManager().deleteConversationFromServer(conversationId, EMConversation.EMConversationType.GroupChat, true, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i("lyh123", "删除成功");
                                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                                            Log.i("lyh123", EMClient.getInstance().chatManager().deleteConversation(conversationId, true) + "");
                                            EventBus.getDefault().post(new RefreshMessageEvent());
                                            finish();
                                        });

                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        Log.i("lyh123", s);
                                        finish();
                                    }
                                });
                            } else {
                                ToastUtil.show(mContext, response.body().resMsg);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {

            }
        });
    }

    @Override
    public void getGameGroupListFail() {

    }

    @Override
    public void getGameGroupListSuccess(GameGroupBean gameGroupBean) {

    }

    /**
     * -1 until a game is picked in the chooser; the edit dialog resets it on open.
     */
    private int selectGameType = -1;

    @Override
    public void getGameTypeListSuccess(List<GameTypeListItem> gameSearchList, String type) {
        mGameSearchList = gameSearchList;
        if ("2".equals(type)) {
            List<String> names = new ArrayList<>();
            names.clear();
            for (int i = 0; i < gameSearchList.size(); i++) {
                names.add(gameSearchList.get(i).getName());
            }
            CharSequence[] name = names.toArray(new CharSequence[names.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("选择游戏类型").setItems(name, (dialog, i) -> {
                selectGameType = i;
                tvSelectGame.setText(names.get(i));
            });
            builder.create().show();
        }
    }

    @Override
    public void createGroupGameFail() {

    }

    @Override
    public void createGroupGameSuccess(Result<Object> result) {

    }

    @Override
    public void closeGameOrderFail() {

    }

    @Override
    public void closeGameOrderSuccess(Result<Object> result) {

    }

    @Override
    public void queryGroupGameFail() {

    }

    @Override
    public void queryGroupGameSuccess(Result<GameGroupList> gameGroupList) {
        gameGroupLists.clear();
        gameGroupLists.add(gameGroupList.resData);
    }

    @Override
    public void updateGameOrderFail() {

    }

    @Override
    public void updateGameOrderSuccess(Result<Object> result) {
        ToastUtil.show(mContext, "修改成功");
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        getUserStatusInfo();
    }

    @Subscribe
    public void onHeadClickEvent(UserClickEvent event) {
        if (chatType == 2) {
            Intent intent = new Intent(mContext, PersonInfoActivity.class);
            intent.putExtra("userId", event.userName.replace("u", ""));
            startActivity(intent);
        }
    }

    @Override
    public void getFailResult() {

    }

}
