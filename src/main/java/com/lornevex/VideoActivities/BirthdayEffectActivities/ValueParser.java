/*
 * Implementations read from the reader's current position and throw IOException when the JSON
 * cannot be read.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads one animation value from JSON, multiplied by a scale.
 */
public interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
