/*
 * Defines the login screen's MVP contract. ILoginView lists the callbacks a presenter calls when
 * login, SMS code and invitation requests succeed or fail. ILoginBindModel declares the three
 * network calls, and each returns an Observable of String.
 */
package com.prisato.game.ui.login;

import com.prisato.game.base.BaseModel;
import com.prisato.game.bean.InvitationUserReq;
import com.prisato.game.bean.LoginBean;
import com.prisato.game.bean.LoginReq;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.SmsBean;
import com.prisato.game.bean.SmsReq;

import rx.Observable;

public interface LoginContract {
    interface ILoginView {
        void userLoginSuccess(LoginBean mLoginBean);
        void userLoginFail();
        void sendCodeSuccess(SmsBean smsBean);
        void sendCodeFail();
        void invitationUserSuccess(Result<Object> mResult, LoginBean mLoginBean);
        void invitationUserFail(LoginBean mLoginBean);
    }

    /**
     * LoginModel implements this class. Its methods are package-private, so callers must be in
     * this package.
     */
    abstract class ILoginBindModel extends BaseModel {
        abstract Observable<String> toLoginIn(LoginReq loginReq);
        abstract Observable<String> getSmsCode(SmsReq smsReq);
        abstract Observable<String> invitationUser(InvitationUserReq invitationUserReq);
    }
}
