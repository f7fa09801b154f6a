/*
 * Chooses the first screen at launch. A one-second timer started in initData reads cached
 * preferences and picks the permission dialog, a token refresh or the login screen. The refresh
 * saves the returned token and hx_token, or re-saves the cached ones when the request fails or
 * returns no data, then enters the app. Only resCode 1010 or 2020 clears the user's data and sends
 * them to login. Permission results reaching this activity are passed on to the dialog.
 */
package com.prisato.game.ui.splash;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.prisato.game.R;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UserInfoReq;
import com.prisato.game.bean.UserTokenBean;
import com.prisato.game.http.HttpSubscriber;
import com.prisato.game.http.RetrofitUtils;
import com.prisato.game.ui.MainActivity;
import com.prisato.game.ui.dialog.SplashAuthDialogFragment;
import com.prisato.game.ui.login.LoginInputActivity;
import com.prisato.game.utils.PreUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BasePresenterActivity {


    public static String[] startupPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_PHONE_STATE};
    /**
     * Kept so onRequestPermissionsResult can reach the dialog; it stays null until the dialog is
     * first created.
     */
    private SplashAuthDialogFragment splashDialogFragment;

    @Override
    protected void setContentView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void initData() {
        // The timer's callbacks are posted to the main thread, so onFinish cannot run before this
        // method returns.
        countDownTimer.start();
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * The interval equals the whole duration, so the timer works as a single one-second delay and
     * all routing happens in onFinish.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // A first launch shows the permission dialog, which leads on to the guide.
            if (!(boolean) PreUtils.get("first_install", false)) {
                showSplashDialogFragment();
            } else if (!TextUtils.isEmpty((String) PreUtils.get("user_id", ""))) {
                gotoLoginOrMainActivity();
            } else {
                startActivity(new Intent(mContext, LoginInputActivity.class));
                finish();
            }
        }
    };


    private void gotoLoginOrMainActivity() {
        RetrofitUtils.getService().getAppTokenInfo(new UserInfoReq((String) PreUtils.get("user_id", "")))
                .enqueue(new Callback<Result<UserTokenBean>>() {
                    @Override
                    public void onResponse(Call<Result<UserTokenBean>> call, Response<Result<UserTokenBean>> response) {
                        if (response.code() == 200) {

                            if (response.body() != null) {

                                if (response.body().resData != null)
                                    goHomeApp(response.body().resData);
                                else {
                                    // 清除本地缓存并重新登录
                                    if ("1010".equals(response.body().resCode) || "2020".equals(response.body().resCode)) {
                                        // Only these two codes end the session; any other code
                                        // without data falls back to the cached tokens below.
                                        HttpSubscriber.clearUserInfo();

                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setClass(mContext, LoginInputActivity.class);
                                        // finish only marks the activity as finishing, so the
                                        // startActivity after it still opens the login screen.
                                        finish();
                                        startActivity(intent);
                                    } else
                                        goHomeApp(new UserTokenBean((String) PreUtils.get("token", ""), (String) PreUtils.get("hx_token", "")));
                                }

                            } else {
                                // An empty body, a non-200 status and a transport failure all
                                // re-save the cached token and hx_token unchanged and continue
                                // into the app.
                                goHomeApp(new UserTokenBean((String) PreUtils.get("token", ""), (String) PreUtils.get("hx_token", "")));
                            }
                        } else {
                            goHomeApp(new UserTokenBean((String) PreUtils.get("token", ""), (String) PreUtils.get("hx_token", "")));
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<UserTokenBean>> call, Throwable t) {
                        goHomeApp(new UserTokenBean((String) PreUtils.get("token", ""), (String) PreUtils.get("hx_token", "")));
                    }
                });

    }

    /**
     * Saves both tokens first, then checks user_id again: the main screen opens only while an id
     * is still cached, otherwise login, and this screen finishes either way.
     */
    private void goHomeApp(UserTokenBean tokens) {
        PreUtils.put("token", tokens.getToken());
        PreUtils.put("hx_token", tokens.getHxToken());
        if (!TextUtils.isEmpty((String) PreUtils.get("user_id", ""))) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, LoginInputActivity.class));
        }
        finish();
    }

    /**
     * Showing is skipped when the instance is already added, visible or being removed. Any
     * exception from obtaining or showing it is only printed, and no other screen is started from
     * the timer in that case.
     */
    public void showSplashDialogFragment() {
        try {
            splashDialogFragment = new SplashAuthDialogFragment().getInstance();
            if (!splashDialogFragment.isAdded() && !splashDialogFragment.isVisible()
                    && !splashDialogFragment.isRemoving()) {
                splashDialogFragment.show(getSupportFragmentManager(), "splash_dialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from starting another screen after this activity is gone, for
        // example when the user leaves within the first second.
        if (null != countDownTimer)
            countDownTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog asks through this activity, so its answer is handed on to the dialog.
        if (splashDialogFragment != null) {
            splashDialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
