/*
 * Hosts the app's three bottom tabs and turns incoming chat messages into system notifications. On
 * start, initData either builds the tabs at once or first shows a user-type dialog whose buttons
 * build them. A tab is shown through the RadioGroup listener, which adds each fragment lazily and
 * hides the others. initData also registers with EventBus, adds a Hyphenate message listener, logs
 * in with the stored id and token, and loads groups and conversations; onDestroy removes the
 * listener and the EventBus registration. Received messages are handled on the UI thread, where a
 * shared counter numbers the notifications and the parsed body text picks their wording.
 */
package com.prisato.game.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.prisato.game.R;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UpdateStateReq;
import com.prisato.game.event.RefreshHallEvent;
import com.prisato.game.event.RefreshMessageEvent;
import com.prisato.game.http.RetrofitUtils;
import com.prisato.game.ui.dialog.CommonDialog;
import com.prisato.game.ui.home.HomeFragment;
import com.prisato.game.ui.message.MessageFragment;
import com.prisato.game.ui.mine.MineFragment;
import com.prisato.game.ui.push.PushMessageCenterDetail;
import com.prisato.game.utils.BackgroundTasks;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;
import com.prisato.game.utils.UserTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the check-change listener itself, so every tab change on the bottom RadioGroup goes
 * straight to showFragmentChoosed.
 */
