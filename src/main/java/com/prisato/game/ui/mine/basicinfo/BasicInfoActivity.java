/*
 * Edits the signed-in user's profile: avatar, nickname, gender, biography and main game. initData
 * fills the form from PreUtils values and requests the game type list in silent mode to preselect
 * the stored game; tapping the game field requests it again in picker mode. An avatar tap leads
 * through a source dialog and a PictureSelector crop to onActivityResult, which uploads the
 * cropped file and keeps the reply in resData. Submit checks the form and sends an UpdateUserReq
 * through MinePresenter. updateUserInfoSuccess then stores the new values, pushes them to the chat
 * profile and closes the screen.
 */
package com.prisato.game.ui.mine.basicinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.prisato.game.R;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.GameGroupBean;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.bean.GameTypeListItem;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UpdateUserReq;
import com.prisato.game.bean.UploadFileBean;
import com.prisato.game.bean.UserBalanceBean;
import com.prisato.game.bean.UserPersonBean;
import com.prisato.game.http.RetrofitUtils;
import com.prisato.game.ui.home.HomeContract;
import com.prisato.game.ui.home.HomePresenter;
import com.prisato.game.ui.mine.MineContract;
import com.prisato.game.ui.mine.MinePresenter;
import com.prisato.game.utils.GlideEngine;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicInfoActivity extends BasePresenterActivity<MinePresenter> implements MineContract.IMineView, HomeContract.IHomeView {

    @BindView(R.id.iv_head)
    ImageView ivHead;

    @BindView(R.id.ed_name)
    EditText edName;

    @BindView(R.id.tv_man)
    TextView tvMan;

    @BindView(R.id.tv_woman)
    TextView tvWoman;

    /**
     * Created and attached on each submit rather than in initData, so it stays null until the
     * first submit.
     */
    private MinePresenter mMinePresenter;

    /**
     * Reply of the latest successful avatar upload, null until one succeeds. Its file id and
     * original URL take precedence over the stored "head_pic" and "user_head" both in submit and
     * in updateUserInfoSuccess.
     */
    private UploadFileBean resData;

    /**
     * Gender code, "1" for the man button and "2" for the woman button. It is read back from
     * storage, so it is empty when no gender was ever saved or tapped.
     */
    private String sex;

    @BindView(R.id.ed_content)
    EditText edJj;

    @BindView(R.id.tv_game_type)
    TextView tvGameType;

    private HomePresenter homePresenter;

    /**
     * Index into mGameSearchLists of the chosen game, or -1 for none. It is set by the picker
     * dialog or by matching the stored "game_id", and submit reads it against whichever list
     * arrived last.
     */
    private int selectGameType = -1;

    /**
     * Replaced by every successful game type response, in either mode.
     */
    private List<GameTypeListItem> mGameSearchLists;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_basic_info);

    }

    @Override
    protected void initData() {
        getmImmersionBar().reset()
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // The form is seeded from stored keys, each defaulting to "" when absent.
        GlideEngine.createGlideEngine().loadImage(mContext, (String) PreUtils.get("user_head", ""), ivHead);
        edName.setText((String) PreUtils.get("hx_nick_name", ""));
        sex = (String) PreUtils.get("user_sex", "");
        edJj.setText((CharSequence) PreUtils.get("user_biography",""));
        // Only "1" highlights the man button. Any other value, empty included, highlights the
        // woman button while sex keeps its stored value: with nothing stored, the woman button
        // looks chosen but sex stays "" until a button is tapped.
        if ("1".equals(sex)) {
            tvMan.setBackground(getResources().getDrawable(R.drawable.shape_sex_select));
            tvMan.setTextColor(getResources().getColor(R.color.blue));
            tvWoman.setBackground(getResources().getDrawable(R.color.transparent));
            tvWoman.setTextColor(getResources().getColor(R.color.FF999999));
        } else {
            tvMan.setBackground(getResources().getDrawable(R.color.transparent));
            tvMan.setTextColor(getResources().getColor(R.color.FF999999));
            tvWoman.setBackground(getResources().getDrawable(R.drawable.shape_sex_select));
            tvWoman.setTextColor(getResources().getColor(R.color.blue));
        }

        // Attached before the first getGameTypeList call so its results reach
        // getGameTypeListSuccess.
        homePresenter = new HomePresenter();
        homePresenter.attachView(BasicInfoActivity.this);

        // The selection is cleared before the request; a dismissed picker then submits the stored
        // "game_id".
        tvGameType.setOnClickListener(v -> {
            selectGameType = -1;
            homePresenter.getGameTypeList("1");
        });

        // Any request other than "1" takes the silent branch of getGameTypeListSuccess, which only
        // preselects the stored game and shows no dialog.
        homePresenter.getGameTypeList("2");

    }

    /**
     * Applies the same styling as the "1" branch of initData and records the code sent on submit;
     * btWoMan is its mirror with "2".
     */
    @OnClick(R.id.tv_man)
    void btMan() {
        tvMan.setBackground(getResources().getDrawable(R.drawable.shape_sex_select));
        tvMan.setTextColor(getResources().getColor(R.color.blue));
        tvWoman.setBackground(getResources().getDrawable(R.color.transparent));
        tvWoman.setTextColor(getResources().getColor(R.color.FF999999));

        sex = "1";
    }

    @OnClick(R.id.tv_woman)
    void btWoMan() {
        tvMan.setBackground(getResources().getDrawable(R.color.transparent));
        tvMan.setTextColor(getResources().getColor(R.color.FF999999));
        tvWoman.setBackground(getResources().getDrawable(R.drawable.shape_sex_select));
        tvWoman.setTextColor(getResources().getColor(R.color.blue));

        sex = "2";
    }

    @OnClick(R.id.iv_head)
    void btEditInfo() {
        showSystemDialog();
    }

    /**
     * Sends the edited profile once the avatar and nickname checks pass.
     */
    @OnClick(R.id.ll_submit)
    void btLlSubmit() {

        // Blocks submit only when there is neither a stored avatar file id nor a fresh upload;
        // either one is enough.
        if (TextUtils.isEmpty((CharSequence) PreUtils.get("head_pic", "")) && resData == null) {
            ToastUtil.show(mContext, "请上传您的头像");
            return;
        }
        if (TextUtils.isEmpty(edName.getText().toString())) {
            ToastUtil.show(mContext, "请填写您的昵称");
            return;
        }
        mMinePresenter = new MinePresenter();
        mMinePresenter.attachView(this);

        // A freshly uploaded file id wins over the stored one. An empty biography is sent as "",
        // and no game selection sends the stored "game_id" ("0" when none is stored).
        if (resData != null && !TextUtils.isEmpty(resData.getFileId())) {
            // The arguments are, in order: biography, game id, nickname, avatar file id and sex.
            // The two calls differ only in the avatar file id.
            mMinePresenter.updateUserInfo(new UpdateUserReq(TextUtils.isEmpty(edJj.getText().toString())?"":edJj.getText().toString(), selectGameType != -1 ? mGameSearchLists.get(selectGameType).getId() : (String) PreUtils.get("game_id", "0"), edName.getText().toString(), resData.getFileId(), sex));
        } else {
            mMinePresenter.updateUserInfo(new UpdateUserReq(TextUtils.isEmpty(edJj.getText().toString())?"":edJj.getText().toString(), selectGameType != -1 ? mGameSearchLists.get(selectGameType).getId() : (String) PreUtils.get("game_id", "0"), edName.getText().toString(), (String) PreUtils.get("head_pic", ""), sex));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMinePresenter != null) {
            mMinePresenter.detachView();
            homePresenter.detachView();
        }
    }

    /**
     * Offers gallery or camera. The chosen entry is matched by its text, so the labels in
     * dialogItems and the checks below must stay identical.
     */
    private void showSystemDialog() {

        String[] dialogItems = new String[]{"相册", "拍照"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("选择图片来源");
        alertDialog.setItems(dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String type = dialogItems[which];

                if (type.equals("相册")) {
                    openGallery();
                } else if (type.equals("拍照")) {
                    openCamera();


                }
            }
        });

        alertDialog.create().show();
    }

    /**
     * Picks a single image and opens a 200 by 200 free-style crop with a circular dimmed overlay,
     * with no compression and no in-gallery camera. The result comes back to onActivityResult
     * under CHOOSE_REQUEST.
     */
    private void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .isCamera(false)
                .isCompress(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .showCropFrame(false)
                .cropImageWideHigh(200, 200)
                .showCropGrid(false)
                .circleDimmedLayer(true)
                .isPreviewImage(false)
                .selectionMode(PictureConfig.SINGLE)
                .freeStyleCropEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Uses the same crop settings and the same request code as openGallery, so both sources share
     * one result path.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCompress(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .showCropFrame(false)
                .cropImageWideHigh(200, 200)
                .showCropGrid(false)
                .circleDimmedLayer(true)
                .freeStyleCropEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null) {
                // Only the first item is used, and its crop output path is taken rather than the
                // original file.
                uploadFile(selectList.get(0).getCutPath());
            }
        }
    }

    /**
     * Uploads the image asynchronously as a multipart form with one part named "file"; an empty
     * path sends nothing.
     */
    private void uploadFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            MediaType mediaType = MediaType.parse("image/png");
            MultipartBody imgBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", "PhotoFile.jpg", RequestBody.create(mediaType, file))
                    .build();
            RetrofitUtils.getService().uploadImage("1", imgBody).enqueue(new Callback<Result<UploadFileBean>>() {
                @Override
                public void onResponse(Call<Result<UploadFileBean>> call, Response<Result<UploadFileBean>> response) {
                    // Unless the upload succeeds, resData stays at its previous value and the old
                    // avatar remains. Only a network failure is told, in onFailure.
                    if (response.code() == 200 && response.body() != null) {
                        if (response.body().resData != null) {
                            // Keeping the reply here is what lets the next submit send the new
                            // file id.
                            resData = response.body().resData;

                            GlideEngine.createGlideEngine().loadImage(mContext, response.body().resData.getOriginalUrl(), ivHead);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result<UploadFileBean>> call, Throwable t) {
                    ToastUtil.show(mContext, "头像上传失败");
                }
            });
        }
    }

    /**
     * This callback is the success path of updateUserInfo. It persists the new
     * values locally and mirrors them to the chat profile before closing.
     */
    @Override
    public void updateUserInfoSuccess(Result<Object> objectResult) {
        ToastUtil.show(mContext, "修改成功");
        // The file id feeds the avatar check on the next submit; the URL feeds the display in
        // initData and the chat avatar.
        if (resData != null) {
            PreUtils.put("head_pic", resData.getFileId());
            PreUtils.put("user_head", resData.getOriginalUrl());
        }

        EMUserInfo userInfo = new EMUserInfo();
        userInfo.setUserId(EMClient.getInstance().getCurrentUser());
        userInfo.setNickname(edName.getText().toString());

        if (resData != null) {
            userInfo.setAvatarUrl(resData.getOriginalUrl());
        } else {
            userInfo.setAvatarUrl((String) PreUtils.get("user_head", ""));
        }

        // These four fields are fixed literals, sent unchanged on every update.
        userInfo.setBirth("2000.10.10");
        userInfo.setSignature("hello world");
        userInfo.setPhoneNumber("11111111111");
        userInfo.setEmail("user@mail.example");
        // An empty sex (no gender ever saved or tapped) is sent as 0, unknown.
        userInfo.setGender(TextUtils.isEmpty(sex) ? 0 : Integer.parseInt(sex));
        // Runs asynchronously and its outcome is only logged; finish below does not wait for it.
        EMClient.getInstance().userInfoManager().updateOwnInfo(userInfo, new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                //修改成功
                Log.i("lyh123", value);
            }

            @Override
            public void onError(int error, String errorMsg) {
                //修改失败
                Log.i("lyh123", error + "====" + errorMsg);
            }
        });

        // Only nickname and sex are written here; "user_biography" and "game_id" keep whatever was
        // stored before.
        PreUtils.put("hx_nick_name", edName.getText().toString());
        PreUtils.put("user_sex", sex);
        finish();
    }

    /**
     * A failed update leaves the screen open with no message.
     */
    @Override
    public void updateUserInfoFail() {

    }

    /**
     * This screen issues only updateUserInfo and getGameTypeList, so these other view callbacks
     * have empty bodies.
     */
    @Override
    public void getUserInfoSuccess(UserPersonBean userPersonBean) {

    }

    @Override
    public void getUserInfoFail() {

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

    @OnClick(R.id.iv_back)
    void btBack() {
        finish();
    }

    /**
     * On a failed game type request nothing changes: no picker opens and selectGameType keeps its
     * value.
     */
    @Override
    public void getFailResult() {

    }

    /**
     * Dispatches on the request mode: "1" shows the picker, and anything else silently preselects
     * the stored game.
     */
    @Override
    public void getGameTypeListSuccess(List<GameTypeListItem> gameSearchLists, String request) {
        mGameSearchLists = gameSearchLists;

        if ("1".equals(request)) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < gameSearchLists.size(); i++) {
                items.add(gameSearchLists.get(i).getName());
            }
            CharSequence[] names = items.toArray(new CharSequence[items.size()]);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setTitle("选择游戏类型");
            // The tapped position indexes both items and mGameSearchLists, since items was built
            // from that list in the same order.
            alertDialog.setItems(names, (di, which) -> {
                selectGameType = which;
                tvGameType.setText(items.get(which));

            });
            alertDialog.create().show();
        } else {
            Log.i("lyh123", PreUtils.get("game_id", "").toString());
            // The loop does not stop at a match, so if several items carry the stored id, the last
            // one wins. For example, a stored "7" with ids ["3", "7"] sets selectGameType to 1 and
            // shows the second name.
            for (int i = 0; i < mGameSearchLists.size(); i++) {
                // The stored value is compared by equals with each item id. With nothing stored it
                // is "", which matches only an item whose id is "".
                if (PreUtils.get("game_id", "").equals(mGameSearchLists.get(i).getId())) {
                    selectGameType = i;
                    tvGameType.setText(mGameSearchLists.get(i).getName());
                }
            }
        }
    }


}
