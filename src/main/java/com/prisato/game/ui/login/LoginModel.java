/*
 * Implements the login contract's three network calls. Each one takes the matching request from
 * the RetrofitUtils service and passes its Observable through io_main from BaseModel. Results stay
 * raw Strings for the presenter's subscribers.
 */
package com.prisato.game.ui.login;

import com.prisato.game.bean.InvitationUserReq;
import com.prisato.game.bean.LoginReq;
import com.prisato.game.bean.SmsReq;
import com.prisato.game.http.RetrofitUtils;

import rx.Observable;

public class LoginModel extends LoginContract.ILoginBindModel {
    @Override
    Observable<String> toLoginIn(LoginReq loginReq) {
        return io_main(RetrofitUtils.getService().userLogin(loginReq));
    }

    @Override
    Observable<String> getSmsCode(SmsReq smsReq) {
        return io_main(RetrofitUtils.getService().getSmsCode(smsReq));
    }

    @Override
    Observable<String> invitationUser(InvitationUserReq invitationUserReq) {
        return io_main(RetrofitUtils.getService().invitationUser(invitationUserReq));
    }
}
