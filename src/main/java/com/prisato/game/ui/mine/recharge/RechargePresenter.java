/*
 * Each call subscribes to a RechargeModel observable with an HttpSubscriber that parses the String
 * response, as Result of the given type, into the success value, then forwards it to the view. The
 * subscription is added to mRxManage. On failure the base handling runs first, then the view's
 * fail callback.
 */
package com.prisato.game.ui.mine.recharge;

import com.google.gson.reflect.TypeToken;
import com.prisato.game.base.RxBasePresenter;
import com.prisato.game.bean.RechargeItem;
import com.prisato.game.bean.RechargePayInfo;
import com.prisato.game.bean.RechargePayReq;
import com.prisato.game.bean.Result;
import com.prisato.game.http.HttpSubscriber;

import java.util.List;

public class RechargePresenter extends RxBasePresenter<RechargeContract.IRechargeView> {

    RechargeModel mRechargeModel = new RechargeModel();

    public void getMoneyList() {
        mRxManage.add(mRechargeModel.getMoneyList()
                .subscribe(new HttpSubscriber<List<RechargeItem>>(this, new TypeToken<Result<List<RechargeItem>>>() {
                }.getType()) {

                    @Override
                    public void success(List<RechargeItem> result) {
                        mView.getRechargeListSuccess(result);
                    }

                    @Override
                    public void fail() {
                        // Base fail handling runs before the view is told, so the view's fail
                        // callback sees its effects.
                        super.fail();
                        mView.getRechargeListFail();
                    }
                }));
    }

    public void walletRecharge(RechargePayReq rechargePayReq) {
        mRxManage.add(mRechargeModel.walletRecharge(rechargePayReq)
                .subscribe(new HttpSubscriber<RechargePayInfo>(this, new TypeToken<Result<RechargePayInfo>>() {
                }.getType()) {

                    @Override
                    public void success(RechargePayInfo result) {
                        mView.userWalletRechargeSuccess(result);
                    }

                    @Override
                    public void fail() {
                        super.fail();
                        mView.userWalletRechargeFail();
                    }
                }));
    }
}
