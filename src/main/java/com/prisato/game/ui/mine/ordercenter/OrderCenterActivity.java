/*
 * Order list screen that pages orders into a RecyclerView with pull-to-refresh and load-more.
 * page, refresh and orderCenterInfo are shared state between the two gesture handlers and the
 * presenter callbacks. A refresh resets to page 1 and turns load-more off, while a load-more
 * advances the page and turns pull-to-refresh off. getOrderListSuccess or getOrderListFail then
 * turns the disabled gesture back on. refresh tells each callback whether to replace the list or
 * append to it.
 */
package com.prisato.game.ui.mine.ordercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisato.game.R;
import com.prisato.game.adapter.OrderCenterAdapter;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.OrderCenterBean;
import com.prisato.game.bean.OrderCenterItem;

import java.util.ArrayList;
import java.util.List;

public class OrderCenterActivity extends BasePresenterActivity<OrderCenterPresenter> implements OrderCenterContract.IOrderCenterView{

    @BindView(R.id.rv_order_list)
    RecyclerView rvOrderList;
    @BindView(R.id.sw_fresh)
    SwipeRefreshLayout swFresh;
    @BindView(R.id.ll_no_data_view)
    LinearLayout llNoDataView;
    private OrderCenterAdapter mOrderCenterAdapter;
    /**
     * The same list is handed to the adapter and filled in place, so clear and addAll change what
     * it shows.
     */
    private List<OrderCenterItem> orderData = new ArrayList<>();
    /**
     * page is 1-based and count is the page size sent with each request.
     */
    private int page = 1;
    private int count = 10;
    private boolean refresh = true;
    /**
     * Set by every successful response; the load-more check compares the item count with its
     * total.
     */
    private OrderCenterBean orderCenterInfo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_center);
    }

    @Override
    protected void initData() {
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        rvOrderList.setLayoutManager(new LinearLayoutManager(mContext));
        mOrderCenterAdapter = new OrderCenterAdapter(R.layout.item_order_center, orderData);
        rvOrderList.setAdapter(mOrderCenterAdapter);
        // Only the first load passes isDialog as true. Refresh and load-more pass false.
        getOrderList(true);
        swFresh.setColorSchemeResources(R.color.confirm_color);
        swFresh.setOnRefreshListener(() -> {
            refresh = true;
            page = 1;
            // Load-more is switched off during a refresh so the two requests do not overlap.
            mOrderCenterAdapter.setEnableLoadMore(false);
            getOrderList(false);
        });
        mOrderCenterAdapter.setOnLoadMoreListener(() -> {
            // Example: with total 25 and 20 items shown, 20 < 25, so page goes from 2 to 3 and is
            // requested.
            if (mOrderCenterAdapter.getData().size() >= orderCenterInfo.getTotal()) {
                mOrderCenterAdapter.loadMoreEnd();
            } else {
                refresh = false;
                // page goes up before the request, and a failed load lowers it again. Refresh is
                // off meanwhile so a late page cannot be taken for a refresh; the answer turns it
                // back on.
                page = page + 1;
                swFresh.setEnabled(false);
                getOrderList(false);
            }
        }, rvOrderList);
    }

    @OnClick(R.id.iv_back)
    void btBack(){
        finish();
    }

    private void getOrderList(boolean isDialog){
        mPresenter.getOrderList(count,page,isDialog);
    }

    @Override
    public void getOrderListSuccess(OrderCenterBean orderCenterList) {
        orderCenterInfo = orderCenterList;
        if (refresh) {
            swFresh.setRefreshing(false);
            mOrderCenterAdapter.setEnableLoadMore(true);
            // Clearing before the addAll below makes a refresh replace the list instead of
            // appending to it.
            orderData.clear();
        } else {
            swFresh.setEnabled(true);
            // The size check runs before addAll. With total 25, 20 shown and 5 returned, 20 < 25
            // gives loadMoreComplete. The next scroll then sees 25 >= 25 and ends paging.
            if (mOrderCenterAdapter.getData().size() >= orderCenterList.getTotal()) {
                //数据全部加载完毕
                mOrderCenterAdapter.loadMoreEnd(false);
            } else {
                //成功获取更多数据
                mOrderCenterAdapter.loadMoreComplete();
            }
        }
        orderData.addAll(orderCenterList.getData());
        // notifyDataSetChanged runs only when there are items; otherwise the list is hidden and
        // the empty view shown.
        if (mOrderCenterAdapter.getData().size()>0){
            llNoDataView.setVisibility(View.GONE);
            swFresh.setVisibility(View.VISIBLE);
            mOrderCenterAdapter.notifyDataSetChanged();
        }else {
            llNoDataView.setVisibility(View.VISIBLE);
            swFresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void getOrderListFail() {
        if (refresh) {
            // A failed refresh turns load-more back on and stops the spinner, leaving page at 1.
            mOrderCenterAdapter.setEnableLoadMore(true);
            swFresh.setRefreshing(false);
        } else {
            swFresh.setEnabled(true);
            page = page - 1;
            mOrderCenterAdapter.loadMoreFail();
        }
        // A failure with no items shown hides the list and shows the empty view; loaded items
        // stay.
        if (mOrderCenterAdapter.getData().size() == 0) {
            llNoDataView.setVisibility(View.VISIBLE);
            swFresh.setVisibility(View.GONE);
        }
    }
}
