/* Stand-in for Snap Creative Kit's SnapCreativeKitCompletionCallback: the answer to a send. */
package com.snapchat.kit.sdk.creative.api;

public interface SnapCreativeKitCompletionCallback {
    void onSendSuccess();

    void onSendFailed(SnapCreativeKitSendError error);
}
