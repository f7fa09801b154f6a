/*
 * Search result screen for game groups. Registering with EventBus in initData delivers the sticky
 * RefreshGroupEvent from SearchActivity, which shows a loading animation and asks HomePresenter
 * for matching game groups. The presenter's success or failure callback then shows the list or an
 * empty view. Tapping a group opens its chat: on a background thread it checks the chat SDK's
 * local list of joined groups, asks the server when that list is empty, and joins the group first
 * when the user is not yet a member. Of the IHomeView callbacks, only the two game-group-list ones
 * do any work here.
 */
package com.prisato.game.ui.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.prisato.game.R;
import com.prisato.game.adapter.GameGroupAdapter;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.GameGroupBean;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.bean.GameTypeListItem;
import com.prisato.game.bean.Result;
import com.prisato.game.event.RefreshGroupEvent;
import com.prisato.game.event.RefreshMessageEvent;
import com.prisato.game.ui.chat.ChatActivity;
import com.prisato.game.utils.AppUtils;
import com.prisato.game.utils.BackgroundTasks;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchResultActivity extends BasePresenterActivity<HomePresenter> implements HomeContract.IHomeView {


    @BindView(R.id.rv_game_group_list)
    RecyclerView rvGameGroupList;
    @BindView(R.id.ll_loading_view)
    LinearLayout llLoadingView;
    @BindView(R.id.iv_loading)
    ImageView ivLoadingView;
    @BindView(R.id.ll_no_data_view)
    LinearLayout llNoDataView;

    /**
     * The same list instance is handed to the adapter, so the result callbacks update it in place
     * and click positions index directly into it.
     */
    List<GameGroupList> gameGroupLists;
    private GameGroupAdapter mGameGroupAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_result_search);
    }

    @Override
    protected void initData() {

        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        rvGameGroupList.setLayoutManager(new LinearLayoutManager(mContext));
        gameGroupLists = new ArrayList<>();
        mGameGroupAdapter = new GameGroupAdapter(R.layout.item_game_group, gameGroupLists);
        rvGameGroupList.setAdapter(mGameGroupAdapter);
        // The click body runs on a background thread because the group lookups and the join below
        // block. Toasts are therefore posted back with runOnUiThread.
        mGameGroupAdapter.setOnItemClickListener((adapter, view, position) -> BackgroundTasks.getInstance().executeInBackground(() -> {
            // A tap within 1500 ms of the previous one is ignored, per AppUtils.isFastDoubleClick.
            if (!AppUtils.isFastDoubleClick(1500)) {
                // The locally known joined groups are checked first; the server is asked only when
                // this list is empty.
                List<EMGroup> allJoinGroups = EMClient.getInstance().groupManager().getAllGroups();
                if (allJoinGroups.size() > 0) {
                    addGroup(allJoinGroups, position);
                } else {
                    /**
                     * 获取群组
                     */
                    EMClient.getInstance().groupManager().asyncGetJoinedGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
                        @Override
                        public void onSuccess(List<EMGroup> value) {
                            if (value.size() > 0) {
                                addGroup(value, position);
                            } else {
                                // The server reports no joined groups, so the user cannot be a
                                // member yet. The group is joined directly, without the membership
                                // check in addGroup.
                                BackgroundTasks.getInstance().executeInBackground(() -> {

                                    try {
                                        EMClient.getInstance().groupManager().joinGroup(gameGroupLists.get(position).getGroupId());
                                        Log.i("dev123", "加入群组成功");
                                        EventBus.getDefault().post(new RefreshMessageEvent());
                                        ChatActivity.actionStart(mContext, gameGroupLists.get(position).getGroupId(), 2, "https://static.media.example/group_avatar.png");
                                        // After the chat is opened, the chat group id is stored as
                                        // a key mapping to this listing's id, the same as in
                                        // addGroup.
                                        PreUtils.put(gameGroupLists.get(position).getGroupId(), gameGroupLists.get(position).getId());
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                        // Error code 600 gets a fixed message; any other code
                                        // shows the SDK's own message. The server-fetch error
                                        // below is handled the same way.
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
            }
        }));
    }

    @OnClick({R.id.iv_back})
    void btBack() {
        finish();
    }

    /*按搜索关键字获取游戏群组列表*/
    @Subscribe(sticky = true)
    public void onRefreshGroupEvent(RefreshGroupEvent refreshGroupEvent) {
        /*加载动画*/
        Glide.with(mContext).load(R.drawable.icon_loading).into(ivLoadingView);
        // The list is hidden and the loading view shown until a success or failure callback swaps
        // them back.
        rvGameGroupList.setVisibility(View.GONE);
        llLoadingView.setVisibility(View.VISIBLE);
        // Requests page 1 with up to 100 groups, no game id and game type "1"; only the search
        // term comes from the event.
        mPresenter.getGameGroupList(100, 1, "", refreshGroupEvent.getSearchName(), true, "1");
    }

    @Override
    public void getFailResult() {

    }

    @Override
    public void getGameTypeListSuccess(List<GameTypeListItem> gameSearchLists, String flag) {

    }

    @Override
    public void getGameGroupListSuccess(GameGroupBean gameGroupList) {
        // Replaces the contents rather than the list object, so the adapter's reference stays
        // valid.
        gameGroupLists.clear();
        gameGroupLists.addAll(gameGroupList.getData());
        mGameGroupAdapter.notifyDataSetChanged();
        rvGameGroupList.setVisibility(View.VISIBLE);
        llLoadingView.setVisibility(View.GONE);
        // The adapter's data is gameGroupLists itself: 0 entries shows the no-data view, and 1 or
        // more shows the list.
        if (mGameGroupAdapter.getData().size() > 0) {
            rvGameGroupList.setVisibility(View.VISIBLE);
            llNoDataView.setVisibility(View.GONE);
        } else {
            rvGameGroupList.setVisibility(View.GONE);
            llNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getGameGroupListFail() {
        // Net effect: the loading view and the list are hidden and the no-data view is shown, so a
        // failed request looks the same as an empty result.
        rvGameGroupList.setVisibility(View.VISIBLE);
        llLoadingView.setVisibility(View.GONE);
        rvGameGroupList.setVisibility(View.GONE);
        llNoDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void createGroupGameSuccess(Result<Object> mResult) {

    }

    @Override
    public void createGroupGameFail() {

    }

    @Override
    public void queryGroupGameSuccess(Result<GameGroupList> gameGroupList) {

    }

    @Override
    public void queryGroupGameFail() {

    }

    @Override
    public void updateGameOrderSuccess(Result<Object> mResult) {

    }

    @Override
    public void updateGameOrderFail() {

    }

    @Override
    public void closeGameOrderSuccess(Result<Object> objectResult) {

    }

    @Override
    public void closeGameOrderFail() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so EventBus stops holding this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断是否已加入群组
     */
    public static boolean isJoinedGroup(List<EMGroup> allJoinGroups, String groupId) {
        // A null or empty list means not joined. TextUtils.equals compares null-safely, so a null
        // groupId matches only a group whose id is also null.
        if (allJoinGroups == null || allJoinGroups.isEmpty()) {
            return false;
        }
        for (EMGroup emGroup : allJoinGroups) {
            if (TextUtils.equals(emGroup.getGroupId(), groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已加入群组则直接进入聊天，否则先加入群组再进入聊天
     */
    final void addGroup(List<EMGroup> allGroups, int position) {
        // The already-joined path runs on whichever thread called addGroup and opens the chat
        // without contacting the server.
        if (isJoinedGroup(allGroups, gameGroupLists.get(position).getGroupId())) {
            ChatActivity.actionStart(mContext, gameGroupLists.get(position).getGroupId(), 2, "https://static.media.example/group_avatar.png");
            PreUtils.put(gameGroupLists.get(position).getGroupId(), gameGroupLists.get(position).getId());
        } else {
            // Joining blocks until the server answers, so it runs as its own background task. On
            // success it posts RefreshMessageEvent before opening the chat and storing the id
            // mapping.
            BackgroundTasks.getInstance().executeInBackground(() -> {

                try {
                    EMClient.getInstance().groupManager().joinGroup(gameGroupLists.get(position).getGroupId());
                    Log.i("dev123", "加入群组成功");
                    EventBus.getDefault().post(new RefreshMessageEvent());
                    ChatActivity.actionStart(mContext, gameGroupLists.get(position).getGroupId(), 2, "https://static.media.example/group_avatar.png");
                    PreUtils.put(gameGroupLists.get(position).getGroupId(), gameGroupLists.get(position).getId());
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
