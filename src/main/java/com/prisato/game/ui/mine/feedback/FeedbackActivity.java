/*
 * Feedback screen where the user types text and a phone number and sends them through
 * FeedbackPresenter. initData styles the status bar and attaches a watcher that shows the text
 * length and caps the text at 500 characters. btSubmit checks both fields before building a
 * FeedBackReq for the presenter. The presenter answers with getFeedBackSuccess, which closes the
 * screen, or getFeedBackFail.
 */
package com.prisato.game.ui.mine.feedback;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisato.game.R;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.FeedBackReq;
import com.prisato.game.bean.Result;
import com.prisato.game.utils.ToastUtil;

public class FeedbackActivity  extends BasePresenterActivity<FeedbackPresenter> implements FeedbackContract.IFeedBackView{
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.tv_begin_length)
    TextView tvBeginLength;
    @BindView(R.id.ed_phone)
    EditText edPhone;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_feeed_back);
    }

    @Override
    protected void initData() {
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        //输入框改变事件
        edContent.addTextChangedListener(new TextWatcher() {

            // 输入框改变之前会执行的方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 当输入框内容改变的时候会执行的方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // 当输入框内容改变以后会执行的方法
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length before any trimming, then turns red once the limit
                // is exceeded and grey otherwise.
                if (s != null) {
                    tvBeginLength.setText(String.valueOf(s.length()));

                    if (s.length() > 500) {
                        ToastUtil.show(mContext,"最多可输入500字");

                        // delete(500, 501) removes just the character at index 500, so 501
                        // characters become 500. setSelection then moves the cursor to the end of
                        // the trimmed text.
                        s.delete(500, 501);
                        edContent.setText(s);
                        edContent.setSelection(s.length());
                        tvBeginLength.setTextColor(Color.parseColor("#ED3636"));
                    }else {
                        tvBeginLength.setTextColor(Color.parseColor("#CCCCCC"));
                    }
                }
            }
        });
    }

    @OnClick(R.id.ll_submit)
    void btSubmit(){
        // Checks run in order: content, then phone presence, then phone length. Only the first
        // failing check shows its message.
        if (TextUtils.isEmpty(edContent.getText().toString())){
            ToastUtil.show(mContext,"请输入反馈内容");
            return;
        }
        if (TextUtils.isEmpty(edPhone.getText().toString())){
            ToastUtil.show(mContext,"请填写您的手机号码");
            return;
        }
        // Only a minimum length is checked, so 10 characters are rejected and any 11 or more pass.
        if (edPhone.getText().toString().length() < 11){
            ToastUtil.show(mContext,"请填写正确的手机号码");
            return;
        }
        mPresenter.submitFeedBack(new FeedBackReq(edContent.getText().toString(),edPhone.getText().toString()));
    }

    @OnClick(R.id.iv_back)
    void btBack(){
        // The keyboard is hidden through edContent after finish has been requested.
        finish();
        hideSoftInput(mContext, edContent);
    }

    @Override
    public void getFeedBackSuccess(Result<Object> mResult) {
        // Success shows a message and closes the screen. Failure leaves the screen open with the
        // entered text kept.
        ToastUtil.show(mContext,"反馈成功");
        finish();
    }

    @Override
    public void getFeedBackFail() {

    }
}
