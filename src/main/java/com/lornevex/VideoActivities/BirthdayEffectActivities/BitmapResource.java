/*
 * Wraps a non-null Bitmap as a Resource that reports its size in bytes. When released, it hands
 * the bitmap back to its BitmapPool. If the pool does not accept it, the bitmap is recycled
 * directly.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;

public class BitmapResource implements Resource<Bitmap> {
    private final Bitmap bitmap;
    private final BitmapPool bitmapPool;

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        } else if (bitmapPool == null) {
            throw new NullPointerException("BitmapPool must not be null");
        } else {
            this.bitmap = bitmap;
            this.bitmapPool = bitmapPool;
        }
    }

    /**
     * Returns null for a null bitmap instead of throwing. A null pool with a non-null bitmap still
     * throws from the constructor.
     */
    public static BitmapResource obtain(Bitmap bitmap, BitmapPool bitmapPool) {
        return bitmap == null ? null : new BitmapResource(bitmap, bitmapPool);
    }

    @Override
    public Bitmap get() {
        return this.bitmap;
    }

    @Override
    public int getSize() {
        return Util.getBitmapByteSize(this.bitmap);
    }

    @Override
    public void recycle() {
        // Only recycle the bitmap if the pool did not take it back
        if (!this.bitmapPool.put(this.bitmap)) {
            this.bitmap.recycle();
        }
    }
}
