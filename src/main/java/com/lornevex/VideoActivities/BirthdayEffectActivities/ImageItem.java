/*
 * Immutable wrapper around one grid image's Uri; getUri returns the value given at construction.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.net.Uri;

/**
 * One cell of the image grid.
 */
public class ImageItem {
    private final Uri uri;

    public ImageItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
