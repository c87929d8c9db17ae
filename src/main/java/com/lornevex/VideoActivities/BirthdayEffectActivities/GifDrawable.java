/*
 * Keeps the GIF's encoded bytes and an already decoded first frame side by side; nothing here
 * decodes or animates. recycle frees the first frame's pixels, after which that bitmap can no
 * longer be drawn.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;

/**
 * A GIF held as its raw bytes with its first frame decoded.
 */
public class GifDrawable {
    private final byte[] buffer;
    private final Bitmap firstFrame;

    public GifDrawable(byte[] buffer, Bitmap firstFrame) {
        this.buffer = buffer;
        this.firstFrame = firstFrame;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    public void stop() {
        // Only the first frame is decoded here, so no playback runs to stop.
    }

    public void recycle() {
        firstFrame.recycle();
    }
}
