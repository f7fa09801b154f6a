/*
 * Shows a phone-number page that requests an SMS login code. When MyApplication reports no privacy
 * consent, it shows a dialog. Confirming records consent, initializes the Hyphenate IM SDK, grants
 * MobSDK policy consent and registers with WeChat; cancelling leaves the page. The isCheckClick
 * agreement flag gates the request made through LoginPresenter.sendCode, and the success callback
 * opens LoginSmsActivity with the number. The activity subscribes to EventBus for ClosePageEvent
 * and, in onDestroy, unregisters EventBus and any WeChat receiver.
 */
package com.prisato.game.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prisato.game.R;
import com.prisato.game.app.MyApplication;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.LoginBean;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.SmsBean;
import com.prisato.game.bean.SmsReq;
import com.prisato.game.event.ClosePageEvent;
import com.prisato.game.ui.dialog.CommonDialog;
import com.prisato.game.ui.web.WebViewActivity;
import com.prisato.game.utils.ToastUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * *********************************************
 * Description: 输入手机号获取短信验证码的登录页
 * *********************************************
 */
public class LoginInputActivity extends BasePresenterActivity<LoginPresenter> implements LoginContract.ILoginView {

    /**
     * LoginInputActivity_ViewBinding fills these three fields, and its unbind sets them back to
     * null.
     */
    @BindView(R.id.et_phone_number) EditText etPhoneNumber;
    @BindView(R.id.iv_xie_yi_box) ImageView ivXieYiView;
    @BindView(R.id.tv_xieyi_tip) TextView tvXieYiTip;

    /**
     * regToWx creates this and the refresh receiver reuses it, so it is non-null only after the
     * privacy dialog was confirmed on this page.
     */
    private IWXAPI api;
    /**
     * Kept so onDestroy can unregister it. It stays null whenever regToWx never ran, which is the
     * case when consent already existed on entry.
     */
    private BroadcastReceiver wxReceiver;

