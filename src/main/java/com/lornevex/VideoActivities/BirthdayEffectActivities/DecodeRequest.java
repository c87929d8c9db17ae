package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * What a BitmapDecoder is asked to decode.
 */
public class DecodeRequest {
}
