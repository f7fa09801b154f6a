/*
 * Application entry point that keeps a static handle to itself. Only after the user has agreed to
 * the privacy terms does it start the chat SDK and its UI kit, the Mob SDK and WeChat
 * registration. The agreement flag and other small strings live in private files named from a key,
 * written by setDiskCache and read by getDiskCache. Chat setup runs in order: options are built, a
 * push config is added, the SDK is initialised, and the UI providers are set only when that
 * succeeds.
 */
package com.prisato.game.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;
import com.hyphenate.push.EMPushConfig;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyApplication extends Application {

    public final static String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Set first in onCreate, so getInstance returns null before that point.
     */
    private static MyApplication instance;
    public static Context mContext;

    public boolean isSDKInit; //环信sdk是否初始化成功
    public static int width;
    public static int height;

    private IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = this;
        // Runs before the consent check, so it happens on every start.
        AppManager.initialize(this);
        //用户隐私协议没有点击就不初始化
        if(checkIsClickPersonalPrivacyProtection()){
            // A failed init leaves isSDKInit false and skips both the debug mode and the UI
            // providers.
            if(initSDK(instance)) {
                //debug mode, you'd better set it to false, if you want release your App officially.
                EMClient.getInstance().setDebugMode(true);
                //初始化EaseUI
                initEaseUI(instance);
            }

            MobSDK.submitPolicyGrantResult(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Installs a VM policy built with no detections, replacing any earlier one.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            //注册到微信
            regToWx();
        }
    }

    public boolean checkIsClickPersonalPrivacyProtection() {
        // 检查用户是否已同意隐私协议
        String agreed = null;
        try {
            // A missing file reads as an empty string and a read error leaves null; both fail the
            // test below, so the SDKs stay uninitialised.
            agreed = getDiskCache("WY.GO");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (agreed == null || !agreed.equals("true")) {
            return false;
        }
        return true;
    }

    public void setDiskCache(String keyStr, String value) throws IOException {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE without append replaces any earlier value for the key; the text is
            // written in the platform default charset.
            fos = openFileOutput("cache_" + keyStr + ".data",
                    MODE_PRIVATE);
            fos.write(value.getBytes());
            fos.flush();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fos = null;
            }
        }
    }

    public String getDiskCache(String keyStr) throws IOException {
        FileInputStream fis = null;
        try {
            fis = openFileInput("cache_" + keyStr + ".data");
            // available() sizes the buffer to the local file, which is then read in one call; I/O
            // errors other than a missing file propagate to the caller.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            return new String(bytes);
        } catch (FileNotFoundException e) {
            // 缓存文件不存在时返回空字符串
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fis = null;
            }
        }
        return "";
    }

    /**
     * Registers the app id with WeChat, then registers a receiver that registers the id again each
     * time WeChat broadcasts a refresh.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this,APP_ID,true);
        //将应用的appId注册到微信
        api.registerApp(APP_ID);
        //动态监听微信刷新广播并重新注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //将应用的appId注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private boolean initSDK(Context context){
        EMOptions options = initChatOptions(context);
        //推送配置
        options.setPushConfig(new EMPushConfig.Builder(this).build());
        // The SDK's result is stored in the public field and returned through isSDKInit.
        isSDKInit = EaseIM.getInstance().init(context, options);
        return isSDKInit();
    }

    public boolean isSDKInit() {
        return isSDKInit;
    }

    private EMOptions initChatOptions(Context context){
        EMOptions options = new EMOptions();

        // 设置是否需要发送已读回执
        options.setRequireAck(true);
        // 设置是否需要发送送达回执
        options.setRequireDeliveryAck(false);

        // 设置是否自动接受加群邀请
        options.setAcceptInvitationAlways(false);

        return options;
    }

    /**
     * 初始化EaseUI 该库主要作用于IM会话的UI方面
     */
    private void initEaseUI(Context context){
        // 用户信息提供者，返回空的用户信息
        EaseIM.getInstance().setUserProvider(new EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // Every user name maps to a new, empty EaseUser.
                return new EaseUser();
            }
        });
        // 设置消息通知、声音、振动与扬声器的控制
        EaseIM.getInstance().setSettingsProvider(new EaseSettingsProvider() {

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                // Notifications are disallowed for all messages, while the providers above allow
                // sound, vibration and the speaker.
                return false;
            }
        });
    }


}
