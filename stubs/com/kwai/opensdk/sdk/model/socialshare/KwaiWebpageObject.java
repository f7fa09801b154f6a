/* Stand-in for the Kwai OpenSDK's KwaiWebpageObject: a web page to share. */
package com.kwai.opensdk.sdk.model.socialshare;

public class KwaiWebpageObject {
    public String webpageUrl;
}
