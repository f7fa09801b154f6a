/*
 * Draws a fixed row of five seats, each showing a joined user's avatar or a placeholder seat
 * image.
 */
package com.prisato.game.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisato.game.R;
import com.prisato.game.bean.UserList;
import com.prisato.game.utils.GlideEngine;
import com.prisato.game.view.CircleImageView;

import java.util.List;

public class UserJoinAdapter extends BaseQuickAdapter<UserList,BaseViewHolder> {

    public UserJoinAdapter(int layoutResId, List<UserList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserList item) {
        if(item != null){
            CircleImageView ivHead = helper.getView(R.id.iv_head);
            // Only a user with a nickname and state "1" gets the avatar from its original-file
            // URL; anyone else shows the seat image.
            if(!TextUtils.isEmpty(item.getNickName()) && "1".equals(item.getState())){
                GlideEngine.createGlideEngine().loadImage(mContext, item.getOriginalFileUrl(), ivHead);
            }else{
                ivHead.setImageResource(R.drawable.icon_xi_wei);
            }
        } else {
            // An empty slot shows the seat image again, whatever a reused view showed before.
            ((CircleImageView) helper.getView(R.id.iv_head)).setImageResource(R.drawable.icon_xi_wei);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type for every position, so all five seats use the item layout.
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count is always five: a shorter list leaves the remaining seats bound as empty
        // slots, and entries past the fifth are not shown.
        return 5;
    }

}
