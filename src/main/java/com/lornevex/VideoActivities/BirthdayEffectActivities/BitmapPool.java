/*
 * Implementations decide which bitmaps they accept; the boolean result tells the caller whether
 * this one was kept.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;

/**
 * Keeps bitmaps for reuse. put returns false when the pool does not take the bitmap.
 */
public interface BitmapPool {
    boolean put(Bitmap bitmap);
}
