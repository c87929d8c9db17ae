/*
 * ImageLoader passes the uri, and the result becomes a file name under the cache directory.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Turns an image address into a key, used as the name of its cache file.
 */
public interface KeyGenerator {
    String generateKey(String url);
}
