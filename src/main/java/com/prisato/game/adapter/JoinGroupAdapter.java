/*
 * Binds each member of a room to a row with an avatar, a floor-numbered name and a ready state.
 * The id passed to the constructor marks one member whose top view is hidden, and every other
 * member's top view is shown.
 */
package com.prisato.game.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisato.game.R;
import com.prisato.game.bean.UserStatusBean;
import com.prisato.game.utils.GlideEngine;
import com.prisato.game.view.CircleImageView;

import java.util.List;

public class JoinGroupAdapter extends BaseQuickAdapter<UserStatusBean, BaseViewHolder> {

    /**
     * Compared with each member's id in convert; the matching row hides ll_top_view.
     */
    private String id;

    public JoinGroupAdapter(int layoutResId, List<UserStatusBean> data, String id) {
        super(layoutResId, data);
        this.id = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserStatusBean item) {
        TextView userNameTv = helper.getView(R.id.tv_name);
        TextView userStatusTv = helper.getView(R.id.tv_status);
        View vwStatus = helper.getView(R.id.vw_begin_status);
        CircleImageView headImg = helper.getView(R.id.iv_head_view);
        LinearLayout topView = helper.getView(R.id.ll_top_view);
        GlideEngine.createGlideEngine().loadImage(mContext, item.getOriginalFileUrl(), headImg);

        if (item.getId().equals(id)) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
        }
        // The label follows list position: position 0 gets the first-floor label and position 4
        // the fifth. Rows at position 5 or beyond match no case, so their name text is not set
        // here.
        switch (helper.getLayoutPosition() + 1) {
            case 1:
                userNameTv.setText("一楼：" + item.getNickName());
                break;
            case 2:
                userNameTv.setText("二楼：" + item.getNickName());
                break;
            case 3:
                userNameTv.setText("三楼：" + item.getNickName());
                break;
            case 4:
                userNameTv.setText("四楼：" + item.getNickName());
                break;
            case 5:
                userNameTv.setText("五楼：" + item.getNickName());
                break;
        }

        // Only state "0" reads as not ready, in green; any other value, null included, reads as
        // ready, in blue.
        if ("0".equals(item.getState())) {
            userStatusTv.setText("未准备");
            userStatusTv.setTextColor(Color.parseColor("#2FB956"));
            vwStatus.setBackgroundColor(Color.parseColor("#2FB956"));
        } else {
            userStatusTv.setText("已准备");
            userStatusTv.setTextColor(Color.parseColor("#0166FE"));
            vwStatus.setBackgroundColor(Color.parseColor("#0166FE"));
        }

    }

}
