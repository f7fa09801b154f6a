/* Stand-in for the TikTok OpenSDK's BaseReq: base type of the requests sent to the TikTok app. */
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseReq {
}
