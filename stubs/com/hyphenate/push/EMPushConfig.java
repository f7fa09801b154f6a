// Stand-in for the Easemob IM SDK's EMPushConfig: push settings (no push service here).
package com.hyphenate.push;

import android.content.Context;

public class EMPushConfig {

    public static class Builder {
        public Builder(Context context) {
        }

        public EMPushConfig build() {
            return new EMPushConfig();
        }
    }
}
