package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.HashMap;

/**
 * A map used as a lookup cache (method and class caches of a VersionedParcel).
 */
public class CacheMap<K, V> extends HashMap<K, V> {
}
