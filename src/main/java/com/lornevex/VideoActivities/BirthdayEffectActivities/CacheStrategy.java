/*
 * Chosen per request through DrawableRequest.cacheStrategy, whose field stays null until it is
 * set.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * What a request keeps: SOURCE keeps a downloaded source file on disk, ALL keeps it on disk and
 * also keeps the decoded image in memory.
 */
public enum CacheStrategy {
    ALL,
    SOURCE
}
