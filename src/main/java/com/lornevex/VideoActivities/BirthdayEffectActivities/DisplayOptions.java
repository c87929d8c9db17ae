/*
 * An immutable snapshot of a Builder's settings: the constructor copies every field, so changing a
 * Builder after build() leaves earlier options unchanged. The fields are package-private so the
 * loader in this package reads them directly. Unset values fall back to no memory or disk caching,
 * ARGB_8888, no processor, placeholder 0, no reset, ImageScaleMode.NONE and an ImageDisplayer
 * built with 0.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;

/**
 * How ImageLoader loads and shows one image. Built with DisplayOptions.Builder.
 */
public class DisplayOptions {
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Bitmap.Config bitmapConfig;
    final MaxSizeProcessor processor;
    final int placeholder;
    final boolean resetViewBeforeLoading;
    final ImageScaleMode scaleMode;
    final ImageDisplayer displayer;

    /**
     * Package-private, so options are only made through Builder.build().
     */
    DisplayOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        processor = builder.processor;
        placeholder = builder.placeholder;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        scaleMode = builder.scaleMode;
        displayer = builder.displayer;
    }

    public static class Builder {
        boolean cacheInMemory;
        boolean cacheOnDisk;
        /**
         * ARGB_8888 keeps full colour and alpha at 4 bytes per pixel.
         */
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        MaxSizeProcessor processor;
        int placeholder;
        boolean resetViewBeforeLoading;
        ImageScaleMode scaleMode = ImageScaleMode.NONE;
        /**
         * Each Builder makes its own ImageDisplayer; options built from the same Builder share
         * that one instance.
         */
        ImageDisplayer displayer = new ImageDisplayer(0);

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        /** Applied to each decoded bitmap before it is cached and shown. */
        public Builder processor(MaxSizeProcessor processor) {
            this.processor = processor;
            return this;
        }

        /** Drawable resource shown while the image loads; 0 for none. */
        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
            this.resetViewBeforeLoading = resetViewBeforeLoading;
            return this;
        }

        public Builder scaleMode(ImageScaleMode scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public Builder displayer(ImageDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        /**
         * build() may be called repeatedly; each call makes a new DisplayOptions from the
         * Builder's current values.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
