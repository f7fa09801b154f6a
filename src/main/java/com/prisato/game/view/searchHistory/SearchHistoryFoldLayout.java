/*
 * Arranges the views a FlowAdapter supplies in rows, left to right, and starts a new row when the
 * next view would cross the right padding edge. setAdapter links the adapter back to this layout,
 * so the adapter's change notices call rebuild, which drops every child and adds one new view per
 * item. onMeasure and onLayout run the same wrapping walk, the first to size the layout and the
 * second to place the children.
 */
package com.prisato.game.view.searchHistory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its adapter's item views out left to right, wrapping to a new row when one is full.
 */
public class SearchHistoryFoldLayout extends ViewGroup {

    private final int spacing;
    private FlowAdapter<?> adapter;

    public SearchHistoryFoldLayout(Context context) {
        this(context, null);
    }

    public SearchHistoryFoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the gap both between items and between rows, 10 dp rounded; at density 3 that is
        // 30 px.
        spacing = Math.round(10 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(FlowAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    void rebuild() {
        // Views are not reused; each rebuild asks getView for a view for every item.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addItem(adapter, i);
        }
    }

    private <T> void addItem(FlowAdapter<T> flowAdapter, int position) {
        T item = flowAdapter.getItem(position);
        View child = flowAdapter.getView(this, item, position);
        flowAdapter.initView(child, item, position);
        addView(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // With an unspecified width nothing wraps, so all children stay in one row.
        int maxRight = bounded ? width : Integer.MAX_VALUE;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x check keeps the first child of a row on that row even if it alone is too wide,
            // so no empty row is made.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() + getPaddingRight() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // Subtracting the trailing gap gives the right edge of the last child placed.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same rule as onMeasure, but tested against the width actually given, r - l, rather
            // than the measure spec.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() + getPaddingRight() > r - l) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
