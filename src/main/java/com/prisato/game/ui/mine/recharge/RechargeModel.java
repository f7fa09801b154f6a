/*
 * Both calls wrap the Retrofit service's observable in io_main from BaseModel and return it
 * unparsed.
 */
package com.prisato.game.ui.mine.recharge;

import com.prisato.game.bean.RechargePayReq;
import com.prisato.game.http.RetrofitUtils;

import rx.Observable;

public class RechargeModel extends RechargeContract.IRechargeBindModel {

    @Override
    Observable<String> getMoneyList() {
        return io_main(RetrofitUtils.getService().getMoneyList());
    }

    @Override
    Observable<String> walletRecharge(RechargePayReq rechargePayReq) {
        return io_main(RetrofitUtils.getService().walletRecharge(rechargePayReq));

    }
}
