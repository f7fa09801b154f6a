/* Stand-in for ShareSDK's WeChat Moments platform: the WeChat platform, sharing to the Moments timeline. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WechatMoments extends Wechat {
    public static final String NAME = "WechatMoments";

    protected int scene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }

    public String getName() {
        return NAME;
    }

    protected int getPlatformId() {
        return 23;
    }
}
