/*
 * Two ways to share a titled link with text and an image through ShareSDK: a OnekeyShare panel, or
 * a direct post to WeChat Moments with no panel.
 */
package com.prisato.game.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtil {

    public static void showWxShare(Context context, String plat, String title, String desc, Bitmap image, String shareUrl) {
        OnekeyShare oks = new OnekeyShare();
        // A platform is fixed only when plat is given.
        if (plat != null) {
            oks.setPlatform(plat);
        }
        //关闭SSO授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setText(desc);
        oks.setImageData(image);
        oks.setUrl(shareUrl);
        oks.show(context);
    }

    public static void shareWXM(String title, String shareUrl, String desc, Bitmap image) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);//标题
        sp.setText(desc);
        // Title URL and image are set only when non-null, while setUrl below is always called with
        // shareUrl.
        if (shareUrl != null) {
            sp.setTitleUrl(shareUrl);
        }
        if (image != null) {
            sp.setImageData(image);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型为网页
        sp.setUrl(shareUrl);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.share(sp);        // 分享到微信朋友圈
    }
}
