/* Stand-in for Snap Creative Kit's SnapSticker: a sticker file with its size, place and rotation. */
package com.snapchat.kit.sdk.creative.media;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class SnapSticker {
    private final File file;
    private float width, height, posX, posY, rotation;

    SnapSticker(File file) {
        this.file = file;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setRotationDegreesClockwise(float degrees) {
        this.rotation = degrees;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putParcelable("uri", Uri.fromFile(file));
        b.putFloatArray("geometry", new float[]{width, height, posX, posY, rotation});
        return b;
    }
}
