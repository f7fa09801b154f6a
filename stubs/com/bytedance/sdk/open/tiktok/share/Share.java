/* Stand-in for the TikTok OpenSDK's Share: holds the share answer type. */
package com.bytedance.sdk.open.tiktok.share;

import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class Share {
    public static class Response extends BaseResp {
        public int subErrorCode;

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putInt("tiktok.resp.subErrorCode", subErrorCode);
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            subErrorCode = b.getInt("tiktok.resp.subErrorCode");
        }
    }
}
