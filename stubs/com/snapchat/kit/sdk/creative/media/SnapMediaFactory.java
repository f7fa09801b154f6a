/* Stand-in for Snap Creative Kit's SnapMediaFactory: checks a file's size and wraps it as photo, video or sticker. */
package com.snapchat.kit.sdk.creative.media;

import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.exceptions.SnapStickerSizeException;

import java.io.File;

public class SnapMediaFactory {
    private static final long MAX_MEDIA = 300L << 20;
    private static final long MAX_STICKER = 1L << 20;

    public SnapMedia getSnapPhotoFromFile(File file) throws SnapMediaSizeException {
        return media(file, "image/*");
    }

    public SnapMedia getSnapVideoFromFile(File file) throws SnapMediaSizeException {
        return media(file, "video/*");
    }

    public SnapSticker getSnapStickerFromFile(File file) throws SnapStickerSizeException {
        if (!file.isFile() || file.length() == 0 || file.length() > MAX_STICKER) {
            throw new SnapStickerSizeException("sticker " + file + " is missing, empty or over " + MAX_STICKER + " bytes");
        }
        return new SnapSticker(file);
    }

    private static SnapMedia media(File file, String mimeType) throws SnapMediaSizeException {
        if (!file.isFile() || file.length() == 0 || file.length() > MAX_MEDIA) {
            throw new SnapMediaSizeException("media " + file + " is missing, empty or over " + MAX_MEDIA + " bytes");
        }
        return new SnapMedia(file, mimeType);
    }
}
