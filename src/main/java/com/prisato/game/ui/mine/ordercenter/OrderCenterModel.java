/*
 * The page size and page number are placed in a query map for the recharge-list call, which then
 * goes through the base model's thread switching.
 */
package com.prisato.game.ui.mine.ordercenter;

import com.prisato.game.http.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Pages through the wallet records (wallet/query).
 */
public class OrderCenterModel extends OrderCenterContract.IOrderCenterBindModel {
    @Override
    Observable<String> getOrderList(int size, int current) {
        Map<String, String> map = new HashMap<>();
        // The numbers are sent as text, so size 10 and current 2 become
        // {"size":"10","current":"2"}.
        map.put("size", String.valueOf(size));
        map.put("current", String.valueOf(current));
        return io_main(RetrofitUtils.getService().getRechargeList(map));
    }
}
