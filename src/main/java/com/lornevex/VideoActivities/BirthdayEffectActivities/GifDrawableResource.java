/*
 * Resource whose size counts the GIF's raw buffer plus its first frame's bitmap bytes. recycle
 * stops playback before recycling.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

public class GifDrawableResource extends DrawableResource<GifDrawable> {
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize() {
        return this.drawable.getBuffer().length + Util.getBitmapByteSize(this.drawable.getFirstFrame());
    }

    @Override
    public void recycle() {
        this.drawable.stop();
        this.drawable.recycle();
    }
}
