/* Stand-in for the TikTok OpenSDK's ShareRequest: media type, media URIs and hashtags of a share. */
package com.bytedance.sdk.open.tiktok.share;

import java.util.ArrayList;
import java.util.List;

public class ShareRequest {
    public enum MediaType { IMAGE, VIDEO }

    public final MediaType mediaType;
    public final ArrayList<String> mediaPaths;
    public final List<String> hashtags;

    private ShareRequest(Builder b) {
        mediaType = b.mediaType;
        mediaPaths = b.mediaPaths;
        hashtags = b.hashtags;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private MediaType mediaType;
        private ArrayList<String> mediaPaths;
        private List<String> hashtags;

        public Builder hashtags(List<String> tags) {
            hashtags = tags;
            return this;
        }

        public Builder mediaType(MediaType type) {
            mediaType = type;
            return this;
        }

        public Builder mediaPaths(ArrayList<String> paths) {
            mediaPaths = paths;
            return this;
        }

        public ShareRequest build() {
            return new ShareRequest(this);
        }
    }
}
