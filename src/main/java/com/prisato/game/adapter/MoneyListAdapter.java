/*
 * Shows recharge amounts as a list in which the row at the selected position is drawn highlighted
 * and all others plain.
 */
package com.prisato.game.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisato.game.R;
import com.prisato.game.bean.RechargeItem;

import java.util.List;

public class MoneyListAdapter extends BaseQuickAdapter<RechargeItem,BaseViewHolder> {

    /**
     * Starts at 0, so the first amount is highlighted before any selection is made.
     */
    private int selectedIndex = 0;

    public MoneyListAdapter(int layoutResId, List<RechargeItem> data) {
        super(layoutResId, data);
    }

    public void setSelectedIndex(int selectedPosition) {
        selectedIndex = selectedPosition;
        // Rebinds every row so the old highlight is cleared and the new one drawn; moving from 0
        // to 2 redraws row 0 unselected and row 2 selected.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeItem item) {
        TextView tv_money = helper.getView(R.id.tv_money);
        // A money value of 50 shows as ￥50.
        tv_money.setText("￥"+item.getMoney());

        //选中时的背景颜色修改
        if(selectedIndex ==  helper.getLayoutPosition()){
            tv_money.setBackground(mContext.getResources().getDrawable(R.drawable.icon_money_select));
            tv_money.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tv_money.setBackground(mContext.getResources().getDrawable(R.drawable.icon_money_unselect));
            tv_money.setTextColor(mContext.getResources().getColor(R.color.blue));
        }
    }


}
