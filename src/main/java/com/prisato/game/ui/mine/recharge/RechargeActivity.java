/*
 * Shows recharge tiers fetched by RechargePresenter in a three-column grid, together with the
 * user's id, avatar and bean balance (the balance comes through a MinePresenter on each resume).
 * Tapping a tier copies its money amount into the amount field. The pay button turns the field's
 * text into a RechargePayReq, and on success the server's pay info is sent to WeChat through
 * IWXAPI. Shared state is the rechargeItems list, which the adapter is built over, and selectPos,
 * which the tap handler writes and btPay reads.
 */
package com.prisato.game.ui.mine.recharge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prisato.game.R;
import com.prisato.game.adapter.MoneyListAdapter;
import com.prisato.game.alipay.PayResult;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.RechargeItem;
import com.prisato.game.bean.RechargePayInfo;
import com.prisato.game.bean.RechargePayReq;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UserBalanceBean;
import com.prisato.game.bean.UserPersonBean;
import com.prisato.game.ui.mine.MineContract;
import com.prisato.game.ui.mine.MinePresenter;
import com.prisato.game.utils.GlideEngine;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BasePresenterActivity<RechargePresenter> implements RechargeContract.IRechargeView, MineContract.IMineView {

    @BindView(R.id.tv_douzi_num)
    TextView tvDouNum;
    @BindView(R.id.rv_money_list)
    RecyclerView rvMoneyList;
    /**
     * Created once in initData and handed to the adapter; later only cleared and refilled in
     * place, so the adapter keeps working on this same list object.
     */
    private List<RechargeItem> rechargeItems;
    @BindView(R.id.ed_money_custom)
    TextView edMoneyCustom;
    private MoneyListAdapter mMoneyListAdapter;
    /**
     * Index of the last tapped tier, whose money-to-bean rate btPay applies; it stays 0 until a
     * tap, so the first tier's rate is used by default.
     */
    private int selectPos = 0;
    @BindView(R.id.tv_rechard_id)
    TextView tvRechardId;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_money_bl)
    TextView tvMoneyBl;
    private IWXAPI api;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recharge_center);
    }

    @Override
    protected void initData() {
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        rechargeItems = new ArrayList<>();
        // The result is written into rechargeItems by getRechargeListSuccess, so the list must be
        // created before this request is made.
        mPresenter.getMoneyList();

        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rvMoneyList.setLayoutManager(manager);
        mMoneyListAdapter = new MoneyListAdapter(R.layout.item_recharge_money, rechargeItems);
        rvMoneyList.setAdapter(mMoneyListAdapter);

        // Overwrites whatever amount was typed with the tapped tier's money, which is the text
        // btPay later validates and sends.
        mMoneyListAdapter.setOnItemClickListener((adapter, view, position) -> {
            mMoneyListAdapter.setSelectedIndex(position);
            selectPos = position;
            edMoneyCustom.setText(mMoneyListAdapter.getData().get(selectPos).getMoney());
        });
        // When no user id is stored, the stored phone number is shown as the recharge id instead.
        if (TextUtils.isEmpty((String) PreUtils.get("user_id", ""))) {
            tvRechardId.setText("充值ID: " + PreUtils.get("user_phone", ""));

        } else {
            tvRechardId.setText("充值ID: " + PreUtils.get("user_id", ""));

        }
        GlideEngine.createGlideEngine().loadImage(mContext, (String) PreUtils.get("user_head", ""), ivHead);

    }

    @Override
    public void getRechargeListSuccess(List<RechargeItem> rechargeItem) {
        rechargeItems.clear();
        rechargeItems.addAll(rechargeItem);
        // The highlight goes back to the first tier; the amount and rate label are filled only for
        // a non-empty list, and the label always uses the first tier's rate, for example
        // "(10元等于100乐豆)" for money 10 and beans 100.
        mMoneyListAdapter.setSelectedIndex(0);
        if (rechargeItem.size() > 0) {
            edMoneyCustom.setText(rechargeItem.get(0).getMoney());
            tvMoneyBl.setText("(" + rechargeItem.get(0).getMoney() + "元等于" + rechargeItem.get(0).getBeans() + "乐豆)");

        }
    }

    @Override
    public void getRechargeListFail() {

    }

    private MinePresenter mMinePresenter;

    @Override
    protected void onResume() {
        super.onResume();

        //获取余额
        // One presenter serves every resume; it is detached in onDestroy.
        if (mMinePresenter == null) {
            mMinePresenter = new MinePresenter();
            mMinePresenter.attachView(this);
        }

        // Runs on every resume, so the bean count from getUserBalanceSuccess is fetched again each
        // time the screen comes back.
        mMinePresenter.getUserBalance(false);


    }

    @Override
    public void updateUserInfoSuccess(Result<Object> resultResult) {

    }

    @Override
    public void updateUserInfoFail() {

    }

    @Override
    public void userWalletRechargeSuccess(RechargePayInfo rechargePayInfo) {

        // Copies the server's pay fields into a WeChat PayReq; extData carries the pay order id so
        // it comes back with WeChat's pay response.
        PayReq request = new PayReq();
        request.appId = rechargePayInfo.getAppId();
        request.partnerId = rechargePayInfo.getPartnerId();
        request.prepayId = rechargePayInfo.getPrepayId();
        // A fixed package value rather than a server field; the WeChat app-pay request expects
        // this constant.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = rechargePayInfo.getNonceStr();

        request.sign = rechargePayInfo.getSign();
        request.timeStamp = rechargePayInfo.getTimeStamp();
        request.extData = rechargePayInfo.getPayOrderId();
        api.sendReq(request);
    }

    @Override
    public void userWalletRechargeFail() {

    }

    @Override
    public void getUserInfoSuccess(UserPersonBean userPersonBean) {

    }

    @Override
    public void getUserInfoFail() {

    }

    @Override
    public void getUserBalanceSuccess(UserBalanceBean userBalanceBean) {
        tvDouNum.setText(userBalanceBean.getBeans());
    }

    @Override
    public void getUserBalanceFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the attachView in onResume.
        mMinePresenter.detachView();

    }

    @OnClick(R.id.iv_back)
    void btBack() {
        finish();
    }

    @OnClick(R.id.tv_go_pay)
    void btPay() {

        // Only a number is taken (the field lets digits and a point through). The amount text is
        // sent as is.
        String money = edMoneyCustom.getText().toString();
        // Accepts "12", "12.", "12.5" and ".5"; rejects an empty field, "1.2.3" or a minus sign,
        // showing the toast instead.
        if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
            ToastUtil.show(mContext, "请输入金额");
            return;
        }
        // The bean count is the typed money at the rate of the item at selectPos, so an edited
        // amount is credited as it is paid. This still throws when the list is empty.
        RechargeItem item = mMoneyListAdapter.getData().get(selectPos);
        // Worked example: typed "30" with a tier of money "10" and beans "100" gives 30 × 100 / 10
        // = 300, sent as "300"; "0.15" at 7 beans per 1 gives 1.05, rounded to "1". The money text
        // itself goes out unchanged.
        mPresenter.walletRecharge(new RechargePayReq(Math.round(Double.parseDouble(money) * Double.parseDouble(item.getBeans()) / Double.parseDouble(item.getMoney())) + "", money, "1"));
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A SDK_PAY_FLAG message must carry a Map<String, String> in obj; its status decides
            // the toast, with every status not listed falling through to the failure toast. Other
            // message codes are ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        ToastUtil.show(mContext, "支付成功");
                    } else if (TextUtils.equals(resultStatus, "6001")) {

                        ToastUtil.show(mContext, "支付取消");
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        ToastUtil.show(mContext, "重复请求");

                    } else {

                        ToastUtil.show(mContext, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
