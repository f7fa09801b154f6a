/*
 * Runs the mine screen's requests through MineModel and turns each reply into an IMineView
 * callback. Every subscription uses an HttpSubscriber that parses with a Gson TypeToken of Result
 * over the bean type. Each subscription is added to mRxManage from RxBasePresenter. Success and
 * failure are forwarded to the view one to one.
 */
package com.prisato.game.ui.mine;

import com.google.gson.reflect.TypeToken;
import com.prisato.game.base.RxBasePresenter;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UpdateUserReq;
import com.prisato.game.bean.UserBalanceBean;
import com.prisato.game.bean.UserPersonBean;
import com.prisato.game.http.HttpSubscriber;

public class MinePresenter extends RxBasePresenter<MineContract.IMineView> {
    MineModel mMineModel = new MineModel();

    public void getUserInfo(String userId) {

        // false is fixed as HttpSubscriber's third argument here, while getUserBalance lets its
        // caller choose that flag.
        mRxManage.add(mMineModel.getUserInfo(userId).subscribe(new HttpSubscriber<UserPersonBean>(this, new TypeToken<Result<UserPersonBean>>() {
        }.getType(), false) {
            @Override
            public void success(UserPersonBean userPersonBean) {
                MinePresenter.this.mView.getUserInfoSuccess(userPersonBean);
            }

            @Override
            public void fail() {
                super.fail();
                MinePresenter.this.mView.getUserInfoFail();
            }
        }));
    }

    public void getUserBalance(boolean isDialog) {

        mRxManage.add(mMineModel.getUserBalance().subscribe(new HttpSubscriber<UserBalanceBean>(this, new TypeToken<Result<UserBalanceBean>>() {
        }.getType(), isDialog) {
            @Override
            public void success(UserBalanceBean userBalanceBean) {
                MinePresenter.this.mView.getUserBalanceSuccess(userBalanceBean);
            }

            @Override
            public void fail() {
                super.fail();
                MinePresenter.this.mView.getUserBalanceFail();
            }
        }));
    }

    /**
     * Uses the two-argument HttpSubscriber constructor. The reply reaches the view through
     * success(Result), which runs the base handling first. success(Object) is left empty, so that
     * path never notifies the view.
     */
    public void updateUserInfo(UpdateUserReq updateUserReq) {
        mRxManage.add(mMineModel.updateUserInfo(updateUserReq).subscribe(new HttpSubscriber<Object>(this, new TypeToken<Result<Object>>() {
        }.getType()) {
            @Override
            public void success(Result<Object> mResult) {
                super.success(mResult);
                MinePresenter.this.mView.updateUserInfoSuccess(mResult);
            }

            @Override
            public void fail() {
                super.fail();
                MinePresenter.this.mView.updateUserInfoFail();
            }

            @Override
            public void success(Object data) {

            }
        }));
    }
}
