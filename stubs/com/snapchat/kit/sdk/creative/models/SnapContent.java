/* Stand-in for Snap Creative Kit's SnapContent: media with caption, attachment URL and sticker, turned into the intent for the Snapchat app. */
package com.snapchat.kit.sdk.creative.models;

import android.content.Intent;
import android.net.Uri;

import com.snapchat.kit.sdk.creative.media.SnapMedia;
import com.snapchat.kit.sdk.creative.media.SnapSticker;

/**
 * Holds one media item plus optional caption, attachment URL and sticker, and toIntent packs them
 * into an ACTION_SEND intent's type and extras.
 */
public abstract class SnapContent {
    private final SnapMedia media;
    private String captionText;
    private String attachmentUrl;
    private SnapSticker sticker;

    protected SnapContent(SnapMedia media) {
        this.media = media;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setSnapSticker(SnapSticker sticker) {
        this.sticker = sticker;
    }

    public Intent toIntent() {
        Intent i = new Intent(Intent.ACTION_SEND).setType(media.getMimeType())
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media.getFile()))
                .putExtra(Intent.EXTRA_TEXT, captionText).putExtra("attachmentUrl", attachmentUrl);
        if (sticker != null) {
            i.putExtra("sticker", sticker.toBundle());
        }
        return i;
    }
}
