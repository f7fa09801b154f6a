/* Stand-in for ShareSDK's AuthorizeListener: the outcome of a sign-in (its values in a Bundle). */
package cn.sharesdk.framework.authorize;

import android.os.Bundle;

public interface AuthorizeListener {
    void onComplete(Bundle values);

    void onError(Throwable t);

    void onCancel();
}
