/* Stand-in for the Kwai OpenSDK's BaseResp: the answer to a share (errorCode 1 = done, -1 = cancelled, other = failed). */
package com.kwai.opensdk.sdk.model.base;

public class BaseResp {
    public int errorCode;
    public String errorMsg;
}
