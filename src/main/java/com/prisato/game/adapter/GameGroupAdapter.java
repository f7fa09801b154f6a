/*
 * Binds team rows in a list: each GameGroupList becomes a card with its name, state, region and
 * entry requirement from its config list, rating, ticket price, leader avatar and a nested
 * horizontal row of members. The mode held in gameType ("1" by default) and the account type from
 * UserTypeUtils decide whether the edit and close actions show. The logged-in user's id, read from
 * PreUtils, sets the own-team mark and can override those actions in mode "2". Tapping a member
 * runs on a background task: it may stop at a contact dialog; otherwise it reads the chat groups
 * the account is in, first from the local cache and then from the server. It then either opens the
 * team's group chat or joins the group first through addGroup, and after entering it stores the
 * team id in preferences under the group id.
 */
package com.prisato.game.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.prisato.game.R;
import com.prisato.game.bean.ConfigList;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.bean.UserList;
import com.prisato.game.event.RefreshMessageEvent;
import com.prisato.game.ui.chat.ChatActivity;
import com.prisato.game.ui.dialog.CommonDialog;
import com.prisato.game.ui.mine.basicinfo.PersonInfoActivity;
import com.prisato.game.utils.AppUtils;
import com.prisato.game.utils.BackgroundTasks;
import com.prisato.game.utils.GlideEngine;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;
import com.prisato.game.utils.UserTypeUtils;
import com.prisato.game.view.RadiusImageView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class GameGroupAdapter extends BaseQuickAdapter<GameGroupList, BaseViewHolder> {

    /**
     * Replaced on every bind, so it holds the member adapter of the row bound last; each row's
     * click listener is set on its own instance right after it is created.
     */
    private UserJoinAdapter mUserJoinAdapter;

    /**
     * Mode switch read by convert; only "1" and "2" are compared. Any other value takes the same
     * first visibility branch as "2" but never gets the per-member overrides.
     */
    private String gameType = "1";

    public String getGameType() {
        return gameType;
    }

    /**
     * Takes effect only for rows bound afterwards; rows already on screen keep their buttons until
     * they are rebound.
     */
    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public GameGroupAdapter(int layoutResId, List<GameGroupList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameGroupList item) {
        TextView groupNameTv = helper.getView(R.id.tv_group_name);
        groupNameTv.setText("队伍名称：" + item.getName());
        TextView areaTv = helper.getView(R.id.tv_address);
        TextView hplTv = helper.getView(R.id.tv_hpl);
        TextView dwNeedTv = helper.getView(R.id.tv_dw_need);
        TextView douziTv = helper.getView(R.id.tv_dou_zi);
        RadiusImageView headIcon = helper.getView(R.id.iv_dz_head);
        TextView updateTv = helper.getView(R.id.tv_update);
        TextView closeTv = helper.getView(R.id.tv_close);
        TextView ownCreate = helper.getView(R.id.tv_own_create);
        TextView groupStatus = helper.getView(R.id.tv_group_status);
        // Only state 1 shows the team-forming label; every other value shows the in-game label.
        if (item.getState() == 1) {

            groupStatus.setText("组队中");
        } else {
            groupStatus.setText("游戏中");
        }
        // The account-type test is reversed between modes: in "1" user accounts lose edit and
        // close, and in any other mode only user accounts keep them, pending the per-member pass
        // below.
        if ("1".equals(getGameType())) {
            if (UserTypeUtils.isUserType()) {
                updateTv.setVisibility(View.GONE);
                closeTv.setVisibility(View.GONE);
            } else {
                updateTv.setVisibility(View.VISIBLE);
                closeTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (UserTypeUtils.isUserType()) {
                updateTv.setVisibility(View.VISIBLE);
                closeTv.setVisibility(View.VISIBLE);
            } else {
                updateTv.setVisibility(View.GONE);
                closeTv.setVisibility(View.GONE);
            }
        }
        // The logged-in user's own entry decides; members before it hide the marks, and the loop
        // ends at that entry. An empty list leaves the visibility set above unchanged.
        if (item.getUserList().size() > 0) {
            // If the user is not listed, every pass takes the else branch, so the mark ends hidden
            // and, in mode "2", so do the edit and close buttons.
            for (int i = 0; i < item.getUserList().size(); i++) {
                if (PreUtils.get("user_id", "").equals(item.getUserList().get(i).getId())) {
                    if ("1".equals(item.getUserList().get(i).getHomeowner())) {
                        ownCreate.setVisibility(View.VISIBLE);
                        // In mode "2" a user account keeps the edit and close buttons only when it
                        // is listed and marked as the homeowner.
                        if ("2".equals(getGameType())) {
                            updateTv.setVisibility(View.VISIBLE);
                            closeTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ownCreate.setVisibility(View.GONE);
                        if ("2".equals(getGameType())) {
                            updateTv.setVisibility(View.GONE);
                            closeTv.setVisibility(View.GONE);
                        }
                    }
                    break;
                } else {
                    ownCreate.setVisibility(View.GONE);
                    if ("2".equals(getGameType())) {
                        updateTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.GONE);
                    }
                }
            }
        }
        // These register the two buttons as child views of this adapter, so their taps go to the
        // child-click listener the owner sets rather than to the row click.
        helper.addOnClickListener(R.id.tv_update);
        helper.addOnClickListener(R.id.tv_close);
        GlideEngine.createGlideEngine().loadImage(mContext, item.getOriginalFileUrl(), headIcon);
        // If several config entries share the same code, the last one wins. If none match, the
        // label alone is shown, as the layout has it, not a recycled view's text.
        areaTv.setText("大区：");
        dwNeedTv.setText("入队要求：");
        for (int i = 0; i < item.getConfigList().size(); i++) {
            if ("region".equals(item.getConfigList().get(i).getCode())) {
                areaTv.setText("大区：" + item.getConfigList().get(i).getConfigInfo());
            }
            if ("require".equals(item.getConfigList().get(i).getCode())) {
                dwNeedTv.setText("入队要求：" + item.getConfigList().get(i).getConfigInfo());
            }
        }
        if (TextUtils.isEmpty(item.getEvaluate())) {
            hplTv.setText("好评率：" + "无");
        } else {
            hplTv.setText("好评率：" + item.getEvaluate());
        }
        // The ticket value is joined as it is, followed by the unit label, so a ticket of 10 reads
        // "门票：10乐豆".
        douziTv.setText("门票：" + item.getTicket() + "乐豆");
        RecyclerView mRecyclerView = helper.getView(R.id.rv_user_list);
        // Members sit in one horizontal row, and scrolling is switched off, so only the members
        // that fit in the row are visible.
        mRecyclerView.setLayoutManager(new
                LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
        // A fresh member adapter over this item's user list is built on each bind, so a recycled
        // row shows the current team's members.
        mUserJoinAdapter = new UserJoinAdapter(R.layout.item_user_list, item.getUserList());
        mRecyclerView.setAdapter(mUserJoinAdapter);
        // Opens the profile screen once for each member marked as homeowner, passing that member's
        // id; with no homeowner listed the tap does nothing.
        headIcon.setOnClickListener(v -> {
            for (int i = 0; i < item.getUserList().size(); i++) {
                if ("1".equals(item.getUserList().get(i).getHomeowner())) {
                    Intent intent = new Intent(mContext,PersonInfoActivity.class);
                    intent.putExtra("userId",item.getUserList().get(i).getId());
                    mContext.startActivity(intent);
                }
            }
        });

        mUserJoinAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The whole tap handler runs on a background task, and its UI work is posted back with
            // runOnUiThread. It returns early when AppUtils.isFastDoubleClick(1500L) reports a
            // repeat.
            BackgroundTasks.getInstance().executeInBackground(() -> {
                if (AppUtils.isFastDoubleClick(1500L)) {
                    return;
                }
                //判断是游客还是普通用户
                if (UserTypeUtils.isUserType()) {
                    //判断该房间是否为本人创建
                    if (item.getUserList().size() > 0) {
                        // Walks the members until the logged-in user's entry is found. Only user
                        // accounts reach this loop; other accounts and empty member lists go
                        // straight to the group lookup below.
                        for (int i = 0; i < item.getUserList().size(); i++) {
                            // In mode "2" a listed user account that is not the homeowner gets
                            // the contact dialog and returns before any group join.
                            // Homeowners, and every account in mode "1", fall through to the join.
                            if (Objects.equals(PreUtils.get("user_id", ""), item.getUserList().get(i).getId())) {
                                if (!"1".equals(item.getUserList().get(i).getHomeowner())) {
                                    if ("2".equals(getGameType())) {
                                        //创建弹窗
                                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                                            // The dialog's confirm and cancel actions only dismiss
                                            // it, and the copy action puts a fixed search name on
                                            // the clipboard and shows a toast; none of them joins
                                            // the group.
                                            CommonDialog commonDialog = new CommonDialog(
                                                    mContext,
                                                    R.style.DialogNoTitleStyleTranslucentBg,
                                                    R.layout.dialog_join_pw);
                                            TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
                                            tvConfirm.setOnClickListener(v -> {
                                                commonDialog.dismiss();
                                            });
                                            commonDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                                                commonDialog.dismiss();
                                            });
                                            commonDialog.findViewById(R.id.ll_copy_wx).setOnClickListener(v -> {
                                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                                                cmb.setPrimaryClip(ClipData.newPlainText("text", "无忧竞技平台"));
                                                ToastUtil.show(mContext, "复制成功，请前往微信公众号搜索“无忧竞技平台”");
                                            });
                                            commonDialog.show();
                                        });
                                        // Returning here ends the background task, so the group
                                        // lookup and join below never run for this tap.
                                        return;
                                    }
                                }
                                // Reached by a homeowner in any mode, or by any listed user in
                                // mode "1": the loop ends and the handler continues to the join.
                                break;
                            } else if (i == item.getUserList().size() - 1) {
                                // A user account that is not listed at all also gets the dialog
                                // in mode "2".
                                if ("2".equals(getGameType())) {
                                    //创建弹窗
                                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                        CommonDialog commonDialog = new CommonDialog(
                                                mContext,
                                                R.style.DialogNoTitleStyleTranslucentBg,
                                                R.layout.dialog_join_pw);
                                        TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
                                        tvConfirm.setOnClickListener(v -> {
                                            commonDialog.dismiss();
                                        });
                                        commonDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                                            commonDialog.dismiss();
                                        });
                                        commonDialog.findViewById(R.id.ll_copy_wx).setOnClickListener(v -> {
                                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                                            cmb.setPrimaryClip(ClipData.newPlainText("text", "无忧竞技平台"));
                                            ToastUtil.show(mContext, "复制成功，请前往微信公众号搜索“无忧竞技平台”");
                                        });
                                        commonDialog.show();
                                    });
                                    return;
                                }
                            }
                        }
                    }
                }
                // 获取之前加入过的群
                List<EMGroup> allGroups = EMClient.getInstance().groupManager().getAllGroups();
                // Groups cached on this device are checked first; the joined groups are fetched
                // from the server only when that list is empty.
                if (allGroups.size() > 0) {
                    addGroup(allGroups, position, item, mContext);
                } else {
                    // A non-empty server list goes through addGroup's membership check. An empty
                    // one means the account is in no group yet, so the join is tried at once.
                    EMClient.getInstance().groupManager().asyncGetJoinedGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
                        @Override
                        public void onSuccess(List<EMGroup> value) {
                            if (value.size() > 0) {
                                addGroup(value, position, item, mContext);
                            } else {
                                BackgroundTasks.getInstance().executeInBackground(() -> {
                                    // joinGroup blocks and throws on failure. The refresh event,
                                    // the chat launch and the stored team id follow only when it
                                    // returns, so a failed join does none of them.
                                    try {
                                        //添加入群
                                        EMClient.getInstance().groupManager().joinGroup(item.getGroupId());
                                        Log.i("devlog", "加入群组成功");
                                        EventBus.getDefault().post(new RefreshMessageEvent());
                                        //跳转聊天
                                        ChatActivity.actionStart(mContext, item.getGroupId(), 2, "https://assets.example/group_avatar.png");
                                        //存储会话id
                                        PreUtils.put(item.getGroupId(), item.getId());
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                        // Error code 600 gets a fixed toast; any other code shows
                                        // the exception's own message.
                                        if (e.getErrorCode() == 600) {
                                            BackgroundTasks.getInstance().runOnUiThread(() -> {
                                                ToastUtil.show(mContext, "该队伍已不存在");
                                            });
                                        } else {
                                            BackgroundTasks.getInstance().runOnUiThread(() -> {
                                                ToastUtil.show(mContext, e.getMessage());
                                            });
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            // Same error mapping as a failed join: code 600 gets the fixed toast,
                            // and other codes get the message from the server.
                            if (error == 600) {
                                BackgroundTasks.getInstance().runOnUiThread(() -> {
                                    ToastUtil.show(mContext, "该队伍已不存在");
                                });
                            } else {
                                BackgroundTasks.getInstance().runOnUiThread(() -> {
                                    ToastUtil.show(mContext, errorMsg);
                                });
                            }
                        }
                    });
                }
            });
        });
    }

    /**
     * Returns true when some group in the list has groupId; a null or empty list gives false.
     * TextUtils.equals does not throw on null, so a null groupId matches only a group whose id is
     * also null. Example: ids ["a", "b"] with groupId "b" return true on the second pass.
     */
    public static boolean isJoinedGroup(List<EMGroup> allJoinGroups, String groupId) {
        if (allJoinGroups == null || allJoinGroups.isEmpty()) {
            return false;
        }
        for (EMGroup team : allJoinGroups) {
            if (TextUtils.equals(team.getGroupId(), groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the team chat at once when the account is already in the group; otherwise it joins
     * first on a background task. In both paths the team id is stored under the group id only
     * after the chat is opened, and a failed join stores nothing and shows a toast.
     */
    final void addGroup(List<EMGroup> allJoinGroups, int position, GameGroupList item, Context mContext) {
        //存在群聊中
        if (isJoinedGroup(allJoinGroups, item.getGroupId())) {
            //跳转聊天
            ChatActivity.actionStart(mContext, item.getGroupId(), 2, "https://assets.example/group_avatar.png");
            //存储会话id
            PreUtils.put(item.getGroupId(), item.getId());
        } else {
            BackgroundTasks.getInstance().executeInBackground(() -> {
                try {
                    //添加入群
                    EMClient.getInstance().groupManager().joinGroup(item.getGroupId());
                    Log.i("devlog", "加入群组成功");
                    EventBus.getDefault().post(new RefreshMessageEvent());
                    //跳转聊天
                    ChatActivity.actionStart(mContext, item.getGroupId(), 2, "https://assets.example/group_avatar.png");
                    //存储会话id
                    PreUtils.put(item.getGroupId(), item.getId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (e.getErrorCode() == 600) {
                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                            ToastUtil.show(mContext, "该队伍已不存在");
                        });
                    } else {
                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                            ToastUtil.show(mContext, e.getMessage());
                        });
                    }
                }
            });
        }
    }
}
