/*
 * Built once through Builder and passed to ImageLoader.init. The builder starts from a
 * HashKeyGenerator and default DisplayOptions; each setter replaces one of them and returns the
 * builder for chaining.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;

/**
 * Settings for ImageLoader.init: the context, how cache files are named and the options used when
 * displayImage is given none.
 */
public class ImageLoaderConfig {
    final Context context;
    final KeyGenerator fileNameGenerator;
    final DisplayOptions defaultDisplayOptions;

    /**
     * Copies the builder's fields, so later changes to the builder do not reach a config already
     * built.
     */
    ImageLoaderConfig(Builder builder) {
        context = builder.context;
        fileNameGenerator = builder.fileNameGenerator;
        defaultDisplayOptions = builder.defaultDisplayOptions;
    }

    public static class Builder {
        final Context context;
        KeyGenerator fileNameGenerator = new HashKeyGenerator();
        DisplayOptions defaultDisplayOptions = new DisplayOptions.Builder().build();

        public Builder(Context context) {
            // Keeps the application context, so a config held by the singleton loader does not
            // keep an activity alive.
            this.context = context.getApplicationContext();
        }

        public Builder fileNameGenerator(KeyGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder defaultDisplayOptions(DisplayOptions defaultDisplayOptions) {
            this.defaultDisplayOptions = defaultDisplayOptions;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
