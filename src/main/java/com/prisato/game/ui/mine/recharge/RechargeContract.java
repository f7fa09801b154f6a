/*
 * Defines the callbacks RechargePresenter reports to and the model calls it makes; both model
 * calls return raw String responses for the presenter to parse.
 */
package com.prisato.game.ui.mine.recharge;

import com.prisato.game.base.BaseModel;
import com.prisato.game.bean.RechargeItem;
import com.prisato.game.bean.RechargePayInfo;
import com.prisato.game.bean.RechargePayReq;

import java.util.List;

import rx.Observable;

public interface RechargeContract {

    interface IRechargeView {

        void getRechargeListSuccess(List<RechargeItem> rechargeItem);

        void getRechargeListFail();

        void userWalletRechargeSuccess(RechargePayInfo rechargePayInfo);
        void userWalletRechargeFail();
    }

    abstract class IRechargeBindModel extends BaseModel {

        abstract Observable<String> getMoneyList();

        abstract Observable<String> walletRecharge(RechargePayReq rechargePayReq);
    }
}
