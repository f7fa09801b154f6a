/*
 * Shows the logged-in user's profile page: ID, nickname, avatar and bean balance, plus entries to
 * the task, order, help, recharge or withdrawal screens. Each time the page resumes or becomes
 * unhidden, it asks MinePresenter for the balance and profile. The presenter answers through the
 * IMineView callbacks, which update the views and cache values in PreUtils. If the server's
 * attestation type is higher than the cached one, a dialog clears the session and returns to
 * login. An image result under request code 188 is uploaded as multipart, then shown as the avatar
 * and pushed to the EMClient user profile.
 */
package com.prisato.game.ui.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.prisato.game.base.BasePresenterFragment;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UploadFileBean;
import com.prisato.game.bean.UserBalanceBean;
import com.prisato.game.bean.UserPersonBean;
import com.prisato.game.http.HttpSubscriber;
import com.prisato.game.http.RetrofitUtils;
import com.prisato.game.ui.dialog.CommonDialog;
import com.prisato.game.ui.login.LoginInputActivity;
import com.prisato.game.ui.mine.basicinfo.BasicInfoActivity;
import com.prisato.game.ui.mine.basicinfo.PersonInfoActivity;
import com.prisato.game.ui.mine.feedback.FeedbackActivity;
import com.prisato.game.ui.mine.ordercenter.OrderCenterActivity;
import com.prisato.game.ui.mine.recharge.RechargeActivity;
import com.prisato.game.ui.mine.taskmanager.TaskCenterActivity;
import com.prisato.game.ui.mine.withdrawal.WithTiXianActivity;
import com.prisato.game.utils.GlideEngine;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.SystemAlertDialog;
import com.prisato.game.utils.ToastUtil;
import com.prisato.game.utils.UserTypeUtils;
import com.prisato.game.view.CircleImageView;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BasePresenterFragment<MinePresenter> implements
        MineContract.IMineView {
    @BindView(R.id.tv_dou_zi)
    TextView tvDouZi;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_rechard)
    TextView tvRechard;
    @BindView(R.id.rl_djs)
    RelativeLayout rlDjs;
    /**
     * Holds whichever CommonDialog was built last, either the certification notice or the join
     * dialog. Each creation overwrites this field, and the click lambdas read it back to dismiss
     * that dialog.
     */
    private CommonDialog commonDialog;

    @Override
    protected void initData() {
        // The ID comes from the cached user_id, so it appears before any network reply; when
        // nothing is cached the text is just "ID: ".
        tvUserId.setText("ID: " + PreUtils.get("user_id", ""));
        // The same UserTypeUtils.isUserType() check in btRecharge picks the target screen, so this
        // label always matches where the button leads: recharge with the rl_djs row shown, or
        // withdrawal with it hidden.
        if (UserTypeUtils.isUserType()) {
            tvRechard.setText("充值");
            rlDjs.setVisibility(View.VISIBLE);
        } else {
            tvRechard.setText("提现");
            rlDjs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {

    }

    /**
     * Reloads on every resume, so data changed while another activity was on top is fetched again.
     * false is passed as the isDialog flag of the balance request.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getUserBalance(false);
        mPresenter.getUserInfo((String) PreUtils.get("user_id", ""));
    }

    /**
     * onResume does not fire when a fragment is shown or hidden inside the same activity, so the
     * same two requests are repeated here when the page becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mPresenter.getUserBalance(false);
            mPresenter.getUserInfo((String) PreUtils.get("user_id", ""));
        }
    }

    /**
     * A null bean changes nothing. The avatar URL and nickname replace the view and cached value
     * only when non-empty, so a blank field keeps whatever was shown before. Gender, biography and
     * main game fields are cached without checks.
     */
    @Override
    public void getUserInfoSuccess(UserPersonBean userPersonBean) {
        if (userPersonBean != null) {
            Log.i("lyh123", userPersonBean.toString());
            PreUtils.put("head_pic", userPersonBean.getPic());
            if (!TextUtils.isEmpty(userPersonBean.getOriginalFileUrl())) {
                GlideEngine.createGlideEngine().loadImage(context, userPersonBean.getOriginalFileUrl(), ivHead);
                PreUtils.put("user_head", userPersonBean.getOriginalFileUrl());
            }
            if (!TextUtils.isEmpty(userPersonBean.getNickName())) {
                tvUserName.setText(userPersonBean.getNickName());
                PreUtils.put("hx_nick_name", userPersonBean.getNickName());
            }

            PreUtils.put("head_pic", userPersonBean.getPic());
            PreUtils.put("user_sex", userPersonBean.getGender());
            PreUtils.put("user_biography", userPersonBean.getBiography());
            PreUtils.put("game_id", userPersonBean.getMainGameId());
            PreUtils.put("main_game_name", userPersonBean.getMainGame());
            // The dialog appears only when the server's attestation type is non-empty, numerically
            // greater than the cached attestation_type (default "0"), and is_certification is
            // still true. Example: server "2" with cache "1" gives 2 > 1, so the dialog shows. If
            // the cache is also "2", it does not.
            if (!TextUtils.isEmpty(userPersonBean.getAttestationType())
                    && Integer.parseInt(userPersonBean.getAttestationType()) >
                    Integer.parseInt((String) PreUtils.get("attestation_type", "0"))
                    && (boolean) PreUtils.get("is_certification", true)) {
                commonDialog = new CommonDialog(context, R.style.DialogNoTitleStyleTranslucentBg,
                        R.layout.dialog_certification);
                // Confirming stores is_certification as false, which keeps the check above from
                // passing on later refreshes unless that key is reset elsewhere.
                commonDialog.findViewById(R.id.bt_confirm).setOnClickListener(view -> {
                    commonDialog.dismiss();
                    PreUtils.put("is_certification", false);
                    // Clears the stored session, finishes the hosting activity and opens the login
                    // screen as a new task, the same sequence logout uses.
                    HttpSubscriber.clearUserInfo();
                    // 打开登陆页面
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context, LoginInputActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                });
                commonDialog.show();
            }
        }
    }

    @Override
    public void getUserInfoFail() {

    }

    /**
     * The balance is shown and stored as user_balance with the same value, so code elsewhere can
     * read it without another request.
     */
    @Override
    public void getUserBalanceSuccess(UserBalanceBean userBalanceBean) {
        if (userBalanceBean != null) {
            tvDouZi.setText(userBalanceBean.getBeans());
            PreUtils.put("user_balance", userBalanceBean.getBeans());
        }
    }

    @Override
    public void getUserBalanceFail() {

    }

    @Override
    public void updateUserInfoSuccess(Result<Object> objectResult) {

    }

    @Override
    public void updateUserInfoFail() {

    }

    @OnClick(R.id.tv_logout)
    void btLogout() {
        showAccountDestroyDialog();
    }

    /**
     * Logout asks for confirmation first. Only the ok callback clears the session and leaves for
     * login; cancel leaves everything as it is.
     */
    private void showAccountDestroyDialog() {
        SystemAlertDialog.showDialog(context, true, "温馨提示",
                "您的账号将退出登录，确认是否退出登录。", "确定", "取消", new SystemAlertDialog.DialogClickCallBack() {
                    @Override
                    public void ok(DialogInterface dialogInterface) {
                        HttpSubscriber.clearUserInfo();
                        // 打开登陆页面
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context, LoginInputActivity.class);
                        getActivity().finish();
                        startActivity(intent);
                    }

                    @Override
                    public void cancel(DialogInterface dialogInterface) {

                    }
                });
    }


    @OnClick(R.id.rl_task_center)
    void btTaskCenter() {
        //任务中心
        Intent intent = new Intent(context, TaskCenterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_edit_info)
    void btEditInfo() {
        //基本信息
        Intent intent = new Intent(context, BasicInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Both the avatar and the name row open the personal info page and pass the cached user_id as
     * the userId extra.
     */
    @OnClick({R.id.iv_head, R.id.ll_user_name})
    void btPerson() {
        //个人信息
        Intent intent = new Intent(context, PersonInfoActivity.class);
        intent.putExtra("userId", (String) PreUtils.get("user_id", ""));
        startActivity(intent);
    }

    @OnClick(R.id.rl_order_center)
    void btOrderCenter() {
        //订单中心
        Intent intent = new Intent(context, OrderCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Users for whom isUserType() is true go to recharge and all others go to withdrawal, matching
     * the label set in initData.
     */
    @OnClick(R.id.tv_rechard)
    void btRecharge() {
        if (UserTypeUtils.isUserType()) {
            Intent intent = new Intent(context, RechargeActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, WithTiXianActivity.class);
            startActivity(intent);
        }
    }


    private void showSystemDialog() {
        String[] items = new String[]{"相册", "拍照"};

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = items[which];
                if (content.equals("相册")) {
                    //相册
                    openGallery();
                } else if (content.equals("拍照")) {
                    //拍照
                    openCamera();
                }
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    /**
     * Opens a single-image gallery picker that crops to 200 by 200 under a circular dim layer. The
     * result returns through onActivityResult under request code 188, which openCamera shares.
     */
    private void openGallery() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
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
     * Uses the same crop settings as openGallery but captures a new photo. It reports under the
     * same code 188, so one branch handles both sources.
     */
    private void openCamera() {

        PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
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


    /**
     * Only RESULT_OK results with code 188 are handled. The cropped path (getCutPath) of the first
     * returned item is passed to uploadFile, because cropping is enabled in both pickers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                    if (mediaList != null) {
                        uploadFile(mediaList.get(0).getCutPath());
                    }
                    break;
            }
        }
    }

    /**
     * An empty path does nothing. Otherwise the file is sent as form part "file" with a fixed file
     * name, and "1" is the first argument of uploadImage.
     */
    private void uploadFile(String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            File imageFile = new File(picPath);
            MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", "PhotoFile.jpg",
                            RequestBody.create(MEDIA_TYPE_PNG, imageFile))
                    .build();
            RetrofitUtils.getService().uploadImage("1", requestBody).enqueue(new Callback<Result<UploadFileBean>>() {
                @Override
                public void onResponse(Call<Result<UploadFileBean>> call, Response<Result<UploadFileBean>> response) {
                    // Only an HTTP 200 reply whose body carries resData changes anything. The
                    // returned original URL then becomes the avatar image, the cached user_head
                    // and the EMClient AVATAR_URL attribute. Other replies and onFailure leave the
                    // page unchanged.
                    if (response.code() == 200) {
                        if (response.body() != null && response.body().resData != null) {
                            GlideEngine.createGlideEngine().loadImage(context,
                                    response.body().resData.getOriginalUrl(), ivHead);
                            PreUtils.put("user_head", response.body().resData.getOriginalUrl());
                            // The chat profile update's callbacks only log, so a failure there
                            // does not undo the avatar already shown and cached.
                            EMClient.getInstance().userInfoManager().updateOwnInfoByAttribute(
                                    EMUserInfo.EMUserInfoType.AVATAR_URL, response.body().resData.getOriginalUrl(), new EMValueCallBack<String>() {
                                        @Override
                                        public void onSuccess(String value) {
                                            Log.i("lyh123", value);
                                        }

                                        @Override
                                        public void onError(int error, String errorMsg) {
                                            Log.i("lyh123", error + "===" + errorMsg);
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result<UploadFileBean>> call, Throwable t) {

                }
            });
        }
    }

    @OnClick(R.id.rl_bz_fk)
    void btFk() {
        //帮助与反馈
        startActivity(new Intent(context, FeedbackActivity.class));
    }

    /**
     * Builds a fresh join dialog on each tap and replaces commonDialog. Confirm and cancel both
     * just dismiss it.
     */
    @OnClick(R.id.rl_djs)
    void btDjs() {
        commonDialog = new CommonDialog(context, R.style.DialogNoTitleStyleTranslucentBg,
                R.layout.dialog_join_pw);
        TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(view -> {
            commonDialog.dismiss();
        });
        commonDialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            commonDialog.dismiss();
        });
        // The copy row puts a fixed text on the clipboard and shows a toast saying it was copied;
        // the dialog stays open.
        commonDialog.findViewById(R.id.ll_copy_wx).setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("text", "示例公众号"));
            ToastUtil.show(context, "复制成功，请前往微信公众号搜索“示例公众号”");
        });
        commonDialog.show();
    }

}
