/*
 * Lets a field be written either as a bare number or as an array whose first element counts. In
 * both cases the reader is left just past the value.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public final class JsonUtils {
    /**
     * Reads a number as a float, or the first number of an array (the rest of the array is skipped).
     */
    public static float parseDouble(JsonReader reader) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            return (float) reader.nextDouble();
        }
        reader.beginArray();
        // An empty array makes nextDouble throw, since the next token is then END_ARRAY.
        float value = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return value;
    }
}
