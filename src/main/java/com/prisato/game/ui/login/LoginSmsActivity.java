/*
 * Second step of a phone login: sends and re-sends an SMS code through the presenter, logs in once
 * every digit is entered, then saves the returned account data and leaves for the main screen. The
 * phone number always comes from the starting intent's "PHONE_VALUR" extra. A 60-second timer
 * locks the resend controls between requests. After login, a first login that passes
 * UserTypeUtils.isUserType() shows an invitation dialog first, and every way out of it, including
 * a failed invitation request, ends in goToHome.
 */
package com.prisato.game.ui.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisato.game.R;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.InvitationUserReq;
import com.prisato.game.bean.LoginBean;
import com.prisato.game.bean.LoginReq;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.SmsBean;
import com.prisato.game.bean.SmsReq;
import com.prisato.game.event.ClosePageEvent;
import com.prisato.game.ui.MainActivity;
import com.prisato.game.ui.dialog.CommonDialog;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.UserTypeUtils;
import com.prisato.game.view.SplitEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录输入页面
 */
public class LoginSmsActivity extends BasePresenterActivity<LoginPresenter> implements LoginContract.ILoginView {

    @BindView(R.id.sp_sms_code)
    SplitEditText spSmsCode;
    @BindView(R.id.tv_code_ms)
    TextView tvCodeMs;
    @BindView(R.id.tv_fu_title)
    TextView tvFuTitle;
    @BindView(R.id.tv_sms_over)
    TextView tvSmsOver;

    /**
     * Both the resend link and the countdown label resend to the same number; the label is
     * disabled and the link hidden while the timer runs, so neither reacts until onFinish restores
     * them.
     */
    @OnClick({R.id.tv_sms_over, R.id.tv_code_ms})
    void btSmsOver() {
        mPresenter.sendCode(new SmsReq(getIntent().getStringExtra("PHONE_VALUR")));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login_sms);
    }

    @Override
    protected void initData() {
        //沉浸式
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        // Login starts from the completion callback of the split input, so no button is needed;
        // the typed code is sent with the fixed third argument "2".
        spSmsCode.setOnTextInputListener(new SplitEditText.OnTextInputListener() {
            @Override
            public void onTextInputCompleted(String text) {
                mPresenter.toLogin(new LoginReq(getIntent().getStringExtra("PHONE_VALUR"),text,"2"));
            }

            @Override
            public void onTextInputChanged(String text, int length) {
            }
        });

        //倒计时
        tvCodeMs.setEnabled(false);
        countDownTimer.start();
        showSoftInput(spSmsCode);

        tvFuTitle.setText("已发送4位验证码至 +86 "+getIntent().getStringExtra("PHONE_VALUR"));
    }

    @Override
    public void userLoginSuccess(LoginBean userInfo) {
        PreUtils.put("token", userInfo.getToken());
        PreUtils.put("user_id", userInfo.getUserId());
        PreUtils.put("hx_user_id", "u" + userInfo.getUserId());
        PreUtils.put("hx_nick_name", userInfo.getNickName());
        PreUtils.put("user_phone", userInfo.getPhone());
        PreUtils.put("hx_token", userInfo.getHxToken());
        PreUtils.put("user_head",userInfo.getPic());

        // Any attestation type other than "0", null included, stores "2" under both type keys; for
        // example a null value makes !"0".equals(null) true.
        if(!"0".equals(userInfo.getAttestationType())){
            PreUtils.put("user_type", "2");
            PreUtils.put("reset_user_type", "2");
        }else{
            PreUtils.put("user_type", "1");
            PreUtils.put("reset_user_type", "1");
        }

        PreUtils.put("attestation_type",userInfo.getAttestationType());

        //判断是否为第一次登录
        if("1".equals(userInfo.getFirstLogin())&&UserTypeUtils.isUserType()){
            CommonDialog dialog = new CommonDialog(mContext,R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_invitationl_join);
            EditText editText = dialog.findViewById(R.id.ed_invitation_code);
            TextView confirm= dialog.findViewById(R.id.tv_confirm);
            TextView cancel = dialog.findViewById(R.id.tv_cancel);
            // An empty code skips the request and goes home; a non-empty one is sent with
            // userInfo, and both invitation callbacks go home, so the dialog is dismissed here
            // either way.
            confirm.setOnClickListener(v -> {
                if(TextUtils.isEmpty(editText.getText().toString())){
                   goToHome();
                }else{
                    mPresenter.invitationUser(new InvitationUserReq(editText.getText().toString()),userInfo);

                }
                dialog.dismiss();
            });
            cancel.setOnClickListener(v -> {
                goToHome();
                dialog.dismiss();
            });
            dialog.show();
        }else{
            goToHome();
        }
    }

    private void goToHome(){
        startActivity(new Intent(mContext, MainActivity.class));
        EventBus.getDefault().post(new ClosePageEvent());
        finish();
    }

    @Override
    public void userLoginFail() {

    }

    @OnClick(R.id.iv_back)
    void btFinish(){
        finish();
    }

    @Override
    public void sendCodeSuccess(SmsBean smsBean) {
        tvCodeMs.setEnabled(false);
        countDownTimer.start();
        showSoftInput(spSmsCode);
    }

    @Override
    public void sendCodeFail() {

    }

    @Override
    public void invitationUserSuccess(Result<Object> data,LoginBean userInfo) {
        goToHome();
    }

    @Override
    public void invitationUserFail(LoginBean userInfo) {
        goToHome();
    }

    /**
     * Created with the activity but started only from initData and sendCodeSuccess, after binding,
     * because every tick writes to tvCodeMs and hides tvSmsOver.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 9500 ms gives 9, shown as "(09s)" with a leading
            // zero.
            long times = millisUntilFinished / 1000;
            if (times < 10) {
                tvCodeMs.setText("(" + "0" + times + "s)");
            } else {
                tvCodeMs.setText("(" + times + "s)");
            }

            tvSmsOver.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            tvCodeMs.setText("重新获取验证码");
            tvCodeMs.setEnabled(true);
            tvSmsOver.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so no tick or finish callback writes to this page's views after it is
        // destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        hideSoftInput(mContext, spSmsCode);
    }
}
