/*
 * Declares the contract between the mine screen and its data layer. The view gets a success or
 * failure callback for the profile, balance and profile-update requests. The abstract model
 * returns each request as an Observable of the raw response string.
 */
package com.prisato.game.ui.mine;

import com.prisato.game.base.BaseModel;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UpdateUserReq;
import com.prisato.game.bean.UserBalanceBean;
import com.prisato.game.bean.UserPersonBean;

import rx.Observable;

public interface MineContract {

    interface IMineView {

        void getUserInfoSuccess(UserPersonBean userPersonBean);

        void getUserInfoFail();

        void getUserBalanceSuccess(UserBalanceBean userBalanceBean);

        void getUserBalanceFail();

        void updateUserInfoSuccess(Result<Object> mResult);

        void updateUserInfoFail();

    }

    abstract class IMineBindModel extends BaseModel {
        abstract Observable<String> getUserInfo(String userId);

        abstract Observable<String> getUserBalance();

        abstract Observable<String> updateUserInfo(UpdateUserReq updateUserReq);

    }
}
