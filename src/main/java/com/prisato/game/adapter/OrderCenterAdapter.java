/*
 * Binds order-history rows with title, transaction type, bean amount and creation time. Each value
 * is shown as given, except the type code, which is looked up to get its readable description.
 */
package com.prisato.game.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisato.game.R;
import com.prisato.game.bean.OrderCenterItem;
import com.prisato.game.bean.TransactionType;

import java.util.List;

public class OrderCenterAdapter extends BaseQuickAdapter<OrderCenterItem, BaseViewHolder> {

    public OrderCenterAdapter(int layoutResId, List<OrderCenterItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderCenterItem item) {
        TextView tvOrderTitle = helper.getView(R.id.tv_order_title);
        TextView tvType = helper.getView(R.id.tv_type);
        TextView tvMoney = helper.getView(R.id.tv_money);
        TextView tvTime = helper.getView(R.id.tv_time);
        tvOrderTitle.setText(item.getTitle());

        String type = item.getType();
        // 根据type查找对应的交易类型描述
        TransactionType transactionType = TransactionType.Companion.fromType(type);
        if (transactionType != null) {
            tvType.setText(transactionType.getDescription());
        } else {
            tvType.setText("未知交易");
        }


        tvMoney.setText(item.getBeans());
        tvTime.setText(item.getCreateTime());
    }


}
