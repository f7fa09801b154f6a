/*
 * Shows game team groups in two tabs, "1" and "2", and lets the user filter them by game, create,
 * edit and close teams, and open the chat group of a tapped team. Each action calls the presenter,
 * and the result comes back through an IHomeView callback that rebuilds the shared gameGroupLists
 * and the loading, list and no-data views. The refresh and refreshFlag fields tell a list result
 * whether to replace the whole list, replace only the current page or append a new page. In tab
 * "1", a non-user type sees one group from queryGroupGame instead of a paged list. Successful
 * create, update and close calls, and both event-bus events, reload the current page.
 */
package com.prisato.game.ui.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.prisato.game.R;
import com.prisato.game.adapter.GameGroupAdapter;
import com.prisato.game.adapter.GameTypeAdapter;
import com.prisato.game.base.BasePresenterFragment;
import com.prisato.game.bean.CloseGameReq;
import com.prisato.game.bean.Config;
import com.prisato.game.bean.CreateGameReq;
import com.prisato.game.bean.GameGroupBean;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.bean.GameTypeListItem;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UpdateConfig;
import com.prisato.game.bean.UpdateGameReq;
import com.prisato.game.event.RefreshHallEvent;
import com.prisato.game.event.RefreshMessageEvent;
import com.prisato.game.ui.chat.ChatActivity;
import com.prisato.game.ui.dialog.CommonDialog;
import com.prisato.game.utils.AppUtils;
import com.prisato.game.utils.BackgroundTasks;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;
import com.prisato.game.utils.UserTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BasePresenterFragment<HomePresenter> implements HomeContract.IHomeView {

    /**
     * This is the 1-based page number for getGameGroupList. Load-more increments it, a failed
     * load-more takes it back, and pull-to-refresh and the filters reset it to 1.
     */
    private int page = 1;
    /**
     * Page size sent with every getGameGroupList call. getGameGroupListSuccess also uses it to
     * find the slice of rows that belongs to the current page.
     */
    private int count = 10;
    /**
     * When true, the next list result replaces the whole list. Tab switches, pull-to-refresh and
     * the game filter set it. Only the load-more listener clears it, so that the result is
     * appended.
     */
    private boolean refresh = true;
    private GameGroupAdapter mGameGroupAdapter;
    /**
     * Backing list given to the adapter. It is changed in place and then notifyDataSetChanged is
     * called. Child clicks, addGroup and the edit dialog index it by adapter position.
     */
    List<GameGroupList> gameGroupLists;
    /**
     * Game filter sent with every list request. The "全部" entry placed at index 0 of the filter
     * grid has an empty id, so choosing it sends "".
     */
    private String gameId = "";
    /**
     * True while a reload of the current page is pending after a create, update or close, or after
     * an event. getGameGroupListSuccess then swaps that page's rows instead of appending them, and
     * getGameGroupListFail handles the error differently. getGroupList and the filter set it back
     * to false.
     */
    private boolean refreshFlag = false;
    /**
     * Last game type list delivered by getGameTypeListSuccess, for either type argument.
     * selectGameType indexes into it.
     */
    private List<GameTypeListItem> mGameSearchList;
    /**
     * Index picked in the game type picker. -1 means nothing has been picked yet, and each create
     * or edit dialog resets it to -1.
     */
    private int selectGameType = -1;
    /**
     * Last list response. The load-more listener reads its total, so it is expected to be set by a
     * first success before paging starts.
     */
    private GameGroupBean gameGroupInfo;
    @BindView(R.id.sw_fresh)
    SwipeRefreshLayout swFresh;
    @BindView(R.id.ll_loading_view)
    LinearLayout llLoadingView;
    @BindView(R.id.ll_no_data_view)
    LinearLayout llNoDataView;
    @BindView(R.id.iv_loading)
    ImageView ivLoadingView;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_select1)
    TextView tvSelect1;
    @BindView(R.id.tv_select2)
    TextView tvSelect2;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.ll_game_view)
    LinearLayout llGameView;
    @BindView(R.id.tv_create_game)
    TextView tvCreateGame;
    @BindView(R.id.tv_user_create_game)
    TextView tvUserCreateGame;
    @BindView(R.id.rv_game_group_list)
    RecyclerView rvGameGroupList;
    @BindView(R.id.iv_zk)
    ImageView ivZk;

    /**
     * Switches tabs. It first resets to page 1 in replace mode, then restyles both tabs and sets
     * the adapter type and gameType, then requests data. In tab "1", user types get the paged list
     * with no create button, and other types get queryGroupGame with tvCreateGame shown. In tab
     * "2", everyone gets the paged list, and only user types see tvUserCreateGame. The current
     * gameId filter is kept across tab switches.
     */
    @OnClick({R.id.tv_select1, R.id.tv_select2})
    void onclick(View view) {
        page = 1;
        refresh = true;
        switch (view.getId()) {
            case R.id.tv_select1:
                mGameGroupAdapter.setGameType("1");
                setBottomDrawable(tvSelect1, R.drawable.bg_web_select_line);
                setBottomDrawable(tvSelect2, R.drawable.bg_web_unselect_line);
                tvSelect1.setTextColor(getResources().getColor(R.color.FF333333));
                tvSelect1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvSelect1.setTextSize(18);
                tvSelect2.setTextColor(getResources().getColor(R.color.FF999999));
                tvSelect2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvSelect2.setTextSize(16);
                // Must be set before the request, because the callbacks and every later reload
                // path branch on gameType.
                gameType = "1";
                if (UserTypeUtils.isUserType()) {
                    mPresenter.getGameGroupList(count, page, gameId, "", true, gameType);
                    tvUserCreateGame.setVisibility(View.GONE);
                    tvCreateGame.setVisibility(View.GONE);
                } else {
                    mPresenter.queryGroupGame("1");
                    tvUserCreateGame.setVisibility(View.GONE);
                    tvCreateGame.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_select2:
                mGameGroupAdapter.setGameType("2");
                setBottomDrawable(tvSelect1, R.drawable.bg_web_unselect_line);
                setBottomDrawable(tvSelect2, R.drawable.bg_web_select_line);
                tvSelect1.setTextColor(getResources().getColor(R.color.FF999999));
                tvSelect1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvSelect1.setTextSize(16);
                tvSelect2.setTextColor(getResources().getColor(R.color.FF333333));
                tvSelect2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvSelect2.setTextSize(18);
                gameType = "2";
                if (UserTypeUtils.isUserType()) {
                    tvUserCreateGame.setVisibility(View.VISIBLE);
                    tvCreateGame.setVisibility(View.GONE);
                } else {
                    tvUserCreateGame.setVisibility(View.GONE);
                    tvCreateGame.setVisibility(View.GONE);
                }
                mPresenter.getGameGroupList(count, page, gameId, "", true, gameType);
                break;
        }
    }

    /**
     * Replaces all four compound drawables. Only the bottom one is kept, which draws the tab
     * underline.
     */
    private void setBottomDrawable(TextView textView, int resDrawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(context, resDrawable));
    }

    /**
     * Dialog opened most recently: create, edit or change-game. The success callbacks and the
     * filter click dismiss whatever dialog it holds at that moment.
     */
    private CommonDialog commonDialog;
    /**
     * Game label in the open create or edit dialog. The picker built in getGameTypeListSuccess
     * writes the chosen name here.
     */
    private TextView tvSelectGame;
    /**
     * Game id sent by the edit dialog. It starts as the item's game and is replaced only if the
     * picker was used.
     */
    private String updateGameId ;
    /**
     * dqConfigId and yqConfigId carry the two config ids from dialog setup, or from the create
     * confirm scan, into the request objects.
     */
    private String dqConfigId ;
    private String yqConfigId ;

    /**
     * Opens the team dialog in its reward wording. Tapping the game label requests type list "2",
     * whose callback shows a picker that sets selectGameType. Confirm checks the fields in order
     * (name, game, region, requirement, headcount, reward) and stops at the first empty one with a
     * toast. Otherwise it sends a create request of type "2". The dialog stays open until
     * createGroupGameSuccess dismisses it.
     */
    @OnClick(R.id.tv_user_create_game)
    void btUserCreateGame() {
        selectGameType = -1;
        commonDialog = new CommonDialog(context, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_create_game);
        EditText edGroupName = commonDialog.findViewById(R.id.ed_group_name);
        tvSelectGame = commonDialog.findViewById(R.id.tv_select_game);
        EditText edGameDqName = commonDialog.findViewById(R.id.ed_game_dq_name);
        EditText edRs = commonDialog.findViewById(R.id.ed_rs);
        EditText edMp = commonDialog.findViewById(R.id.ed_mp);
        TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
        TextView edGameYq = commonDialog.findViewById(R.id.ed_game_yq);
        TextView tvMp = commonDialog.findViewById(R.id.tv_men_piao);
        tvMp.setText("奖励");
        edMp.setHint("请输入奖励");
        // This list also replaces mGameSearchList, which the confirm handler then indexes with
        // selectGameType.
        tvSelectGame.setOnClickListener(v -> {
            mPresenter.getGameTypeList("2");
        });
        tvConfirm.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edGroupName.getText().toString())) {
                ToastUtil.show(context, "请输入队伍名称");
                return;
            }
            if (selectGameType == -1) {
                ToastUtil.show(context, "请选择游戏类型");
                return;
            }
            if (TextUtils.isEmpty(edGameDqName.getText().toString())) {
                ToastUtil.show(context, "请输入大区名称");
                return;
            }
            if (TextUtils.isEmpty(edGameYq.getText().toString())) {
                ToastUtil.show(context, "请输入入队要求");
                return;
            }
            if (TextUtils.isEmpty(edRs.getText().toString())) {
                ToastUtil.show(context, "请输入人数");
                return;
            }
            if (TextUtils.isEmpty(edMp.getText().toString())) {
                ToastUtil.show(context, "请输入奖励");
                return;
            }
            List<Config> configList = new ArrayList<>();
            configList.clear();
            // Scans the chosen game's config entries by display name, "大区" and "入队要求", to get the
            // ids the request needs. If a name appears twice, the later entry's id wins.
            for (int i = 0; i < mGameSearchList.get(selectGameType).getConfigList().size(); i++) {
                if ("大区".equals(mGameSearchList.get(selectGameType).getConfigList().get(i).getConfigName())) {
                    dqConfigId = mGameSearchList.get(selectGameType).getConfigList().get(i).getConfigId();
                } else if ("入队要求".equals(mGameSearchList.get(selectGameType).getConfigList().get(i).getConfigName())) {
                    yqConfigId = mGameSearchList.get(selectGameType).getConfigList().get(i).getConfigId();
                }
            }
            configList.add(new Config(dqConfigId, edGameDqName.getText().toString()));
            configList.add(new Config(yqConfigId, edGameYq.getText().toString()));
            // Arguments in order: headcount, the two configs, chosen game id, team name, reward,
            // and type "2". Headcount and reward go through Integer.parseInt, so those fields must
            // hold plain decimal integers.
            mPresenter.createGroupGame(new CreateGameReq(Integer.parseInt(edRs.getText().toString()), configList, mGameSearchList.get(selectGameType).getId(), edGroupName.getText().toString(), Integer.parseInt(edMp.getText().toString()), "2"));
        });
        tvCancel.setOnClickListener(v -> {
            commonDialog.dismiss();
        });
        commonDialog.show();
    }

    /**
     * Same flow as btUserCreateGame, but the amount field is labelled and validated as a ticket
     * and the request type is "1". Only non-user types in tab "1" see this button.
     */
    @OnClick(R.id.tv_create_game)
    void btCreateGame() {
        selectGameType = -1;
        commonDialog = new CommonDialog(context, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_create_game);
        EditText edGroupName = commonDialog.findViewById(R.id.ed_group_name);
        tvSelectGame = commonDialog.findViewById(R.id.tv_select_game);
        EditText edGameDqName = commonDialog.findViewById(R.id.ed_game_dq_name);
        EditText edRs = commonDialog.findViewById(R.id.ed_rs);
        EditText edMp = commonDialog.findViewById(R.id.ed_mp);
        TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
        TextView edGameYq = commonDialog.findViewById(R.id.ed_game_yq);
        TextView tvMp = commonDialog.findViewById(R.id.tv_men_piao);
        tvMp.setText("门票");
        edMp.setHint("请输入门票");
        tvSelectGame.setOnClickListener(v -> {
            mPresenter.getGameTypeList("2");
        });
        tvConfirm.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edGroupName.getText().toString())) {
                ToastUtil.show(context, "请输入队伍名称");
                return;
            }
            if (selectGameType == -1) {
                ToastUtil.show(context, "请选择游戏类型");
                return;
            }
            if (TextUtils.isEmpty(edGameDqName.getText().toString())) {
                ToastUtil.show(context, "请输入大区名称");
                return;
            }
            if (TextUtils.isEmpty(edGameYq.getText().toString())) {
                ToastUtil.show(context, "请输入入队要求");
                return;
            }
            if (TextUtils.isEmpty(edRs.getText().toString())) {
                ToastUtil.show(context, "请输入人数");
                return;
            }
            if (TextUtils.isEmpty(edMp.getText().toString())) {
                ToastUtil.show(context, "请输入门票");
                return;
            }
            List<Config> configList = new ArrayList<>();
            configList.clear();
            for (int i = 0; i < mGameSearchList.get(selectGameType).getConfigList().size(); i++) {
                if ("大区".equals(mGameSearchList.get(selectGameType).getConfigList().get(i).getConfigName())) {
                    dqConfigId = mGameSearchList.get(selectGameType).getConfigList().get(i).getConfigId();
                } else if ("入队要求".equals(mGameSearchList.get(selectGameType).getConfigList().get(i).getConfigName())) {
                    yqConfigId = mGameSearchList.get(selectGameType).getConfigList().get(i).getConfigId();
                }
            }
            configList.add(new Config(dqConfigId, edGameDqName.getText().toString()));
            configList.add(new Config(yqConfigId, edGameYq.getText().toString()));
            // Same argument order as the reward variant, with type "1".
            mPresenter.createGroupGame(new CreateGameReq(Integer.parseInt(edRs.getText().toString()), configList, mGameSearchList.get(selectGameType).getId(), edGroupName.getText().toString(), Integer.parseInt(edMp.getText().toString()), "1"));
        });
        tvCancel.setOnClickListener(v -> {
            commonDialog.dismiss();
        });
        commonDialog.show();
    }

    /**
     * Sets up the list, adapter and click handlers, pull-to-refresh, load-more (user types only),
     * the event-bus registration and the starting visibility. initData then triggers the first
     * load.
     */
    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        rvGameGroupList.setLayoutManager(new LinearLayoutManager(context));
        gameGroupLists = new ArrayList<>();
        mGameGroupAdapter = new GameGroupAdapter(R.layout.item_game_group, gameGroupLists);
        rvGameGroupList.setAdapter(mGameGroupAdapter);
        mGameGroupAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tap is handled on a background thread, and each dialog or toast is posted back
            // with runOnUiThread. A second tap within 1500 ms is dropped.
            BackgroundTasks.getInstance().executeInBackground(() -> {
                if (AppUtils.isFastDoubleClick(1500)) {
                    return;
                }
                if (UserTypeUtils.isUserType()) {
                    GameGroupList group = mGameGroupAdapter.getData().get(position);
                    // With an empty user list, a user type skips the membership checks and goes
                    // straight to the group join below.
                    if (group.getUserList().size() > 0) {
                        for (int i = 0; i < group.getUserList().size(); i++) {
                            // The member whose id is the stored user id decides; the loop ends
                            // there or, with no such member, at the last one.
                            if (Objects.equals(PreUtils.get("user_id", ""), group.getUserList().get(i).getId())) {
                                // In gameType "2", a listed user who is not the homeowner ("1")
                                // gets the join dialog instead of entering the group.
                                if (!"1".equals(group.getUserList().get(i).getHomeowner()) && "2".equals(gameType)) {
                                    // Join dialog: confirm and cancel only close it, and the copy
                                    // row puts a fixed account name on the clipboard.
                                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                        CommonDialog commonDialog = new CommonDialog(context, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_join_pw);
                                        commonDialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                                            commonDialog.dismiss();
                                        });
                                        commonDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                                            commonDialog.dismiss();
                                        });
                                        commonDialog.findViewById(R.id.ll_copy_wx).setOnClickListener(v -> {
                                            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData mClipData = ClipData.newPlainText("text", "示例公众号");
                                            manager.setPrimaryClip(mClipData);
                                            ToastUtil.show(context, "复制成功，请前往微信公众号搜索“示例公众号”");
                                        });
                                        commonDialog.show();
                                    });
                                    return;
                                }
                                // A homeowner, or any listed user in tab "1", leaves the loop and
                                // goes on to the group join.
                                break;
                            } else if (i == group.getUserList().size() - 1) {
                                // In gameType "2", a user who is not listed gets the join dialog.
                                // In gameType "1", or for a non-user type, the click falls through
                                // to the group join below.
                                if ("2".equals(gameType)) {
                                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                        CommonDialog commonDialog = new CommonDialog(context, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_join_pw);
                                        commonDialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                                            commonDialog.dismiss();
                                        });
                                        commonDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                                            commonDialog.dismiss();
                                        });

                                        commonDialog.findViewById(R.id.ll_copy_wx).setOnClickListener(v -> {
                                            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData mClipData = ClipData.newPlainText("text", "示例公众号");
                                            manager.setPrimaryClip(mClipData);
                                            ToastUtil.show(context, "复制成功，请前往微信公众号搜索“示例公众号”");
                                        });
                                        commonDialog.show();
                                    });
                                    return;
                                }
                            }
                        }
                    }
                }
                // The group list cached by the chat SDK is used when it is not empty. Otherwise
                // the joined groups are fetched from the server first, and a server error shows
                // its message.
                List<EMGroup> groups = EMClient.getInstance().groupManager().getAllGroups();
                // addGroup decides between opening the chat and joining first. It receives the
                // same position that was tapped.
                if (groups.size() > 0) {
                    addGroup(groups, position);
                } else {
                    EMClient.getInstance().groupManager().asyncGetJoinedGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
                        @Override
                        public void onSuccess(List<EMGroup> value) {
                            addGroup(value, position);
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            // errorMsg is delivered on the callback thread, so the toast is posted
                            // to the UI thread.
                            BackgroundTasks.getInstance().runOnUiThread(() -> ToastUtil.show(context, errorMsg));
                        }
                    });
                }
            });
        });
        // tv_update opens the team dialog prefilled from the tapped item and sends an update.
        // tv_close sends a close request for that item's id. Either one reloads the page only
        // through its success callback.
        mGameGroupAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_update) {
                selectGameType = -1;
                commonDialog = new CommonDialog(context, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_create_game);
                EditText edGroupName = commonDialog.findViewById(R.id.ed_group_name);
                tvSelectGame = commonDialog.findViewById(R.id.tv_select_game);
                EditText edGameDqName = commonDialog.findViewById(R.id.ed_game_dq_name);
                EditText edRs = commonDialog.findViewById(R.id.ed_rs);
                EditText edMp = commonDialog.findViewById(R.id.ed_mp);
                TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
                TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
                TextView edGameYq = commonDialog.findViewById(R.id.ed_game_yq);
                edGroupName.setText(gameGroupLists.get(position).getName());
                tvSelectGame.setText(gameGroupLists.get(position).getGameName());
                edRs.setText(gameGroupLists.get(position).getAmount());
                edMp.setText(gameGroupLists.get(position).getTicket());
                // Here the two config entries are matched by their code, "region" and "require",
                // and not by display name as in the create dialogs. Each match also fills its text
                // field.
                for (int i = 0; i < gameGroupLists.get(position).getConfigList().size(); i++) {
                    if ("region".equals(gameGroupLists.get(position).getConfigList().get(i).getCode())) {
                        dqConfigId = gameGroupLists.get(position).getConfigList().get(i).getId();
                        edGameDqName.setText(gameGroupLists.get(position).getConfigList().get(i).getConfigInfo());
                    } else if ("require".equals(gameGroupLists.get(position).getConfigList().get(i).getCode())) {
                        yqConfigId = gameGroupLists.get(position).getConfigList().get(i).getId();
                        edGameYq.setText(gameGroupLists.get(position).getConfigList().get(i).getConfigInfo());
                    }
                }
                updateGameId = gameGroupLists.get(position).getGameId();
                tvSelectGame.setOnClickListener(v -> {
                    mPresenter.getGameTypeList("2");
                });
                // Unlike create, confirm does not require a game pick, because updateGameId
                // already holds the item's game.
                tvConfirm.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(edGroupName.getText().toString())) {
                        ToastUtil.show(context, "请输入队伍名称");
                        return;
                    }
                    if (TextUtils.isEmpty(edGameDqName.getText().toString())) {
                        ToastUtil.show(context, "请输入大区名称");
                        return;
                    }
                    if (TextUtils.isEmpty(edGameYq.getText().toString())) {
                        ToastUtil.show(context, "请输入入队要求");
                        return;
                    }
                    if (TextUtils.isEmpty(edRs.getText().toString())) {
                        ToastUtil.show(context, "请输入人数");
                        return;
                    }
                    if (TextUtils.isEmpty(edMp.getText().toString())) {
                        ToastUtil.show(context, "请输入门票");
                        return;
                    }

                    List<UpdateConfig> configList = new ArrayList<>();

                    // A pick made in this dialog overrides the item's game. Without one, the
                    // original game id is sent.
                    if (selectGameType != -1){
                        updateGameId = mGameSearchList.get(selectGameType).getId();
                    }

                    configList.add(new UpdateConfig(dqConfigId, edGameDqName.getText().toString()));
                    configList.add(new UpdateConfig(yqConfigId, edGameYq.getText().toString()));
                    // Arguments in order: the item id, headcount, the two configs, game id, team
                    // name and ticket. Integer.parseInt is applied as in create.
                    mPresenter.updateGameOrder(new UpdateGameReq(gameGroupLists.get(position).getId(), Integer.parseInt(edRs.getText().toString()), configList, updateGameId, edGroupName.getText().toString(), Integer.parseInt(edMp.getText().toString())));
                });
                tvCancel.setOnClickListener(v -> {
                    commonDialog.dismiss();
                });
                commonDialog.show();
            } else if (view.getId() == R.id.tv_close) {
                mPresenter.closeGroupGameOrder(new CloseGameReq(gameGroupLists.get(position).getId()));
            }
        });
        // Registered here and unregistered in onDestroy. The receivers are onRefreshHallEvent and
        // onRefreshMessageEvent.
        EventBus.getDefault().register(this);
        swFresh.setColorSchemeResources(R.color.confirm_color);
        // Pull-to-refresh reloads page 1 in replace mode. Load-more is disabled until
        // getGameGroupListSuccess or getGameGroupListFail turns it back on.
        swFresh.setOnRefreshListener(() -> {
            refresh = true;
            page = 1;
            //刷新时禁止上拉加载
            mGameGroupAdapter.setEnableLoadMore(false);
            getGroupList(false);
        });
        if (UserTypeUtils.isUserType()) {
            // Compares the rows loaded with the total of the last response. For example, with
            // total 23 and 20 rows it asks for page 3 in append mode. With 23 rows it ends paging
            // without a request.
            mGameGroupAdapter.setOnLoadMoreListener(() -> {
                if (mGameGroupAdapter.getData().size() >= gameGroupInfo.getTotal()) {
                    mGameGroupAdapter.loadMoreEnd();
                } else {
                    refresh = false;
                    page++;
                    getGroupList(false);
                }
            }, rvGameGroupList);
        }

        // Duration 0 applies the 180° rotation at once, with no visible animation.
        ivZk.animate().rotation(180f).setDuration(0).start();

        // The starting visibility matches the default tab "1": user types get search and the game
        // filter, and other types get only tvCreateGame.
        if (UserTypeUtils.isUserType()) {
            ivSearch.setVisibility(View.VISIBLE);
            llGameView.setVisibility(View.VISIBLE);
            tvUserCreateGame.setVisibility(View.GONE);
            tvCreateGame.setVisibility(View.GONE);
        } else {
            ivSearch.setVisibility(View.GONE);
            llGameView.setVisibility(View.GONE);
            tvUserCreateGame.setVisibility(View.GONE);
            tvCreateGame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Current tab, either "1" or "2". It starts at "1", and every reload path reads it to choose
     * between getGameGroupList and queryGroupGame.
     */
    private String gameType = "1";

    /**
     * When the fragment is shown again, it reapplies the same visibility table as onclick for the
     * current tab and user type. Non-user types never see search or the game filter, in either
     * tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if ("1".equals(gameType)) {
                if (UserTypeUtils.isUserType()) {
                    ivSearch.setVisibility(View.VISIBLE);
                    llGameView.setVisibility(View.VISIBLE);
                    tvUserCreateGame.setVisibility(View.GONE);
                    tvCreateGame.setVisibility(View.GONE);
                } else {
                    ivSearch.setVisibility(View.GONE);
                    llGameView.setVisibility(View.GONE);
                    tvUserCreateGame.setVisibility(View.GONE);
                    tvCreateGame.setVisibility(View.VISIBLE);
                }
            } else {
                if (UserTypeUtils.isUserType()) {
                    ivSearch.setVisibility(View.VISIBLE);
                    llGameView.setVisibility(View.VISIBLE);
                    tvUserCreateGame.setVisibility(View.VISIBLE);
                    tvCreateGame.setVisibility(View.GONE);
                } else {
                    ivSearch.setVisibility(View.GONE);
                    llGameView.setVisibility(View.GONE);
                    tvUserCreateGame.setVisibility(View.GONE);
                    tvCreateGame.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the loading animation and hides the list, then requests data for the current tab, page
     * and filter. Only getGameGroupList gets the loading argument. It clears refreshFlag so that
     * the result is merged by refresh alone: replaced or appended.
     */
    private void getGroupList(boolean loading) {
        Glide.with(context).load(R.drawable.icon_loading).into(ivLoadingView);
        swFresh.setVisibility(View.GONE);
        llLoadingView.setVisibility(View.VISIBLE);
        if ("1".equals(gameType)) {
            if (UserTypeUtils.isUserType()) {
                mPresenter.getGameGroupList(count, page, gameId, "", loading, gameType);
            } else {
                mPresenter.queryGroupGame("1");
            }
        } else {
            mPresenter.getGameGroupList(count, page, gameId, "", loading, gameType);
        }
        refreshFlag = false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * The first load passes loading true. Later loads from pull-to-refresh and load-more pass
     * false.
     */
    @Override
    protected void initData() {
        getGroupList(true);
    }

    @Override
    public void getGameGroupListSuccess(GameGroupBean gameGroupBean) {
        // Kept for the load-more listener's total check.
        gameGroupInfo = gameGroupBean;
        // In replace mode, the list is cleared and load-more re-enabled. In append mode, the
        // load-more footer is either ended or completed, based on the rows present before this
        // page is added.
        if (refresh) {
            swFresh.setRefreshing(false);
            mGameGroupAdapter.setEnableLoadMore(true);
            gameGroupLists.clear();
        } else {
            if (mGameGroupAdapter.getData().size() >= gameGroupBean.getTotal()) {
                mGameGroupAdapter.loadMoreEnd(false);
            } else {
                mGameGroupAdapter.loadMoreComplete();
            }
        }
        // Current-page reload: the rows of this page are removed and the fresh page is appended.
        // For example, with page 2, count 10 and 17 rows, start is 10 and end is min(20, 17) - 1 =
        // 16, so rows 16 down to 10 go before the new data is added. Removing from the back keeps
        // the lower indices valid.
        if (refreshFlag) {
            int start = (page - 1) * count;
            // A short last page ends the slice at the list's end.
            int end = Math.min(page * count, gameGroupLists.size()) - 1;
            // If the list already holds fewer rows than start, end is below start and the loop
            // removes nothing.
            if (start >= 0 && end < gameGroupLists.size()) {
                for (int i = end; i >= start; i--) {
                    gameGroupLists.remove(i);
                }
            }
            gameGroupLists.addAll(gameGroupBean.getData());
        } else {
            gameGroupLists.addAll(gameGroupBean.getData());
        }
        mGameGroupAdapter.notifyDataSetChanged();
        swFresh.setVisibility(View.VISIBLE);
        llLoadingView.setVisibility(View.GONE);
        // An empty adapter swaps the list out for the no-data view.
        if (mGameGroupAdapter.getData().size() > 0) {
            swFresh.setVisibility(View.VISIBLE);
            llNoDataView.setVisibility(View.GONE);
        } else {
            swFresh.setVisibility(View.GONE);
            llNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In replace mode, the spinner stops and load-more is re-enabled, and the no-data view is
     * shown. In append mode, the footer shows failure.
     */
    @Override
    public void getGameGroupListFail() {
        if (refresh) {
            mGameGroupAdapter.setEnableLoadMore(true);
            swFresh.setRefreshing(false);
        } else {
            mGameGroupAdapter.loadMoreFail();
            // A failed further page, not a reload of the current one: the page goes back so the
            // footer's retry asks for it again, and the rows already loaded stay shown.
            if (!refreshFlag) {
                page--;
                llLoadingView.setVisibility(View.GONE);
                swFresh.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached on a failed replace or a failed current-page reload. The list is hidden even if
        // it already holds rows.
        llLoadingView.setVisibility(View.GONE);
        swFresh.setVisibility(View.GONE);
        llNoDataView.setVisibility(View.VISIBLE);

    }

    /**
     * For type "1", it fills the grid of the change-game dialog, with an empty-id "全部" entry put
     * in front; tapping an entry reloads page 1 for that game. For any other type, it shows a
     * picker of the game names for the open create or edit dialog.
     */
    @Override
    public void getGameTypeListSuccess(List<GameTypeListItem> gameSearchLists, String type) {
        mGameSearchList = gameSearchLists;
        if ("1".equals(type)) {
            gameTypeAdapter = new GameTypeAdapter(R.layout.item_game_type, gameSearchLists);
            // rvGameType must have been set by btChangeGame before this request was made.
            rvGameType.setAdapter(gameTypeAdapter);
            gameTypeAdapter.addData(0, new GameTypeListItem("", "", "全部", "", new ArrayList<>()));
            gameTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The filter pick resets paging to page 1 in replace mode and requests the list in
                // the current tab.
                gameId = gameTypeAdapter.getData().get(position).getId();
                page = 1;
                refresh = true;
                mPresenter.getGameGroupList(count, page, gameId, "", true, gameType);
                // commonDialog holds the change-game dialog here, because btChangeGame opened it
                // most recently.
                commonDialog.dismiss();
                tvGameName.setText(gameTypeAdapter.getData().get(position).getName());
                refreshFlag = false;
            });
        } else {
            List<String> items = new ArrayList<>();
            items.clear();
            for (int i = 0; i < gameSearchLists.size(); i++) {
                items.add(gameSearchLists.get(i).getName());
            }
            CharSequence[] list = items.toArray(new CharSequence[items.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("选择游戏类型")
                    .setItems(list, (dialog, which) -> {
                        // The names were added in list order, so which indexes mGameSearchList
                        // directly.
                        selectGameType = which;
                        tvSelectGame.setText(list[which]);
                    });
            builder.create().show();
        }
    }

    private GameTypeAdapter gameTypeAdapter;

    /**
     * Closes the team dialog, then reloads the current tab. Paged lists reload the current page
     * with refreshFlag set, so only that page's rows are swapped. A non-user type in tab "1"
     * re-queries its single group.
     */
    @Override
    public void createGroupGameSuccess(Result<Object> data) {
        ToastUtil.show(context, "创建队伍成功");
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        if ("1".equals(gameType)) {
            if (UserTypeUtils.isUserType()) {
                mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
                refreshFlag = true;
            } else {
                mPresenter.queryGroupGame("1");
            }
        } else {
            mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
            refreshFlag = true;
        }
    }

    @Override
    public void createGroupGameFail() {

    }

    /**
     * Replaces the list with the single group from resData. The views then switch on whether
     * resData was null.
     */
    @Override
    public void queryGroupGameSuccess(Result<GameGroupList> data) {
        swFresh.setRefreshing(false);
        gameGroupLists.clear();
        gameGroupLists.add(data.resData);
        mGameGroupAdapter.notifyDataSetChanged();
        swFresh.setVisibility(View.VISIBLE);
        llLoadingView.setVisibility(View.GONE);
        if (data.resData != null) {
            swFresh.setVisibility(View.VISIBLE);
            llNoDataView.setVisibility(View.GONE);
        } else {
            swFresh.setVisibility(View.GONE);
            llNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the refresh spinner and shows the no-data view in place of both the loading view and
     * the list.
     */
    @Override
    public void queryGroupGameFail() {
        swFresh.setRefreshing(false);
        llLoadingView.setVisibility(View.GONE);
        swFresh.setVisibility(View.GONE);
        llNoDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Same reload as after a create: close the dialog, then refresh the current page or the single
     * group.
     */
    @Override
    public void updateGameOrderSuccess(Result<Object> data) {
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        if ("1".equals(gameType)) {
            if (UserTypeUtils.isUserType()) {
                mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
                refreshFlag = true;
            } else {
                mPresenter.queryGroupGame("1");
            }
        } else {
            mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
            refreshFlag = true;
        }
    }

    @Override
    public void updateGameOrderFail() {

    }

    /**
     * Same reload as after an update. No dialog is dismissed, because closing is started from the
     * row button.
     */
    @Override
    public void closeGameOrderSuccess(Result<Object> data) {
        if ("1".equals(gameType)) {
            if (UserTypeUtils.isUserType()) {
                mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
                refreshFlag = true;
            } else {
                mPresenter.queryGroupGame("1");
            }
        } else {
            mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
            refreshFlag = true;
        }
    }

    @Override
    public void closeGameOrderFail() {

    }

    @Override
    public void getFailResult() {

    }

    /**
     * Opens a full-screen dialog shown from the top with a four-column game grid. It then requests
     * type list "1", and getGameTypeListSuccess fills the grid. The back icon and ll_sq both only
     * close it.
     */
    @OnClick(R.id.ll_game_view)
    void btChangeGame() {
        commonDialog = new CommonDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, R.layout.dialog_change_game, "top");
        commonDialog.findViewById(R.id.iv_back).setOnClickListener(v -> {
            commonDialog.dismiss();
        });
        commonDialog.findViewById(R.id.ll_sq).setOnClickListener(v -> {
            commonDialog.dismiss();
        });
        rvGameType = commonDialog.findViewById(R.id.rv_game_type);
        rvGameType.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mPresenter.getGameTypeList("1");
        commonDialog.show();
    }

    /**
     * Game grid of the change-game dialog. btChangeGame sets it before requesting type list "1",
     * and the type "1" branch of getGameTypeListSuccess fills it.
     */
    private RecyclerView rvGameType;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_search)
    void btSearch() {
        // Opens SearchActivity. No result is read back here.
        startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Reloads the current page or the single group after a 1500 ms delay, using the same branches
     * as the success callbacks.
     */
    @Subscribe
    public void onRefreshHallEvent(RefreshHallEvent event) {
        BackgroundTasks.getInstance().postDelayed(() -> {
            if ("1".equals(gameType)) {
                if (UserTypeUtils.isUserType()) {
                    mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
                    refreshFlag = true;
                } else {
                    mPresenter.queryGroupGame("1");
                }
            } else {
                mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
                refreshFlag = true;
            }
        }, 1500);
    }

    /**
     * Returns false for a null or empty list. Otherwise it looks for the group id with
     * TextUtils.equals, which also treats two null ids as equal.
     */
    public static boolean isJoinedGroup(List<EMGroup> groups, String groupid) {
        if (groups == null || groups.isEmpty()) {
            return false;
        }

        for (EMGroup group : groups) {
            if (TextUtils.equals(group.getGroupId(), groupid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * If the tapped team's chat group is already in the list, it opens the chat at once. Otherwise
     * it joins the group on a background thread, posts RefreshMessageEvent and then opens the
     * chat. In both cases the group id is stored with the team id as its value.
     */
    final void addGroup(List<EMGroup> groups, int position) {
        if (isJoinedGroup(groups, gameGroupLists.get(position).getGroupId())) {
            ChatActivity.actionStart(context, gameGroupLists.get(position).getGroupId(), 2, "https://cdn.example/group_avatar.png");
            // The value is keyed by the group id.
            PreUtils.put(gameGroupLists.get(position).getGroupId(), gameGroupLists.get(position).getId());
        } else {
            BackgroundTasks.getInstance().executeInBackground(() -> {
                try {
                    EMClient.getInstance().groupManager().joinGroup(gameGroupLists.get(position).getGroupId());
                    Log.i("HomeFragment", "加入群组成功");
                    // This fragment is itself a subscriber, so the event also makes
                    // onRefreshMessageEvent reload the current page.
                    EventBus.getDefault().post(new RefreshMessageEvent());
                    ChatActivity.actionStart(context, gameGroupLists.get(position).getGroupId(), 2, "https://cdn.example/group_avatar.png");
                    PreUtils.put(gameGroupLists.get(position).getGroupId(), gameGroupLists.get(position).getId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // Error code 600 gets a fixed message saying the team no longer exists. Any
                    // other error shows the exception's own message on the UI thread.
                    if (e.getErrorCode() == 600) {
                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                            ToastUtil.show(context, "该队伍已不存在");
                        });
                    } else {
                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                            ToastUtil.show(context, e.getMessage());
                        });
                    }
                }
            });
        }
    }

    /**
     * Reloads the current page or the single group at once. It uses the same branches as
     * onRefreshHallEvent, but without the delay.
     */
    @Subscribe
    public void onRefreshMessageEvent(RefreshMessageEvent event) {
        if ("1".equals(gameType)) {
            if (UserTypeUtils.isUserType()) {
                mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
                refreshFlag = true;
            } else {
                mPresenter.queryGroupGame("1");
            }
        } else {
            mPresenter.getGameGroupList(count, page, gameId, "", false, gameType);
            refreshFlag = true;
        }
    }

}
