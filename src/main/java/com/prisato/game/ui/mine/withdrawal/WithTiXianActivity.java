package com.prisato.game.ui.mine.withdrawal;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisato.game.R;
import com.prisato.game.base.BaseSimpleActivity;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.TiXianReq;
import com.prisato.game.http.RetrofitUtils;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Withdrawal screen: checks the card number and amount entered against the cached "user_balance",
 * then sends the request once.
 */
public class WithTiXianActivity extends BaseSimpleActivity {

    @BindView(R.id.tv_dou_zi)
    TextView tvDouZi;
    @BindView(R.id.ed_bank)
    EditText edBank;
    @BindView(R.id.ed_dou_zi)
    EditText edDouZi;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_with_drawal);
    }

    @Override
    protected void initData() {
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        //  0.2f 透明度
        tvDouZi.setText("我的乐豆：" + PreUtils.get("user_balance", ""));
    }


    @OnClick(R.id.iv_back)
    void btBack() {
        finish();
    }

    @OnClick(R.id.ll_submit)
    void btSubmit() {
        if (TextUtils.isEmpty(edBank.getText().toString())) {
            ToastUtil.show(mContext, "请填写您的银行卡号码");
            return;
        }
        // The amount must be a whole number of up to 9 digits, as the field allows.
        if (!edDouZi.getText().toString().matches("\\d{1,9}")) {
            ToastUtil.show(mContext, "请填写您乐豆数量");
            return;
        }
        // Both sides are parsed as int. The check is only a client-side limit against the cached
        // figure; when that is not a number of up to 9 digits (e.g. not loaded yet), the server's
        // check alone applies.
        String balance = (String) PreUtils.get("user_balance", "");
        if (balance.matches("\\d{1,9}") && Integer.parseInt(edDouZi.getText().toString()) > Integer.parseInt(balance)) {
            ToastUtil.show(mContext, "提现数量不能超过乐豆数量");
            return;
        }
        tiXian();
    }

    // 提现
    private void tiXian() {
        // The third TiXianReq argument is always "3" on this screen. Amount and card number are
        // sent as the raw entered text.
        RetrofitUtils.getService().pwTiXian(new TiXianReq(edDouZi.getText().toString(), edBank.getText().toString(), "3")).
                enqueue(new Callback<Result<Object>>() {
                    // Only status 200 with resCode "0000" shows the success message and closes the
                    // screen. Any other answer shows the server's message (or the failure text) and
                    // keeps the screen open, as a transport failure in onFailure does.
                    @Override
                    public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                        if (response.code() == 200 && response.body() != null && "0000".equals(response.body().resCode)) {
                            // 预计1-3个工作日完成
                            ToastUtil.show(mContext, "预计1-3个工作日完成，请前往“无忧竞技平台”公众号中查询提现进度");
                            finish();
                        } else {
                            ToastUtil.show(mContext, response.body() != null && !TextUtils.isEmpty(response.body().resMsg) ? response.body().resMsg : "提现失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<Object>> call, Throwable t) {
                        // The screen stays open on failure so the user can retry with the same
                        // input.
                        ToastUtil.show(mContext, "提现失败");
                    }
                });
    }


}
