/* Stand-in for Snap Creative Kit's SnapVideoContent: content made of a video. */
package com.snapchat.kit.sdk.creative.models;

import com.snapchat.kit.sdk.creative.media.SnapMedia;

public class SnapVideoContent extends SnapContent {
    public SnapVideoContent(SnapMedia video) {
        super(video);
    }
}
