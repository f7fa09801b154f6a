/* Stand-in for the Kwai OpenSDK's ShareMessage: the request to send a message (a web page) to a Kuaishou friend. */
package com.kwai.opensdk.sdk.model.socialshare;

import android.content.Intent;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class ShareMessage {
    public static class Req extends BaseReq {
        public KwaiMediaMessage message;

        @Override
        public Intent toIntent() {
            if (message == null || !(message.mediaObject instanceof KwaiWebpageObject)) {
                return null;
            }
            String url = ((KwaiWebpageObject) message.mediaObject).webpageUrl;
            return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, message.title)
                    .putExtra(Intent.EXTRA_TEXT, message.description + " " + url).putExtra("thumbData", message.thumbData);
        }
    }
}
