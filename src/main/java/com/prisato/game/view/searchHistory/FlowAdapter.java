package com.prisato.game.view.searchHistory;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Data and item views for a SearchHistoryFoldLayout. getData() is the live list; after changing
 * it, notifyDataChanged() rebuilds the layout's items.
 */
public abstract class FlowAdapter<T> {

    private final List<T> data = new ArrayList<>();
    private SearchHistoryFoldLayout layout;

    public abstract View getView(ViewGroup parent, T item, int position);

    public abstract void initView(View view, T item, int position);

    public List<T> getData() {
        return data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Copies the items, so the caller's list may be read-only or change later.
     */
    public void setNewData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    void attach(SearchHistoryFoldLayout layout) {
        this.layout = layout;
    }
}
