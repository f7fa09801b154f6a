/*
 * Lays out tags in a flow layout, with one freshly inflated view per item, and keeps one tag
 * highlighted. An item whose id is "-1" is drawn as a "+" add button. A tap goes first to the
 * plain position listener. It then goes to the hot-tag listener, which either reports an add
 * request or moves the highlight and reports the chosen tag.
 */
package com.prisato.game.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisato.game.R;
import com.prisato.game.bean.HotTagItem;
import com.prisato.game.view.searchHistory.FlowAdapter;

public class HotTagAdapter extends FlowAdapter<HotTagItem> {

    /**
     * Both listeners are optional; a tap with neither set changes nothing, not even the highlight.
     */
    OnItemClickListener onItemClickListener;
    OnHotTagClickListener hotTagClickListener;
    /**
     * Starts at 0, so the first tag is highlighted until another is chosen; a tap moves it only
     * when a hot-tag listener is set.
     */
    private int selectedIndex = 0;

    @Override
    public View getView(ViewGroup parent, HotTagItem item, int position) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_pj_item, null);
    }


    /**
     * Stores the index and calls notifyDataChanged; initView reads it to choose blue or grey
     * styling.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChanged();
    }

    @Override
    public void initView(final View view, final HotTagItem item, final int position) {
        TextView textView = view.findViewById(R.id.tv_tag);
        LinearLayout ll_tag = view.findViewById(R.id.ll_tag);
        if ("-1".equals(item.getId())) {
            textView.setText("+");
        } else {
            // An empty or null name leaves the tag text as the layout sets it.
            if (!TextUtils.isEmpty(item.getName())) {
                textView.setText(item.getName());
            }
        }


        ll_tag.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
            // The "-1" entry asks to add a tag; any other tag becomes the highlighted one.
            if (hotTagClickListener != null && "-1".equals(item.getId())) {
                hotTagClickListener.onHotTagItemAddClick(textView, position);
            } else if (hotTagClickListener != null) {
                setSelectedIndex(position);
                hotTagClickListener.onHotTagItemClick(textView, position);
            }
        });

        // Only the tag at selectedIndex gets the blue background and text, and all others get
        // grey; an index outside the list highlights none.
        if (selectedIndex == position) {
            ll_tag.setBackground(view.getContext().getResources().getDrawable(R.drawable.shape_blue_bg_3));
            textView.setTextColor(view.getContext().getResources().getColor(R.color.FF5177FF));
        } else {
            ll_tag.setBackground(view.getContext().getResources().getDrawable(R.drawable.shape_hui_bg_3));
            textView.setTextColor(view.getContext().getResources().getColor(R.color.FF9C9EB1));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setHotTagClickListener(OnHotTagClickListener hotTagClickListener) {
        this.hotTagClickListener = hotTagClickListener;
    }

    public interface OnHotTagClickListener {
        void onHotTagItemClick(TextView v, int position);

        void onHotTagItemAddClick(TextView v, int position);
    }

}
