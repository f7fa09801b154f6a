/* Stand-in for the Kwai OpenSDK's SingleVideoPublish: the request to post one video. */
package com.kwai.opensdk.sdk.model.postshare;

import android.content.Intent;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class SingleVideoPublish {
    public static class Req extends BaseReq {
        public PostShareMediaInfo mediaInfo;

        @Override
        public Intent toIntent() {
            return mediaInfo == null ? null : mediaInfo.toIntent("video/*");
        }
    }
}
