/*
 * Declares the order list view callbacks and the model's paged request. The presenter calls the
 * model and reports to the view.
 */
package com.prisato.game.ui.mine.ordercenter;

import com.prisato.game.base.BaseModel;
import com.prisato.game.bean.OrderCenterBean;

import rx.Observable;

public interface OrderCenterContract {
    interface IOrderCenterView {
        void getOrderListSuccess(OrderCenterBean orderCenterList);

        void getOrderListFail();
    }

    abstract class IOrderCenterBindModel extends BaseModel {

        /**
         * size is the page size and current is the 1-based page number, passed from the activity's
         * count and page.
         */
        abstract Observable<String> getOrderList(int size,int current);

    }
}
