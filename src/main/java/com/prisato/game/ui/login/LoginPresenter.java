/*
 * Runs the login screen's network calls. Each public method subscribes to a LoginModel Observable
 * with an HttpSubscriber, which gets its Result type from a Gson TypeToken. The subscription is
 * added to mRxManage and the outcome is reported to mView. Failure paths call super.fail() before
 * the view callback. The login and SMS calls hand the view the unwrapped data, while the
 * invitation call hands over the whole Result along with the caller's LoginBean.
 */
package com.prisato.game.ui.login;

import com.google.gson.reflect.TypeToken;
import com.prisato.game.base.RxBasePresenter;
import com.prisato.game.bean.InvitationUserReq;
import com.prisato.game.bean.LoginBean;
import com.prisato.game.bean.LoginReq;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.SmsBean;
import com.prisato.game.bean.SmsReq;
import com.prisato.game.http.HttpSubscriber;

public class LoginPresenter extends RxBasePresenter<LoginContract.ILoginView> {
    LoginModel mLoginModel = new LoginModel();

    public void toLogin(LoginReq loginReq) {
        mRxManage.add(mLoginModel.toLoginIn(loginReq)
                .subscribe(new HttpSubscriber<LoginBean>(this, new TypeToken<Result<LoginBean>>() {
                }.getType()) {
                    @Override
                    public void success(LoginBean mLoginBean) {
                        mView.userLoginSuccess(mLoginBean);
                    }

                    @Override
                    public void success(Result<LoginBean> mResult) {
                        super.success(mResult);
                    }

                    @Override
                    public void fail() {
                        super.fail();
                        mView.userLoginFail();
                    }
                }));
    }

    public void sendCode(SmsReq smsReq) {
        mRxManage.add(mLoginModel.getSmsCode(smsReq)
                .subscribe(new HttpSubscriber<SmsBean>(this, new TypeToken<Result<SmsBean>>() {
                }.getType()) {
                    @Override
                    public void success(SmsBean smsBean) {
                        mView.sendCodeSuccess(smsBean);
                    }

                    @Override
                    public void fail() {
                        super.fail();
                        mView.sendCodeFail();
                    }
                }));
    }

    /**
     * mLoginBean is not sent in the request; it is passed unchanged to whichever view callback
     * runs.
     */
    public void invitationUser(InvitationUserReq invitationUserReq, LoginBean mLoginBean) {
        mRxManage.add(mLoginModel.invitationUser(invitationUserReq)
                .subscribe(new HttpSubscriber<Object>(this, new TypeToken<Result<Object>>() {
                }.getType()) {
                    // super.success runs before the view callback, and the view receives the full
                    // Result rather than only its data.
                    @Override
                    public void success(Result<Object> mResult) {
                        super.success(mResult);
                        mView.invitationUserSuccess(mResult, mLoginBean);
                    }

                    @Override
                    public void success(Object data) {

                    }

                    @Override
                    public void fail() {
                        super.fail();
                        mView.invitationUserFail(mLoginBean);
                    }
                }));
    }
}
