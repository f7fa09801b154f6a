/* Stand-in for the Kwai OpenSDK's KwaiMediaMessage: title, description, thumbnail and media object of a message. */
package com.kwai.opensdk.sdk.model.socialshare;

public class KwaiMediaMessage {
    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
