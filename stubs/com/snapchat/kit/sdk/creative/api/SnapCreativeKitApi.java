/* Stand-in for Snap Creative Kit's SnapCreativeKitApi: hands the content to the installed Snapchat app with an intent, or fails without it. */
package com.snapchat.kit.sdk.creative.api;

import android.content.Context;
import android.content.Intent;

import com.snapchat.kit.sdk.SnapLogin;
import com.snapchat.kit.sdk.creative.models.SnapContent;

public class SnapCreativeKitApi {
    private final Context context;

    public SnapCreativeKitApi(Context context) {
        this.context = context;
    }

    public void sendWithCompletionHandler(SnapContent content, SnapCreativeKitCompletionCallback callback) {
        if (!SnapLogin.isAppInstalled(context)) {
            callback.onSendFailed(new SnapCreativeKitSendError("Snapchat is not installed"));
            return;
        }
        try {
            context.startActivity(content.toIntent().setPackage(SnapLogin.APP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (RuntimeException e) {
            callback.onSendFailed(new SnapCreativeKitSendError(String.valueOf(e)));
            return;
        }
        callback.onSendSuccess();
    }
}