public class MainActivity extends BasePresenterActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * RadioGroup: 用于控制底部TabButton点击
     */
    @BindView(R.id.base_ragroup_bottom)
    RadioGroup rgBaseBottom;
    /**
     * Set only when the user-type dialog path is taken; isComplete checks it for null because the
     * tabs can be built without it.
     */
    private CommonDialog commonDialog;
    /**
     * Fragmentmanager
     */
    private FragmentManager fm;
    /**
     * 页面实例集合
     */
    private List<Fragment> listFragments;
    /**
     * 当前界面的实例
     */
    private Fragment mCurrentFm;
    /**
     * Each tab's fragment stays null until its tab is first chosen, is then created once and
     * reused on every later switch.
     */
    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;
    private MessageFragment mMessageFragment;

    /**
     * Counts every received chat message since this activity was created and is written only on
     * the UI thread; it serves as the notification id, request code and badge number.
     */
    private int messageCount = 0;
    private EMMessageListener msgListener;
    /**
     * Shared by the listener and onMessageSuccessEvent, so it always holds the text parsed from
     * the most recent message of either path.
     */
    private String textContent;
    /**
     * Written only by onMessageSuccessEvent, with the text between "remoteurl:" and the last comma
     * of the message string.
     */
    private String pic;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }


    @Override
    protected void initData() {
        // Looks up the RadioGroup before anything else, because initFragment, reached below from
        // either branch, sets its listener and checks its first button.
        initView();
        // The type dialog is shown only until the user has either a stored user type or has
        // confirmed the dialog once; initFragment sets this flag and cancel clears it again.
        boolean isSelectDialog = (boolean) PreUtils.get("is_select_dialog",false);
        if (UserTypeUtils.isUserType() || isSelectDialog){
            initFragment();
        }else {
            // Confirm and cancel both build the tabs; only a confirmed choice keeps the dialog
            // from asking again on the next start.
            commonDialog = new CommonDialog(mContext, R.style.DialogNoTitleStyleTranslucentBg, R.layout.dialog_user_select);
            TextView tvPw = commonDialog.findViewById(R.id.tv_pw);
            TextView tvUser = commonDialog.findViewById(R.id.tv_user);
            TextView tvCancel = commonDialog.findViewById(R.id.tv_cancel);
            TextView tvConfirm = commonDialog.findViewById(R.id.tv_confirm);
            tvPw.setOnClickListener(v -> {
                tvPw.setBackground(getResources().getDrawable(R.drawable.shape_sex_select));
                tvPw.setTextColor(getResources().getColor(R.color.blue));
                tvUser.setBackground(getResources().getDrawable(R.color.transparent));
                tvUser.setTextColor(getResources().getColor(R.color.FF999999));
                PreUtils.put("user_type","2");
            });
            tvUser.setOnClickListener(v -> {
                tvUser.setBackground(getResources().getDrawable(R.drawable.shape_sex_select));
                tvUser.setTextColor(getResources().getColor(R.color.blue));
                tvPw.setBackground(getResources().getDrawable(R.color.transparent));
                tvPw.setTextColor(getResources().getColor(R.color.FF999999));
                PreUtils.put("user_type","1");
            });

            tvCancel.setOnClickListener(v -> {
                initFragment();
                // Written after initFragment because initFragment stores true; this later write
                // overrides it so the dialog returns on the next start.
                PreUtils.put("is_select_dialog",false);
                commonDialog.dismiss();
            });
            tvConfirm.setOnClickListener(v -> {
                initFragment();
                commonDialog.dismiss();
            });
            // The tabs stay empty until the user presses one of the two dialog buttons.
            commonDialog.show();
        }
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        // Pairs with the unregister in onDestroy; it also lets onMessageSuccessEvent receive any
        // EMMessage posted on the default bus.
        EventBus.getDefault().register(this);
        msgListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                //收到消息
                Log.i("lyh123", "收到消息了" + messages.toString());
                // Posted once per batch, before the per-message work, so the message list
                // refreshes even when no notification follows.
                EventBus.getDefault().post(new RefreshMessageEvent());

                for (EMMessage emmessage : messages
                ) {
                    // Each message is handled on the UI thread, because the listener may be called
                    // on another thread and messageCount and textContent are shared with the UI.
                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                // Incremented for every message, including ones that end without a
                                // notification, so ids can skip: if the first message is in a
                                // conversation with no group, id 1 goes unused and the next group
                                // message gets 2.
                                messageCount++;
                                // Looks up the group by conversation id; when it is null (no
                                // matching group), no notification is raised in any branch below.
                                EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(emmessage.conversationId());
                                String toString = emmessage.getBody().toString();
                                if (toString.contains("txt:")) {
                                    // The text is taken from the body's toString() after the first
                                    // "txt:" marker; the 4 is the length of "txt:". A body with
                                    // "txt" but no marker (a file named *.txt) goes to the branch
                                    // below.
                                    String prefix = toString.substring(0, toString.indexOf("txt:"));
                                    textContent = toString.substring(prefix.length() + 4);
                                    // Text holding both square brackets is shown only as the
                                    // generic line rather than its raw content.
                                    if (textContent.contains("[") && textContent.contains("]")) {
                                        if (emGroup != null) {
                                            initSystemNotify(messageCount, emGroup.getGroupName(), "您收到了一条消息", emmessage.conversationId());
                                        }
                                    } else {
                                        if (emGroup != null) {
                                            // Double quotes are stripped, so a parsed text of
                                            // "hello" with its quotes becomes hello.
                                            initSystemNotify(messageCount, emGroup.getGroupName(), textContent.replace("\"", ""), emmessage.conversationId());
                                        }
                                    }
                                } else {
                                    // Bodies with no "txt:" are notified only when they carry a
                                    // "remoteurl", and then only with a generic line.
                                    if (toString.contains("remoteurl")) {
                                        if (emGroup != null) {
                                            initSystemNotify(messageCount, emGroup.getGroupName(), "您收到了一条消息", emmessage.conversationId());
                                        }
                                    }
                                }
                            }
                    );
                }

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
                for (EMMessage message : messages) {
                    BackgroundTasks.getInstance().runOnUiThread(
                        () -> {
                            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                            String action = cmdMsgBody.action();//获取自定义action
                            // The constant is compared first, so a null action is simply ignored;
                            // the match is case-sensitive and every other action is dropped.
                            if ("Refresh".equals(action)) {
                                EventBus.getDefault().post(new RefreshHallEvent());
                            }
                        }
                    );
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                //收到已读回执
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
                //收到已送达回执
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                //消息被撤回
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
            }
        };
        // Added only after the listener is fully built; onDestroy removes this same instance.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);

        String hxUserId = (String) PreUtils.get("hx_user_id", "");
        String hxToken = (String) PreUtils.get("hx_token", "");
        // Login uses the stored id and token; if either is missing, empty strings are passed. A
        // failure is shown in a toast.
        EMClient.getInstance().loginWithToken(hxUserId, hxToken, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                BackgroundTasks.getInstance().runOnUiThread(() -> ToastUtil.show(mContext, message));
            }
        });
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    /**
     * Sends the order id and state to the server and dismisses the dialog only on HTTP status 200;
     * the Result body is not read and a failure leaves the dialog as it is.
     */
    private void isComplete(String orderId, String state){
        RetrofitUtils.getService().userUpdateState(new UpdateStateReq(orderId,state)).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response.code() == 200){
                    if (commonDialog != null){
                        commonDialog.dismiss();
                    }
                }
            }
            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in initData, so no callbacks reach this
        // activity after it is destroyed.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        rgBaseBottom = findViewById(R.id.base_ragroup_bottom);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        showFragmentChoosed(checkedId);
    }


    /**
     * 对fragment初始化以及设置首次进入默认的页面
     */
    private void initFragment() {
        // fm and listFragments must be set before showFragment, because checking the button calls
        // showFragmentChoosed through the listener, and that method uses both.
        fm = getSupportFragmentManager();
        // The listener is set before the first button is checked so that the change reaches
        // showFragmentChoosed and the home tab is actually shown.
        rgBaseBottom.setOnCheckedChangeListener(this);
        listFragments = new ArrayList<>();

        // 选中BottomRadioButton的第几个
        showFragment(0);
        PreUtils.put("is_select_dialog",true);
    }

    /**
     * 默认页面
     *
     * @param id
     */
    public void showFragment(int id) {
        // The argument is a child index in the RadioGroup, not a view id: 0 picks the first
        // button.
        RadioButton chooseRb = (RadioButton) rgBaseBottom.getChildAt(id);
        chooseRb.setChecked(true);
    }

    private synchronized void showFragmentChoosed(int checkedId) {
        // One transaction adds the chosen fragment if needed, hides all added fragments and shows
        // the chosen one, so only one tab's view is visible after the commit.
        FragmentTransaction ft = fm.beginTransaction();
        switch (checkedId) {
            case R.id.rbt_home:
                // The list never holds null, so before first use contains returns false and the
                // fragment is created and added exactly once.
                if (!listFragments.contains(mHomeFragment)) {
                    if (mHomeFragment == null) {
                        mHomeFragment = new HomeFragment();
                    }
                    ft.add(R.id.base_layout_view, mHomeFragment, mHomeFragment.getClass().getSimpleName());
                    listFragments.add(mHomeFragment);
                }
                mCurrentFm = mHomeFragment;
                break;
            case R.id.rbt_message:
                if (!listFragments.contains(mMessageFragment)) {
                    if (mMessageFragment == null) {
                        mMessageFragment = new MessageFragment();
                    }
                    ft.add(R.id.base_layout_view, mMessageFragment, mMessageFragment.getClass().getSimpleName());
                    listFragments.add(mMessageFragment);
                }
                mCurrentFm = mMessageFragment;
                break;
            case R.id.rbt_mine:
                if (!listFragments.contains(mMineFragment)) {
                    if (mMineFragment == null) {
                        mMineFragment = new MineFragment();
                    }
                    ft.add(R.id.base_layout_view, mMineFragment, mMineFragment.getClass().getSimpleName());
                    listFragments.add(mMineFragment);
                }
                mCurrentFm = mMineFragment;
                break;
            // An id outside the three tabs leaves mCurrentFm as it was, so the previously shown
            // fragment is shown again.
            default:
                break;
        }

        // Hiding every added fragment, including the current one, before the show call leaves
        // exactly one fragment visible.
        for (int i = 0; i < listFragments.size(); i++) {
            ft.hide(listFragments.get(i));
        }
        ft.show(mCurrentFm);
        // The commit goes through even after the activity has saved its state, at the cost of
        // losing the change if the activity is later restored.
        ft.commitAllowingStateLoss();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onMessageSuccessEvent(EMMessage emMessage) {
        Log.i("lyh===", emMessage.toString());

        if (emMessage.toString().contains("txt:")) {
            String prefix = emMessage.toString().substring(0, emMessage.toString().indexOf("txt:"));
            // The 4 skips the "txt:" marker: for a string x txt:"hi" the prefix is "x " (length
            // 2), so the text starts at index 6 and is "hi" with its quotes.
            textContent = emMessage.toString().substring(prefix.length() + 4);
            Map<String, Object> map = new HashMap<>();
            if (textContent.contains("[") && textContent.contains("]")) {
                // Bracketed text is replaced by a fixed label, the same rule the notification path
                // uses for its generic line.
                map.put("content", "[表情]");
            } else {
                map.put("content", textContent.replace("\"", ""));
            }
        } else {
            if (emMessage.toString().contains("remoteurl")) {
                // The 10 is the length of "remoteurl:"; for a string remoteurl:abc,y the result is
                // abc, cut at the last comma in the whole string.
                pic = emMessage.toString().substring(emMessage.toString().indexOf("remoteurl:") + 10, emMessage.toString().lastIndexOf(","));
                Map<String, Object> map = new HashMap<>();
                map.put("content", pic);
                // Any "amr" in the string marks it as type 3 with contenttime 3; every other
                // remote-url message is type 2.
                if (emMessage.toString().contains("amr")) {
                    map.put("type", 3);
                    map.put("contenttime", 3);
                } else {
                    map.put("type", 2);
                }
            }
        }
    }

    /**
     * sendid is the running message count; it becomes the PendingIntent request code, the badge
     * number and, on one maker, the notification id.
     */
    protected void initSystemNotify(int sendid, String title, String content, String conversationId) {
        //通知栏消息
        NotificationManager manage = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel uses the package name as its id and is made at high importance, since
            // the call below with the same id only updates its name and cannot raise it.
            NotificationChannel channel = new NotificationChannel(getPackageName(), "PW", NotificationManager.IMPORTANCE_HIGH);
            manage.createNotificationChannel(channel);
        }
        Intent intent = null;
        // The tapped notification opens the detail screen with the conversation id as an extra.
        intent = new Intent(mContext, PushMessageCenterDetail.class);
        intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
        // A distinct request code per message keeps each PendingIntent separate, so each one
        // carries its own conversation id; FLAG_IMMUTABLE meets the mutability flag that newer
        // Android versions demand.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, sendid, intent, PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manage.createNotificationChannel(channel);
        }
        // The channel id is the package name, matching the channel created above; auto-cancel
        // removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(mContext, getPackageName())
                .setAutoCancel(true)
                .setTicker(mContext.getResources().getString(R.string.app_name) + "有一条新消息。")
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setNumber(sendid)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // Xiaomi devices get one notification per message through its own id; on all others the
        // fixed id 1 makes each new message replace the last.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) { //小米
            manage.notify(sendid, notification);
        } else {
            manage.notify(1, notification);
        }

    }

}
