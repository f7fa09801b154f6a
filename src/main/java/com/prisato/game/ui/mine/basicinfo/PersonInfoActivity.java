/*
 * Shows another user's profile read-only, for the id passed in the "userId" intent extra. initData
 * requests that user through the base class presenter and attaches a HomePresenter.
 * getUserInfoSuccess fills in the avatar, gender badge, name, ID, biography, tag and certification
 * marker. When a main game is named, it also requests the game type list with the main game id as
 * the request value, and getGameTypeListSuccess then loads the matching item's image as the game
 * background. The copy button puts the shown ID text on the clipboard.
 */
package com.prisato.game.ui.mine.basicinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisato.game.R;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.GameGroupBean;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.bean.GameTypeListItem;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UserBalanceBean;
import com.prisato.game.bean.UserPersonBean;
import com.prisato.game.ui.home.HomeContract;
import com.prisato.game.ui.home.HomePresenter;
import com.prisato.game.ui.mine.MineContract;
import com.prisato.game.ui.mine.MinePresenter;
import com.prisato.game.utils.GlideEngine;
import com.prisato.game.utils.ToastUtil;

import java.util.List;

/**
 * 用户信息页面
 */
public class PersonInfoActivity extends BasePresenterActivity<MinePresenter> implements MineContract.IMineView, HomeContract.IHomeView {

    @BindView(R.id.iv_head)
    ImageView ivHead;

    @BindView(R.id.iv_sex)
    ImageView ivSex;

    @BindView(R.id.ll_sex_bg)
    LinearLayout llSexBg;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_user_id)
    TextView tvUserId;

    @BindView(R.id.tv_jj)
    TextView tvJj;

    @BindView(R.id.ll_main_game)
    LinearLayout llMainGame;

    @BindView(R.id.tv_jisu_tag)
    TextView tvJiShuTag;

    @BindView(R.id.tv_pw_tag)
    TextView tvPwTag;

    @BindView(R.id.iv_game_bg)
    ImageView ivGameBg;

    @BindView(R.id.tv_game_name)
    TextView tvGameName;

    @BindView(R.id.tv_game_dq)
    TextView tvGameDq;

    /**
     * Used only to fetch the main game's image; it is attached in initData and detached in
     * onDestroy.
     */
    private HomePresenter homePresenter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_person_info);
    }

    @Override
    protected void initData() {
        getmImmersionBar().reset()
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // mPresenter comes from BasePresenterActivity, and a missing extra passes null as the user
        // id.
        mPresenter.getUserInfo(getIntent().getStringExtra("userId"));

        homePresenter = new HomePresenter();
        homePresenter.attachView(PersonInfoActivity.this);
    }

    @Override
    public void getUserInfoSuccess(UserPersonBean userPersonBean) {
        // With no URL, the layout's default image stays.
        if (!TextUtils.isEmpty(userPersonBean.getOriginalFileUrl()))
            GlideEngine.createGlideEngine().loadImage(mContext, userPersonBean.getOriginalFileUrl(), ivHead);
        // Only "1" gets the male icon and background; any other value, null or empty included,
        // gets the female ones.
        if ("1".equals(userPersonBean.getGender())) {
            ivSex.setImageResource(R.drawable.icon_nan);
            llSexBg.setBackground(mContext.getDrawable(R.drawable.shape_white_bg_24));
        } else {
            ivSex.setImageResource(R.drawable.icon_nv);
            llSexBg.setBackground(mContext.getDrawable(R.drawable.shape_nv_bg_24));
        }
        tvName.setText(userPersonBean.getNickName());
        // btCopy copies this whole text, prefix included, so user id 1024 is shown and copied as
        // "ID 1024".
        tvUserId.setText("ID " + userPersonBean.getUserId());
        // An empty or null biography shows a fixed fallback line instead.
        if (TextUtils.isEmpty(userPersonBean.getBiography())) {
            tvJj.setText("还没有个性签名哦～");
        } else {
            tvJj.setText(userPersonBean.getBiography());
        }

        // The main game row shows only when a name is present. Its id is passed as the request
        // value so getGameTypeListSuccess can pick the matching item.
        if (!TextUtils.isEmpty(userPersonBean.getMainGame())) {
            llMainGame.setVisibility(View.VISIBLE);
            tvGameName.setText(userPersonBean.getMainGame());
            homePresenter.getGameTypeList(userPersonBean.getMainGameId());
        } else {
            llMainGame.setVisibility(View.GONE);
        }

        // Only the first tag is shown; a null or empty list, or an empty first tag name, hides the
        // view.
        if (userPersonBean.getTagList() != null && userPersonBean.getTagList().size() > 0) {
            if (!TextUtils.isEmpty(userPersonBean.getTagList().get(0).getTagName())) {
                tvJiShuTag.setText(userPersonBean.getTagList().get(0).getTagName());
            } else {
                tvJiShuTag.setVisibility(View.GONE);
            }
        } else {
            tvJiShuTag.setVisibility(View.GONE);
        }

        // Any value other than "0", null included, shows the marker. "0" makes it INVISIBLE, so it
        // keeps its space, unlike the GONE used for the tag.
        if (!"0".equals(userPersonBean.getAttestationType())) {
            tvPwTag.setVisibility(View.VISIBLE);
        } else {
            tvPwTag.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A failed lookup leaves the layout defaults on screen.
     */
    @Override
    public void getUserInfoFail() {

    }

    @Override
    public void getGameTypeListSuccess(List<GameTypeListItem> gameSearchLists, String request) {
        // Stops at the first item whose id equals the request value; with no match, the background
        // is left as it was.
        for (int i = 0; i < gameSearchLists.size(); i++) {
            if (request.equals(gameSearchLists.get(i).getId())) {
                GlideEngine.createGlideEngine().loadImage(mContext, gameSearchLists.get(i).getOriginalFileUrl(), ivGameBg);
                return;
            }
        }
    }

    @Override
    public void getFailResult() {

    }

    /**
     * This screen uses only getUserInfo and getGameTypeList, so the remaining view callbacks have
     * empty bodies.
     */
    @Override
    public void updateUserInfoSuccess(Result<Object> objectResult) {

    }

    @Override
    public void updateUserInfoFail() {

    }

    @Override
    public void getUserBalanceSuccess(UserBalanceBean userBalanceBean) {

    }

    @Override
    public void getUserBalanceFail() {

    }

    @Override
    public void getGameGroupListSuccess(GameGroupBean gameGroupList) {

    }

    @Override
    public void getGameGroupListFail() {

    }

    @Override
    public void queryGroupGameSuccess(Result<GameGroupList> gameGroupList) {

    }

    @Override
    public void queryGroupGameFail() {

    }

    @Override
    public void createGroupGameSuccess(Result<Object> objectResult) {

    }

    @Override
    public void createGroupGameFail() {

    }

    @OnClick(R.id.ll_back)
    void btBack() {
        finish();
    }

    @OnClick(R.id.ll_copy_user)
    void btCopy() {
        // Copies the full ID text under the clip label "text" and confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", tvUserId.getText().toString());
        cmb.setPrimaryClip(mClipData);
        ToastUtil.show(mContext, "复制成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homePresenter.detachView();
    }

    @Override
    public void updateGameOrderSuccess(Result<Object> objectResult) {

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
}