    /**
     * Only btSmsCode reads this and only btXieYi flips it. It starts false, so each new page
     * instance needs the box ticked before a code can be requested.
     */
    private boolean isCheckClick = false;  //记录协议是否被勾选

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login_input);
    }

    @Override
    protected void initData() {
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        // Paired with the unregister in onDestroy. While registered, any posted ClosePageEvent
        // reaches onClosePageEvent and finishes the page.
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        //尚未同意隐私政策时弹出隐私协议框
        if (!MyApplication.getInstance().checkIsClickPersonalPrivacyProtection()) {
            // The dialog is built only when consent is missing. Its layout must provide the
            // tv_cancel, tv_confirm and content views looked up below.
            CommonDialog commonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_user_privacy);
            TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
            TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
            //协议的点击事件
            TextView content = commonDialog.findViewById(R.id.content);
            // The builder starts from the plain string, so any styling already in the layout text
            // is replaced by the link spans added below.
            SpannableStringBuilder builder = new SpannableStringBuilder(content.getText().toString());
            // Each of the four spans opens WebViewActivity with a url and a title extra and
            // recolors its range. They differ only in the page they open.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", "http://www.app.example/share/userServer.html");
                    intent.putExtra("title", "用户服务协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#078EFC"));
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", "http://www.app.example/share/privacy.html");
                    intent.putExtra("title", "隐私政策");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#078EFC"));
                }
            };
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", "http://www.app.example/share/userInfo.html");
                    intent.putExtra("title", "个人信息收集清单");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#078EFC"));
                }
            };
            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", "http://www.app.example/share/sdkInfo.html");
                    intent.putExtra("title", "第三方SDK共享清单");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#078EFC"));
                }
            };
            // Each title must appear in the layout text. If one is missing, indexOf returns -1,
            // and setSpan rejects a negative start.
            int start1 = content.getText().toString().indexOf("《用户服务协议》");
            int start2 = content.getText().toString().indexOf("《个人信息隐私政策》");
            int start3 = content.getText().toString().indexOf("《个人信息收集清单》");
            int start4 = content.getText().toString().indexOf("《第三方SDK共享清单》");

            // Each end offset is start plus the title's length including its brackets. 《用户服务协议》 is
            // 8 characters, 《个人信息隐私政策》 and 《个人信息收集清单》 are 10, and 《第三方SDK共享清单》 is 12. Changing a
            // title means changing its number here.
            builder.setSpan(clickableSpan, start1, start1 + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpan2, start2, start2 + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpan3, start3, start3 + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpan4, start4, start4 + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setText(builder);
            // LinkMovementMethod is what makes the ClickableSpans respond to taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            // Declining consent closes the dialog and the page, so none of the consent-dependent
            // setup runs.
            tvCancel.setOnClickListener(view -> {
                commonDialog.dismiss();
                finish();
            });
            // Consent is stored first. If that write throws IOException, the SDK setup and dismiss
            // are skipped and the dialog stays open for another try.
            tvConfirm.setOnClickListener(view -> {
                try {
                    //记录已同意隐私政策
                    MyApplication.getInstance().setDiskCache("WY.GO", "true");
                    //集成环信IM
                    initIM();
                    //调用同意隐私政策的方法
                    MobSDK.submitPolicyGrantResult(true);
                    // Runs just before dismiss, so the WeChat receiver is registered only after
                    // consent; onDestroy removes it.
                    regToWx();
                    commonDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            commonDialog.show();
        }

        //协议的点击事件    -----------------------
        SpannableStringBuilder builder = new SpannableStringBuilder(tvXieYiTip.getText().toString());
        // The same pattern applied to the agreement line beside the checkbox, with two links
        // instead of four.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "http://www.app.example/share/userServer.html");
                intent.putExtra("title", "用户服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#078EFC"));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "http://www.app.example/share/privacy.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#078EFC"));
            }
        };
        int start1 = tvXieYiTip.getText().toString().indexOf("《用户协议》");
        int start2 = tvXieYiTip.getText().toString().indexOf("《隐私政策》");

        // Both titles, 《用户协议》 and 《隐私政策》, are 6 characters with their brackets, hence start plus
        // 6.
        builder.setSpan(clickableSpan, start1, start1 + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, start2, start2 + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvXieYiTip.setText(builder);
        tvXieYiTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void userLoginSuccess(LoginBean mLoginBean) {
    }

    @Override
    public void userLoginFail() {
    }

    @Override
    public void sendCodeSuccess(SmsBean smsBean) {
        // The receiving screen must read the number under the same key, PHONE_VALUR.
        Intent intent = new Intent();
        // The trimmed number is passed on, as the SMS request below sends it.
        intent.putExtra("PHONE_VALUR", etPhoneNumber.getText().toString().trim());
        intent.setClass(mContext, LoginSmsActivity.class);
        startActivity(intent);
    }

    @Override
    public void sendCodeFail() {

    }

    @Override
    public void invitationUserSuccess(Result<Object> mResult, LoginBean mLoginBean) {
    }

    @Override
    public void invitationUserFail(LoginBean mLoginBean) {
    }

    //获取短信验证码
    @OnClick({R.id.tv_sms_code})
    void btSmsCode() {
        // No request is sent without the ticked agreement box; the toast asks the user to tick it.
        if (!isCheckClick) {
            ToastUtil.show(this, "请勾选用户协议");
            return;
        }
        //检测手机号码是否正确 ,获取短信验证码
        if (!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim()) && etPhoneNumber.getText().toString().trim().length() >= 11) {
            // The test is on length alone. Trimmed input of 11 or more characters, such as eleven
            // digits, passes, while 10 characters shows the format toast.
            mPresenter.sendCode(new SmsReq(etPhoneNumber.getText().toString().trim()));
        } else {
            ToastUtil.show(this, "手机号码格式有误");
        }
    }

    //页面点击关闭事件
    @OnClick({R.id.iv_back})
    void btFinish() {
        finish();
    }

    @OnClick({R.id.iv_xie_yi_box, R.id.tv_xieyi_tip, R.id.ll_xie_yi_view})
    void btXieYi() {
        // Changes the image and the flag together so the two always agree. The box, the tip text
        // and the surrounding layout all route here.
        if (isCheckClick) {
            ivXieYiView.setImageResource(R.drawable.bg_xieyi_nomarl);
            isCheckClick = false;
        } else {
            ivXieYiView.setImageResource(R.drawable.icon_xieyi_press);
            isCheckClick = true;
        }
    }

    //关闭页面的消息通知
    @Subscribe
    public void onClosePageEvent(ClosePageEvent closePageEvent) {
        // Finishes the page on any ClosePageEvent posted between the register in initData and the
        // unregister in onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        // EventBus is always unregistered because initData always registered it. The WeChat
        // receiver is unregistered only if regToWx created it, because unregistering a receiver
        // that was never registered throws.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
        }
    }

    /**
     * 初始化环信IM
     */
    private void initIM() {
        // Debug mode and the UI providers are set only when SDK init reported success.
        boolean sdkInited = initSDK(this);
        if (sdkInited) {
            EMClient.getInstance().setDebugMode(true);
            initEaseUI(this);
        }
    }

    /**
     * 初始化环信SDK，返回是否成功
     */
    private boolean initSDK(Context context) {
        // Any exception from building the options or from EaseIM init is printed and turned into
        // false, so an IM setup failure here does not abort the consent flow.
        boolean sdkInited;
        try {
            EMOptions options = initChatOptions(context);
            sdkInited = EaseIM.getInstance().init(context, options);
        } catch (Exception e) {
            e.printStackTrace();
            sdkInited = false;
        }
        return sdkInited;
    }

    private EMOptions initChatOptions(Context context) {
        EMOptions options = new EMOptions();
        // 设置是否自动接受加好友邀请
        options.setAcceptInvitationAlways(false);
        // 设置是否需要发送已读回执
        options.setRequireAck(true);
        // 设置是否需要发送回执
        options.setRequireDeliveryAck(false);
        return options;
    }

    private void initEaseUI(Context context) {
        //set user provider
        EaseIM.getInstance().setUserProvider(new EaseUserProfileProvider() {
            // Every username maps to a new empty EaseUser, so this provider supplies no profile
            // data.
            @Override
            public EaseUser getUser(String username) {
                return new EaseUser();
            }
        });
        //set notification options
        EaseIM.getInstance().setSettingsProvider(new EaseSettingsProvider() {

            // Message notifications are off, while sound, vibration and speaker are on. None of
            // these values depends on the message passed in.
            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }
        });
    }

    /**
     * Creates the WeChat API, registers the app ID, then registers a receiver that re-registers it
     * on each WeChat refresh broadcast. The ID string appears three times and all three must
     * match.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        // 监听微信启动广播，重新将应用的appId注册到微信
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { // 将该app注册到微信
                // Uses the api field, so it relies on regToWx assigning it before the receiver is
                // registered.
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
}
