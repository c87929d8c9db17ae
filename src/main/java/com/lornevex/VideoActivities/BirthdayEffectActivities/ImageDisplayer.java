/*
 * Sets the bitmap first and then runs an alpha animation from 0 to 1 on the view, but only for a
 * positive duration. A zero or negative duration skips the animation.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view, fading it in over durationMillis (0 shows it at once).
 */
public class ImageDisplayer {
    private final int durationMillis;

    public ImageDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
        if (durationMillis > 0) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(durationMillis);
            imageView.startAnimation(fadeIn);
        }
    }
}
