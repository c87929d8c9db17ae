/*
 * Uses a URL's hashCode in decimal as its file name; null throws.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

public class HashKeyGenerator implements KeyGenerator {
    @Override
    public String generateKey(String url) {
        return String.valueOf(url.hashCode());
    }
}
