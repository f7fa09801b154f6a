/*
 * Clips the picture to a circle through the outline hook that the parent rebuilds on each size
 * change and applies when drawing.
 */
package com.prisato.game.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to the largest centred circle.
 */
public class CircleImageView extends RadiusImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void buildClip(Path path, int w, int h) {
        // A 100x60 view gets a radius-30 circle centred at (50, 30).
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }
}
