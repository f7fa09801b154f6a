/* Stand-in for Snap Creative Kit's SnapStickerSizeException: a sticker file that is missing, empty or too big (not a SnapMediaSizeException). */
package com.snapchat.kit.sdk.creative.exceptions;

public class SnapStickerSizeException extends Exception {
    public SnapStickerSizeException(String message) {
        super(message);
    }
}
