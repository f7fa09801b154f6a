/* Stand-in for the Xiaomi OAuth SDK's XiaomiOAuthFuture: the outcome of an authorization, a value or an exception. */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {
    private final V value;
    private final XMAuthericationException error;

    XiaomiOAuthFuture(V value, XMAuthericationException error) {
        this.value = value;
        this.error = error;
    }

    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        if (error != null) {
            throw error;
        }
        return value;
    }
}
