/* Stand-in for the Xiaomi OAuth SDK's XMAuthericationException (spelled as the callers use it): a refused authorization. */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
