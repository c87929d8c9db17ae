/*
 * Uses getAllocationByteCount, which counts the whole allocated buffer, so it can exceed the
 * current pixels' size after a bitmap is reused.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;

public final class Util {
    /**
     * Bytes the bitmap's pixels take in memory.
     */
    public static int getBitmapByteSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
