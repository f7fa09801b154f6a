/* Stand-in for the Kwai OpenSDK's SinglePicturePublish: the request to post one picture. */
package com.kwai.opensdk.sdk.model.postshare;

import android.content.Intent;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class SinglePicturePublish {
    public static class Req extends BaseReq {
        public PostShareMediaInfo mediaInfo;

        @Override
        public Intent toIntent() {
            return mediaInfo == null ? null : mediaInfo.toIntent("image/*");
        }
    }
}
