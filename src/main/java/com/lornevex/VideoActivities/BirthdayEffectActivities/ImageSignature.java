/*
 * Joins the three values with colons, so image/png, 42 and 90 give image/png:42:90; toString
 * returns that string for the key.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Part of a request's cache key: two requests for the same source with different signatures do
 * not share a cached image.
 */
public class ImageSignature {
    private final String key;

    public ImageSignature(String mimeType, long dateModified, int orientation) {
        this.key = mimeType + ":" + dateModified + ":" + orientation;
    }

    @Override
    public String toString() {
        return key;
    }
}
