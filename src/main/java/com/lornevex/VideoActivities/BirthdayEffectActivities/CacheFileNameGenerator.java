package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * The HashKeyGenerator under the name MultipleImageEditor uses.
 */
public class CacheFileNameGenerator extends HashKeyGenerator {
}
