/*
 * Loads the hot-tag list from a Retrofit call into ChatActivity's shared hotTagAdapter and sets up
 * its click handling. The response is used only when the HTTP code is 200, the body is non-null
 * and resCode is "0000"; any other response, and any failure, leaves the tag strip as it was. The
 * adapter shows the server list plus a trailing "add" item with id "-1", which opens an input
 * dialog. Every other item becomes the selection, stored in chatActivity.selectPos.
 */
package com.prisato.game.ui.chat;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.prisato.game.R;
import com.prisato.game.bean.HotTagItem;
import com.prisato.game.bean.Result;
import com.prisato.game.ui.dialog.CommonDialog;
import com.prisato.game.utils.ToastUtil;
import com.prisato.game.view.searchHistory.SearchHistoryFoldLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HotTagCallback implements Callback<Result<List<HotTagItem>>> {
    final ChatActivity chatActivity;
    final SearchHistoryFoldLayout flowList;

    HotTagCallback(final ChatActivity chatActivity, final SearchHistoryFoldLayout flowList) {
        this.chatActivity = chatActivity;
        this.flowList = flowList;
    }

    @Override
    public void onResponse(Call<Result<List<HotTagItem>>> call, Response<Result<List<HotTagItem>>> response) {
        if (response.code() == 200 && response.body() != null && "0000".equals(response.body().resCode)) {
            chatActivity.hotTagAdapter.setNewData(response.body().resData);
            // Appending after setNewData keeps the "-1" item last, so with three server tags it
            // sits at index 3. With an empty list it is the only item, at index 0.
            chatActivity.hotTagAdapter.addData(new HotTagItem("-1", "add"));
            flowList.setAdapter(chatActivity.hotTagAdapter);
            // Index 0 is the first server tag, or the add item when the list came back empty.
            chatActivity.hotTagAdapter.setSelectedIndex(0);
            chatActivity.hotTagAdapter.setOnItemClickListener(position -> {
                // Items are told apart by id, not by position: only the "-1" id opens the dialog.
                if ("-1".equals(chatActivity.hotTagAdapter.getItem(position).getId())) {
                    // A new dialog is built on each click and replaces
                    // chatActivity.tagCommonDialog, so the cancel handler dismisses the most
                    // recent one.
                    chatActivity.tagCommonDialog = new CommonDialog(chatActivity.mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_pj_input);
                    TextView tvCancel = chatActivity.tagCommonDialog.findViewById(R.id.tv_cancel);
                    TextView tvConfirm = chatActivity.tagCommonDialog.findViewById(R.id.tv_confirm);
                    EditText edTagContent = chatActivity.tagCommonDialog.findViewById(R.id.ed_tag_content);
                    tvConfirm.setOnClickListener(view1 -> {
                        // Empty input shows a toast and keeps the dialog open. The text is not
                        // trimmed, so input made only of spaces passes this check.
                        if (TextUtils.isEmpty(edTagContent.getText().toString())) {
                            ToastUtil.show(chatActivity.mContext, "请输入您的标签内容");
                            return;
                        }
                        // position is the add item's index, and addHotTag receives it along with
                        // the text.
                        chatActivity.addHotTag(edTagContent.getText().toString(),position);
                    });
                    tvCancel.setOnClickListener(view1 -> chatActivity.tagCommonDialog.dismiss());
                    chatActivity.tagCommonDialog.show();
                } else {
                    // The selection is kept both in the adapter, for display, and in
                    // chatActivity.selectPos.
                    chatActivity.hotTagAdapter.setSelectedIndex(position);
                    chatActivity.selectPos = position;
                }
            });
        }

    }

    /**
     * Failures do nothing, so the tag strip keeps its previous content.
     */
    @Override
    public void onFailure(Call<Result<List<HotTagItem>>> call, Throwable t) {

    }
}
