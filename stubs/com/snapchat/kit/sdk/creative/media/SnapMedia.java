/* Stand-in for Snap Creative Kit's photo and video file types: a media file and its MIME type. */
package com.snapchat.kit.sdk.creative.media;

import java.io.File;

public class SnapMedia {
    private final File file;
    private final String mimeType;

    SnapMedia(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }
}
