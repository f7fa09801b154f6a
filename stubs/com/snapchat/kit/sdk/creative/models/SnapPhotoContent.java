/* Stand-in for Snap Creative Kit's SnapPhotoContent: content made of a photo. */
package com.snapchat.kit.sdk.creative.models;

import com.snapchat.kit.sdk.creative.media.SnapMedia;

public class SnapPhotoContent extends SnapContent {
    public SnapPhotoContent(SnapMedia photo) {
        super(photo);
    }
}
