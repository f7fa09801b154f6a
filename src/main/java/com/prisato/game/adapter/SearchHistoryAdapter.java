/*
 * getView inflates one chip layout and initView fills it with the keyword and wires the tap.
 */
package com.prisato.game.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisato.game.R;
import com.prisato.game.view.searchHistory.FlowAdapter;

/**
 * One chip per search-history keyword; a tap reports the chip's position.
 */
public class SearchHistoryAdapter extends FlowAdapter<String> {

    private OnItemClickListener onItemClickListener;

    @Override
    public View getView(ViewGroup parent, String item, int position) {
        // Passing parent supplies its layout params, and attachToRoot false returns the chip
        // unattached.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
    }

    @Override
    public void initView(View view, String item, int position) {
        TextView tvHistory = view.findViewById(R.id.tv_history);
        tvHistory.setText(item);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps. The position is the one captured when the chip was bound.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
