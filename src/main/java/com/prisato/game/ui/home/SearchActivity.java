/*
 * Search entry screen that shows up to ten recent search terms. When a term is chosen from history
 * or typed and submitted, it records the term, posts it as a sticky RefreshGroupEvent and opens
 * SearchResultActivity. Posting it sticky is what hands the term over: the result screen does not
 * exist yet when the event is sent, and it receives the event once it registers with EventBus.
 * Clearing history empties the stored value and hides the history block. onResume reloads the
 * list, so terms added by a search appear when the user comes back.
 */
package com.prisato.game.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisato.game.R;
import com.prisato.game.adapter.SearchHistoryAdapter;
import com.prisato.game.base.BaseSimpleActivity;
import com.prisato.game.event.RefreshGroupEvent;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.SearchRecordUtilsKt;
import com.prisato.game.view.searchHistory.SearchHistoryFoldLayout;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseSimpleActivity {

    @BindView(R.id.flow_list)
    SearchHistoryFoldLayout searchFlowList;
    @BindView(R.id.ed_search_content)
    EditText edSearchContent;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;

    //搜索页面历史数据适配器
    private SearchHistoryAdapter searchHistoryAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_page);
    }


    @Override
    protected void initData() {
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        // Focus and keyboard are requested 100 ms later from a Handler, not at once, after the
        // rest of initData has set up the screen.
        new Handler().postDelayed(() -> {
            edSearchContent.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(edSearchContent, InputMethodManager.SHOW_IMPLICIT);
        }, 100);
        searchHistoryAdapter = new SearchHistoryAdapter();
        // At most ten entries are shown: with 14 saved terms, size is min(10, 14) = 10 and
        // subList(0, 10) is displayed. Here the adapter is attached only when history is
        // non-empty; onResume attaches it in every case.
        if (SearchRecordUtilsKt.getSearchHistoryList().size() > 0) {
            int size = Math.min(10, SearchRecordUtilsKt.getSearchHistoryList().size());
            searchHistoryAdapter.setNewData(SearchRecordUtilsKt.getSearchHistoryList().subList(0, size));
            searchFlowList.setAdapter(searchHistoryAdapter);
        }
        searchHistoryAdapter.setOnItemClickListener(position -> {
            // A history term chosen here is stored again before the search, the same way a typed
            // search is recorded.
            SearchRecordUtilsKt.insertHistory(searchHistoryAdapter.getItem(position));
            EventBus.getDefault().postSticky(new RefreshGroupEvent(searchHistoryAdapter.getItem(position)));
            startActivity(new Intent(mContext, SearchResultActivity.class));
        });
    }


    /**
     * 跳转到搜索结果页面
     */
    @OnClick(R.id.tv_search)
    void btSearch() {
        // The text is submitted as typed, including an empty string; nothing here checks its
        // length.
        SearchRecordUtilsKt.insertHistory(edSearchContent.getText().toString());
        EventBus.getDefault().postSticky(new RefreshGroupEvent(edSearchContent.getText().toString()));
        startActivity(new Intent(mContext, SearchResultActivity.class));
    }

    @OnClick(R.id.iv_back)
    void btBack() {
        finish();
        // The keyboard is hidden right after finish, so it is not left open once this screen
        // closes.
        hideSoftInput(mContext, edSearchContent);
    }

    @OnClick(R.id.tv_clear)
    void btClear() {
        // Overwrites the preference under the key "user_id" + "search" with an empty string, then
        // reloads the adapter from getSearchHistoryList.
        PreUtils.put("user_id" + "search", "");
        searchHistoryAdapter.setNewData(SearchRecordUtilsKt.getSearchHistoryList());
        rlSearch.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume reloads the history list with the ten-entry limit from initData, and shows or
        // hides the history block depending on whether it is empty.
        if (null != searchHistoryAdapter) {
            searchHistoryAdapter.setNewData(SearchRecordUtilsKt.getSearchHistoryList().subList(0, Math.min(10, SearchRecordUtilsKt.getSearchHistoryList().size())));
            // The adapter is re-attached here because initData attaches it only when history was
            // non-empty at creation.
            searchFlowList.setAdapter(searchHistoryAdapter);
            if (SearchRecordUtilsKt.getSearchHistoryList().size() > 0) {
                rlSearch.setVisibility(View.VISIBLE);
            } else {
                rlSearch.setVisibility(View.GONE);
            }
        }
    }
}
