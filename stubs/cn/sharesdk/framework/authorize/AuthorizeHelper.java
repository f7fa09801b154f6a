/* Stand-in for ShareSDK's AuthorizeHelper: what a sign-in page needs from a platform's helper. */
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.Platform;

public interface AuthorizeHelper {
    Platform getPlatform();

    String getAuthorizeUrl();

    String getRedirectUri();

    AuthorizeListener getAuthorizeListener();

    b getAuthorizeWebviewClient(WebAuthorizeActivity activity);

    c getSSOProcessor(SSOAuthorizeActivity activity);

    SSOListener getSSOListener();
}
