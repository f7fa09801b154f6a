/* Stand-in for Snap Creative Kit's SnapMediaSizeException: a photo or video file that is missing, empty or too big. */
package com.snapchat.kit.sdk.creative.exceptions;

public class SnapMediaSizeException extends Exception {
    public SnapMediaSizeException(String message) {
        super(message);
    }
}
