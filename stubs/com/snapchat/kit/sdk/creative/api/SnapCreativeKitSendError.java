/* Stand-in for Snap Creative Kit's SnapCreativeKitSendError: why a send failed. */
package com.snapchat.kit.sdk.creative.api;

public class SnapCreativeKitSendError {
    private final String reason;

    public SnapCreativeKitSendError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
