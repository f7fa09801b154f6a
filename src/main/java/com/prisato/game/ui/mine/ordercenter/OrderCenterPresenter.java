/*
 * Requests one page of orders through OrderCenterModel and forwards the parsed OrderCenterBean or
 * a failure to the view.
 */
package com.prisato.game.ui.mine.ordercenter;

import com.google.gson.reflect.TypeToken;
import com.prisato.game.base.RxBasePresenter;
import com.prisato.game.bean.OrderCenterBean;
import com.prisato.game.bean.Result;
import com.prisato.game.http.HttpSubscriber;

public class OrderCenterPresenter extends RxBasePresenter<OrderCenterContract.IOrderCenterView> {

    OrderCenterModel mOrderCenterModel = new OrderCenterModel();

    public void getOrderList(int size,int current,boolean isDialog){
        // isDialog is handed to HttpSubscriber along with the Result<OrderCenterBean> token used
        // to parse the String response.
        mRxManage.add(mOrderCenterModel.getOrderList(size,current)
                .subscribe(new HttpSubscriber<OrderCenterBean>(this, new TypeToken<Result<OrderCenterBean>>() {
                }.getType(),isDialog) {
                    @Override
                    public void success(OrderCenterBean orderCenterList) {
                        mView.getOrderListSuccess(orderCenterList);
                    }

                    @Override
                    public void fail() {
                        // Base failure handling runs first. The view then rolls back its paging
                        // state.
                        super.fail();
                        mView.getOrderListFail();
                    }
                }));
    }
}
