/*
 * Returns the same bitmap when it already fits. With maxSize 1024, a 4000x3000 bitmap gets scale
 * 0.256 and becomes 1024x768; a thin 4000x2 becomes 1024x1, since no side drops below 1.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;

/**
 * Scales a loaded bitmap down, keeping its aspect, so that neither side is above maxSize.
 */
public class MaxSizeProcessor {
    private final int maxSize;

    public MaxSizeProcessor(int maxSize) {
        this.maxSize = maxSize;
    }

    public Bitmap process(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
