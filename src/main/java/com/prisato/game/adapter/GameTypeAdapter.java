/*
 * Binds each game type to a row that shows its name and a background image loaded from its file
 * URL through GlideEngine.
 */
package com.prisato.game.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisato.game.R;
import com.prisato.game.bean.GameTypeListItem;
import com.prisato.game.utils.GlideEngine;

import java.util.List;

public class GameTypeAdapter extends BaseQuickAdapter<GameTypeListItem, BaseViewHolder> {
    public GameTypeAdapter(int layoutResId, List<GameTypeListItem> data) {
        super(layoutResId, data);
    }

    /**
     * The name and the image are both set on every bind, so a recycled row does not keep an
     * earlier game's content.
     */
    @Override
    protected void convert(BaseViewHolder helper, GameTypeListItem item) {
        TextView gameNameTv = helper.getView(R.id.tv_game_name);
        ImageView gameBgIcon = helper.getView(R.id.iv_game_bg);
        gameNameTv.setText(item.getName());
        GlideEngine.createGlideEngine().loadImage(mContext, item.getOriginalFileUrl(), gameBgIcon);
    }
}
